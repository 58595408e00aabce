/*
 * Uses the same display path as its parent, but the ad lands in MainActivity.adPlaceholder, a
 * static view read each time an ad loads.
 */
package app.call;

import android.app.Activity;
import android.widget.FrameLayout;

import com.tortelor.callwithgirls.randomvideochat.MainActivity;

public class MainUnifiedAdLoadedListener extends UnifiedNativeAdListener {

    public MainUnifiedAdLoadedListener(Activity activity) {
        super(activity);
    }

    @Override
    public FrameLayout placeholder() {
        return MainActivity.adPlaceholder;
    }
}
