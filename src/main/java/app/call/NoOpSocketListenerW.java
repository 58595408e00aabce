package app.call;

import io.socket.emitter.Emitter;

/**
 * Stateless listener that ignores every event. Use the shared instance.
 */
public final class NoOpSocketListenerW implements Emitter.Listener {
   public static final NoOpSocketListenerW instance = new NoOpSocketListenerW();

   private NoOpSocketListenerW() {
   }

   @Override
   public final void call(Object[] args) {
   }
}
