/*
 * A track holding only an id; the library's AudioTrack wraps a native track and can set its
 * volume.
 */
package org.webrtc;

/** Stand-in for WebRTC's audio track. */
public class AudioTrack extends MediaStreamTrack {
    AudioTrack(String id) {
        super(id);
    }
}
