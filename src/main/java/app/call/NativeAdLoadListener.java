/*
 * Reacts to Facebook native ad events. When the ad held in AppUtils.nativeAd loads, it is shown in
 * AppUtils.adLayout on the activity. On a load error it falls back to a Google unified native ad
 * request, which UnifiedNativeAdListener and BannerAdFailListener then handle. The other callbacks
 * do nothing.
 */
package app.call;

import android.app.Activity;

import app.util.AppUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

public final class NativeAdLoadListener implements NativeAdListener{
    public final Activity activity;

    public NativeAdLoadListener(Activity activity){
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        NativeAd fbNativeAd = AppUtils.nativeAd;
        // The identity check ignores callbacks for any ad other than the one currently held in
        // AppUtils.nativeAd.
        if (fbNativeAd != null && fbNativeAd ==  ad) {
            try {
                AppUtils.showNativeAd(activity, AppUtils.adLayout);
            }catch (Exception e){}
        }
    }

    @Override
    public void onAdClicked(Ad ad) {}

    @Override
    public void onLoggingImpression(Ad ad) { }

    @Override
    public void onError(Ad ad, AdError adError) {
        adError.getErrorMessage();
        // Any exception while building or loading the fallback request is caught and dropped, so
        // that request simply leaves no ad shown.
        try {
            AdLoader.Builder builder = new AdLoader.Builder(activity,
                    "YOUR_AD_UNIT_ID");
            builder.forUnifiedNativeAd(new UnifiedNativeAdListener(activity));
            AdLoader adLoader = builder.
                    withAdListener(new BannerAdFailListener()).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }catch (Exception e){}
    }

    @Override
    public void onMediaDownloaded(Ad ad) {}
}
