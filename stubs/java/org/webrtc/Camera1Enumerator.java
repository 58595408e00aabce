/*
 * Lists two fixed camera names and makes capturers for them; captureToTexture is ignored, where
 * the library uses it to choose texture frames.
 */
package org.webrtc;

/** Stand-in for WebRTC's Camera1Enumerator: one back and one front camera, no hardware. */
public class Camera1Enumerator {
    private static final String[] NAMES = {"Camera 0, Facing back", "Camera 1, Facing front"};

    public Camera1Enumerator(boolean captureToTexture) {
    }

    public String[] getDeviceNames() {
        return NAMES.clone();
    }

    public boolean isFrontFacing(String deviceName) {
        return deviceName.endsWith("front");
    }

    public CameraVideoCapturer createCapturer(String deviceName,
            CameraVideoCapturer.CameraEventsHandler events) {
        return new CameraVideoCapturer(this, deviceName, events);
    }
}
