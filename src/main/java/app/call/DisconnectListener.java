/*
 * Since call keeps no state and reads nothing, one instance serves every registration, and the
 * private constructor blocks any others.
 */
package app.call;

import io.socket.emitter.Emitter;

/**
 * Stateless listener that ignores every event. Use the shared instance.
 */
public final class DisconnectListener implements Emitter.Listener {
   public static final DisconnectListener instance = new DisconnectListener();

   private DisconnectListener() {
   }

   @Override
   public final void call(Object[] args) {
   }
}
