/*
 * Receives a session description once its creation succeeds.
 */
package app.webrtc.events;

import org.webrtc.SessionDescription;

public interface SessionDescriptionListener {
  void onCreateSuccess(SessionDescription paramSessionDescription);
}
