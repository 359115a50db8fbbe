/*
 * Drives the app's start screen and its two tutorials under Robolectric, checking which activity
 * each one opens and when it stores the configured flag. Each test builds a real activity and
 * answers its system requests in two steps: it first changes shadow state (granted permissions,
 * the default dialer package, the write-settings app op, overlay and notification-listener
 * settings), then feeds back the activity result so the activity checks again and moves on. The
 * newer tutorial, TutorialActivityM, keeps its flag through setConfiguredM, and the older
 * TutorialActivity keeps its flag through getConfigured. Both tutorials end by starting
 * MainDialerActivity.
 */
package com.smart.iosdialer.calls;

import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.READ_CALL_LOG;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.SEND_SMS;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.smart.iosdialer.calls.CallsTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.telecom.TelecomManager;

import com.smart.iosdialer.R;
import com.smart.iosdialer.SplashActivity;
import com.smart.iosdialer.activities.TutorialActivity;
import com.smart.iosdialer.call.NotificationService;
import com.smart.iosdialer.newapi.tutorial.TutorialActivityM;
import com.smart.iosdialer.ui.main.MainDialerActivity;
import com.smart.iosdialer.util.SharedPrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/** The start and both tutorials; Settings and the role of default dialer are played by Robolectric's shadows. */
@RunWith(RobolectricTestRunner.class)
public class StartAndTutorialTest {
    /**
     * The six permissions the newer tutorial's last page asks for. Its request is compared only by
     * count, so the order here need not match the activity's.
     */
    private static final String[] M_PERMISSIONS = {READ_CONTACTS, RECORD_AUDIO, READ_CALL_LOG, SEND_SMS, CALL_PHONE, READ_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the class name of the next activity the given one started and removes that intent
     * from the shadow's queue; with nothing started it throws a NullPointerException.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startOpensTheTutorialUntilConfiguredThenTheDialer() {
        // With no flag stored, the start screen opens the newer tutorial. After
        // setConfiguredM(true), a fresh start screen opens the dialer, so the flag alone decides
        // the route.
        assertEquals(TutorialActivityM.class.getName(), next(Robolectric.buildActivity(SplashActivity.class).setup().get()));
        SharedPrefsManager.setConfiguredM(app, true);
        assertEquals(MainDialerActivity.class.getName(), next(Robolectric.buildActivity(SplashActivity.class).setup().get()));
    }

    /** Settings.System.canWrite answers from the WRITE_SETTINGS app op. */
    private void allowWriteSettings(boolean allowed) {
        // The mode is set for this process's uid and the app's package, the pair canWrite is asked
        // about; MODE_ERRORED stands for a refusal.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /**
     * Clicks the button of the page now shown. FragmentPagerAdapter tags each page fragment
     * "android:switcher:" + pager id + ":" + position, so the lookup follows
     * pager.getCurrentItem(), and the looper is drained afterwards so posted work has run.
     */
    private static void pressPageButton(TutorialActivityM activity, ViewPager pager) {
        activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + pager.getCurrentItem())
                .getView().findViewById(R.id.f_tutorial_button).performClick();
        idle();
    }

    @Test
    public void tutorialPagesAskForTheirThingAndTheLastOpensTheDialer() {
        // Write-settings starts refused so the second page has something to ask for.
        allowWriteSettings(false);
        TutorialActivityM activity = Robolectric.buildActivity(TutorialActivityM.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pressPageButton(activity, pager);
        Intent dialerRole = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER, dialerRole.getAction());
        // The default dialer is set before the result arrives, because the activity moves from
        // page 0 to page 1 only once it sees itself as default; the write-settings mode below
        // follows the same order.
        shadowOf((TelecomManager) app.getSystemService(Context.TELECOM_SERVICE)).setDefaultDialerPackage(app.getPackageName());
        shadowOf(activity).receiveResult(dialerRole, Activity.RESULT_OK, null);
        assertEquals(1, pager.getCurrentItem());

        pressPageButton(activity, pager);
        Intent writeSettings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, writeSettings.getAction());
        allowWriteSettings(true);
        shadowOf(activity).receiveResult(writeSettings, Activity.RESULT_OK, null);
        assertEquals(2, pager.getCurrentItem());

        pressPageButton(activity, pager);
        // The last page requests its permissions in one call, and only the number asked for is
        // compared with M_PERMISSIONS.
        assertEquals(M_PERMISSIONS.length, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        shadowOf(app).grantPermissions(M_PERMISSIONS);
        // new int[6] is filled with zeros, which equal PackageManager.PERMISSION_GRANTED, so all
        // six come back granted; with them the activity stores the flag and opens the dialer.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, M_PERMISSIONS, new int[6]);
        assertTrue(SharedPrefsManager.getConfiguredM(app));
        assertEquals(MainDialerActivity.class.getName(), next(activity));
    }

    @Test
    public void finishingWithoutDefaultDialerShowsTheSetManuallyAlert() {
        // Permissions are granted but the default dialer is never set, so leaving from the last
        // page brings up an alert instead of finishing.
        shadowOf(app).grantPermissions(M_PERMISSIONS);
        TutorialActivityM activity = Robolectric.buildActivity(TutorialActivityM.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        activity.findViewById(R.id.a_tutorialM_next_text).performClick();
        // OK with the checkbox unticked sends the pager back to page 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        assertEquals(0, pager.getCurrentItem());

        pager.setCurrentItem(2);
        // The next image shows the same alert as the next text.
        activity.findViewById(R.id.a_tutorialM_next_img).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        // With the checkbox ticked, OK keeps the pager on page 2, and the following next click
        // stores the flag although the app is still not the default dialer.
        alert.findViewById(R.id.checkbox).performClick();
        alert.findViewById(R.id.ok_button).performClick();
        assertEquals(2, pager.getCurrentItem());
        activity.findViewById(R.id.a_tutorialM_next_text).performClick();
        assertTrue(SharedPrefsManager.getConfiguredM(app));
    }

    @Test
    public void olderTutorialStepsThroughWhatIsMissingAndOpensTheDialerConfigured() {
        // Storage and phone permissions are granted up front; contacts, overlay and notification
        // access stay missing for the pages to ask.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, CALL_PHONE);
        TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(5, pager.getAdapter().getCount()); // welcome, contacts, overlay, notification access, done
        // The first click leaves the welcome page, and the second, on the contacts page, requests
        // READ_CONTACTS.
        pager.findViewById(R.id.button).performClick();
        pager.findViewById(R.id.button).performClick();
        assertEquals(READ_CONTACTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The grant is delivered by hand under request code 2, which moves the pager on to the
        // overlay page.
        activity.onRequestPermissionsResult(2, new String[]{READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});

        pager.findViewById(R.id.button).performClick();
        Intent overlay = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        // Overlay drawing is switched on in the shadow before the result returns, so the
        // activity's check passes.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(overlay, Activity.RESULT_OK, null);
        pager.findViewById(R.id.button).performClick();
        Intent access = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Notification access is granted by naming the NotificationService component, flattened to
        // package/class form, in the secure setting of enabled listeners.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationService.class).flattenToString());
        shadowOf(activity).receiveResult(access, Activity.RESULT_OK, null);
        // With every asked-for step passed, the pager rests on the last page, position 4.
        assertEquals(4, pager.getCurrentItem());

        pager.findViewById(R.id.button).performClick();
        assertTrue(SharedPrefsManager.getConfigured(app));
        assertEquals(MainDialerActivity.class.getName(), next(activity));
    }

    @Test
    public void olderTutorialWithNothingMissingOpensTheDialerAtOnce() {
        // Every requirement the older tutorial checks is met before it is built, so setting it up
        // skips its pages, stores the flag and starts the dialer at once.
        shadowOf(app).grantPermissions(READ_CONTACTS, WRITE_EXTERNAL_STORAGE, CALL_PHONE);
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationService.class).flattenToString());
        assertEquals(MainDialerActivity.class.getName(), next(Robolectric.buildActivity(TutorialActivity.class).setup().get()));
        assertTrue(SharedPrefsManager.getConfigured(app));
    }
}
