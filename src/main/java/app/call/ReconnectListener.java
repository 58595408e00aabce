/*
 * Subscribing with this instance observes the event with no side effects, and the private
 * constructor makes the field the only instance.
 */
package app.call;

import io.socket.emitter.Emitter;

/**
 * Stateless listener that ignores every event. Use the shared instance.
 */
public final class ReconnectListener implements Emitter.Listener {
   public static final ReconnectListener instance = new ReconnectListener();

   private ReconnectListener() {
   }

   @Override
   public final void call(Object[] args) {
   }
}
