/*
 * Dialog button handler tied to one MainActivity: after closing the dialog it passes that same
 * instance to the activity class's static permission request, so each press restarts the request
 * for that screen.
 */
package app.call;

import android.annotation.TargetApi;
import android.content.DialogInterface;

import com.tortelor.callwithgirls.randomvideochat.MainActivity;

public class MainOkListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public MainOkListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    @TargetApi(11)
    public void onClick(DialogInterface dialog, int which) {
        // Cancels the dialog and asks for the permissions again.
        dialog.cancel();
        MainActivity.requestPermissionsFrom(activity);
    }
}
