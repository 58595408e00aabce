package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/** Stand-in for WebRTC's SurfaceViewRenderer: a plain SurfaceView that keeps its settings. */
public class SurfaceViewRenderer extends SurfaceView {
    public EglBase.Context eglContext;
    public RendererCommon.RendererEvents events;
    public boolean mirror, hardwareScaler;

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the arguments; no EGL renderer starts and the events never fire.
     */
    public void init(EglBase.Context eglContext, RendererCommon.RendererEvents events) {
        this.eglContext = eglContext;
        this.events = events;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setEnableHardwareScaler(boolean enabled) {
        hardwareScaler = enabled;
    }
}
