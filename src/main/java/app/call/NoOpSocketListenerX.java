package app.call;

import io.socket.emitter.Emitter;

/**
 * Stateless listener that ignores every event. Use the shared instance.
 */
public final class NoOpSocketListenerX implements Emitter.Listener {
   public static final NoOpSocketListenerX instance = new NoOpSocketListenerX();

   private NoOpSocketListenerX() {
   }

   @Override
   public final void call(Object[] args) {
   }
}
