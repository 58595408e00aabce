/*
 * Handles the result of creating an SDP offer. On success it logs, sets the offer as the peer
 * connection's local description, then passes it to the callback.
 */
package app.call;

import app.webrtc.events.LoggingSdpObserver;
import app.webrtc.events.SessionDescriptionCallback;

import org.webrtc.SessionDescription;

public class CreateOfferObserver extends LoggingSdpObserver {
    public final SessionDescriptionCallback observer;
    public final WebRtcClient owner;

    public CreateOfferObserver(WebRtcClient client, String tag, String label, SessionDescriptionCallback observer) {
        super(tag, label);
        owner = client;
        this.observer = observer;
    }

    @Override
    public void onCreateSuccess(SessionDescription offer) {
        super.onCreateSuccess(offer);
        if (observer != null) {
            // The result of setting the description goes to a separate logging observer, so it is
            // only logged and nothing else reacts to it.
            owner.peerConnection.setLocalDescription(new LoggingSdpObserver("CALL_HANDLER", "onSetLocalDescription"), offer);
            observer.onCreateSuccess(offer);
        }
    }
}
