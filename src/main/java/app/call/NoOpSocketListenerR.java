package app.call;

import io.socket.emitter.Emitter;

/**
 * Stateless listener that ignores every event. Use the shared instance.
 */
public final class NoOpSocketListenerR implements Emitter.Listener {
   public static final NoOpSocketListenerR instance = new NoOpSocketListenerR();

   private NoOpSocketListenerR() {
   }

   @Override
   public final void call(Object[] args) {
   }
}
