/*
 * Timer task that counts down the activity's secondsLeft by one on each run and updates the
 * continue button on the UI thread. While seconds remain, the label shows a two-digit count. Once
 * the count reaches zero, the button opens the call activity and finishes this one, and the timer
 * is cancelled and cleared.
 */
package app.call;

import android.view.View;

import com.tortelor.callwithgirls.randomvideochat.CallingActty;
import com.tortelor.callwithgirls.randomvideochat.ConnectiAity;

import java.util.TimerTask;

public class CountdownTask extends TimerTask {

    public final ConnectiAity activity;

    public CountdownTask(ConnectiAity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        // The UI runnable may run after the decrement, so it shows the value taken before it.
        final int left = activity.secondsLeft--;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Zero or below ends the countdown. For example, when secondsLeft is 1 the label
                // reads "Continue in 01", and the next run reads 0 and switches to plain
                // "Continue".
                if (left <= 0) {
                    activity.continueButton.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View view) {
                            CallingActty.startCallActivity(activity);
                            activity.finish();
                        }
                    });
                    activity.continueButton.setText("Continue");
                    // The timer is nulled after cancel, so runs that still arrive later skip the
                    // cancel.
                    if (activity.countdownTimer != null) {
                        activity.countdownTimer.cancel();
                        activity.countdownTimer = null;
                    }
                } else {
                    //Continue in 03
                    activity.continueButton.setText(String.format("Continue in %02d", left));
                }
            }
        });
    }
}
