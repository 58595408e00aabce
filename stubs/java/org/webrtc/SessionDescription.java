package org.webrtc;

/** Stand-in for WebRTC's SessionDescription: an SDP text and its type (Gson reads and writes it). */
public class SessionDescription {
    /**
     * Lacks PRANSWER, which the real enum has.
     */
    public enum Type { OFFER, ANSWER }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
