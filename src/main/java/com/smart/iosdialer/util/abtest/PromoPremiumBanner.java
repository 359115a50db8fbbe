/*
 * A banner view that inflates its layout into itself and shows the whole hours left in the 24-hour
 * promo and a price line with the promo price in bold and the normal price struck through. All of
 * this is read from AbTestSharedPrefs once, in the constructor, and is not refreshed afterwards.
 * Tapping the banner opens the premium screen tagged BANNER. Tapping the close view removes the
 * banner from its parent and shows an alert in which STOP stores false through setShowDialog.
 */
package com.smart.iosdialer.util.abtest;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.smart.iosdialer.R;

public class PromoPremiumBanner extends FrameLayout implements View.OnClickListener {

    public static final String TAG = "BANNER";
    private final View closeView;

    public PromoPremiumBanner(@NonNull Context context) {
        super(context);
        inflate(context, R.layout.ab_test_promo_banner, this);

        TextView subtitle = findViewById(R.id.subtitle);
        TextView priceText = findViewById(R.id.price);
        closeView = findViewById(R.id.closeButton);

        String promoHours = timeToFinishPromo();
        subtitle.setText("Offer ends in " + promoHours + " hours");

        priceText.setText(formatPriceText(AbTestSharedPrefs.getPromoPrice(getContext()),
                AbTestSharedPrefs.getNormalPrice(getContext())));

        closeView.setOnClickListener(this);
        // Registering the banner as its own listener routes taps anywhere outside the close view
        // to the else branch of onClick.
        setOnClickListener(this);
    }



    /**
     * Example: "buy now for " is 12 chars, a new price "$1.99" spans 12–17 in bold, the space sits
     * at 17 and falls inside the inclusive bold span, and an old price "$4.99" spans 18–23 struck
     * through.
     */
    private SpannableStringBuilder formatPriceText(String newPrice, String oldPrice) {

        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        StrikethroughSpan strSpan = new StrikethroughSpan();
        String buyNowFor = "buy now for ";
        spanBuilder.append(buyNowFor);
        spanBuilder.append(newPrice);
        spanBuilder.setSpan(new StyleSpan(Typeface.BOLD), spanBuilder.length() - newPrice.length(), spanBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spanBuilder.append(" ");
        spanBuilder.append(oldPrice);
        spanBuilder.setSpan(strSpan, spanBuilder.length() - oldPrice.length(), spanBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanBuilder;
    }

    // Whole hours left of the 24-hour promo.
    private String timeToFinishPromo() {
        // Integer division truncates: 5,400,000 ms left (1.5 h) gives "1", and anything under an
        // hour gives "0". After the window ends the value goes negative, so −1,800,000 ms gives
        // "0" and −3,600,000 gives "-1".
        return String.valueOf((int)(((AbTestSharedPrefs.getPromoStartTime(getContext()) + 86400000L) - System.currentTimeMillis())/ 3600000L));

    }

    @Override
    public void onClick(View v) {
        if (v == closeView) {
            ((ViewGroup)getParent()).removeView(this);
            new AlertDialog.Builder(getContext()).setTitle("Premium offer").setMessage("If you don't like this offer click STOP button to stop displaying this banner")
                    .setNegativeButton("STOP", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AbTestSharedPrefs.setShowDialog(getContext(), false);
                            dialog.dismiss();
                        }
                    }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();

        } else {
            // The premium screen opens for any click other than the close view.
            PremiumPromo.openPremiumActivity(getContext(), TAG);
        }
    }
}
