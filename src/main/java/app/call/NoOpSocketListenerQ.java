package app.call;

import io.socket.emitter.Emitter;

/**
 * Stateless listener that ignores every event. Use the shared instance.
 */
public final class NoOpSocketListenerQ implements Emitter.Listener {
   public static final NoOpSocketListenerQ instance = new NoOpSocketListenerQ();

   private NoOpSocketListenerQ() {
   }

   @Override
   public final void call(Object[] args) {
   }
}
