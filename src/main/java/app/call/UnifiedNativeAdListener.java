/*
 * Load callback for a fallback native ad: when the ad arrives, its headline, body and
 * call-to-action texts go to AppUtils.showAdView, which replaces the contents of the view that
 * placeholder() returns.
 */
package app.call;

import android.app.Activity;
import android.widget.FrameLayout;

import app.util.AppUtils;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.tortelor.callwithgirls.randomvideochat.R;

/**
 * Shows the fallback ad in the screen's own ad placeholder; subclasses name another one.
 */
public class UnifiedNativeAdListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    public final Activity activity;

    public UnifiedNativeAdListener(Activity activity) {
        this.activity = activity;
    }

    /**
     * The view is looked up on every load, so the activity's current layout must contain
     * fl_adplaceholder; otherwise showAdView gets a null container.
     */
    public FrameLayout placeholder() {
        return activity.findViewById(R.id.fl_adplaceholder);
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
        AppUtils.showAdView(activity, placeholder(), ad.getHeadline(), ad.getBody(), ad.getCallToAction());
    }
}
