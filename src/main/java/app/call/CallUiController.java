/*
 * Connects call events from WebRtcClient to the calling activity. Ending a call is passed to the
 * activity's endCall with false. When the call connects, it hides the note text, shows the end
 * button, action bar and mini preview card, and records the start time.
 */
package app.call;

import android.view.View;

import com.tortelor.callwithgirls.randomvideochat.CallingActty;

public class CallUiController implements WebRtcClient.CallViewCallback {

    public final CallingActty activity;

    public CallUiController(CallingActty activity){
        this.activity = activity;
    }

    public void endCall(){
        activity.endCall(false);
    }

    public void showCallUi(){
        activity.callNoteText.setVisibility(View.GONE);
        activity.endCallButton.setVisibility(View.VISIBLE);
        activity.callActionsLayout.setVisibility(View.VISIBLE);
        activity.miniSurfaceCard.setVisibility(View.VISIBLE);
        // Start time in epoch milliseconds, set when the in-call UI appears.
        activity.callStartTime = System.currentTimeMillis();
    }
}
