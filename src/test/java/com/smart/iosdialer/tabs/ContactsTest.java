/*
 * Drives the contacts tab end to end: it seeds four contacts and two groups through the resolver
 * and starts the dialer. It then checks the sectioned list, its reload after a name change, search
 * mode, the group filter and opening cards. Each step calls idle so loader results reach the list
 * before rows reads it.
 */
package com.smart.iosdialer.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.smart.iosdialer.R;
import com.smart.iosdialer.tab_fragments.contacts.ContactsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ContactsTest extends DialerTest {

    /**
     * Inserts a group under the com.google account type and returns its row id, which membership
     * rows store as text in data1.
     */
    long group(String title) {
        ContentValues values = new ContentValues();
        values.put(Groups.TITLE, title);
        values.put(Groups.ACCOUNT_TYPE, "com.google");
        return ContentUris.parseId(resolver.insert(Groups.CONTENT_URI, values));
    }

    @Test
    public void listedSearchedFilteredByGroupAndOpened() {
        contact("Zoe Adams", "600300300", false);
        long bob = contact("Bob", "600200200", false);
        contact("Anna Maria Nowak", "600100100", false);
        long adam = contact("Adam Kowalski", null, false);
        long friends = group("Friends");
        group("Empty");
        // Adam joins Friends through a GroupMembership row. Bob gets a Nickname row holding the
        // same id, which the group count must ignore, so the dialog shows Friends (1).
        data(adam, GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(friends));
        data(bob, Nickname.CONTENT_ITEM_TYPE, String.valueOf(friends));
        start();
        RecyclerView list = activity.findViewById(R.id.recContactsRecycler);
        // Rows are section letters and contacts, with each contact's given and family names as
        // separate texts. Anna Maria Nowak splits at her first space into Anna and Maria Nowak.
        // Adam is listed though he has no number.
        assertEquals("A|Adam/Kowalski|Anna/Maria Nowak|B|Bob|Z|Zoe/Adams", rows(list));
        ContentValues renamed = new ContentValues();
        renamed.put(StructuredName.DISPLAY_NAME, "Bobby");
        renamed.put(StructuredName.GIVEN_NAME, "Bobby");
        resolver.update(Data.CONTENT_URI, renamed, Data.RAW_CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?",
                new String[]{String.valueOf(bob), StructuredName.CONTENT_ITEM_TYPE});
        // Changing only the name data row must reload the list once idle has run.
        idle();
        assertEquals("A|Adam/Kowalski|Anna/Maria Nowak|B|Bobby|Z|Zoe/Adams", rows(list));

        click(tab(ContactsFragment.class).getView(), R.id.layContactsSearchContainer);
        // Search mode hides the bottom menu, and cancelling shows it again.
        assertEquals(View.GONE, activity.findViewById(R.id.dialer_bottom_menu_layout).getVisibility());
        ((TextView) activity.findViewById(R.id.editContactsSearchInput)).setText("ann");
        idle();
        assertEquals("Anna/Maria Nowak", rows(list));
        click(R.id.btnContactsSearchCancel);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dialer_bottom_menu_layout).getVisibility());

        click(R.id.btnContactsHeaderGroups);
        AlertDialog groups = ShadowAlertDialog.getLatestAlertDialog();
        // The empty group is not offered; the dialog lists the all-contacts choice, Friends with
        // its member count, and the cancel button.
        assertEquals("Wszystkie/Friends (1)/Anuluj", texts(groups.getWindow().getDecorView()));
        assertTrue(clickText(groups.getWindow().getDecorView(), "Friends (1)"));
        idle();
        assertEquals("Friends", ((TextView) activity.findViewById(R.id.txtContactsHeaderTitle)).getText().toString());
        assertEquals("A|Adam/Kowalski", rows(list));

        click(R.id.btnContactsHeaderAdd);
        assertTrue(card().isNewContact());
        activity.onBackPressed();
        idle();
        // Child 0 is the A header, so child 1 is Adam's row.
        list.getChildAt(1).performClick();
        idle();
        assertShows(card(), "Adam/Kowalski");
    }
}
