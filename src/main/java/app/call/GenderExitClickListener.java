/*
 * Exit-dialog confirm handler. It dismisses the dialog, then ends the whole process with
 * System.exit(0). Any exception thrown along the way is printed and swallowed.
 */
package app.call;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.tortelor.callwithgirls.randomvideochat.GenderActivity;

public class GenderExitClickListener implements View.OnClickListener {

    public final GenderActivity activity;
    public final AlertDialog dialog;

    public GenderExitClickListener(GenderActivity activity, AlertDialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            dialog.dismiss();
            System.exit(0);
            activity.finish();
        } catch (Exception s) {
            s.printStackTrace();
        }
    }
}
