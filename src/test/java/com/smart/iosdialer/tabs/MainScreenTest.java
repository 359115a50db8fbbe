/*
 * Tests the main screen as a whole: the bottom bar's page switching and its survival across
 * recreation, the request to become the default dialer, the order of back-button steps, and the
 * intents that open the contact card.
 */
package com.smart.iosdialer.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.telecom.TelecomManager;
import android.widget.TextView;

import com.smart.iosdialer.R;
import com.smart.iosdialer.tab_fragments.contacts.ContactsFragment;
import com.smart.iosdialer.tab_fragments.favorites.FavoritesFragment;
import com.smart.iosdialer.tab_fragments.settings.SettingsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainScreenTest extends DialerTest {

    @Test
    public void bottomBarSwitchesTabsAndKeepsThePage() {
        start();
        // The dialer opens on page 2, the contacts tab, with its header laid out and the settings
        // tab not yet created.
        assertEquals(2, pager().getCurrentItem());
        assertEquals(null, tab(SettingsFragment.class));
        assertTrue(activity.findViewById(R.id.txtContactsHeaderTitle).getHeight() > 0);
        click(R.id.main_btn_last);
        assertEquals(1, pager().getCurrentItem());
        assertTrue(activity.findViewById(R.id.main_btn_last).isSelected());
        assertFalse(activity.findViewById(R.id.main_btn_contacts).isSelected());
        // The Missed filter belongs to the recents tab but sits in the shared dialer header.
        assertTrue(activity.findViewById(R.id.dialer_header).findViewById(R.id.btnLastHeaderMissed).isShown());
        click(R.id.main_btn_settings);
        assertEquals(4, pager().getCurrentItem());
        // After page 4 is selected the settings fragment exists, and tab fails if there were two.
        tab(SettingsFragment.class);

        controller.recreate();
        activity = controller.get();
        idle();
        // The page and the bar selection survive recreate.
        assertEquals(4, pager().getCurrentItem());
        assertTrue(activity.findViewById(R.id.main_btn_settings).isSelected());
    }

    @Test
    public void asksToBecomeTheDefaultDialerOrShowsWhyNot() {
        start();
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER, asked.getAction());
        assertEquals(app.getPackageName(), asked.getStringExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME));

        // With checkActivities on, starting an intent that no activity handles throws. The second
        // start therefore cannot open the default-dialer screen and must show a dialog whose
        // message mentions default instead.
        shadowOf(app).checkActivities(true);
        start();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertTrue(((TextView) alert.findViewById(android.R.id.message)).getText().toString().contains("default"));
    }

    @Test
    public void backClosesSearchOverlayAndEditModeBeforeLeaving() {
        start();
        ContactsFragment contacts = tab(ContactsFragment.class);
        click(contacts.getView(), R.id.layContactsSearchContainer);
        assertTrue(contacts.isSearchModeOn());
        // Back closes search first, then a card opened over the contacts, and on favourites leaves
        // edit mode; only the next back finishes the activity.
        activity.onBackPressed();
        assertFalse(contacts.isSearchModeOn());
        click(R.id.btnContactsHeaderAdd);
        assertTrue(card().isNewContact());
        activity.onBackPressed();
        idle();
        assertFalse(contacts.hasOverlayingFragment());

        click(R.id.main_btn_favorites);
        click(R.id.btnFavoritesHeaderEdit);
        assertTrue(tab(FavoritesFragment.class).isEditModeOn());
        activity.onBackPressed();
        assertFalse(tab(FavoritesFragment.class).isEditModeOn());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newContactAndEditIntentsOpenTheCard() {
        long anna = contact("Anna Nowak", "600100200", false);
        start();
        click(R.id.main_btn_favorites);
        // A newcontact intent moves to page 2 from another tab and opens an empty card with the
        // number preset.
        controller.newIntent(new Intent().putExtra("action", "newcontact").putExtra("number", "600700800"));
        idle();
        assertEquals(2, pager().getCurrentItem());
        assertTrue(card().isNewContact());
        assertEquals("600700800", card().getPresetNumber());

        activity.onBackPressed();
        // An edit intent with a lookup key built from Anna's raw contact id opens her existing
        // card; the back press just before closes the new-contact card first.
        controller.newIntent(new Intent().putExtra("action", "edit").putExtra("lookupKey", "0r" + anna));
        idle();
        assertFalse(card().isNewContact());
        assertShows(card(), "Anna/Nowak");
    }
}
