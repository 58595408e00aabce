/*
 * Registering this listener subscribes to an emitter event without acting on it, and the array
 * passed to call is ignored.
 */
package app.call;

import io.socket.emitter.Emitter;

/**
 * Stateless listener that ignores every event. Use the shared instance.
 */
public final class ErrorListener implements Emitter.Listener {
   public static final ErrorListener instance = new ErrorListener();

   private ErrorListener() {
   }

   @Override
   public final void call(Object[] args) {
   }
}
