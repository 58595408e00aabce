package app.call;

import android.view.View;

import b.b.k.g;

import com.tortelor.callwithgirls.randomvideochat.MainActivity;

public class MainExitClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final g dialog;

    public MainExitClickListener(MainActivity activity, g dialog){
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismisses the dialog and then ends the whole process with status 0.
        try {
            this.dialog.dismiss();
            System.exit(0);
            this.activity.finish();
        } catch (Exception s) {
            s.printStackTrace();
        }
    }
}
