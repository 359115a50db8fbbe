/*
 * Tests the settings tab and the screens it opens. It covers saved switches and accounts, each
 * menu row's target, the theme and wallpaper dialogs, premium state across recreation, the
 * contacts-permission check, shortcut pinning, the blocked list and number lookup. opened clears
 * the activity queue before a click so the intent read back belongs to that click.
 * clearRemoteConfig resets the FirebaseRemoteConfig singleton after each test so that feature rows
 * set by one test do not show in the next.
 */
package com.smart.iosdialer.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.RawContacts;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.rm.rmswitch.RMSwitch;
import com.smart.iosdialer.R;
import com.smart.iosdialer.SplashActivity;
import com.smart.iosdialer.activities.BlockedActivity;
import com.smart.iosdialer.activities.CreateShortcutActivity;
import com.smart.iosdialer.activities.InAppBilling;
import com.smart.iosdialer.realm.RealmController;
import com.smart.iosdialer.tab_fragments.contacts.BlockedDatabaseHelper;
import com.smart.iosdialer.ui.main.CustomDialog;
import com.smart.iosdialer.ui.main.MainDialerActivity;
import com.smart.iosdialer.util.ContactUtil;
import com.smart.iosdialer.util.PrefUtil;
import com.smart.iosdialer.util.SharedPrefsManager;
import com.smart.iosdialer.wallpaper.PreloadedWallpapersActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends DialerTest {

    @After
    public void clearRemoteConfig() {
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>emptyMap());
    }

    /**
     * Returns null when the click starts no activity.
     */
    Intent opened(int row) {
        shadowOf(activity).clearNextStartedActivities();
        click(row);
        return shadowOf(activity).getNextStartedActivity();
    }

    void assertOpens(Class<?> screen, int row) {
        assertEquals(screen.getName(), opened(row).getComponent().getClassName());
    }

    CheckBox account(int row) {
        return ((RecyclerView) activity.findViewById(R.id.recSettingsAccounts)).getChildAt(row)
                .findViewById(R.id.chkRecyclerItemAccountEnabled);
    }

    @Test
    public void savedSettingsAndEachRowOpensItsPage() {
        // Remote config defaults supply the first feature row's label and package.
        Map<String, Object> features = new HashMap<>();
        features.put("option1txt", "Flashlight");
        features.put("option1url", "com.example.flashlight");
        FirebaseRemoteConfig.getInstance().setDefaults(features);
        shadowOf(AccountManager.get(app)).addAccount(new Account("anna@gmail.com", "com.google"));
        start();
        click(R.id.main_btn_settings);

        ((RMSwitch) activity.findViewById(R.id.chkSettingsEnabledOverlay)).toggle();
        // The overlay switch starts on, so one toggle turns the saved setting off.
        assertFalse(PrefUtil.isCallOverlayEnabled(app));
        // There are two account rows, each with a count of zero. The second starts checked, and
        // clicking its row, not the box, unchecks it.
        assertEquals("Telefon/0|SIM/0", rows((RecyclerView) activity.findViewById(R.id.recSettingsAccounts)));
        assertTrue(account(1).isChecked());
        ((View) account(1).getParent()).performClick();
        assertFalse(account(1).isChecked());

        assertEquals("market://details?id=" + app.getPackageName(), opened(R.id.main_menu_rate).getDataString());
        assertOpens(InAppBilling.class, R.id.buypremiumbutton);
        assertOpens(CreateShortcutActivity.class, R.id.main_menu_makeshortcut);
        assertOpens(BlockedActivity.class, R.id.main_menu_blocked_numbers);
        // The feature row opens the store page of the configured package with a referrer
        // parameter.
        assertEquals("market://details?id=com.example.flashlight&referrer=utm_source%3Dfeatures",
                opened(R.id.settings_features_option1).getDataString());
        assertEquals("Flashlight", texts(activity.findViewById(R.id.settings_features_menu)));

        click(R.id.main_menu_theme);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btnCustomDialogOk);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        SharedPrefsManager.setBlurrWallpaper(app, "content://wallpaper");
        click(R.id.main_menu_wallpaper);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(choices).performItemClick(1);
        // Choice 1 clears the saved blur wallpaper; choice 0 opens the preloaded wallpapers
        // screen.
        assertEquals("", SharedPrefsManager.getBlurrWallpaper(app));
        click(R.id.main_menu_wallpaper);
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        assertEquals(PreloadedWallpapersActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // After premium is set and the activity is recreated, the unchecked account stays
        // unchecked, the first stays checked, and the buy-premium row is gone.
        SharedPrefsManager.setPremiumUser(app, true);
        controller.recreate();
        activity = controller.get();
        idle();
        assertTrue(account(0).isChecked());
        assertFalse(account(1).isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.buypremiumbutton).getVisibility());
    }

    @Test
    public void savedAccountThatIsNotWritableStaysEnabled() {
        // Accounts are saved as name:type strings. This one is saved as enabled and owns one raw
        // contact, which the second row counts.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putStringSet("pref_accounts_enabled", Collections.singleton("anna@gmail.com:com.google")).commit();
        ContentValues raw = new ContentValues();
        raw.put(RawContacts.ACCOUNT_NAME, "anna@gmail.com");
        raw.put(RawContacts.ACCOUNT_TYPE, "com.google");
        resolver.insert(RawContacts.CONTENT_URI, raw);
        start();
        click(R.id.main_btn_settings);
        assertEquals("Telefon/0|SIM/1", rows((RecyclerView) activity.findViewById(R.id.recSettingsAccounts)));
        assertTrue(account(1).isChecked());
    }

    @Test
    public void withoutTheContactsPermissionGoesBackToTheStart() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        start();
        // With READ_CONTACTS denied, opening settings starts SplashActivity and finishes the
        // dialer.
        assertEquals(SplashActivity.class.getName(), opened(R.id.main_btn_settings).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void makeShortcutPinsTheDialer() {
        // CreateShortcutActivity finishes during setup after pinning a shortcut whose intent
        // starts MainDialerActivity.
        assertTrue(Robolectric.buildActivity(CreateShortcutActivity.class).setup().get().isFinishing());
        ShortcutInfo shortcut = app.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0);
        assertEquals(MainDialerActivity.class.getName(), shortcut.getIntent().getComponent().getClassName());
    }

    String blocked(ListView list) {
        StringBuilder rows = new StringBuilder();
        // Reads every adapter item's string, including rows that are not laid out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.append(i > 0 ? "|" : "").append(list.getAdapter().getItem(i));
        return rows.toString();
    }

    @Test
    public void blockedContactsAndNumbersListedUnblockedAndBlocked() {
        long anna = contact("Anna Nowak", "600100100", false);
        BlockedDatabaseHelper database = new BlockedDatabaseHelper(app);
        // Anna is blocked by contact id, narrowed to int, and a bare number is blocked through
        // RealmController; the list shows her name, then the number.
        database.block((int) anna);
        RealmController.getInstance().blockNumber("700000001");
        start();
        click(R.id.main_btn_settings);
        BlockedActivity screen = Robolectric.buildActivity(BlockedActivity.class, opened(R.id.main_menu_blocked_numbers)).setup().get();
        ListView list = screen.findViewById(R.id.lstBlocked);
        assertEquals("Anna Nowak|700000001", blocked(list));
        // Clicking the first row unblocks it, so the second click hits the row that moved up.
        shadowOf(list).performItemClick(0);
        assertFalse(database.isBlocked(anna));
        shadowOf(list).performItemClick(0);
        assertEquals("", blocked(list));

        click(screen.getWindow().getDecorView(), R.id.btnBlockedAdd);
        // Adding with an empty field only shows a toast.
        assertEquals("Wpisz numer", ShadowToast.getTextOfLatestToast());
        assertEquals("", blocked(list));
        ((TextView) screen.findViewById(R.id.editBlockedNumber)).setText("700000002");
        click(screen.getWindow().getDecorView(), R.id.btnBlockedAdd);
        assertEquals("700000002", blocked(list));
        // A number added here is found as blocked by ContactUtil, while the unblocked one is no
        // longer found at all.
        assertTrue(ContactUtil.queryContactWithNumber(app, "700000002", true).isBlocked());
        assertEquals(null, ContactUtil.queryContactWithNumber(app, "700000001", true));
    }

    @Test
    public void numberWithACountryCodeOfOneOrThreeDigitsFindsItsContact() {
        contact("Ann Lee", "5551234567", false);
        contact("Jiri Novak", "777123456", false);
        // Element 2 of the result is the contact name. The leading +1 and +420 codes, and the
        // spaces in the second number, must be dropped to match the numbers stored without them.
        assertEquals("Ann Lee", ContactUtil.queryNumberContact(app, "+15551234567")[2]);
        assertEquals("Jiri Novak", ContactUtil.queryNumberContact(app, "+420 777 123 456")[2]);
    }
}
