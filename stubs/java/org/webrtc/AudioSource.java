package org.webrtc;

/** Stand-in for WebRTC's audio source (made by PeerConnectionFactory.createAudioSource). */
public class AudioSource extends MediaSource {
}
