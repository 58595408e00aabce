/*
 * The id is a field and setEnabled returns nothing, where the library's track has an id() method
 * and a setEnabled returning whether it took effect.
 */
package org.webrtc;

/** Stand-in for WebRTC's media track: an id and an enabled flag, no media. */
public class MediaStreamTrack {
    public final String id;
    private volatile boolean enabled = true;

    MediaStreamTrack(String id) {
        this.id = id;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean enabled() {
        return enabled;
    }
}
