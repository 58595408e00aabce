/*
 * create() takes no config and there is no release(), unlike the library's EglBase.
 */
package org.webrtc;

/** Stand-in for WebRTC's EglBase: no EGL here, only a context object the views share. */
public class EglBase {
    /** The shared rendering context handed to views and the factory. */
    public static class Context {
    }

    private final Context context = new Context();

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }
}
