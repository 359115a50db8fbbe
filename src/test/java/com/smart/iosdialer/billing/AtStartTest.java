/*
 * Checks what the start screens do when they are created. MainDialerActivity asks the billing
 * store whether "premium" or "premium_promo" is owned, and sets the premium flag from the answer,
 * overriding a stored value either way. Both MainDialerActivity and TutorialActivityM copy the
 * "promoAB" remote config value into AbTestSharedPrefs. Remote config defaults are emptied after
 * each test so they cannot carry into others.
 */
package com.smart.iosdialer.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.smart.iosdialer.StandIns;
import com.smart.iosdialer.newapi.tutorial.TutorialActivityM;
import com.smart.iosdialer.ui.main.MainDialerActivity;
import com.smart.iosdialer.util.SharedPrefsManager;
import com.smart.iosdialer.util.abtest.AbTestSharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AtStartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Providers are registered so the screens can query contacts and the call log.
        StandIns.register();
    }

    @After
    public void tearDown() {
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>emptyMap());
    }

    /**
     * Creates the screen without starting or resuming it, then drains the looper so posted work,
     * such as the store's answer, is done before the asserts.
     */
    private void start(Class<? extends Activity> screen) {
        Robolectric.buildActivity(screen).create();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainScreenAsksTheStoreWhetherTheUserIsPremium() {
        InAppBillingService store = PlayStore.install(app);
        // A stored true with nothing bought is turned to false by the store's answer.
        SharedPrefsManager.setPremiumUser(app, true);
        start(MainDialerActivity.class);
        assertFalse(SharedPrefsManager.isPremiumUser(app));

        store.recordPurchase("premium");
        start(MainDialerActivity.class);
        assertTrue(SharedPrefsManager.isPremiumUser(app));

        // A fresh store that owns only the promo SKU also counts as premium, even over a stored
        // false.
        PlayStore.install(app).recordPurchase("premium_promo");
        SharedPrefsManager.setPremiumUser(app, false);
        start(MainDialerActivity.class);
        assertTrue(SharedPrefsManager.isPremiumUser(app));
    }

    @Test
    public void theRemoteConfigPromoTypeIsStoredAtStart() {
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>singletonMap("promoAB", "initDialog"));
        start(MainDialerActivity.class);
        assertEquals("initDialog", AbTestSharedPrefs.getPromoType(app));

        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>singletonMap("promoAB", "mainBanner"));
        // TutorialActivityM stores the value too, here overwriting the one left by the first
        // start.
        start(TutorialActivityM.class);
        assertEquals("mainBanner", AbTestSharedPrefs.getPromoType(app));
    }
}
