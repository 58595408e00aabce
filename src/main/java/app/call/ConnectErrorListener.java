/*
 * Its private constructor leaves the static field as the only instance, and call drops whatever
 * arguments the emitter passes.
 */
package app.call;

import io.socket.emitter.Emitter;

/**
 * Stateless listener that ignores every event. Use the shared instance.
 */
public final class ConnectErrorListener implements Emitter.Listener {
   public static final ConnectErrorListener instance = new ConnectErrorListener();

   private ConnectErrorListener() {
   }

   @Override
   public final void call(Object[] args) {
   }
}
