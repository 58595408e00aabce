// Stand-in for the Audience Network SDK's NativeAd: no ad service is asked. A load reports, on
// the main looper, a plain text ad for its placement, or the error a test set in loadError.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public class NativeAd implements Ad {
    /**
     * When set, every load reports this error instead of an ad.
     */
    public static AdError loadError;

    private final String placementId;
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final AdError error = loadError;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                listener.onError(this, error);
            } else {
                listener.onAdLoaded(this);
            }
        });
    }

    /**
     * Fixed texts here, where the SDK returns those the ad service sent.
     */
    public String getAdHeadline() {
        return "Sponsored";
    }

    public String getAdBodyText() {
        return "Ad for placement " + placementId;
    }

    public String getAdCallToAction() {
        return "Learn more";
    }

    /**
     * A tap on any clickable view reports a click to the ad's listener.
     */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(v -> listener.onAdClicked(this));
        }
        // The impression is reported at once on registration; the SDK logs it only once the ad is
        // shown on screen.
        listener.onLoggingImpression(this);
    }
}
