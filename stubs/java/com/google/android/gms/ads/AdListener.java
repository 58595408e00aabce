// Stand-in for Google Mobile Ads' AdListener: the ad services are not rebuilt here.
package com.google.android.gms.ads;

/**
 * Only two callbacks; the library's AdListener also has onAdOpened, onAdClosed and onAdClicked,
 * among others.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
