/*
 * dispose only sets a flag here, where the library frees the native source.
 */
package org.webrtc;

/** Stand-in for WebRTC's media source: no real media, it only remembers being disposed. */
public class MediaSource {
    public boolean disposed;

    public void dispose() {
        disposed = true;
    }
}
