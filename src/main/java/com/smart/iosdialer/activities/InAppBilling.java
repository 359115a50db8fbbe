/*
 * Sells premium through IabHelper. onCreate picks the promo SKU only when the intent carries
 * PREMIUM_PROMO_ACTION and the promo is still valid; otherwise it picks the normal SKU. The buy
 * button stays disabled until billing setup succeeds and the chosen SKU's price is shown. A click
 * launches the purchase flow; onActivityResult hands the store's answer back to the helper, which
 * reports it through onIabPurchaseFinished. Success or an already-owned item marks the premium
 * user and closes the screen; any other result shows a toast and keeps it open. The promo source
 * extra decides which analytics events are logged.
 */
package com.smart.iosdialer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.smart.iosdialer.R;
import com.smart.iosdialer.util.SharedPrefsManager;
import com.smart.iosdialer.util.abtest.PremiumPromo;
import com.smart.iosdialer.util.abtest.PremiumPromoAnalytics;
import com.smart.iosdialer.util.billingutil.IabHelper;
import com.smart.iosdialer.util.billingutil.IabResult;
import com.smart.iosdialer.util.billingutil.Purchase;
import com.socks.library.KLog;

import org.json.JSONException;

/**
 * The premium purchase screen. It offers "premium", or "premium_promo" when a promo view opened it
 * while the promo lasts, with the store's price.
 */
public class InAppBilling extends AppCompatActivity implements View.OnClickListener,
        IabHelper.OnIabPurchaseFinishedListener {
    /**
     * Request code given to launchPurchaseFlow; the helper recognises its result by it in
     * handleActivityResult.
     */
    private static final int PURCHASE_REQUEST = 10001;

    private IabHelper iapHelper;
    private String sku;
    /**
     * Source extra sent by the promo view that opened the screen; when it is null, purchases are
     * logged as plain premium buys.
     */
    private String promoSource;
    private TextView priceText;
    private View buyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_billing);

        promoSource = getIntent().getStringExtra(PremiumPromo.PREMIUM_PROMO_SOURCE);
        // A promo intent that arrives after the promo has ended falls back to the normal SKU, so
        // it shows the normal price.
        boolean promo = PremiumPromo.PREMIUM_PROMO_ACTION.equals(getIntent().getAction())
                && PremiumPromo.isPromoStillValid(this);
        sku = promo ? PremiumPromo.PREMIUM_PROMO_SKU_KEY : PremiumPromo.PREMIUM_SKU_KEY;

        ((TextView) findViewById(R.id.in_app_billing_product)).setText(promo ? "Premium (promo offer)" : "Premium");
        priceText = findViewById(R.id.in_app_billing_price);
        buyButton = findViewById(R.id.in_app_billing_buy);
        buyButton.setOnClickListener(this);
        // Stays off until the store has answered with a price; a failed setup or a price lookup
        // exception leaves it off, so no purchase can start.
        buyButton.setEnabled(false);

        iapHelper = new IabHelper(this, getString(R.string.inapp));
        iapHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    KLog.e("Problem setting up In-app Billing: " + result);
                    priceText.setText("Store unavailable");
                    return;
                }
                try {
                    // Asks for both SKUs' prices in one call and shows only the one keyed by the
                    // chosen sku.
                    priceText.setText(iapHelper.getPricesDev(getPackageName(), PremiumPromo.PREMIUM_SKU_KEY,
                            PremiumPromo.PREMIUM_PROMO_SKU_KEY).get(sku));
                    buyButton.setEnabled(true);
                } catch (RemoteException | JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Click analytics are recorded only for screens opened from a promo.
        if (promoSource != null) {
            PremiumPromoAnalytics.logPremiumPromoClicked(this, promoSource);
        }
        try {
            iapHelper.launchPurchaseFlow(this, sku, PURCHASE_REQUEST, this);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper takes the result belonging to its request; any other result goes to the
        // default handling.
        if (!iapHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        // Success and ITEM_ALREADY_OWNED both fall through to marking the premium user; only other
        // responses return early.
        if (result.isSuccess()) {
            if (promoSource != null) {
                PremiumPromoAnalytics.logPremiumPromoBought(this, promoSource);
            } else {
                PremiumPromoAnalytics.logPremiumBought(this);
            }
        } else if (result.getResponse() != IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
            // Cancelled or failed: the user stays as he was. (Already owned: bought before.)
            Toast.makeText(this, result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED
                    ? "Purchase cancelled" : "Purchase failed: " + result.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        SharedPrefsManager.setPremiumUser(this, true);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the helper's store connection when the screen goes away.
        iapHelper.dispose();
        super.onDestroy();
    }
}
