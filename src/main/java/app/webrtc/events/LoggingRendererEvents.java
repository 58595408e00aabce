package app.webrtc.events;

import org.webrtc.RendererCommon;

/**
 * Renderer event handler whose callbacks all do nothing.
 */
public class LoggingRendererEvents implements RendererCommon.RendererEvents {
  public String tag = "CRendererEvents";
  public String label = "CRendererEvents";

  public LoggingRendererEvents(String tag, String label) {
    this.tag = tag;
    // Overwrites both defaults; label gains the _LISTENERS suffix.
    this.label = label + "_LISTENERS";
  }

  // Called once the first frame is rendered.
  @Override
  public void onFirstFrameRendered() {
  }

  // Called when the resolution or rotation of the source changes.
  @Override
  public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
  }
}
