package org.webrtc;

/** Stand-in for WebRTC's RendererCommon: the renderer event callbacks. */
public class RendererCommon {
    public interface RendererEvents {
        void onFirstFrameRendered();

        void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
    }
}
