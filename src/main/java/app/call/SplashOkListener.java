/*
 * Handles the splash dialog's positive button: it closes the dialog, then has SplashScsden request
 * its permissions for the given activity.
 */
package app.call;

import android.annotation.TargetApi;
import android.content.DialogInterface;

import com.tortelor.callwithgirls.randomvideochat.SplashScsden;

public class SplashOkListener implements DialogInterface.OnClickListener {
    public final SplashScsden activity;

    public SplashOkListener(SplashScsden activity){
        this.activity = activity;
    }

    @Override
    @TargetApi(11)
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        SplashScsden.requestPermissionsFrom(activity);
    }
}
