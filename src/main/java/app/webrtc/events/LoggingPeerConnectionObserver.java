package app.webrtc.events;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RtpReceiver;

/**
 * Peer connection observer; signaling, data channel, candidate removal and stream removal events
 * only format text. Subclasses handle the ICE and added stream events.
 */
public abstract class LoggingPeerConnectionObserver implements PeerConnection.Observer {
    public String tag = "CPeerConnectionObserver";
    public String label = "CPeerConnectionObserver";

    public LoggingPeerConnectionObserver(String tag, String label) {
        this.tag = tag;
        // Label gets the _LISTENERS suffix, so "remote" becomes "remote_LISTENERS".
        this.label = label + "_LISTENERS";
    }

    /**
     * Triggered when the SignalingState changes.
     */
    @Override
    public void onSignalingChange(PeerConnection.SignalingState signalingState) {
        // The state prints as its enum constant name inside square brackets.
        new StringBuilder("_CPeerConObsrvr ").append(label).append(" onSignalingChange() called with: signalingState = [")
                .append(signalingState).append("]").toString();

    }

    /**
     * Triggered when the ICE connection receiving status changes.
     */
    @Override
    public void onIceConnectionReceivingChange(boolean receiving) {
    }

    /**
     * Renegotiation requests are ignored, so no new offer starts from here.
     */
    @Override
    public void onRenegotiationNeeded() {
    }

    /**
     * Triggered when a new track is signaled by the remote peer.
     */

    @Override
    public void onAddTrack(RtpReceiver receiver, org.webrtc.MediaStream[] mediaStreams) {
    }


    /**
     * Remote-opened data channels are neither kept nor given observers.
     */
    @Override
    public void onDataChannel(DataChannel dataChannel) {
        new StringBuilder("_CPeerConObsrvr ").append(label).append(" onDataChannel() called with: dataChannel = [")
                .append(dataChannel).append("]").toString();

    }


    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
        // Appending an array adds its type and hash text, not the candidate values.
        new StringBuilder("_CPeerConObsrvr ").append(label).append(" onIceCandidatesRemoved() called with: iceCandidates = [")
                .append(iceCandidates).append("]").toString();

    }

    @Override
    public void onRemoveStream(org.webrtc.MediaStream mediaStream) {
        new StringBuilder("_CPeerConObsrvr ").append(label).append(" onRemoveStream() called with: mediaStream = [")
                .append(mediaStream).append("]").toString();
    }
}
