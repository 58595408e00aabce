package app.call;

import io.socket.emitter.Emitter;

/**
 * Stateless listener that ignores every event. Use the shared instance.
 */
public final class NoOpSocketListenerY implements Emitter.Listener {
   public static final NoOpSocketListenerY instance = new NoOpSocketListenerY();

   private NoOpSocketListenerY() {
   }

   @Override
   public final void call(Object[] args) {
   }
}
