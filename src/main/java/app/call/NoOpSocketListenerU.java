package app.call;

import io.socket.emitter.Emitter;

/**
 * Stateless listener that ignores every event. Use the shared instance.
 */
public final class NoOpSocketListenerU implements Emitter.Listener {
   public static final NoOpSocketListenerU instance = new NoOpSocketListenerU();

   private NoOpSocketListenerU() {
   }

   @Override
   public final void call(Object[] args) {
   }
}
