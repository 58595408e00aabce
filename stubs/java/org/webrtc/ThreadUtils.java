package org.webrtc;

import android.os.Looper;

/** Stand-in for WebRTC's ThreadUtils: thread assertions. */
public class ThreadUtils {
    /** Throws unless called on the main looper's thread. */
    public static void checkIsOnMainThread() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("Not on main thread");
        }
    }

    /** Bound to the thread that made it; checkIsOnValidThread throws on any other thread. */
    public static class ThreadChecker {
        /**
         * Fixed at construction; unlike the real checker, it cannot be detached and rebound.
         */
        private final Thread thread = Thread.currentThread();

        public void checkIsOnValidThread() {
            if (Thread.currentThread() != thread) {
                throw new IllegalStateException("Wrong thread");
            }
        }
    }
}
