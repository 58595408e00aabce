/*
 * A shared, stateless socket event listener that ignores all its arguments.
 */
package app.call;

import io.socket.emitter.Emitter;

public final class EmptyListener implements Emitter.Listener {
  public static final EmptyListener INSTANCE = new EmptyListener();

  private EmptyListener() {}

  @Override
  public final void call(Object[] args) {}
}
