/*
 * Changes only the target view: a loaded fallback ad goes into the static
 * GenderActivity.adPlaceholder, read when the ad arrives, instead of fl_adplaceholder.
 */
package app.call;

import android.app.Activity;
import android.widget.FrameLayout;

import com.tortelor.callwithgirls.randomvideochat.GenderActivity;

public class GenderUnifiedAdLoadedListener extends UnifiedNativeAdListener {

    public GenderUnifiedAdLoadedListener(Activity activity) {
        super(activity);
    }

    @Override
    public FrameLayout placeholder() {
        return GenderActivity.adPlaceholder;
    }
}
