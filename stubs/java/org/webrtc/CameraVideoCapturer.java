/*
 * Reports only opening and closing, never frames or errors; switchCamera answers at once on the
 * calling thread, where the library switches later on its camera thread.
 */
package org.webrtc;

/**
 * Stand-in for WebRTC's camera capturer: no camera, it keeps the current camera's name, swaps it
 * on switchCamera and reports opening and closing to its events handler.
 */
public class CameraVideoCapturer extends VideoCapturer {
    public interface CameraEventsHandler {
        void onCameraError(String errorDescription);

        void onCameraFreezed(String errorDescription);

        void onCameraDisconnected();

        void onCameraOpening(String cameraName);

        void onCameraClosed();

        void onFirstFrameAvailable();
    }

    public interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);
    }

    private final Camera1Enumerator enumerator;
    private final CameraEventsHandler events;
    /** The device name of the camera in use. */
    public volatile String cameraName;

    CameraVideoCapturer(Camera1Enumerator enumerator, String cameraName, CameraEventsHandler events) {
        this.enumerator = enumerator;
        this.cameraName = cameraName;
        this.events = events;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        events.onCameraOpening(cameraName);
        super.startCapture(width, height, framerate);
    }

    @Override
    public void stopCapture() throws InterruptedException {
        super.stopCapture();
        events.onCameraClosed();
    }

    /** Moves to the other camera; handler may be null. */
    public void switchCamera(CameraSwitchHandler handler) {
        for (String name : enumerator.getDeviceNames()) {
            if (!name.equals(cameraName)) {
                cameraName = name;
                break;
            }
        }
        if (handler != null) {
            handler.onCameraSwitchDone(enumerator.isFrontFacing(cameraName));
        }
    }
}
