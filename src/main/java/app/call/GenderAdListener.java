/*
 * Native ad listener for the gender screen. When the loaded ad is the one currently held in
 * AppUtils.nativeAd, it is shown in GenderActivity's native ad layout. On a load error, it
 * requests a unified native ad through the Google Mobile Ads AdLoader instead, handled by
 * GenderUnifiedAdLoadedListener, and any failure of that request is ignored.
 */
package app.call;

import android.app.Activity;

import app.util.AppUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.tortelor.callwithgirls.randomvideochat.GenderActivity;

public final class GenderAdListener implements NativeAdListener {
   public final Activity activity;

   public GenderAdListener(Activity activity) {
      this.activity = activity;
   }

   @Override
   public void onAdLoaded(Ad ad) {
      // Callbacks for any other ad, or when no ad is held, are skipped.
      if(AppUtils.nativeAd == null || AppUtils.nativeAd != ad){
          return;
      }

      // Exceptions thrown while showing the ad are caught and discarded.
      try {
         AppUtils.showNativeAd(activity, GenderActivity.nativeAdLayout);
      } catch (Exception e) {
      }

   }

   @Override
   public void onError(Ad ad, AdError error) {
      error.getErrorMessage();
      // Exceptions thrown while building or starting the fallback request are caught and
      // discarded.
      try {
         AdLoader.Builder builder = new AdLoader.Builder(activity, "ca-app-pub-0000000000000000/0000000000");
         builder.forUnifiedNativeAd(new GenderUnifiedAdLoadedListener(activity));
         builder.withAdListener(new UnifiedAdFailListener()).build().loadAd((new AdRequest.Builder()).build());
      } catch (Exception e) {
      }

   }

   @Override
   public void onAdClicked(Ad ad) {
   }

   @Override
   public void onLoggingImpression(Ad ad) {
   }

   @Override
   public void onMediaDownloaded(Ad ad) {
   }
}
