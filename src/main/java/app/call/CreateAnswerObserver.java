/*
 * Handles the result of creating an SDP answer. On success it logs through the base observer,
 * installs the answer as the peer connection's local description, then hands it to the callback
 * for sending.
 */
package app.call;

import app.webrtc.events.LoggingSdpObserver;
import app.webrtc.events.SessionDescriptionCallback;

import org.webrtc.SessionDescription;

public class CreateAnswerObserver extends LoggingSdpObserver {
    public final SessionDescriptionCallback observer;
    public final WebRtcClient owner;

    public CreateAnswerObserver(WebRtcClient client,String tag, String label, SessionDescriptionCallback observer) {
        super(tag, label);
        owner = client;
        this.observer = observer;
    }

    @Override
    public void onCreateSuccess(SessionDescription answer) {
        super.onCreateSuccess(answer);
        // With no callback, the answer is only logged and is never set as the local description.
        if (observer != null) {
            owner.peerConnection.setLocalDescription(new LoggingSdpObserver("CALL_HANDLER", "onAnswerCreateSuccess"),answer);
            observer.onCreateSuccess(answer);
        }
    }
}
