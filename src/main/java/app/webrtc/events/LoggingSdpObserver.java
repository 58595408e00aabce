package app.webrtc.events;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * SDP observer that ignores set results and all failures.
 */
public class LoggingSdpObserver implements SdpObserver {
  public String tag = "CSdpObserver";
  public String label = "CSdpObserver";


  /**
   * Replaces both field defaults; label gets the _LISTENERS suffix.
   */
  public LoggingSdpObserver(String tag, String label) {
    this.tag = tag;
    this.label = label + "_LISTENERS";
  }

  // Called on success of Create{Offer,Answer}().
  @Override

  public void onCreateSuccess(SessionDescription sessionDescription) {
    new StringBuilder("_cSdpObserver : ").append(label).append(" : onCreateSuccess() : ").append(sessionDescription).toString();
  }

  // Called on success of Set{Local,Remote}Description().

  @Override

  public void onSetSuccess() {
  }

  // Called on error of Create{Offer,Answer}().

  @Override

  public void onCreateFailure(String s) {
  }

  // Called on error of Set{Local,Remote}Description().

  @Override

  public void onSetFailure(String s) {
  }

}
