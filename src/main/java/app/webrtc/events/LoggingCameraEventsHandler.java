package app.webrtc.events;

import org.webrtc.CameraVideoCapturer;

/**
 * Camera event handler whose callbacks all do nothing; overriding one event leaves the others
 * silent.
 */
public class LoggingCameraEventsHandler implements CameraVideoCapturer.CameraEventsHandler {
    public String tag = "CCameraEventsHandler";
    public String label =  "CCameraEventsHandler";

    public LoggingCameraEventsHandler(String tag, String label) {
        this.tag = tag;
        // Label gets a suffix, so "local" becomes "local_LISTENERS"; tag is kept as given.
        this.label = label + "_LISTENERS";
    }

    // Callback invoked when camera can not be opened
    // or unexpectedly stops working.
    @Override
    public void onCameraError(String errorDescription) {
    }

    // Callback invoked when camera is freezed.

    @Override
    public void onCameraFreezed(String errorDescription) {

    }

    // Callback invoked when camera is disconnected.

    @Override
    public void onCameraDisconnected() {

    }

    /**
     * Receives the camera name before opening; ignored.
     */
    @Override
    public void onCameraOpening(String cameraName) {

    }

    // Callback invoked when camera is closed.
    @Override
    public void onCameraClosed() {
    }

    // Callback invoked when camera starts receiving frames.
    @Override
    public void onFirstFrameAvailable() {
    }
}
