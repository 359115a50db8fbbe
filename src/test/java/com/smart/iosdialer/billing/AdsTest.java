/*
 * Checks ad loading and display. AdsService.loadAds and showAds start the service with the
 * matching action unless the user is premium. A started load action makes one AdMob interstitial
 * request, and both actions end with the service stopping itself. InterstitialAdsHelper asks
 * Facebook first and AdMob only once posted main-thread work runs, and a premium user gets no
 * request from either. Requests are counted through static counters on the two InterstitialAd
 * classes.
 */
package com.smart.iosdialer.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.ads.InterstitialAd;
import com.smart.iosdialer.ads.AdsService;
import com.smart.iosdialer.ads.InterstitialAdsHelper;
import com.smart.iosdialer.util.SharedPrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Creates the service with the given action, delivers one start command, then drains the main
     * looper so posted work, including stopping itself, has run before the asserts.
     */
    private AdsService start(String action) {
        AdsService service = Robolectric.buildService(AdsService.class, new Intent(action)).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    @Test
    public void adsServiceLoadsAndShowsForAUserWhoIsNotPremiumAndStopsWhenNoAdCame() {
        AdsService.loadAds(app);
        assertEquals(AdsService.LOAD_AD_ACTION, shadowOf(app).getNextStartedService().getAction());
        AdsService.showAds(app);
        assertEquals(AdsService.SHOW_AD_ACTION, shadowOf(app).getNextStartedService().getAction());

        // The counters are static and shared across tests, so each check compares against the
        // count read beforehand.
        int requests = InterstitialAd.requests;
        AdsService loading = start(AdsService.LOAD_AD_ACTION);
        assertEquals(requests + 1, InterstitialAd.requests);
        assertTrue(shadowOf(loading).isStoppedBySelf());
        // The show action also ends stopped, since no ad was loaded to show.
        assertTrue(shadowOf(start(AdsService.SHOW_AD_ACTION)).isStoppedBySelf());

        // From here the premium flag must suppress both starts, so no service start is queued.
        SharedPrefsManager.setPremiumUser(app, true);
        AdsService.loadAds(app);
        AdsService.showAds(app);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void interstitialTriesFacebookThenAdmobAndAPremiumUserGetsNoRequest() {
        int facebook = com.facebook.ads.InterstitialAd.requests;
        int admob = InterstitialAd.requests;
        // Empty ids are enough here; the counters alone show which network got a request.
        new InterstitialAdsHelper(app, "", "").showInterstitialAd();
        assertEquals(facebook + 1, com.facebook.ads.InterstitialAd.requests);
        // AdMob is tried only from posted work, so its count has not moved before the looper runs.
        assertEquals(admob, InterstitialAd.requests);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(admob + 1, InterstitialAd.requests);

        SharedPrefsManager.setPremiumUser(app, true);
        // For a premium user neither counter moves past the values reached above.
        new InterstitialAdsHelper(app, "", "").showInterstitialAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(facebook + 1, com.facebook.ads.InterstitialAd.requests);
        assertEquals(admob + 1, InterstitialAd.requests);
    }
}
