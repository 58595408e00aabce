/*
 * Reacts to peer connection events for one WebRtcClient. A remote stream goes to the renderer on
 * the UI thread, and its audio is set to follow the speaker setting. Local ICE candidates are
 * either sent to the client's candidatesListener or buffered in pendingCandidates until a listener
 * exists. An ICE disconnect ends the call through the UI controller. Candidate and gathering-state
 * handling run under WebRtcClient.lock because both read and change the shared pending list and
 * listener.
 */
package app.call;

import app.webrtc.events.LoggingPeerConnectionObserver;

import java.util.ArrayList;

import org.webrtc.AudioTrack;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.VideoTrack;

public class PeerObserver extends LoggingPeerConnectionObserver {
    public final WebRtcClient owner;

    public PeerObserver(WebRtcClient client, String tag, String label){
        super(tag, label);
        this.owner = client;
    }
    @Override
    public void onAddStream(MediaStream s) {
        new StringBuilder("_CPeerConObsrvr ").append(label).append(" onAddStream() called with: mediaStream = [").append(s).append("]").toString();
        owner.mediaStream = s;
               // A partner may send a stream without video.
               VideoTrack videoTrack = s.videoTracks.isEmpty() ? null : s.videoTracks.get(0);
                // Swapping the renderer must run on the UI thread; the track is chosen beforehand
                // and captured by the lambda.
                owner.activity.runOnUiThread(() -> {
                   owner.swapRemoteRenderer(videoTrack);
                });
               // Each remote audio track is enabled or muted to match owner.speakerEnabled at the
               // moment the stream arrives.
               if (owner.mediaStream != null && owner.mediaStream.audioTracks != null) {
                       for (AudioTrack audioTrack : owner.mediaStream.audioTracks)
                       {
                           audioTrack.setEnabled(owner.speakerEnabled);
                       }
               }
           }

           @Override
           public void onIceCandidate(IceCandidate iceCandidate) {
               synchronized (WebRtcClient.lock) {
                   String message = "_CPeerConObsrvr " + label + " onIceCandidate() called with: iceCandidate = [" + iceCandidate + "]";
                   if (owner.candidatesListener != null) {
                       // Buffered candidates go first and the new one last, all in one batch. For
                       // example, two pending plus this one gives a list of three, and the buffer
                       // is left empty.
                       ArrayList<IceCandidate> candidates = new ArrayList<>();
                       if (owner.pendingCandidates.size() > 0) {
                           candidates.addAll(owner.pendingCandidates);
                           owner.pendingCandidates.clear();
                       }
                       candidates.add(iceCandidate);
                       owner.candidatesListener.onCandidates(candidates);
                   } else {
                        // With no listener yet, the candidate waits in pendingCandidates for a
                        // later flush.
                        owner.pendingCandidates.add(iceCandidate);

                   }
               }
           }

           @Override
           public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
               new StringBuilder("_CPeerConObsrvr ").append(label).append(" onIceConnectionChange() called with: iceConnectionState = [").append(iceConnectionState).append("]").toString();
               // Only DISCONNECTED ends the call here. uiListener is cast to CallUiController, so
               // any other listener type throws ClassCastException.
               if (iceConnectionState.equals(PeerConnection.IceConnectionState.DISCONNECTED)) {
                   if (owner.uiListener != null) {
                       CallUiController controller = (CallUiController) owner.uiListener;
                       controller.activity.runOnUiThread(() -> controller.endCall());
                   }
               }
           }

           @Override
           public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
               synchronized (WebRtcClient.lock) {
                   String message = "_CPeerConObsrvr " + label + " onIceGatheringChange() called with: iceGatheringState = [" + iceGatheringState + "]";
                   owner.iceGatheringState = iceGatheringState;
                   if (iceGatheringState == PeerConnection.IceGatheringState.COMPLETE) {
                       // On COMPLETE the listener gets the pending list itself, not a copy, and is
                       // then cleared, so any later candidate is only buffered.
                       if (owner.candidatesListener != null) {
                           owner.candidatesListener.onCandidates(owner.pendingCandidates);
                           owner.candidatesListener = null;
                       }
                   }
                   // For any other state, a waiting backlog is flushed to a present listener and
                   // emptied. After COMPLETE this is skipped because the listener is already null.
                   if (owner.candidatesListener != null && owner.pendingCandidates.size() > 0) {
                       owner.candidatesListener.onCandidates(owner.pendingCandidates);
                       owner.pendingCandidates.clear();
                   }
               }
           }
}
