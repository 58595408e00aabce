package app.call;

import io.socket.emitter.Emitter;

/**
 * Stateless listener that ignores every event. Use the shared instance.
 */
public final class NoOpSocketListenerP implements Emitter.Listener {
   public static final NoOpSocketListenerP instance = new NoOpSocketListenerP();

   private NoOpSocketListenerP() {
   }

   @Override
   public final void call(Object[] args) {
   }
}
