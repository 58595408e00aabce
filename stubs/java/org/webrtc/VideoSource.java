package org.webrtc;

/** Stand-in for WebRTC's video source (made by PeerConnectionFactory.createVideoSource). */
public class VideoSource extends MediaSource {
}
