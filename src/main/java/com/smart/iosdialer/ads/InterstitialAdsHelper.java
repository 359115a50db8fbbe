/*
 * Loads and displays AdMob and Facebook interstitials for a single screen. showInterstitialAd
 * requests a Facebook ad and shows it as soon as it loads, falling back to AdMob on error.
 * showFacebookAdWithBackfill goes straight to AdMob, and both of these methods do nothing for
 * premium users. showAdmobAd shows its ad the moment it loads. loadAds only preloads an ad, so the
 * caller can check isAdLoaded and call showLoadedAd later. Both AdMob paths store their ad in
 * admobinterstitialAd, so the latest request replaces any earlier one.
 */
package com.smart.iosdialer.ads;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.smart.iosdialer.util.SharedPrefsManager;
import com.socks.library.KLog;

public class InterstitialAdsHelper {

    public static final String FACEBOOK_MAIN_ACTIVITY_INTERSTITIAL_UNIT_ID = "";
    public static final String ADMOB_MAIN_ACTIVITY_INTERSTITIAL_UNIT_ID = "";

    public static final String ADMOB_AFTER_CALL_INTERSTITIAL_UNIT_ID = "";

    private com.facebook.ads.InterstitialAd fbInterstitialAd;
    private Context context;
    private String admobPlacementId;

    private boolean loadAdmob = false;
    private InterstitialAd admobinterstitialAd;
    private boolean showAd = true;

    private String facebookPlacementId;

    /**
     * With this constructor facebookPlacementId stays null, so only the AdMob methods have the id
     * they need.
     */
    public InterstitialAdsHelper(Context context,String admobPlacementId) {
        this.context = context;
        this.admobPlacementId = admobPlacementId;
    }

    public InterstitialAdsHelper(Context context,String admobPlacementId,String facebookPlacementId) {
        this.context = context;
        this.admobPlacementId = admobPlacementId;
        this.facebookPlacementId = facebookPlacementId;
    }

    /**
     * No Facebook request is made here; the AdMob ad is requested and shown as soon as it loads.
     */
    public void showFacebookAdWithBackfill(){
        if (!SharedPrefsManager.isPremiumUser(context)) {
            showAdmobAd();
        }

    }

    public void showInterstitialAd(){
        if (!SharedPrefsManager.isPremiumUser(context)) {

            fbInterstitialAd = new com.facebook.ads.InterstitialAd(context,facebookPlacementId);
            fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError error) {
                    // Fall back to AdMob when the Facebook ad fails
                    showAdmobAd();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The loaded check and the catch keep a failed show from crashing the caller;
                    // the exception is swallowed and no AdMob fallback runs in that case.
                    if (fbInterstitialAd!=null  && fbInterstitialAd.isAdLoaded()){
                        try {
                            fbInterstitialAd.show();
                        } catch (IllegalStateException|NullPointerException e) {

                        }
                    }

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
    }

    /**
     * Returns false before any load, while a load is still pending, and after a failed load.
     */
    public boolean isAdLoaded(){
        return admobinterstitialAd != null && admobinterstitialAd.isLoaded();
    }
     /**
      * No premium check is made here, and nothing happens if the ad has not finished loading yet.
      */
     public void showLoadedAd(){
         if (admobinterstitialAd != null  && admobinterstitialAd.isLoaded()){
             admobinterstitialAd.show();
         }
     }

    public void loadAds(){
        loadAdmobAd();
     }

    /**
     * Each call builds a new ad object, so an earlier unfinished ad is dropped from the field.
     */
    private void showAdmobAd() {
        KLog.e("showAdmobAd");
        admobinterstitialAd = new InterstitialAd(context);
       admobinterstitialAd.setAdUnitId(admobPlacementId);

       AdRequest adRequest = new AdRequest.Builder().build();

       admobinterstitialAd.loadAd(adRequest);

       admobinterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    KLog.e("onAdFailedToLoad");
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    KLog.e("onAdLoaded"+showAd);

                    // Shown immediately on load, unlike loadAdmobAd, which leaves showing to
                    // showLoadedAd.
                    if (admobinterstitialAd!=null){
                        admobinterstitialAd.show();
                }
                }
            });


        }

    public void stopAd(){
        showAd = false;
    }

    /**
     * The listener only logs failures, so a failed preload just leaves isAdLoaded returning false.
     */
    private void loadAdmobAd() {
        admobinterstitialAd = new InterstitialAd(context);
        admobinterstitialAd.setAdUnitId(admobPlacementId);

        AdRequest adRequest = new AdRequest.Builder().build();

        admobinterstitialAd.loadAd(adRequest);

        admobinterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                KLog.e("onAdFailedToLoad");
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }
        });

    }

}
