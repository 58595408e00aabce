package org.webrtc;

/** Stand-in for WebRTC's VideoRenderer: binds a track's frames to a view (no frames here). */
public class VideoRenderer {
    public final SurfaceViewRenderer view;

    public VideoRenderer(SurfaceViewRenderer view) {
        this.view = view;
    }
}
