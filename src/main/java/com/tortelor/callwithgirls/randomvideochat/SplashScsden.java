/*
 * Splash screen. It asks for four permissions when created; once all are granted, each resume
 * waits 3 s, checks for an active network and then, 1.5 s later, opens the gender screen if no
 * gender is stored or the main screen otherwise, finishing itself. Without a network it shows a
 * message and goes nowhere. Both delayed steps run on one Handler, so onPause cancels whichever is
 * pending and the next onResume starts the sequence again. Refused permissions lead to the same
 * two-dialog choice used on the main screen.
 */
package com.tortelor.callwithgirls.randomvideochat;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.util.AppUtils;

import app.call.SharedState;
import app.call.SplashOkListener;
import app.call.SettingsClickListener;
import app.call.VideoChatActivity;

import java.util.Arrays;

public class SplashScsden extends VideoChatActivity {
    /** Runs the network check and the next-screen step; onPause cancels both. */
    public final Handler handler = new Handler();

    public static void requestPermissionsFrom(SplashScsden activity) {
        activity.requestPermissions();
    }

    /**
     * Posted on the shared handler, so a pause during the 1.5 s wait also cancels navigation. The
     * stored gender is read when the runnable runs, not when it is scheduled.
     */
    public static void scheduleNextScreen(final SplashScsden SplashScsden) {
        SplashScsden.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppUtils.getString("gender", null) == null) {
                    Intent intent = new Intent(SplashScsden, GenderActivity.class);
                    SplashScsden.startActivity(intent);
                    SplashScsden.finish();

                } else {
                    Intent intent = new Intent(SplashScsden, MainActivity.class);
                    SplashScsden.startActivity(intent);
                    SplashScsden.finish();
                }
                SplashScsden.finish();
            }
        }, 1500L);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.acty_splash_screen);

        // The system permission prompt pauses this activity, so the onResume that follows checks
        // again and starts the timers only if everything was granted.
        if (!hasAllPermissions()) {
            requestPermissions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        Arrays.toString(iArr);
        // Code 1 is the code used by requestPermissions(). Any refused permission shows a dialog.
        if (i == 1) {
            // Empty results count as refused; any denied permission that can still be asked for
            // leads to the Ok dialog, and otherwise the app-settings dialog is shown.
            if (iArr.length <= 0 || Arrays.stream(iArr).anyMatch(result -> result != PackageManager.PERMISSION_GRANTED)) {
                boolean z = shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE");
                boolean z2 = shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE");
                boolean z3 = shouldShowRequestPermissionRationale("android.permission.CAMERA");
                boolean z4 = shouldShowRequestPermissionRationale("android.permission.RECORD_AUDIO");
                if (z || z2 || z3 || z4) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Required Permissions");
                    builder.setMessage("You need to allow access to Media.");
                    builder.setPositiveButton("Ok", new SplashOkListener(this));
                    builder.show();
                    return;
                }
                AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                builder2.setTitle("Required Permissions");
                builder2.setMessage("This app require permission to use awesome feature. Grant them in app settings.");
                builder2.setPositiveButton("Take Me To SETTINGS", new SettingsClickListener(this));
                builder2.show();
            }
        }
    }

    @Override
    public void onResume() {
        // Nothing is scheduled unless all four permissions are held, so the screen waits here
        // until they are. Timeline from a resume at 0 ms: network check at 3000 ms, navigation at
        // 4500 ms.
        if (hasAllPermissions()) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    SharedState.getInstance();
                    // "connectivity" is the ConnectivityManager service name; a null active
                    // network means there is no connection, which leads to the message branch.
                    NetworkInfo activeNetworkInfo = ((ConnectivityManager) SplashScsden.this.getSystemService("connectivity"))
                            .getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        scheduleNextScreen(SplashScsden.this);
                    } else {
                        AppUtils.showMessage(SplashScsden.this, "Please make sure your device is connected to internet and try again.", true);
                    }
                }
            }, 3000L);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Leaving the screen cancels what onResume scheduled; the next resume schedules it again.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    /**
     * Returns true only when all four checks return PERMISSION_GRANTED; onResume relies on this to
     * decide whether to start the timers.
     */
    public final boolean hasAllPermissions() {
        int readApproved = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
        int writeApproved = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        int readCamera = ContextCompat.checkSelfPermission(this, "android.permission.CAMERA");
        int readAudio = ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO");
        if (readApproved == PackageManager.PERMISSION_GRANTED && writeApproved == PackageManager.PERMISSION_GRANTED
                && readCamera == PackageManager.PERMISSION_GRANTED && readAudio == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    public final void requestPermissions() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")
                && ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE")
                && ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA")) {
            ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.RECORD_AUDIO");
        }
        // Request code 1 is the value onRequestPermissionsResult tests; already granted
        // permissions come back as granted without a prompt.
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, 1);
    }

}
