/*
 * Feeds HomeAdsBanner its app cards through remote config defaults, using keys app_<i>_id, _title,
 * _pkg and _buttontext plus the count app_ads_data_number. It also marks one card's package as
 * installed. The test expects each new banner to show one card, alternating between the only two
 * eligible cards. The installed package and the card with an empty title are never shown. The
 * download button opens the Play market page of the card's package.
 */
package com.smart.iosdialer.billing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.smart.iosdialer.R;
import com.smart.iosdialer.homeadslibrary.view.HomeAdsBanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeAdsBannerTest {
    private Activity activity;
    private final Map<String, Object> config = new HashMap<>();

    /**
     * Writes the four keys of card i; the ids do not follow the indices, and the first banner
     * shows Beta (index 2, id "1") ahead of Alpha (index 1, id "2").
     */
    private void card(int i, String id, String title, String pkg) {
        config.put("app_" + i + "_id", id);
        config.put("app_" + i + "_title", title);
        config.put("app_" + i + "_pkg", pkg);
        config.put("app_" + i + "_buttontext", "Install");
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        config.put("app_ads_data_number", "3");
        card(0, "0", "Installed", "com.installed");
        card(1, "2", "Alpha", "com.alpha");
        card(2, "1", "Beta", "com.beta&referrer=home");
        // Empty title: the test expects this card never to appear.
        card(3, "3", "", "com.untitled");
        FirebaseRemoteConfig.getInstance().setDefaults(config);
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.installed";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = "com.installed";
        // Makes com.installed an installed package, so card 0 is skipped.
        shadowOf(activity.getPackageManager()).installPackage(installed);
    }

    @After
    public void tearDown() {
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>emptyMap());
    }

    /**
     * Each call builds a new banner, drains the looper so it can fill in, and requires it to be
     * visible; successive calls move the rotation on.
     */
    private HomeAdsBanner banner() {
        HomeAdsBanner banner = new HomeAdsBanner(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        return banner;
    }

    private static String title(HomeAdsBanner banner) {
        return ((TextView) banner.findViewById(R.id.home_ad_container_body_title)).getText().toString();
    }

    @Test
    public void showsOneCardInRotationSkippingInstalledAndUntitledAndOpensItsStorePage() {
        HomeAdsBanner first = banner();
        assertEquals("Beta", title(first));
        // Alpha, then Beta again: only the two eligible cards alternate.
        assertEquals("Alpha", title(banner()));
        assertEquals("Beta", title(banner()));
        assertEquals("Alpha", title(banner()));

        // Clicking the first banner's button opens that banner's card, Beta, not the latest
        // banner's.
        first.findViewById(R.id.home_ad_container_download).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.beta", market.getDataString());
    }
}
