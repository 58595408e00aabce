/*
 * The emitter hands the event's arguments to this shared instance's call, which drops them, and no
 * other instance can be created.
 */
package app.call;

import io.socket.emitter.Emitter;

/**
 * Stateless listener that ignores every event. Use the shared instance.
 */
public final class SocketConnectListener implements Emitter.Listener {
   public static final SocketConnectListener instance = new SocketConnectListener();

   private SocketConnectListener() {
   }

   @Override
   public final void call(Object[] args) {
   }
}
