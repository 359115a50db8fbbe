/*
 * Drives the InAppBilling screen against the billing store that PlayStore installs. A plain open
 * shows "Premium" and $4.99. Buying with no purchase recorded ends in a "Purchase cancelled"
 * toast, the user stays non-premium, and the screen stays open. Once the store records "premium",
 * a click marks the premium user and closes the screen. A promo intent shows $2.49 while the promo
 * is fresh and $4.99 once its start lies 25 hours back.
 */
package com.smart.iosdialer.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.smart.iosdialer.R;
import com.smart.iosdialer.activities.InAppBilling;
import com.smart.iosdialer.util.SharedPrefsManager;
import com.smart.iosdialer.util.abtest.AbTestSharedPrefs;
import com.smart.iosdialer.util.abtest.PremiumPromo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InAppBillingTest {
    private Application app;
    private InAppBillingService store;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        store = PlayStore.install(app);
    }

    /**
     * setup runs create through resume; draining the looper lets the billing setup callback fill
     * in the price and enable the button.
     */
    private InAppBilling open(Intent intent) {
        InAppBilling activity = Robolectric.buildActivity(InAppBilling.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private String text(InAppBilling activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void buyingUnpaidEndsUnboughtAndARecordedPurchaseMakesThePremiumUser() {
        InAppBilling screen = open(new Intent(app, InAppBilling.class));
        assertEquals("Premium", text(screen, R.id.in_app_billing_product));
        assertEquals("$4.99", text(screen, R.id.in_app_billing_price));
        // The store answers an unpaid purchase as cancelled by the user, so the toast appears and
        // nothing changes.
        screen.findViewById(R.id.in_app_billing_buy).performClick();
        assertEquals("Purchase cancelled", ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPrefsManager.isPremiumUser(app));
        assertFalse(screen.isFinishing());

        // The same open screen is reused; only the store's record changes before the second click.
        store.recordPurchase("premium");
        screen.findViewById(R.id.in_app_billing_buy).performClick();
        assertTrue(SharedPrefsManager.isPremiumUser(app));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void offersThePromoProductOnlyWhileThePromoLasts() {
        // A promo type and a start time of now make the promo valid.
        AbTestSharedPrefs.setPromoType(app, PremiumPromo.MAIN_BANNER);
        AbTestSharedPrefs.setPromoStartTime(app, System.currentTimeMillis());
        // Carries both the promo action and a source extra, as the promo views send them.
        Intent fromPromo = new Intent(app, InAppBilling.class).setAction(PremiumPromo.PREMIUM_PROMO_ACTION)
                .putExtra(PremiumPromo.PREMIUM_PROMO_SOURCE, "BANNER");
        assertEquals("$2.49", text(open(fromPromo), R.id.in_app_billing_price));

        // Moving the start 25 hours back ends the promo, so the same intent shows the normal SKU's
        // price.
        AbTestSharedPrefs.setPromoStartTime(app, System.currentTimeMillis() - 25 * 3600 * 1000L);
        assertEquals("$4.99", text(open(fromPromo), R.id.in_app_billing_price));
    }
}
