/*
 * Shows full-screen AdMob interstitials from a started background service, but only for users who
 * are not premium. Callers first use loadAds to have the service fetch an ad, then later use
 * showAds to display it. Both requests reach onStartCommand, which dispatches on the intent
 * action. The loaded ad is kept in interstitialAd between the two calls, so a show request can
 * only succeed on the same running instance after a load. The service stops itself once the ad
 * opens, closes, fails to load or leaves the app, or when there is nothing loaded to show.
 */
package com.smart.iosdialer.ads;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.smart.iosdialer.util.SharedPrefsManager;
import com.socks.library.KLog;

public class AdsService extends Service {
    public static final String LOAD_AD_ACTION = "load.ad";
    public static final String SHOW_AD_ACTION = "show.ad";

    /**
     * Set by each load request and read by showAd; a new load replaces the previous ad object.
     */
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    private InterstitialAd fbInterstitialAd;
    /**
     * Premium users never start the service, so no ad is requested for them; showAds applies the
     * same check.
     */
    public static void loadAds(Context context) {
        if (!SharedPrefsManager.isPremiumUser(context)) {
            Intent initAdsIntent = new Intent(context, AdsService.class);
            initAdsIntent.setAction(LOAD_AD_ACTION);
            context.startService(initAdsIntent);
        }
    }

    public static void showAds(Context context) {
        if (!SharedPrefsManager.isPremiumUser(context)) {
            Intent initAdsIntent = new Intent(context, AdsService.class);
            initAdsIntent.setAction(SHOW_AD_ACTION);
            context.startService(initAdsIntent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system may restart the service with a null intent; that case is
        // only reported as an Answers custom event and no ad work is done, and unknown actions are
        // ignored too.
        if (intent != null) {
            if (intent.getAction() != null) {
                if (intent.getAction().equals(LOAD_AD_ACTION)) {
                    loadAdmobAd();
                } else if (intent.getAction().equals(SHOW_AD_ACTION)) {
                    showAd();
                }
            }
        }else {
            Answers.getInstance().logCustom(new CustomEvent("Intent NULL"));
        }

        return START_STICKY;
    }

    private void loadFbAd(){
        fbInterstitialAd = new InterstitialAd(this, "");
        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError error) {
                KLog.e("FB ERROR: " + error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {

                KLog.e("onAdLoaded");
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        fbInterstitialAd.loadAd();
    }

    /**
     * Builds a fresh interstitial on every load request, so an ad loaded earlier is discarded.
     */
    private void loadAdmobAd() {
        interstitialAd =new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId("");
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // Every terminal event except onAdLoaded stops the service; a successful load keeps it
        // running so a later show request can find the ad in this instance.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                stopSelf();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                 stopSelf();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                stopSelf();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                stopSelf();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });

    }

    /**
     * Without a loaded ad there is nothing to display, so the service stops instead of waiting for
     * one.
     */
    private void showAd() {
        if (interstitialAd!=null){
            if (interstitialAd.isLoaded()){
                interstitialAd.show();
            }else {
                stopSelf();
            }

        }else {
            stopSelf();
        }
    }


}
