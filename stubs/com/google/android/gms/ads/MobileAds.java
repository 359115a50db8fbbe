// Stand-in for Google Mobile Ads (ad service, not served): nothing to start.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    /**
     * Does nothing here, whereas the real initialize starts the Mobile Ads SDK.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
