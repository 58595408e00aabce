package org.webrtc;

/** Stand-in for WebRTC's VideoCapturer: no frames, it keeps whether and how it captures. */
public class VideoCapturer {
    public boolean capturing;
    public int width, height, framerate;

    /**
     * Records the format only; no frames are produced.
     */
    public void startCapture(int width, int height, int framerate) {
        this.width = width;
        this.height = height;
        this.framerate = framerate;
        capturing = true;
    }

    public void stopCapture() throws InterruptedException {
        capturing = false;
    }
}
