/*
 * Static helpers over shared static state. preferences must be set before the getters run, dialog
 * keeps the latest message dialog, and nativeAd and adLayout hold the ad that initActivity starts
 * loading. Showing an ad takes two steps: initActivity creates the ad and loads it with a
 * NativeAdLoadListener, and showNativeAd later draws it through showAdView, the same routine the
 * fallback ad listeners use. The signaling helpers emit on SocketManager.socket, so that socket
 * must exist first.
 */
package app.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.call.DialogDismissListener;
import app.call.NativeAdLoadListener;
import app.call.SharedState;
import app.call.SignalingMessage;
import app.call.SocketManager;
import app.call.VideoChatActivity;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.tortelor.callwithgirls.randomvideochat.R;

import java.util.Collections;

/**
 * App-wide helpers: the preferences StrangeConnect opens, the message dialog, the signaling
 * messages sent to the partner and the screens' native ads.
 */
public class AppUtils {

    /**
     * Read by every getter and by putBoolean, so it must be assigned before any of them runs.
     */
    public static SharedPreferences preferences;
    /**
     * Overwritten by every showMessage call, so it refers only to the latest dialog.
     */
    public static AlertDialog dialog;

    /**
     * The native ad being loaded; a loaded ad is shown only while it is still this one.
     */
    public static NativeAd nativeAd;
    /**
     * The ad layout of the screen that last ran initActivity.
     */
    public static NativeAdLayout adLayout;

    public static String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        // apply writes to disk in the background, and the new value is readable at once.
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Shows the text with an OK button, which closes the dialog and, when finishOnOk is true, the
     * screen.
     */
    public static void showMessage(Activity activity, String text, boolean finishOnOk) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_message, null);
        ((TextView) view.findViewById(R.id.txtMessage)).setText(text);
        view.findViewById(R.id.btnOk).setOnClickListener(new DialogDismissListener(finishOnOk, activity));
        // Not cancelable, so back presses and outside taps do not close it and the OK button is
        // the only way out.
        dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(false).create();
        dialog.show();
    }

    /**
     * Hands the message to the partner whose id SharedState holds, as its Gson text.
     */
    public static void sendMessage(SignalingMessage message) {
        // Emits the event "message" with two arguments: the partner id, then the JSON text.
        SocketManager.socket.emit("message", SharedState.getInstance().partnerId, VideoChatActivity.gson.toJson(message));
    }

    /**
     * Asks the server for a partner; the pairing notice comes back as a "message" event.
     */
    public static void onCallSocketConnected() {
        SocketManager.socket.emit("readytoconnect");
    }

    /**
     * The connection attempt is over, so a later getSocket may connect again.
     */
    public static void onSocketConnected() {
        SocketManager.connecting = false;
    }

    public static String getThreadInfo() {
        Thread thread = Thread.currentThread();
        // For example, a thread named worker with id 7 gives @[name=worker, id=7].
        return "@[name=" + thread.getName() + ", id=" + thread.getId() + "]";
    }

    public static void assertTrue(boolean condition) {
        // Unlike the assert keyword, this check always runs, because it does not depend on the
        // JVM's -ea flag.
        if (!condition) {
            throw new AssertionError("Expected condition to be true");
        }
    }

    public static void onProximitySensorStopped() {
        // log text is built but never written, like the other log hooks
        String msg = "stop" + getThreadInfo();
    }

    /**
     * Loads the screen's native ad into its NativeAdLayout.
     */
    public static void initActivity(Activity activity) {
        // Each call replaces both fields, so only the newest screen's layout and ad are tracked.
        adLayout = activity.findViewById(R.id.nativeAd);
        nativeAd = new NativeAd(activity, "YOUR_PLACEMENT_ID-");
        nativeAd.setAdListener(new NativeAdLoadListener(activity));
        nativeAd.loadAd();
    }

    /**
     * Shows the loaded nativeAd in the layout and lets its button open the ad.
     */
    public static void showNativeAd(Activity activity, NativeAdLayout layout) {
        // Reads the static nativeAd, so that ad must have finished loading; the layout argument is
        // the container whose contents showAdView replaces.
        View adView = showAdView(activity, layout, nativeAd.getAdHeadline(), nativeAd.getAdBodyText(), nativeAd.getAdCallToAction());
        // Only the call-to-action button is registered for interaction, so only a tap on that
        // button opens the ad.
        nativeAd.registerViewForInteraction(adView, Collections.singletonList(adView.findViewById(R.id.ad_call_to_action)));
    }

    /**
     * Puts a small ad view with the ad's texts into the container, in place of what it held.
     */
    public static View showAdView(Activity activity, ViewGroup container, String headline, String body, String callToAction) {
        // With attachToRoot false the view takes the container's layout params, but it is added by
        // hand below, after the old children are removed.
        View adView = LayoutInflater.from(activity).inflate(R.layout.native_ad_view, container, false);
        ((TextView) adView.findViewById(R.id.ad_headline)).setText(headline);
        ((TextView) adView.findViewById(R.id.ad_body)).setText(body);
        ((Button) adView.findViewById(R.id.ad_call_to_action)).setText(callToAction);
        // Clearing the container first means a repeated load replaces the ad instead of stacking
        // another view.
        container.removeAllViews();
        container.addView(adView);
        return adView;
    }
}
