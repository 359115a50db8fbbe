/*
 * Tests PremiumPromo's views on a bare activity whose only content is a FrameLayout used as the
 * bottom banner container. Each test begins with the promo started half an hour earlier. showPromo
 * stores both prices and a type, then runs a new PremiumPromo's init. Init with a store saves both
 * store prices. The main banner shows hours left and prices, opens InAppBilling with source
 * "BANNER", and stops appearing after the close dialog's negative button. The init dialog counts
 * down, opens the purchase with source "PromoDialog", and stops appearing after "no thanks" with
 * its box ticked. Neither view appears 25 hours in or for a premium user.
 */
package com.smart.iosdialer.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.smart.iosdialer.R;
import com.smart.iosdialer.activities.InAppBilling;
import com.smart.iosdialer.util.SharedPrefsManager;
import com.smart.iosdialer.util.abtest.AbTestSharedPrefs;
import com.smart.iosdialer.util.abtest.PremiumPromo;
import com.smart.iosdialer.util.abtest.PromoPremiumBanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PremiumPromoTest {
    /**
     * One hour in milliseconds, used to shift the promo start time.
     */
    private static final long HOUR = 3600 * 1000L;
    private Application app;
    private AppCompatActivity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // Half an hour in: the test expects "Offer ends in 23 hours" on the banner and a countdown
        // starting "23:29:".
        AbTestSharedPrefs.setPromoStartTime(app, System.currentTimeMillis() - HOUR / 2);
    }

    /**
     * Sets the prices directly so the views need no store; the type selects which view init shows.
     */
    private void showPromo(String type) {
        AbTestSharedPrefs.setNormalPrice(app, "$4.99");
        AbTestSharedPrefs.setPromoPrice(app, "$2.49");
        AbTestSharedPrefs.setPromoType(app, type);
        PremiumPromo promo = new PremiumPromo(activity);
        promo.setBottomBannerContainer(container);
        promo.init();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View promoDialogView() {
        // The init dialog is found by the tag "fragment_edit_name"; null means no dialog was
        // shown.
        android.support.v4.app.Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("fragment_edit_name");
        return dialog == null ? null : dialog.getView();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next started activity, requires it to be InAppBilling with the promo action, and
     * returns its source extra.
     */
    private String openedSource() {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(InAppBilling.class.getName(), started.getComponent().getClassName());
        assertEquals(PremiumPromo.PREMIUM_PROMO_ACTION, started.getAction());
        return started.getStringExtra(PremiumPromo.PREMIUM_PROMO_SOURCE);
    }

    @Test
    public void initStoresBothPricesFromTheStore() {
        PlayStore.install(app);
        // Init on the application context with a store installed; only the saved prices are
        // checked.
        new PremiumPromo(app).init();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("$4.99", AbTestSharedPrefs.getNormalPrice(app));
        assertEquals("$2.49", AbTestSharedPrefs.getPromoPrice(app));
    }

    @Test
    public void mainBannerShowsHoursAndPricesOpensThePurchaseAndStopStopsIt() {
        showPromo(PremiumPromo.MAIN_BANNER);
        View banner = container.getChildAt(0);
        assertTrue(banner instanceof PromoPremiumBanner);
        assertEquals("Offer ends in 23 hours", text(banner, R.id.subtitle));
        // Promo price first, then the normal price.
        assertEquals("buy now for $2.49 $4.99", text(banner, R.id.price));
        banner.performClick();
        assertEquals("BANNER", openedSource());

        // Closing removes the banner at once and opens an AlertDialog; its negative button is the
        // choice that stops the banner, as the next showPromo adds nothing.
        banner.findViewById(R.id.closeButton).performClick();
        assertEquals(0, container.getChildCount());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        showPromo(PremiumPromo.MAIN_BANNER);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void initDialogCountsDownOpensThePurchaseAndNoThanksWithTheBoxStopsIt() {
        showPromo(PremiumPromo.INIT_DIALOG);
        View dialog = promoDialogView();
        assertTrue(text(dialog, R.id.promo_countdown).startsWith("23:29:"));
        // Here the order is reversed (normal price, then promo price), with a trailing space.
        assertEquals("Get premium for $4.99$2.49 ", text(dialog, R.id.premium_price_text));
        dialog.findViewById(R.id.upgradeButton).performClick();
        assertEquals("PromoDialog", openedSource());

        // A second init shows the dialog again, since opening the purchase did not stop it.
        showPromo(PremiumPromo.INIT_DIALOG);
        dialog = promoDialogView();
        ((CheckBox) dialog.findViewById(R.id.show_chexbox)).setChecked(true);
        // With the checkbox ticked, no thanks clears the show-dialog preference, so the next init
        // shows no dialog.
        dialog.findViewById(R.id.no_thanks_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AbTestSharedPrefs.getShowDialog(app));
        showPromo(PremiumPromo.INIT_DIALOG);
        assertNull(promoDialogView());
    }

    @Test
    public void noPromoViewAfterTheDayOrForAPremiumUser() {
        // 25 hours back is past the offer, so neither view type appears.
        AbTestSharedPrefs.setPromoStartTime(app, System.currentTimeMillis() - 25 * HOUR);
        showPromo(PremiumPromo.MAIN_BANNER);
        showPromo(PremiumPromo.INIT_DIALOG);
        assertEquals(0, container.getChildCount());
        assertNull(promoDialogView());

        AbTestSharedPrefs.setPromoStartTime(app, System.currentTimeMillis());
        // Back within the offer but premium: still nothing is shown.
        SharedPrefsManager.setPremiumUser(app, true);
        showPromo(PremiumPromo.MAIN_BANNER);
        showPromo(PremiumPromo.INIT_DIALOG);
        assertEquals(0, container.getChildCount());
        assertNull(promoDialogView());
    }
}
