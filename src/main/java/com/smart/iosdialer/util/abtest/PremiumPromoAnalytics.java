/*
 * Sends premium-promo events to Firebase Analytics, each tagged with the source label that
 * identifies where the upsell was shown.
 */
package com.smart.iosdialer.util.abtest;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class PremiumPromoAnalytics {
    public static final String PREMIUM_PROMO_BOUGHT = "PREMIUM_PROMO_BOUGHT";
    public static final String PREMIUM_BOUGHT = "PREMIUM_BOUGHT";

    public static final String PREMIUM_PROMO_CLICKED = "PREMIUM_PROMO_CLICKED";
    public static final String PREMIUM_PROMO_OPEN = "PREMIUM_PROMO_OPEN";
    public static final String PREMIUM_PROMO_SOURCE = "PREMIUM_PROMO_SOURCE";

    public static void logPremiumPromoOpen(Context context, String promoSource) {
        Bundle bundle = new Bundle();
        bundle.putString(PREMIUM_PROMO_SOURCE, promoSource);
        FirebaseAnalytics.getInstance(context).logEvent(PREMIUM_PROMO_OPEN, bundle);
    }

    public static void logPremiumPromoClicked(Context context, String promoSource) {
        Bundle bundle = new Bundle();
        bundle.putString(PREMIUM_PROMO_SOURCE, promoSource);
        FirebaseAnalytics.getInstance(context).logEvent(PREMIUM_PROMO_CLICKED, bundle);
    }

    /**
     * Logs both the generic purchase event and the promo-specific one with the same bundle, so
     * overall purchase counts include promo purchases.
     */
    public static void logPremiumPromoBought(Context context, String promoSource) {
        Bundle bundle = new Bundle();
        bundle.putString(PREMIUM_PROMO_SOURCE, promoSource);
        FirebaseAnalytics.getInstance(context).logEvent(PREMIUM_BOUGHT, bundle);
        FirebaseAnalytics.getInstance(context).logEvent(PREMIUM_PROMO_BOUGHT, bundle);
    }

    /**
     * Logs only the generic purchase event, with an empty bundle and no source label.
     */
    public static void logPremiumBought(Context context) {
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent(PREMIUM_BOUGHT, bundle);
    }
}
