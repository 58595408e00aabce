/*
 * Handles a click by removing the click listener from the activity's full-size surface, so later
 * taps on that surface do nothing.
 */
package app.call;

import android.view.View;

import com.tortelor.callwithgirls.randomvideochat.CallingActty;

public class ClearClickListener implements View.OnClickListener {

    public final CallingActty activity;

    public ClearClickListener(CallingActty activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.fullSurface.setOnClickListener(null);
    }
}
