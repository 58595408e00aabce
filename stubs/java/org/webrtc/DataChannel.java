package org.webrtc;

/** Stand-in for WebRTC's DataChannel; only named by PeerConnection.Observer, never made here. */
public class DataChannel {
}
