/*
 * Dialog button handler that holds the activity it launches from; it cancels the dialog before the
 * settings screen starts, so the dialog is not left showing underneath.
 */
package app.call;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Closes the dialog and opens this app's page in the system settings, where the permissions can
 * be granted.
 */
public class SettingsClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public SettingsClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package scheme with the app's own package name picks which app's details page the
        // settings action opens.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
