/*
 * Shows a full-screen promotional dialog with a countdown to the end of a 24-hour promo window and
 * a price line that strikes through the normal price beside the promo price. Both prices are read
 * from AbTestSharedPrefs in onCreate, which runs before onViewCreated builds the price text from
 * them. The upgrade button dismisses the dialog and opens the premium screen tagged with TAG. The
 * no-thanks button stores the checkbox choice through setShowDialog and then dismisses. onResume
 * stretches the dialog window to fill its parent and clears its background.
 */
package com.smart.iosdialer.util.abtest;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alexfu.countdownview.CountDownView;
import com.smart.iosdialer.R;

public class PromoDialogFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "PromoDialog";

    private static final String NEW_PRICE_KEY = "new.price";
    private static final String OLD_PRICE_KEY = "old.price";
    private String newPrice;
    private String oldPrice;
    private View noThanksButton;
    private CheckBox showCheckbox;
    private View upgradeButton;

    public static PromoDialogFragment newInstance() {
        return new PromoDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // formatPriceText reads the length of both strings, so these must be non-null by the time
        // the view is created.
        newPrice = AbTestSharedPrefs.getPromoPrice(getContext());
        oldPrice = AbTestSharedPrefs.getNormalPrice(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ab_test_promo_dialog, container);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The window attributes are changed in onResume, when the dialog and its window exist;
        // MATCH_PARENT on both sides plus a null background let the layout cover the whole screen.
        final WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setBackgroundDrawable(null);
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        CountDownView promoCountdown = view.findViewById(R.id.promo_countdown);
        // This is the time left in the 24-hour window, so it is zero or negative once the window
        // has passed.
        long promoMillisToFinish = timeToFinishPromo();
        promoCountdown.setStartDuration(promoMillisToFinish);
        promoCountdown.start();

        TextView priceText = view.findViewById(R.id.premium_price_text);
        priceText.setText(formatPriceText(newPrice, oldPrice));


        noThanksButton = view.findViewById(R.id.no_thanks_button);
        showCheckbox = view.findViewById(R.id.show_chexbox);
        upgradeButton = view.findViewById(R.id.upgradeButton);

        noThanksButton.setOnClickListener(this);
        upgradeButton.setOnClickListener(this);

    }

    // Promo lasts 24 hours from its start time.
    private long timeToFinishPromo() {
        // Example: started at T and now T+3,600,000 ms gives 86,400,000 − 3,600,000 = 82,800,000
        // ms, that is 23 hours left.
        return AbTestSharedPrefs.getPromoStartTime(getContext()) + 86400000L - System.currentTimeMillis();
    }

    /**
     * super is not called, so DialogFragment's own state is not written to outState either.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is saved.
    }

    /**
     * Each span's range is found by subtracting the just-appended string's length from the
     * builder's length, so each setSpan must come straight after its append. Example: "Get premium
     * for " is 16 chars, an old price "$4.99" spans 16–21 (struck through, dark blue) and a new
     * price "$1.99" spans 21–26 (bold).
     */
    private SpannableStringBuilder formatPriceText(String newPrice, String oldPrice) {

        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        StrikethroughSpan strSpan = new StrikethroughSpan();
        String getPremiumFor = "Get premium for ";
        spanBuilder.append(getPremiumFor);
        spanBuilder.append(oldPrice);
        spanBuilder.setSpan(strSpan, spanBuilder.length() - oldPrice.length(), spanBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.dark_blue)), spanBuilder.length() - oldPrice.length(), spanBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.append(newPrice);
        // INCLUSIVE_INCLUSIVE lets the bold span grow over text appended at its end, so the
        // trailing space added next becomes bold too.
        spanBuilder.setSpan(new StyleSpan(Typeface.BOLD), spanBuilder.length() - newPrice.length(), spanBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spanBuilder.append(" ");
        return spanBuilder;
    }

    @Override
    public void onClick(View v) {
        // Clicked views are matched by identity against the fields stored in onViewCreated.
        if (v == upgradeButton) {
            dismiss();
            PremiumPromo.openPremiumActivity(getContext(), TAG);
        } else if (v == noThanksButton) {
            // The stored flag is the inverse of the checkbox, so a checked box stops the dialog
            // from being shown.
            AbTestSharedPrefs.setShowDialog(getContext(), !showCheckbox.isChecked());
            dismiss();
        }
    }
}
