// Stand-in for the Audience Network SDK's Ad: the ad services are not rebuilt here.
package com.facebook.ads;

/**
 * Declares no methods, unlike the SDK's Ad, which declares loadAd and destroy.
 */
public interface Ad {
}
