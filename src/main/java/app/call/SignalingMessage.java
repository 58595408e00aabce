/*
 * Carries one signaling payload: either a session description turned into JSON by Gson, or a batch
 * of ICE candidates. Each payload is tagged with whether it belongs to the offer side. No
 * constructor here sets ready.
 */
package app.call;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

public class SignalingMessage {

    public ArrayList<IceCandidate> candidates;
    public String sdp;
    public boolean offer, ready;

    /**
     * This constructor allows reflective creation, such as by Gson, with every field left at its
     * default.
     */
    public SignalingMessage() {}

    public ArrayList<IceCandidate> getCandidates() {
        return candidates;
    }

    public String getSdp() {
        return sdp;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isOffer() {
        return offer;
    }

    public SignalingMessage(SessionDescription sdp, boolean offer) {
        this.sdp = new Gson().toJson(sdp);
        this.offer = offer;
    }

    public SignalingMessage(ArrayList<IceCandidate> candidates, boolean offer) {
        this.candidates = candidates;
        this.offer = offer;
    }

}
