/*
 * One shared callback with no state, whose call returns immediately, so the emitter event can be
 * subscribed to without any handling.
 */
package app.call;

import io.socket.emitter.Emitter;

/**
 * Stateless listener that ignores every event. Use the shared instance.
 */
public final class ReconnectingListener implements Emitter.Listener {
   public static final ReconnectingListener instance = new ReconnectingListener();

   private ReconnectingListener() {
   }

   @Override
   public final void call(Object[] args) {
   }
}
