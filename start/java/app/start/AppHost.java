/*
 * Drives one app through Robolectric the way the device's system would. launch resolves the
 * launcher activity through the package manager, and start builds, sets up and pushes a controller
 * for each activity. run advances the main looper's clock in 100 ms slices and calls step around
 * each slice. step answers new permission requests, starts every intent the app queued and tears
 * down finishing activities, resuming the one below. The stack, the answered requests and the
 * print flag are state shared by these calls; launch is what puts the first activity on the stack,
 * and run and step only react to what is already there.
 */
package app.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Plays the phone's system for the app under Robolectric: starts the launcher activity from the
 * manifest, grants the permissions the app asks for as a person tapping Allow would, runs the
 * main looper's clock and starts each activity the app starts, in its turn.
 */
public class AppHost {
    public final Application app = RuntimeEnvironment.getApplication();
    /** The app's activities, the newest last. */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents the app started that leave it (share, store, settings, mail). */
    public final List<Intent> leftApp = new ArrayList<>();
    /**
     * Requests are held by identity because getLastRequestedPermission keeps returning the same
     * request on every later step, and this set makes it be answered only once; a new request is a
     * new object and is answered even if it asks for the same permissions.
     */
    final Set<ShadowActivity.PermissionsRequest> answered = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * Decides every answer: true grants all asked permissions to the application and reports
     * GRANTED for each, false reports DENIED for each and grants nothing.
     */
    public boolean grantPermissions = true;
    /**
     * When true, screens, permission answers and intents that leave the app are printed to
     * standard output.
     */
    public boolean print;

    public Activity launch() {
        // setPackage limits resolution to this app's own launcher activity; if the manifest
        // declares none, resolveActivity gives null and the next line throws.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String launcher = app.getPackageManager().resolveActivity(main, 0).activityInfo.name;
        return start(main.setComponent(new ComponentName(app, launcher)));
    }

    public Activity top() {
        // Null only when no activity is on the stack, for example after the last one finished.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper's clock for the given time, a step at a time, as the system would. */
    public void run(Duration time) {
        // Example: 250 ms gives slices at 0, 100 and 200, so 300 ms of clock pass; any time from 1
        // to 100 ms still gives one full slice, and zero gives none, only the final step.
        for (long ms = 0; ms < time.toMillis(); ms += 100) {
            step();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The last step handles what the final slice posted.
        step();
    }

    /** Answers permission requests, starts started activities and ends finished ones. */
    public void step() {
        // Runs posted work first, so requests and intents made by that work are seen below in the
        // same step.
        shadowOf(Looper.getMainLooper()).idle();
        // Every activity on the stack is checked, not only the top one.
        for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
            answerPermissions(controller);
        }
        Intent next;
        // Drains the queue of started intents in order; an activity set up inside start may queue
        // more, and this same loop picks those up too.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            start(next);
        }
        // Walks from the top down so that removing index i leaves the indices still to visit
        // unchanged.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                stack.remove(i);
                controller.pause().stop().destroy();
                // i equal to the new size means the removed activity was the top, and only then is
                // the one below restarted and resumed. Example: with three activities and index 2
                // finishing, the size becomes 2 and index 1 resumes; if index 1 finishes instead,
                // the size is 2, not 1, and nothing resumes. i > 0 skips the case where the stack
                // is now empty.
                if (i == stack.size() && i > 0) {
                    stack.get(i - 1).restart().resume();
                    show(top());
                }
            }
        }
        // Idles again so work posted by the lifecycle calls above runs within this step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public Activity start(Intent intent) {
        ComponentName component = intent.getComponent();
        // An intent with this action stands for the permission dialog; returning null keeps it off
        // the stack and out of leftApp.
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            return null; // the system's permission dialog: answered in answerPermissions
        }
        // An intent with no component, or one naming another package, counts as leaving the app
        // and is only recorded.
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            leftApp.add(intent);
            if (print) System.out.println("-> leaves the app: " + intent);
            return null;
        }
        Class<? extends Activity> type;
        try {
            // A class name that is not an Activity subclass throws ClassCastException from
            // asSubclass, and one that cannot be loaded becomes an IllegalStateException.
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (!stack.isEmpty()) {
            // The old top is paused and stopped first, so only the new activity ends up resumed.
            stack.get(stack.size() - 1).pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        // setup runs create, start, postCreate, resume and visible, so the activity is on screen
        // when show reads its views.
        controller.setup();
        show(controller.get());
        return controller.get();
    }

    void answerPermissions(ActivityController<? extends Activity> controller) {
        Activity activity = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Stops for no request, a finishing activity, or a request already answered; answered.add
        // both tests and records, so the first call to see a request is the only one to answer it.
        if (request == null || activity.isFinishing() || !answered.add(request)) return;
        // One result per permission, all the same: two permissions with grantPermissions false
        // give {DENIED, DENIED}.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grantPermissions ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grantPermissions) {
            // Granting on the application makes later permission checks by the app find them
            // granted.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        if (print) System.out.println("-> permissions " + (grantPermissions ? "granted: " : "refused: ") + Arrays.toString(request.requestedPermissions));
        // The permission dialog covered the activity: it is told the result and resumes.
        controller.pause();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        controller.resume();
    }

    void show(Activity activity) {
        // Prints nothing when print is off or when there is no activity, as top() gives null on an
        // empty stack.
        if (print && activity != null) {
            List<String> texts = new ArrayList<>();
            texts(activity.getWindow().getDecorView(), texts);
            System.out.println("screen " + activity.getClass().getSimpleName() + " " + texts);
        }
    }

    /**
     * Collects texts depth-first in child order; a view that is not shown is skipped with all its
     * children, and empty texts are left out.
     */
    public static void texts(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
