/*
 * Share button handler that sends a plain-text recommendation with the app's store page link
 * through an ACTION_SEND intent. The link is built from the package name, and the intent is pinned
 * to one fixed messaging app package.
 */
package app.call;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

public class ShareAppClickListener implements View.OnClickListener {

    public final Activity activity;

    public ShareAppClickListener(Activity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        // Because the package is pinned, no chooser is shown. If that app is absent, startActivity
        // throws ActivityNotFoundException, and the handler shows a short toast instead.
        intent.setPackage("com.whatsapp");
        intent.putExtra("android.intent.extra.TEXT", "\nLet me recommend you this application\n\n" + "https://play.google.com/store/apps/details?id=" + activity.getPackageName() + "\n\n");

        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
        }
    }
}
