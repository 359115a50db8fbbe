/*
 * Decides whether and where to show a premium upsell to non-premium users, based on an A/B promo
 * type and store prices saved in AbTestSharedPrefs. init records the promo start time on first
 * run, notes whether a promo type is stored, and loads prices from in-app billing when none are
 * cached; the asynchronous price result comes back through setPrices. Both paths end in
 * displayPromoViewIfReady, which shows at most one view per instance. It shows the after-call
 * dialog when that container was set, otherwise a bottom banner or start dialog chosen by the
 * promo type while the one-day promo lasts. Containers should be set before init, since a view can
 * be shown from inside it.
 */
package com.smart.iosdialer.util.abtest;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.smart.iosdialer.R;
import com.smart.iosdialer.activities.InAppBilling;
import com.smart.iosdialer.util.SharedPrefsManager;
import com.smart.iosdialer.util.billingutil.IabHelper;
import com.smart.iosdialer.util.billingutil.IabResult;
import com.socks.library.KLog;

import java.util.HashMap;

import org.json.JSONException;

public class PremiumPromo {
    public static final String PREMIUM_PROMO_ACTION = "PREMIUM_PROMO_ACTION";
    public static final String PREMIUM_PROMO_CLICKED = "PREMIUM_PROMO_CLICKED";
    public static final String PREMIUM_PROMO_BOUGHT = "PREMIUM_PROMO_BOUGHT";
    public static final String PREMIUM_PROMO_SOURCE = "PREMIUM_PROMO_SOURCE";
    public static final String PREMIUM_SKU_KEY = "premium";
    public static final String PREMIUM_PROMO_SKU_KEY = "premium_promo";

    public static final String NO_PROMO = "noPromo";
    public static final String MAIN_BANNER = "mainBanner";
    public static final String AFTER_CALL_DIALOG = "afterCall";
    public static final String INIT_DIALOG = "initDialog";

    /**
     * 86,400,000 ms; the int product fits in range before it is widened to long.
     */
    private static final long A_DAY_MILLIS = 1000 * 60 * 60 * 24;
    public static final String PROMO_CONFIG_KEY = "promoAB";

    private Context context;
    private ViewGroup bannerContainer;
    private ViewGroup afterCallDialogContainer;
    /**
     * Readiness flags: a view is shown only when both are true and viewDisplayed is still false,
     * which stops this instance from showing a second view.
     */
    private boolean pricesSet = false;
    private boolean firebaseSet = false;
    private boolean viewDisplayed = false;

    public PremiumPromo(Context ctx) {
        context = ctx;
    }

    public void init() {
        // The stored start time defaults to 0, so only the first run records the current time;
        // later runs keep the original start, and the one-day window counts from it.
        if (AbTestSharedPrefs.getPromoStartTime(context) < 1) {
            AbTestSharedPrefs.setPromoStartTime(context, System.currentTimeMillis());
        }
        KLog.e(AbTestSharedPrefs.getPromoType(context));
        // getPromoType returns NO_PROMO when nothing is stored, so this flag stays false only when
        // an empty string was saved.
        if (!AbTestSharedPrefs.getPromoType(context).equals("")) {
            firebaseSet = true;
        }

        if (arePricesSet()) {
            pricesSet = true;
        } else {
            initPrices();
        }

        if (pricesSet && firebaseSet) {
            displayPromoViewIfReady();
        }
    }

    private void initPrices() {
        // Setup is asynchronous, so the listener may run after init returns. On failure pricesSet
        // stays false and this instance shows nothing.
        IabHelper iapHelper = new IabHelper(context, context.getString(R.string.inapp));
        iapHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    KLog.e("Problem setting up In-app Billing: " + result);
                    return;
                }
                try {
                    // Fetches both SKU prices in one call and hands the map to setPrices, which
                    // also retries the display.
                    setPrices(iapHelper.getPricesDev(context.getPackageName(), PremiumPromo.PREMIUM_SKU_KEY, PREMIUM_PROMO_SKU_KEY));
                } catch (RemoteException | JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setBottomBannerContainer(ViewGroup container) {
        bannerContainer = container;
        bannerContainer.setVisibility(View.VISIBLE);
    }

    public void setAfterCallDialogContainer(ViewGroup container) {
        afterCallDialogContainer = container;
    }

    public void displayAfterCallDialogIfReady() {
        // displayPromoViewIfReady calls this only after finding afterCallDialogContainer non-null;
        // a direct call needs the container set first. The dialog still appears after the promo
        // window ends, with false passed so it uses the normal-price layout.
        if (!SharedPrefsManager.isPremiumUser(context) && pricesSet && firebaseSet && !viewDisplayed) {
            AfterCallDialog dialog = new AfterCallDialog(context, PremiumPromo.isPromoStillValid(context));
            afterCallDialogContainer.addView(dialog);
            viewDisplayed = true;
        }
    }

    public void displayPromoViewIfReady() {
        KLog.e("display view if Ready");
        if (!SharedPrefsManager.isPremiumUser(context) && pricesSet && firebaseSet && !viewDisplayed) {
            // A set after-call container takes priority over the promo type.
            if (afterCallDialogContainer != null) {
                displayAfterCallDialogIfReady();
            } else {
                // The banner and start dialog appear only within one day of the start time and
                // only when the type is not NO_PROMO.
                if (PremiumPromo.isPromoStillValid(context)) {

                    String promoType = AbTestSharedPrefs.getPromoType(context);

                    if (promoType.equals(MAIN_BANNER)) {
                        displayBottomBanner();
                    } else if (promoType.equals(AFTER_CALL_DIALOG)) {

                    } else if (promoType.equals(INIT_DIALOG)) {
                        displayStartDialog();
                    }
                }
            }
        }
    }

    private void displayBottomBanner() {
        if (bannerContainer != null) {
            // If show-dialog was saved as false, nothing is added and viewDisplayed stays false.
            if (AbTestSharedPrefs.getShowDialog(context)) {
                PromoPremiumBanner banner = new PromoPremiumBanner(context);
                bannerContainer.addView(banner);

                viewDisplayed = true;
            }
        } else {
            // A MAIN_BANNER promo type requires setBottomBannerContainer to be called before any
            // display attempt.
            throw new RuntimeException("Banner container not set");
        }
    }

    public void displayStartDialog() {
        if(AbTestSharedPrefs.getShowDialog(context)) {
            KLog.e();

            // context must be an AppCompatActivity here, or the cast throws ClassCastException.
            FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
            PromoDialogFragment promoDialogFragment = PromoDialogFragment.newInstance();
            promoDialogFragment.show(fm, "fragment_edit_name");
            viewDisplayed = true;
        }
    }

    public void setPrices(HashMap<String, String> prices) {
        // A key missing from the map stores null, which SharedPreferences treats as a removal, so
        // arePricesSet reports false on the next run.
        AbTestSharedPrefs.setNormalPrice(context, prices.get(PremiumPromo.PREMIUM_SKU_KEY));
        AbTestSharedPrefs.setPromoPrice(context, prices.get(PremiumPromo.PREMIUM_PROMO_SKU_KEY));
        pricesSet = true;

        displayPromoViewIfReady();
    }

    /**
     * Both prices must be non-empty, because getString's empty-string default stands for unset.
     */
    public boolean arePricesSet() {
        return !AbTestSharedPrefs.getPromoPrice(context).equals("") && !AbTestSharedPrefs.getNormalPrice(context).equals("");
    }

    /**
     * True only inside the window from start to start plus one day. For example, with a start 23
     * hours ago the end lies an hour ahead, so the result is true; with a start 25 hours ago it is
     * false.
     */
    public static boolean isPromoStillValid(Context context) {
        return AbTestSharedPrefs.getPromoStartTime(context) + A_DAY_MILLIS > System.currentTimeMillis()
                && !AbTestSharedPrefs.getPromoType(context).equals(NO_PROMO);
    }

    /**
     * Launches InAppBilling tagged with PREMIUM_PROMO_ACTION and the source label, then logs the
     * open to analytics with the same label.
     */
    public static void openPremiumActivity(Context context, String promoSource) {
        Intent intent = new Intent(context, InAppBilling.class);
        intent.setAction(PREMIUM_PROMO_ACTION);
        intent.putExtra(PremiumPromo.PREMIUM_PROMO_SOURCE, promoSource);
        context.startActivity(intent);
        PremiumPromoAnalytics.logPremiumPromoOpen(context, promoSource);
    }

    public static long getTimeToPromoEnd(Context context) {
        // The same value AfterCallDialog computes for its countdown; it is negative once the
        // window has closed.
        return AbTestSharedPrefs.getPromoStartTime(context) + PremiumPromo.A_DAY_MILLIS - System.currentTimeMillis();

    }

}
