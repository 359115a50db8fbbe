package com.smart.iosdialer.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.smart.iosdialer.R;
import com.smart.iosdialer.activities.InAppBilling;
import com.smart.iosdialer.call.EndCallActivity;
import com.smart.iosdialer.util.SharedPrefsManager;
import com.smart.iosdialer.util.abtest.AbTestSharedPrefs;
import com.smart.iosdialer.util.abtest.AfterCallDialog;
import com.smart.iosdialer.util.abtest.PremiumPromo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EndCallActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every test starts with the after-call dialog as promo type and both prices set. The premium
     * test thus shows that premium status alone hides the promo.
     */
    @Before
    public void pricesKnown() {
        AbTestSharedPrefs.setPromoType(app, PremiumPromo.AFTER_CALL_DIALOG);
        AbTestSharedPrefs.setNormalPrice(app, "9,99 zł");
        AbTestSharedPrefs.setPromoPrice(app, "4,99 zł");
    }

    /**
     * setup() runs create, start and resume, so the views are filled before the assertions read
     * them.
     */
    private EndCallActivity start(String number) {
        return Robolectric.buildActivity(EndCallActivity.class, new Intent(app, EndCallActivity.class)
                .putExtra("number", number)).setup().get();
    }

    @Test
    public void showsNumberAndPromoWhoseUpgradeOpensBilling() {
        EndCallActivity activity = start("600100200");
        assertEquals("600100200", ((TextView) activity.findViewById(R.id.end_call_number)).getText().toString());
        ViewGroup promo = activity.findViewById(R.id.end_call_promo_container);
        assertTrue(promo.getChildAt(0) instanceof AfterCallDialog);

        promo.findViewById(R.id.upgradeButton).performClick();
        Intent billing = shadowOf(activity).getNextStartedActivity();
        assertEquals(InAppBilling.class.getName(), billing.getComponent().getClassName());
        // The extra names the promo the upgrade came from.
        assertEquals("AfterCallDialog", billing.getStringExtra(PremiumPromo.PREMIUM_PROMO_SOURCE));
    }

    @Test
    public void withheldNumberAndNoPromoForPremiumUser() {
        SharedPrefsManager.setPremiumUser(app, true);
        // A null number is a withheld caller and is shown as the zastrzezony string.
        EndCallActivity activity = start(null);
        assertEquals(app.getString(R.string.zastrzezony), ((TextView) activity.findViewById(R.id.end_call_number)).getText().toString());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.end_call_promo_container)).getChildCount());
    }
}
