package app.call;

import io.socket.emitter.Emitter;

/**
 * Stateless listener that ignores every event. Use the shared instance.
 */
public final class NoOpSocketListenerS implements Emitter.Listener {
   public static final NoOpSocketListenerS instance = new NoOpSocketListenerS();

   private NoOpSocketListenerS() {
   }

   @Override
   public final void call(Object[] args) {
   }
}
