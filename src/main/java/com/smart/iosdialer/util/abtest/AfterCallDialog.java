/*
 * Builds the premium upsell view shown after a call, in one of two layouts: a discounted offer
 * with a countdown to the end of the promo, or a plain offer at the normal price. Prices and the
 * promo start time come from AbTestSharedPrefs. The upgrade button opens the premium screen
 * through PremiumPromo, with a source label that tells which variant was clicked.
 */
package com.smart.iosdialer.util.abtest;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alexfu.countdownview.CountDownView;
import com.smart.iosdialer.R;
import com.socks.library.KLog;

public class AfterCallDialog extends FrameLayout implements View.OnClickListener {
    public static final String TAG = "AfterCallDialog";
    private final View upgradeButton;
    private boolean isPromoValid;
    private String newPrice = "not found";
    private String oldPrice = "not found";


    /**
     * isValid picks the layout and is kept so that onClick reports the matching source. Both
     * layouts must contain a view with id upgradeButton, because the click listener is set on it
     * without a null check.
     */
    public AfterCallDialog(@NonNull Context context, boolean isValid) {
        super(context);
        KLog.e();
        isPromoValid = isValid;

        if (isValid) {
            inflate(context, R.layout.ab_test_promo_after_call, this);
            TextView priceText = findViewById(R.id.premium_price_text);
            newPrice = AbTestSharedPrefs.getPromoPrice(getContext());
            oldPrice = AbTestSharedPrefs.getNormalPrice(getContext());

            CountDownView countDown = findViewById(R.id.promo_countdown);
            countDown.setStartDuration(timeToFinishPromo());
            countDown.start();

            priceText.setText(formatPriceText(newPrice, oldPrice));
        } else {
            inflate(context, R.layout.ab_test_premium_aftercall, this);
            oldPrice = AbTestSharedPrefs.getNormalPrice(getContext());
            ((TextView) findViewById(R.id.premium_price_text))
                    .setText("Get premium for " + oldPrice);
        }
        upgradeButton = findViewById(R.id.upgradeButton);
        upgradeButton.setOnClickListener(this);

    }

    /**
     * Milliseconds left in the one-day promo window. For example, with a start time two hours ago
     * the result is 86,400,000 − 7,200,000 = 79,200,000 ms, which is 22 hours. The value goes
     * negative once the day is over; PremiumPromo passes isValid from isPromoStillValid, which is
     * true only while this is positive at that check.
     */
    private long timeToFinishPromo() {
        // promo lasts one day from its start time
        return AbTestSharedPrefs.getPromoStartTime(getContext()) + 86400000L - System.currentTimeMillis();
    }

    /**
     * Produces "Get premium for " + oldPrice + newPrice + " ", with oldPrice struck through and
     * colored and newPrice bold. Each span's bounds are counted back from the current length right
     * after the matching append. For example, with oldPrice "$5" the text is 18 characters long at
     * that point and the strike covers 16 to 18.
     */
    private SpannableStringBuilder formatPriceText(String newPrice, String oldPrice) {
        SpannableStringBuilder priceText = new SpannableStringBuilder();

        StrikethroughSpan span = new StrikethroughSpan();
        priceText.append("Get premium for ");
        priceText.append(oldPrice);
        priceText.setSpan(span, priceText.length() - oldPrice.length(), priceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.dark_blue)),
                priceText.length() - oldPrice.length(), priceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        priceText.append(newPrice);
        // INCLUSIVE_INCLUSIVE lets the bold span grow over text inserted at its edges, so the
        // trailing space appended next also falls inside it.
        priceText.setSpan(new StyleSpan(Typeface.BOLD), priceText.length() - newPrice.length(), priceText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        priceText.append(" ");
        return priceText;
    }

    @Override
    public void onClick(View v) {
        if(isPromoValid) {
            PremiumPromo.openPremiumActivity(getContext(), "AfterCallDialog");
        }else{
            PremiumPromo.openPremiumActivity(getContext(), "AfterCallDialog_no_promo");
        }
    }
}
