package com.smart.iosdialer.call;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.smart.iosdialer.R;
import com.smart.iosdialer.ads.AdsService;
import com.smart.iosdialer.util.abtest.PremiumPromo;

/**
 * After-call screen: shows that the call with the given "number" ended and hosts the after-call
 * premium promo. Started by the receiver with "show.ads.action" it also shows the interstitial.
 */
public class EndCallActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end_call);

        String number = getIntent().getStringExtra("number");
        TextView numberText = findViewById(R.id.end_call_number);
        // A call without a number extra shows the zastrzezony string instead.
        numberText.setText(number != null ? number : getString(R.string.zastrzezony));

        // Only this action shows the interstitial. Other starts show just the number and the
        // promo.
        if ("show.ads.action".equals(getIntent().getAction())) {
            AdsService.showAds(this);
        }

        PremiumPromo premiumPromo = new PremiumPromo(this);
        // The container is given before init(), which then places the after-call promo in it.
        premiumPromo.setAfterCallDialogContainer(findViewById(R.id.end_call_promo_container));
        premiumPromo.init();
    }
}
