/*
 * Checks the screen that follows a call, ConnectiAity, and its rating dialog. open starts that
 * screen through its static starter with who ended the call and the call length in milliseconds,
 * steps the host, and keeps the top activity in screen; leave then cancels the countdown and
 * finishes that screen after every test. rateDialog sets two CallingActty statics before opening,
 * so the screen comes up with a RateDialog. tapStar, ok and install then drive the stars, the OK
 * button and which store intents can resolve, and rated reads the stored rated flag.
 */
package com.tortelor.callwithgirls.randomvideochat;

import static android.content.Context.MODE_PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import app.call.RateDialog;
import app.call.rating.RatingStar;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AfterCallTest extends AppTest {
    Application app;
    ConnectiAity screen;

    ConnectiAity open(boolean byUser, long ms) {
        app = host.app;
        // ms is the call length: the tests trace 187_000 to "03:07" and 3_723_000, which is 1 h 2
        // min 3 s, to "01:02:03".
        ConnectiAity.startConnectingActivity(app, byUser, ms);
        host.step();
        return screen = (ConnectiAity) host.top();
    }

    RateDialog rateDialog() {
        // The preference file and the flag are both set before open, so they are already in place
        // when the screen is created; byUser is false and a one-second call is enough to reach the
        // dialog.
        CallingActty.preferences = host.app.getSharedPreferences("rating_pref", MODE_PRIVATE);
        CallingActty.showRateDialog = true;
        return open(false, 1000).rateDialog;
    }

    void ok(RateDialog dialog) {
        dialog.findViewById(R.id.btn_ok).performClick();
        host.step();
    }

    void tapStar(int n) {
        // Stars are numbered from 1 here, so star n is list index n - 1; the host then runs one
        // second so the tap's effects are in place before the next assertion.
        RateDialog.ratingBar.stars.get(n - 1).performClick();
        host.run(Duration.ofSeconds(1));
    }

    /** Only the store (market) or only the web page opens; every other intent finds no activity. */
    void install(String uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "store";
        info.activityInfo.name = "store.Details";
        // With checkActivities on, a started intent that matches no registered ResolveInfo fails,
        // so only the one uri given here can open.
        shadowOf(app).checkActivities(true);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    boolean rated() {
        return app.getSharedPreferences(app.getPackageName(), MODE_PRIVATE).getBoolean("key_is_rate", false);
    }

    @After
    public void leave() {
        // The guard is there because the countdown timer may be null when no countdown was
        // started.
        if (screen.countdownTimer != null) screen.countdownTimer.cancel();
        screen.finish();
        host.step();
    }

    @Test
    public void partnerEndedCountsDownToContinueWhichStartsACall() {
        ConnectiAity screen = open(false, 187_000);
        assertEquals("Partner disconnected the call.", screen.disconnectInfoText.getText().toString());
        assertEquals("Partner disconnected the call.", ShadowToast.getTextOfLatestToast());
        assertEquals("Call Duration : 03:07", screen.callDurationText.getText().toString());
        List<String> seen = new ArrayList<>();
        await(() -> {
            String text = screen.continueButton.getText().toString();
            // Records each new button text from the first "Continue in" onward and skips a repeat
            // of the last entry, so each second's label appears once however many steps it lasts;
            // while seen is empty the compared value is null and equals returns false.
            if ((!seen.isEmpty() || text.startsWith("Continue in")) && !text.equals(seen.isEmpty() ? null : seen.get(seen.size() - 1))) seen.add(text);
            return text.equals("Continue");
        });
        // Five labelled ticks, from 05 down to 01, then the plain "Continue" label, which ends the
        // wait.
        assertEquals(Arrays.asList("Continue in 05", "Continue in 04", "Continue in 03", "Continue in 02", "Continue in 01", "Continue"), seen);
        screen.continueButton.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CallingActty.class.getName(), next.getComponent().getClassName());
        // Continue starts a new CallingActty with call_data set to "ready_to_connect" and finishes
        // this screen.
        assertEquals("ready_to_connect", next.getStringExtra("call_data"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void userEndedPastAnHourShowsHours() {
        ConnectiAity screen = open(true, 3_723_000);
        assertEquals("You disconnected the call.", screen.disconnectInfoText.getText().toString());
        assertEquals("Call Duration : 01:02:03", screen.callDurationText.getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(screen.rateDialog);
    }

    @Test
    public void okAsksForStarsThenOpensTheStoreApp() {
        RateDialog dialog = rateDialog();
        install("market://details?id=" + app.getPackageName());
        ok(dialog);
        // OK with no star chosen only shows a toast: the dialog stays open, the screen does not
        // finish and no rated flag is stored.
        assertEquals("please rate 5 stars", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(screen.isFinishing() || rated());
        tapStar(4);
        ok(dialog);
        assertEquals("market://details?id=" + app.getPackageName(), host.leftApp.get(0).getDataString());
        // After four stars the test expects the stored "rating" int to read 2.
        assertEquals(2, CallingActty.getIntPreference("rating"));
        assertTrue(rated() && !dialog.isShowing() && screen.isFinishing());
    }

    @Test
    public void okWithoutAStoreAppOpensTheWebPage() {
        RateDialog dialog = rateDialog();
        install("https://play.google.com/store/apps/details?id=" + app.getPackageName());
        tapStar(3);
        ok(dialog);
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), host.leftApp.get(0).getDataString());
        assertTrue(rated() && screen.isFinishing());
    }

    @Test
    public void okWithTwoStarsClosesWithoutTheStore() {
        RateDialog dialog = rateDialog();
        tapStar(2);
        ok(dialog);
        // With two stars OK sends no intent out of the app but still stores rated, closes the
        // dialog and finishes the screen.
        assertTrue(host.leftApp.isEmpty());
        assertTrue(rated() && !dialog.isShowing() && screen.isFinishing());
    }

    @Test
    public void notNowEmptiesTheStarsAndCloses() {
        RateDialog dialog = rateDialog();
        tapStar(3);
        dialog.findViewById(R.id.btn_not_now).performClick();
        host.run(Duration.ofSeconds(1));
        // Not now resets the rating to 0 and empties every star, closing the dialog while the
        // screen stays open and rated stays unset.
        assertEquals(0f, RateDialog.ratingBar.getRating(), 0f);
        for (RatingStar star : RateDialog.ratingBar.stars) assertFalse(star.isFilled());
        assertFalse(dialog.isShowing() || screen.isFinishing() || rated());
    }
}
