package app.call;

import android.view.View;

import b.b.k.g;

import com.tortelor.callwithgirls.randomvideochat.GenderActivity;

public class GenderExitClickListener implements View.OnClickListener {

    public final GenderActivity activity;
    public final g dialog;

    public GenderExitClickListener(GenderActivity activity, g dialog){
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismisses the dialog and then ends the whole process with status 0.
        try {
            dialog.dismiss();
            System.exit(0);
            activity.finish();
        } catch (Exception s) {
            s.printStackTrace();
        }
    }
}
