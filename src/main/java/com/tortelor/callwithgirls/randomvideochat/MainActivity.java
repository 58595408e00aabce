/*
 * Main screen of the app. It shows a start button once a gender value is stored, and it watches
 * the shared socket for a connection. It asks for storage, camera and microphone permissions and,
 * when the start button is tapped, launches the call screen if all four are granted. Pressing back
 * opens an exit dialog that loads a native ad and offers share and exit buttons. Request code 1
 * ties requestPermissions to onRequestPermissionsResult, which answers a refusal with one of two
 * dialogs.
 */
package com.tortelor.callwithgirls.randomvideochat;

import android.animation.LayoutTransition;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.util.AppUtils;

import app.call.MainAdListener;
import app.call.MainConnectListener;
import app.call.MainExitClickListener;
import app.call.MainOkListener;
import app.call.SettingsClickListener;
import app.call.SocketManager;
import app.call.ShareAppClickListener;
import app.call.ShareClickListener;
import app.call.VideoChatActivity;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.gson.Gson;

import io.socket.client.Socket;

import java.util.Arrays;

public class MainActivity extends VideoChatActivity {
    /**
     * Static and reassigned on every back press, so this holds the ad container of the most
     * recently built exit dialog, even after that dialog is gone.
     */
    public static NativeAdLayout nativeAdLayout;
    public static FrameLayout adPlaceholder;
    /**
     * Read once when the class initialises, so this is whatever SocketManager.getSocket() returned
     * then; onCreate registers its connect listener on this object.
     */
    public static Socket socket2 = SocketManager.getSocket();
    public LinearLayout startNowButton;
    public LinearLayout mainLayout;
    public ImageView settingsButton;

    static {
        new Gson();
    }

    /**
     * Static wrapper over hasAllPermissions, used by the start button's click handler in onResume.
     */
    public static boolean isPermissionGranted(MainActivity mainActivity) {
        return mainActivity.hasAllPermissions();
    }

    public static void requestPermissionsFrom(MainActivity activity) {
        activity.requestPermissions();
    }

    /**
     * Calling super is skipped, so a back press never closes this screen by itself; it only builds
     * and shows the exit dialog below.
     */
    @Override
    public void onBackPressed() {


        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.CustomAlertDialog);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        // The content view is passed only for layout parameters; with attachToRoot false the
        // inflated view appears only inside the dialog.
        View dialogView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.exit_dialog, viewGroup, false);
        dialogView.setBackground(getResources().getDrawable(android.R.color.transparent));
        Button btnCancel = dialogView.findViewById(R.id.btnCancel);
        Button btnShare = dialogView.findViewById(R.id.share);
        ImageView  whatsapp = dialogView.findViewById(R.id.whatsapp);
        builder.setView(dialogView);
        // The static fields point at this dialog's ad views, and a new NativeAd replaces
        // AppUtils.nativeAd on each back press; loading starts before the dialog is shown, so the
        // ad listener handles the result whenever the load finishes.
        adPlaceholder = dialogView.findViewById(R.id.fl_adplaceholder);
        nativeAdLayout = dialogView.findViewById(R.id.nativeAd);
        AppUtils.nativeAd = new NativeAd(MainActivity.this, "YOUR_PLACEMENT_ID-");
        NativeAdListener nativeAdListener = new MainAdListener(this);
        AppUtils.nativeAd.setAdListener(nativeAdListener);
        AppUtils.nativeAd.loadAd();
        // Created before the listeners are attached because the cancel button's listener receives
        // this dialog.
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        whatsapp.setOnClickListener(new ShareAppClickListener(this));
        btnCancel.setOnClickListener(new MainExitClickListener(this, dialog));
        btnShare.setOnClickListener(new ShareClickListener(this));
        dialog.show();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.acti_main);
        AppUtils.initActivity(this);
        startNowButton = findViewById(R.id.btnStartNow);
        mainLayout = findViewById(R.id.mainlayout);
        settingsButton = findViewById(R.id.share);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });
        // A stored gender means setup is done. Transitions are switched off while the button is
        // shown, so it appears without animation, and then switched back on for later changes;
        // without a gender the button stays hidden.
        if (AppUtils.getString("gender", null) != null) {
            mainLayout.setLayoutTransition(null);
            startNowButton.setVisibility(View.VISIBLE);
            enableLayoutTransitions();

        } else {
            enableLayoutTransitions();
            startNowButton.setVisibility(View.GONE);
        }


        System.out.println(">>>>> is socket connected:::::" + SocketManager.isSocketConnected());

        // If the socket is already connected, AppUtils.onSocketConnected runs now; otherwise a
        // MainConnectListener for this instance waits for the connect event on the shared socket.
        if (SocketManager.isSocketConnected()) {
            AppUtils.onSocketConnected();
        } else {
            socket2.on(Socket.EVENT_CONNECT, new MainConnectListener(this));
        }

        // Asks right away if any of the four permissions is missing; the answer arrives in
        // onRequestPermissionsResult.
        if (!hasAllPermissions()) {
            requestPermissions();
        }


    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        Arrays.toString(iArr);
        // Request code 1 matches the code passed in requestPermissions(). Any refused permission
        // shows a dialog.
        if (i == 1) {
            // An empty result array, as when the request is cancelled, counts as refused; for
            // example, results {GRANTED, GRANTED, DENIED, GRANTED} deny the camera and lead to a
            // dialog.
            if (iArr.length <= 0 || Arrays.stream(iArr).anyMatch(result -> result != PackageManager.PERMISSION_GRANTED)) {
                boolean z = shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE");
                boolean z2 = shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE");
                boolean z3 = shouldShowRequestPermissionRationale("android.permission.CAMERA");
                boolean z4 = shouldShowRequestPermissionRationale("android.permission.RECORD_AUDIO");
                // A rationale flag is true only for a denied permission that can still be asked
                // for, so this branch shows the Ok dialog; when every flag is false, for example
                // after the user has blocked further prompts, the dialog that points to app
                // settings is shown instead.
                if (z || z2 || z3 || z4) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Required Permissions");
                    builder.setMessage("You need to allow access to Media.");
                    builder.setPositiveButton("Ok", new MainOkListener(this));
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

        // The listener is replaced on every resume, and permissions are checked again at tap time,
        // so grants made in system settings take effect without recreating the activity.
        startNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isPermissionGranted(MainActivity.this)) {
                    CallingActty.startCallActivity(MainActivity.this);
                } else {
                    MainActivity.this.requestPermissions();
                }

            }
        });
        super.onResume();
    }

    /**
     * Turns on all four appearing and disappearing transition types, so the start button's
     * visibility changes animate within mainLayout.
     */
    public final void enableLayoutTransitions() {
        LayoutTransition lt = new LayoutTransition();
        lt.enableTransitionType(LayoutTransition.CHANGE_APPEARING);
        lt.enableTransitionType(LayoutTransition.APPEARING);
        lt.enableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
        lt.enableTransitionType(LayoutTransition.DISAPPEARING);
        mainLayout.setLayoutTransition(lt);
    }


    /**
     * Returns true only when every one of the four checks returns PERMISSION_GRANTED; a single
     * denial gives false.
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
        // Always asks for all four permissions with request code 1, the code that
        // onRequestPermissionsResult checks; the system reports permissions that are already
        // granted as granted without prompting again.
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, 1);
    }

}
