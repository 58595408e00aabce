/*
 * Checks the path from launch. The splash screen requests storage, camera and audio permissions,
 * then after 4.5 seconds opens the gender screen, or home when a gender is stored, and finishes
 * itself. It re-asks refused permissions behind a rationale dialog and points to the app's
 * settings page once no rationale is left. Offline, it shows a message whose Ok empties the stack.
 * assertSettingsAfterRationale covers the refusal path shared by the splash and home screens.
 */
package com.tortelor.callwithgirls.randomvideochat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.start.AppHost;
import app.util.AppUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

public class LaunchTest extends AppTest {
    /**
     * The order must match the request exactly, and index 2, CAMERA, is the permission whose
     * rationale the tests switch on and off.
     */
    static final String[] PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.RECORD_AUDIO"};

    @Test
    public void grantedAndOnlineOpensGenderAfterFourAndAHalfSeconds() {
        Activity splash = host.launch();
        assertArrayEquals(PERMISSIONS, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        // At 4400 ms the splash is still on top; 100 ms more, 4500 in all, opens the gender
        // screen, and a stack of one shows the splash finished itself.
        host.run(Duration.ofMillis(4400));
        assertTrue(host.top() instanceof SplashScsden);
        host.run(Duration.ofMillis(100));
        assertTrue(host.top() instanceof GenderActivity);
        assertEquals(1, host.stack.size());
    }

    @Test
    public void leavingSplashBeforeTheDelayOpensNothingUntilItResumes() {
        host.launch();
        host.run(Duration.ofSeconds(2));
        ActivityController<? extends Activity> splash = host.stack.get(0);
        // Stopping at 2 s holds the delay: 5 s later nothing has opened, and after resuming, 4400
        // ms is still not enough, so the full delay runs again from the resume.
        splash.pause().stop();
        host.run(Duration.ofSeconds(5));
        assertTrue(host.top() instanceof SplashScsden);
        splash.restart().resume();
        host.run(Duration.ofMillis(4400));
        assertTrue(host.top() instanceof SplashScsden);
        host.run(Duration.ofSeconds(2));
        assertTrue(host.top() instanceof GenderActivity);
        assertEquals(1, host.stack.size());
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }

    @Test
    public void storedGenderIsReadOnRelaunch() {
        host.launch();
        host.run(Duration.ofSeconds(5));
        click(host.top(), R.id.maleLayout);
        // A new AppHost within the same test acts as a relaunch that keeps the stored preferences.
        host = new AppHost();
        host.launch();
        host.run(Duration.ofSeconds(5));
        assertTrue(host.top() instanceof MainActivity);
        assertTrue(host.top().findViewById(R.id.btnStartNow).isShown());
    }

    @Test
    public void refusedSplashAsksAgainThenSendsToSettings() {
        host.grantPermissions = false;
        // With permissions refused and a rationale due for CAMERA, launch leads to the rationale
        // dialog.
        shadowOf(host.app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[2], true);
        Activity splash = host.launch();
        host.step();
        assertSettingsAfterRationale(splash);
    }

    /** Refusal with a rationale: Ok asks again; with none left: the app's settings page. */
    void assertSettingsAfterRationale(Activity activity) {
        PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You need to allow access to Media.", shadowOf(dialog).getMessage().toString());
        // Turning the rationale off before Ok means the repeated request finds none, so the
        // settings dialog follows.
        shadowOf(host.app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[2], false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the dismiss and the new request posted by Ok.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
        host.step();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Take Me To SETTINGS", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.step();
        Intent settings = host.leftApp.get(0);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + host.app.getPackageName(), settings.getDataString());
        // The settings intent leaves the app, so the refusing screen stays on top.
        assertSame(activity, host.top());
    }

    @Test
    public void storageGrantedButCameraRefusedStillExplainsOnSplashAndHome() {
        Activity splash = host.launch();
        for (Activity screen : new Activity[] {splash, host.start(new Intent(host.app, MainActivity.class))}) {
            // Request code 1 with results 0 for granted and -1 for denied: storage granted, camera
            // and audio refused, still shows the explanation dialog.
            screen.onRequestPermissionsResult(1, PERMISSIONS, new int[] {0, 0, -1, -1});
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Required Permissions", shadowOf(dialog).getTitle().toString());
            dialog.dismiss();
        }
    }

    @Test
    public void refusedHomeAsksAgainThenSendsToSettings() {
        AppUtils.preferences.edit().putString("gender", "female").commit();
        host.launch();
        host.run(Duration.ofSeconds(5));
        Activity home = host.top();
        shadowOf(host.app).denyPermissions(PERMISSIONS);
        host.grantPermissions = false;
        shadowOf(host.app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[2], true);
        click(home, R.id.btnStartNow);
        assertSettingsAfterRationale(home);
    }

    @Test
    public void offlineShowsMessageWhoseOkClosesTheApp() {
        ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app count as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        host.launch();
        host.run(Duration.ofSeconds(5));
        View message = AppUtils.dialog.findViewById(R.id.txtMessage);
        assertEquals("Please make sure your device is connected to internet and try again.", ((TextView) message).getText());
        assertTrue(host.top() instanceof SplashScsden);
        AppUtils.dialog.findViewById(R.id.btnOk).performClick();
        host.step();
        assertFalse(AppUtils.dialog.isShowing());
        // Ok on the offline message leaves no activity on the stack.
        assertTrue(host.stack.isEmpty());
    }

    @Test
    public void mainActyShowsItsLayout() {
        Activity screen = host.start(new Intent(host.app, MainActy.class));
        ViewGroup content = screen.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        // MainActy's content holds a single FrameLayout.
        assertEquals(FrameLayout.class, content.getChildAt(0).getClass());
    }
}
