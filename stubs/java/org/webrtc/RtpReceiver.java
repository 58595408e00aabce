package org.webrtc;

/** Stand-in for WebRTC's RtpReceiver; only named by PeerConnection.Observer, never made here. */
public class RtpReceiver {
}
