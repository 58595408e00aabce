package app.call;

import io.socket.emitter.Emitter;

/**
 * Stateless listener that ignores every event. Use the shared instance.
 */
public final class NoOpSocketListenerV implements Emitter.Listener {
   public static final NoOpSocketListenerV instance = new NoOpSocketListenerV();

   private NoOpSocketListenerV() {
   }

   @Override
   public final void call(Object[] args) {
   }
}
