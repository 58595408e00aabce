/*
 * Click handler that builds a plain-text send intent whose subject is the app name resource and
 * whose body is a short recommendation followed by a store link made from the package name, then
 * lets the user pick a target.
 */
package app.call;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tortelor.callwithgirls.randomvideochat.R;

/**
 * Shares the app's store link through the chooser. Any failure is swallowed, so the tap simply
 * does nothing.
 */
public class ShareClickListener implements View.OnClickListener {
    public final Activity activity;

    public ShareClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.app_name));
            String shareMessage = "\nLet me recommend you this application\n\n";
            shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + activity.getPackageName() + "\n\n";
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            // Wrapping the intent in a chooser shows the picker every time instead of a remembered
            // default target.
            activity.startActivity(Intent.createChooser(sharingIntent, "Share"));
        } catch (Exception e) {
        }
    }
}
