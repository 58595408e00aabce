/*
 * call has an empty body, so any arguments from the emitter are discarded; every caller shares the
 * one static instance.
 */
package app.call;

import io.socket.emitter.Emitter;

/**
 * Stateless listener that ignores every event. Use the shared instance.
 */
public final class PongListener implements Emitter.Listener {
   public static final PongListener instance = new PongListener();

   private PongListener() {
   }

   @Override
   public final void call(Object[] args) {
   }
}
