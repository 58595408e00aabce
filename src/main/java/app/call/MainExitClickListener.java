/*
 * Exit-dialog confirm handler. It dismisses the dialog, then ends the whole process with
 * System.exit(0). Any exception thrown along the way is printed and swallowed.
 */
package app.call;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.tortelor.callwithgirls.randomvideochat.MainActivity;

public class MainExitClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final AlertDialog dialog;

    public MainExitClickListener(MainActivity activity, AlertDialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            this.dialog.dismiss();
            System.exit(0);
            this.activity.finish();
        } catch (Exception s) {
            s.printStackTrace();
        }
    }
}
