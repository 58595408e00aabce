/*
 * Single-method callback that receives a newly created session description.
 */
package app.webrtc.events;

import org.webrtc.SessionDescription;

public interface SessionDescriptionCallback {
    void onCreateSuccess(SessionDescription paramSessionDescription);
}
