/*
 * Carries only three fields; the library's IceCandidate also has serverUrl.
 */
package org.webrtc;

/** Stand-in for WebRTC's IceCandidate: one candidate line of a media section (Gson reads and writes it). */
public class IceCandidate {
    public final String sdpMid;
    public final int sdpMLineIndex;
    public final String sdp;

    public IceCandidate(String sdpMid, int sdpMLineIndex, String sdp) {
        this.sdpMid = sdpMid;
        this.sdpMLineIndex = sdpMLineIndex;
        this.sdp = sdp;
    }
}
