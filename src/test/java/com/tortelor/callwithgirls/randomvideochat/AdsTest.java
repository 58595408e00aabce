/*
 * Robolectric tests on AppTest's host that launch the app, let it run for five seconds and check
 * the texts shown in the screens' ad views. AD is what a successful native ad shows. FALLBACK is
 * what the fallback listener shows after NativeAd.loadError makes the first load fail. The @After
 * hook clears that error so later tests load normally.
 */
package com.tortelor.callwithgirls.randomvideochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.util.AppUtils;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AdsTest extends AppTest {
    /**
     * Each list follows showAdView's order: headline, body, then button text.
     */
    static final List<String> AD = ad("Ad for placement YOUR_PLACEMENT_ID-");
    static final List<String> FALLBACK = ad("Ad for unit ca-app-pub-0000000000000000/0000000000");

    static List<String> ad(String body) {
        return Arrays.asList("Sponsored", body, "Learn more");
    }

    @After
    public void clearLoadError() {
        NativeAd.loadError = null;
    }

    Activity start(boolean genderStored) {
        // commit, not apply, so the gender is stored before launch; with it stored the app opens
        // MainActivity, without it GenderActivity, as the tests assert.
        if (genderStored) AppUtils.preferences.edit().putString("gender", "female").commit();
        host.launch();
        host.run(Duration.ofSeconds(5));
        return host.top();
    }

    void back(Activity activity) {
        activity.onBackPressed();
        // One host step lets the back press take effect before the assertions run.
        host.step();
    }

    @Test
    public void genderScreenAndItsExitDialogShowTheirAds() {
        Activity gender = start(false);
        assertTrue(gender instanceof GenderActivity);
        assertEquals(AD, texts(gender.findViewById(R.id.nativeAd)));
        back(gender);
        assertEquals(AD, texts(GenderActivity.exitNativeAdLayout));
    }

    @Test
    public void homeSettingsAndHomesExitDialogShowTheirAds() {
        Activity home = start(true);
        assertTrue(home instanceof MainActivity);
        assertEquals(AD, texts(home.findViewById(R.id.nativeAd)));
        // The share id on the home screen opens SettingActivity here, as the next assertion
        // checks.
        click(home, R.id.share);
        assertTrue(host.top() instanceof SettingActivity);
        assertEquals(AD, texts(host.top().findViewById(R.id.nativeAd)));
        click(host.top(), R.id.backbutton);
        back(home);
        assertEquals(AD, texts(MainActivity.nativeAdLayout));
    }

    @Test
    public void fallbackAdsShowWhenTheFirstNetworkFails() {
        NativeAd.loadError = new AdError("No fill");
        Activity gender = start(false);
        assertEquals(FALLBACK, texts(gender.findViewById(R.id.fl_adplaceholder)));
        back(gender);
        assertEquals(FALLBACK, texts(GenderActivity.exitAdPlaceholder));
        // Closes the exit dialog with a back press before the test picks a gender.
        ShadowDialog.getLatestDialog().onBackPressed();
        click(gender, R.id.femaleLayout);
        click(gender, R.id.btnNext);
        Activity home = host.top();
        assertTrue(home instanceof MainActivity);
        // On the home screen the fallback shows its own ad unit text, and the primary nativeAd
        // layout stays empty.
        assertEquals(ad("Ad for unit YOUR_AD_UNIT_ID"), texts(home.findViewById(R.id.fl_adplaceholder)));
        assertEquals(Arrays.asList(), texts(home.findViewById(R.id.nativeAd)));
        back(home);
        assertEquals(FALLBACK, texts(MainActivity.adPlaceholder));
    }
}
