package org.webrtc;

/** Stand-in for WebRTC's SdpObserver: results of creating and setting descriptions. */
public interface SdpObserver {
    void onCreateSuccess(SessionDescription description);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
