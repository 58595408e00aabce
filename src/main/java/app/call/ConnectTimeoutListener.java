/*
 * The single shared instance can be registered on any emitter event, and call returns at once
 * without reading its arguments.
 */
package app.call;

import io.socket.emitter.Emitter;

/**
 * Stateless listener that ignores every event. Use the shared instance.
 */
public final class ConnectTimeoutListener implements Emitter.Listener {
   public static final ConnectTimeoutListener instance = new ConnectTimeoutListener();

   private ConnectTimeoutListener() {
   }

   @Override
   public final void call(Object[] args) {
   }
}
