/*
 * A do-nothing emitter callback whose static instance is the only object of this class that can
 * exist.
 */
package app.call;

import io.socket.emitter.Emitter;

/**
 * Stateless listener that ignores every event. Use the shared instance.
 */
public final class PingListener implements Emitter.Listener {
   public static final PingListener instance = new PingListener();

   private PingListener() {
   }

   @Override
   public final void call(Object[] args) {
   }
}
