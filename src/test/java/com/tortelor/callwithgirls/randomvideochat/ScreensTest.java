/*
 * Checks the gender, home, exit and settings screens. Choices and dialogs are driven by clicks
 * that step the host. Outgoing intents are read from host.leftApp, the newest last, and share
 * chooser intents are unwrapped to check their text. Whether a started intent resolves is switched
 * with checkActivities and registered ResolveInfo entries. assertExitDialog traps the exit its
 * cancel button causes with a temporary SecurityManager.
 */
package com.tortelor.callwithgirls.randomvideochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import app.util.AppUtils;

import java.security.Permission;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ScreensTest extends AppTest {

    String link() {
        return "https://play.google.com/store/apps/details?id=" + host.app.getPackageName();
    }

    /**
     * leftApp collects intents that left the app in order, so the last one is the newest.
     */
    Intent lastLeft() {
        return host.leftApp.get(host.leftApp.size() - 1);
    }

    void tap(View root, int id) {
        root.findViewById(id).performClick();
        host.step();
    }

    /** Shares the link through the chooser as the last intent that left the app. */
    void assertSharedThroughChooser(String text) {
        Intent chooser = lastLeft();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT, and only that inner intent
        // carries the text.
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains(text));
    }

    Activity launchToHome() {
        AppUtils.preferences.edit().putString("gender", "female").commit();
        host.launch();
        host.run(Duration.ofSeconds(5));
        return host.top();
    }

    @Test
    public void genderHighlightsAndStoresTheChoiceAndNextNeedsOne() {
        host.launch();
        host.run(Duration.ofSeconds(5));
        Activity gender = host.top();
        click(gender, R.id.btnNext);
        // Next without a choice shows a message dialog; its Ok closes it and leaves the gender
        // screen open.
        assertEquals("Please select gender first.", ((TextView) AppUtils.dialog.findViewById(R.id.txtMessage)).getText());
        tap(AppUtils.dialog.getWindow().getDecorView(), R.id.btnOk);
        assertFalse(AppUtils.dialog.isShowing());
        assertSame(gender, host.top());
        assertFalse(gender.isFinishing());

        click(gender, R.id.maleLayout);
        assertEquals("male", AppUtils.getString("gender", null));
        // Choosing one side stores it and shows only its check mark; choosing the other swaps
        // both.
        assertEquals(View.VISIBLE, gender.findViewById(R.id.check_male).getVisibility());
        assertEquals(View.GONE, gender.findViewById(R.id.check_female).getVisibility());
        click(gender, R.id.femaleLayout);
        assertEquals("female", AppUtils.getString("gender", null));
        assertEquals(View.VISIBLE, gender.findViewById(R.id.check_female).getVisibility());
        assertEquals(View.GONE, gender.findViewById(R.id.check_male).getVisibility());

        click(gender, R.id.btnNext);
        assertTrue(host.top() instanceof MainActivity);
        // Next with a choice opens home and finishes the gender screen, leaving a stack of one.
        assertEquals(1, host.stack.size());
    }

    @Test
    public void exitDialogOnGenderAndHomeSharesAndLeaves() {
        host.launch();
        host.run(Duration.ofSeconds(5));
        Activity gender = host.top();
        assertExitDialog(gender);
        click(gender, R.id.femaleLayout);
        click(gender, R.id.btnNext);
        assertExitDialog(host.top());
    }

    void assertExitDialog(Activity screen) {
        screen.onBackPressed();
        host.step();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        tap(root, R.id.whatsapp);
        // The first share goes to the messaging app's package with the store link in its text.
        assertEquals("com.whatsapp", lastLeft().getPackage());
        assertTrue(lastLeft().getStringExtra(Intent.EXTRA_TEXT).contains(link()));
        // With checkActivities on and nothing registered, the same share cannot resolve and a
        // toast is shown instead.
        shadowOf(host.app).checkActivities(true);
        ShadowToast.reset();
        tap(root, R.id.whatsapp);
        assertEquals("Whatsapp have not been installed.", ShadowToast.getTextOfLatestToast());
        // Switched back off, so the chooser intent is recorded without needing a match.
        shadowOf(host.app).checkActivities(false);
        tap(root, R.id.share);
        assertSharedThroughChooser(link());

        int[] exits = {0};
        SecurityManager old = System.getSecurityManager();
        // The manager allows every permission but turns each exit into a SecurityException, adding
        // 1 for status 0 and 100 for any other status, so a count of 1 means exactly one exit with
        // status 0.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission permission) {}
            @Override public void checkPermission(Permission permission, Object context) {}
            @Override public void checkExit(int status) {
                exits[0] += status == 0 ? 1 : 100;
                throw new SecurityException("exit");
            }
        });
        try {
            root.findViewById(R.id.btnCancel).performClick();
        } finally {
            // The earlier manager is restored even if the click throws.
            System.setSecurityManager(old);
        }
        host.step();
        assertEquals(1, exits[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void homeStartButtonOpensCallWithAGenderAndIsHiddenWithout() {
        Activity home = launchToHome();
        assertTrue(home.findViewById(R.id.btnStartNow).isShown());
        home.findViewById(R.id.btnStartNow).performClick();
        // Start queues a CallingActty intent, and the home share button opens SettingActivity.
        Intent call = shadowOf(host.app).getNextStartedActivity();
        assertEquals(CallingActty.class.getName(), call.getComponent().getClassName());
        click(home, R.id.share);
        assertTrue(host.top() instanceof SettingActivity);

        AppUtils.preferences.edit().remove("gender").commit();
        Activity noGender = host.start(new Intent(host.app, MainActivity.class));
        // Without a stored gender the start button is gone.
        assertEquals(View.GONE, noGender.findViewById(R.id.btnStartNow).getVisibility());
    }

    void install(String uri, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        // Registers one ResolveInfo for a VIEW intent on uri, so only that uri resolves while
        // checkActivities is on.
        shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    @Test
    public void settingsRatesInTheStoreAppElseOnTheWeb() {
        click(launchToHome(), R.id.share);
        Activity settings = host.top();
        shadowOf(host.app).checkActivities(true);
        install(link(), "com.android.browser");
        click(settings, R.id.rateus);
        // With only the web link resolvable, rate opens it; once the market uri also resolves,
        // rate opens the market instead.
        assertEquals(link(), lastLeft().getDataString());

        String market = "market://details?id=" + host.app.getPackageName();
        install(market, "com.android.vending");
        click(settings, R.id.rateus);
        assertEquals(market, lastLeft().getDataString());
        // Both rate clicks each sent exactly one intent.
        assertEquals(2, host.leftApp.size());
    }

    @Test
    public void settingsSharesSendsFeedbackAndGoesBack() {
        Activity home = launchToHome();
        click(home, R.id.share);
        Activity settings = host.top();
        click(settings, R.id.shareapp);
        assertSharedThroughChooser(link());

        click(settings, R.id.feedback);
        // Feedback sends a chooser around a SENDTO mailto intent whose text reports the OS API
        // level and the device.
        Intent mail = lastLeft().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertSharedThroughChooser("OS API Level: " + Build.VERSION.SDK_INT + "\n Device: " + Build.DEVICE);

        click(settings, R.id.backbutton);
        assertTrue(settings.isFinishing());
        // The back button finishes settings and leaves home on top.
        assertSame(home, host.top());
    }
}
