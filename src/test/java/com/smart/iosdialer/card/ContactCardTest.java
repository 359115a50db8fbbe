/*
 * Exercises the contact card of MainDialerActivity end to end against Robolectric's contacts
 * provider. Each test writes a raw contact and its data rows straight into the provider, then
 * opens the card through an intent, the way the app's other screens do. It drives the card only
 * through its views: rows of the card's RecyclerView found by adapter position, buttons in the
 * activity's header bar, and entries of the latest dialog. Results are read back from the provider
 * with stored() and from the screen with shown(). Every click is followed by draining the main
 * looper, so fragment and adapter updates land before the next step.
 */
package com.smart.iosdialer.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.iosdialer.R;
import com.smart.iosdialer.StandIns;
import com.smart.iosdialer.tab_fragments.contactDetails.ContactFragment;
import com.smart.iosdialer.tab_fragments.contacts.BlockedDatabaseHelper;
import com.smart.iosdialer.tab_fragments.contacts.ContactsFragment;
import com.smart.iosdialer.ui.main.MainDialerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A screen 3000dp tall lets the card's RecyclerView lay out all its rows at once.
 * findViewHolderForAdapterPosition returns only holders that are laid out, so positions such as 13
 * would otherwise give null.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ContactCardTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private ActivityController<MainDialerActivity> controller;
    private MainDialerActivity activity;
    private ContactFragment card;

    @Before
    public void setUp() {
        StandIns.register();
        Ringtones.install();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // An authenticator of type com.google owned by this package lets AccountManager report
        // that account type, the type the inserted raw contacts and groups use.
        shadowOf(AccountManager.get(app)).addAuthenticator(new AuthenticatorDescription("com.google", app.getPackageName(), 0, 0, 0, 0));
        controller = Robolectric.buildActivity(MainDialerActivity.class).setup();
        activity = controller.get();
        // Activities started while the activity set itself up are cleared, so started() yields
        // only those the test's own clicks cause.
        shadowOf(activity).clearNextStartedActivities();
    }

    /** Inserts a raw contact of a Google account, then its data rows: {mimetype, data1, data2, ...}. */
    private long insert(String[]... rows) {
        // The raw contact goes in first because every data row needs its generated id as
        // raw_contact_id.
        ContentValues raw = new ContentValues();
        raw.put("account_name", "jan@gmail.com");
        raw.put("account_type", "com.google");
        long id = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, raw));
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            values.put("raw_contact_id", id);
            values.put("mimetype", "vnd.android.cursor.item/" + row[0]);
            // Index 0 gives the mimetype suffix and index i gives column data i. For example,
            // {"phone_v2", "111", "2"} stores data1 = 111 and data2 = 2. A null entry leaves its
            // column null, which lets the postal row fill only data2, data4 and data7.
            for (int i = 1; i < row.length; i++) values.put("data" + i, row[i]);
            resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        }
        return id;
    }

    private long insertGroup(String title) {
        ContentValues group = new ContentValues();
        group.put("title", title);
        group.put("account_type", "com.google");
        // The returned group id is what a group_membership row stores as data1.
        return ContentUris.parseId(resolver.insert(ContactsContract.Groups.CONTENT_URI, group));
    }

    /** The provider's rows of a mimetype ("" for the raw contact's own columns): the given columns joined by '/'. */
    private List<String> stored(String mime, String... columns) {
        // An empty mimetype reads the raw contacts table unfiltered, and any other mimetype reads
        // data rows of that type. Sorting by _id returns rows in insertion order.
        Uri uri = mime.isEmpty() ? ContactsContract.RawContacts.CONTENT_URI : ContactsContract.Data.CONTENT_URI;
        List<String> rows = new ArrayList<>();
        try (Cursor c = resolver.query(uri, columns, mime.isEmpty() ? null : "mimetype = ?",
                mime.isEmpty() ? null : new String[]{"vnd.android.cursor.item/" + mime}, "_id")) {
            while (c.moveToNext()) {
                // A null column appends as the text "null". A column may be an SQL expression; for
                // example, length(data15) gives a photo's byte count.
                StringBuilder row = new StringBuilder(String.valueOf(c.getString(0)));
                for (int i = 1; i < columns.length; i++) row.append('/').append(c.getString(i));
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /** Opens the card as the app's other parts do: an intent to MainDialerActivity, the card over the contacts tab. */
    private void open(String action, String lookup) {
        // newIntent hands the extras to the running activity, which opens the card over the
        // contacts tab. The idle lets that transaction commit before the lookup, and card stays
        // null if the overlay container holds no fragment.
        controller.newIntent(new Intent().putExtra("action", action).putExtra("lookupKey", lookup));
        idle();
        card = (ContactFragment) contactsTab().getChildFragmentManager().findFragmentById(R.id.layContactsOverlay);
    }

    private void openContact(long rawId) {
        // Opens with the edit action and a lookup key of "0r" followed by the raw contact id.
        open("edit", "0r" + rawId);
    }

    private Fragment contactsTab() {
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            if (tab instanceof ContactsFragment) return tab;
        }
        // Fails the test if the activity holds no contacts tab fragment.
        throw new AssertionError("no contacts tab");
    }

    private static void idle() {
        // Runs every task queued on the main looper, delayed ones included, so posted view and
        // fragment work has finished.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
    }

    private RecyclerView rows() {
        return (RecyclerView) card.getView().findViewById(R.id.recContactInfoRecycler);
    }

    /** The texts of the shown views of the card, one a line. */
    private String shown() {
        StringBuilder out = new StringBuilder();
        collect(rows(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden or zero-height view is skipped with everything inside it, so collapsed rows
        // leave no text. EditText is a TextView, so typed values are gathered too, and each text
        // ends in a newline, which the contains(text + "\n") checks rely on.
        if (view.getVisibility() != View.VISIBLE || view.getHeight() == 0) return;
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private View row(int position, int id) {
        // Throws a NullPointerException if the row at that position is not laid out. An id of 0
        // returns the whole row rather than a child of it.
        View item = rows().findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? item : item.findViewById(id);
    }

    private void click(int position, int id) {
        row(position, id).performClick();
        idle();
    }

    private void type(int position, int id, String text) {
        ((EditText) row(position, id)).setText(text);
        idle();
    }

    /** Clicks a button of the card's header, which the activity shows in its header bar. */
    private void header(int id) {
        // The card's header buttons sit in the activity's dialer_header view, not in the card's
        // own layout.
        activity.findViewById(R.id.dialer_header).findViewById(id).performClick();
        idle();
    }

    /** Clicks the entry of the open bottom dialog that shows the text. */
    private static void choose(String text) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches case-insensitively on contained text, and the first match is
        // taken; with no match, get(0) throws.
        View view = found.get(0);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    private Intent started() {
        // Removes and returns the next started activity, or null if none is queued.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static byte[] png(int width) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Height stays 20 while width varies, so png(20) and png(40) give byte arrays of different
        // lengths, which the photo test compares.
        Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void showsEveryPartOfTheCardWithItsLabel() {
        long groupId = insertGroup("Rodzina");
        // Each type number in data2 is the provider's label code: phone 2 shows as Mobile, email 1
        // as Home, postal 2 as Work, event 3 as Birthday and relation 14 as Spouse.
        long id = insert(new String[]{"phone_v2", "555 123 456", "2"}, new String[]{"name", "Jan Kowalski", "Jan", "Kowalski"},
                new String[]{"email_v2", "jan@example.com", "1"},
                new String[]{"postal-address_v2", null, "2", null, "Polna 1", null, null, "Kraków"},
                new String[]{"website", "jan.example.com", "1"}, new String[]{"contact_event", "1990-05-01", "3"},
                new String[]{"relation", "Anna", "14"}, new String[]{"note", "Lubi koty"},
                new String[]{"group_membership", String.valueOf(groupId)});
        // The photo is added apart from insert because data15 holds bytes and insert writes only
        // strings.
        ContentValues values = new ContentValues();
        values.put("raw_contact_id", id);
        values.put("mimetype", "vnd.android.cursor.item/photo");
        values.put("data15", png(20));
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        values.clear();
        values.put("custom_ringtone", "content://media/internal/audio/media/2");
        // With no selection the update sets the ringtone on every raw contact, here the only one.
        resolver.update(ContactsContract.RawContacts.CONTENT_URI, values, null, null);

        openContact(id);

        String shown = shown();
        for (String text : new String[]{"Jan", "Kowalski", "Mobile", "555 123 456", "Home", "jan@example.com", "Work", "Polna 1",
                "Kraków", "jan.example.com", "Birthday", "1990-05-01", "Spouse", "Anna", "Lubi koty", "Rodzina", "Dzwonek", "Marimba"}) {
            // Each expected text must end one of the shown lines.
            assertTrue(text + " in\n" + shown, shown.contains(text + "\n"));
        }
        assertFalse(shown, shown.contains("\nJK\n")); // no initials over the photo
        // A stored photo is drawn in row 0 as a RoundedBitmapDrawable.
        assertTrue(((ImageView) row(0, R.id.imgRecyclerContactDetailPhoto)).getDrawable() instanceof RoundedBitmapDrawable);
    }

    @Test
    public void newContactIsSavedWithTheChosenAccountOnlyWithAName() {
        shadowOf(AccountManager.get(app)).addAccount(new Account("ewa@gmail.com", "com.google"));
        open("newcontact", null);
        // Row 0 opens the account picker, which lists the account added above.
        click(0, R.id.layRecyclerContactDetailAccount);
        choose("ewa@gmail.com");
        // With only a number typed, Done shows the toast and writes no raw contact, so a name is
        // required before anything is saved.
        type(3, R.id.txtRecyclerContactDetailNumberEdit, "111");
        header(R.id.txtEditContactHeaderDone);
        assertEquals("Nothing to save", ShadowToast.getTextOfLatestToast());
        assertEquals(0, stored("", "_id").size());

        type(0, R.id.txtRecyclerContactDetailNameEdit, "Ewa");
        // The second number goes into row 4, the empty number row below the first.
        type(4, R.id.txtRecyclerContactDetailNumberEdit, "222");
        header(R.id.txtEditContactHeaderDone);

        // The raw contact carries the chosen account, and both numbers are stored in the order
        // typed.
        assertEquals(Arrays.asList("ewa@gmail.com/com.google"), stored("", "account_name", "account_type"));
        assertEquals(Arrays.asList("Ewa"), stored("name", "data1"));
        assertEquals(Arrays.asList("111", "222"), stored("phone_v2", "data1"));
        String shown = shown();
        assertTrue(shown, shown.contains("Ewa\n") && shown.contains("111\n") && shown.contains("222\n"));
    }

    @Test
    public void editingSavesChangedAddedAndRemovedRowsAndCancelKeepsTheContact() {
        long id = insert(new String[]{"name", "Jan Kowalski", "Jan", "Kowalski"}, new String[]{"phone_v2", "111", "2"},
                new String[]{"phone_v2", "222", "1"});
        openContact(id);
        header(R.id.btnContactHeaderEdit);
        type(0, R.id.txtRecyclerContactDetailNameEdit, "Janek");
        header(R.id.btnContactHeaderCancel);
        // Cancel drops the typed name, so the given name in data2 still reads Jan.
        assertEquals(Arrays.asList("Jan"), stored("name", "data2"));
        assertTrue(shown().contains("Jan\n"));

        header(R.id.btnContactHeaderEdit);
        type(3, R.id.txtRecyclerContactDetailNumberEdit, "333");
        click(4, R.id.imgRecyclerContactDetailNumberDelete); // 222
        type(4, R.id.txtRecyclerContactDetailNumberEdit, "444"); // the empty row
        click(4, R.id.txtRecyclerContactDetailNumberLabelEdit);
        // Work is saved as phone type 3, as the assert below shows.
        choose("Work");
        // The last adapter position holds the add row. Picking Notatki puts a note row at add + 1.
        int add = rows().getAdapter().getItemCount() - 1;
        click(add, R.id.txtRecyclerContactDetailAdd);
        choose("Notatki");
        type(add + 1, R.id.txtRecyclerContactDetailNoteEdit, "Nowa notatka");
        header(R.id.btnContactHeaderAccept);

        // In _id order, 111 now reads 333 with its type 2 kept, 222 is gone, and 444 was added
        // with type 3.
        assertEquals(Arrays.asList("333/2", "444/3"), stored("phone_v2", "data1", "data2"));
        assertEquals(Arrays.asList("Nowa notatka"), stored("note", "data1"));
        String shown = shown();
        assertTrue(shown, shown.contains("333\n") && shown.contains("Work\n444\n") && shown.contains("Nowa notatka\n"));
    }

    @Test
    public void savingWithoutTheWritePermissionKeepsEditingAndSavesOnceGranted() {
        long id = insert(new String[]{"name", "Jan Kowalski", "Jan", "Kowalski"});
        openContact(id);
        header(R.id.btnContactHeaderEdit);
        type(0, R.id.txtRecyclerContactDetailNameEdit, "Janek");
        // The denial comes after editing starts, so only the save meets the missing permission:
        // the card stays in edit mode and nothing is written.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_CONTACTS);
        header(R.id.btnContactHeaderAccept);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layContactHeaderEdit).getVisibility());
        assertEquals(Arrays.asList("Jan"), stored("name", "data2"));

        // Once the permission is granted, the same Accept button saves the kept edits and leaves
        // edit mode.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        header(R.id.btnContactHeaderAccept);
        assertEquals(View.GONE, activity.findViewById(R.id.layContactHeaderEdit).getVisibility());
        assertEquals(Arrays.asList("Janek"), stored("name", "data2"));
    }

    @Test
    public void photoFromTheCameraOrTheGalleryIsSaved() throws Exception {
        long id = insert(new String[]{"name", "Jan", "Jan"});
        openContact(id);
        header(R.id.btnContactHeaderEdit);
        // Without a photo the card shows the name's initial, J.
        assertTrue(shown().contains("\nJ\n"));
        click(0, R.id.imgRecyclerContactDetailPhoto);
        choose("Zrób zdjęcie");
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // The camera is handed an output URI of the app's file provider. The test writes the
        // picture there itself and returns RESULT_OK with an empty intent.
        Uri output = camera.getParcelableExtra("output");
        assertEquals("com.smart.iosdialer.fileprovider", output.getAuthority());
        try (OutputStream out = resolver.openOutputStream(output)) {
            out.write(png(20));
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        idle();
        assertFalse(shown().contains("\nJ\n"));
        header(R.id.btnContactHeaderAccept);
        // The stored photo's byte length is kept for comparison after the gallery pick.
        List<String> photos = stored("photo", "length(data15)");
        assertEquals(1, photos.size());
        assertTrue(((ImageView) row(0, R.id.imgRecyclerContactDetailPhoto)).getDrawable() instanceof RoundedBitmapDrawable);

        header(R.id.btnContactHeaderEdit);
        click(0, R.id.imgRecyclerContactDetailPhoto);
        choose("Wybierz zdjęcie");
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK + " image/*", gallery.getAction() + " " + gallery.getType());
        File picked = new File(app.getCacheDir(), "picked.png");
        Files.write(picked.toPath(), png(40));
        // The gallery result carries the picked image as a file URI in its data.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();
        header(R.id.btnContactHeaderAccept);
        // One photo row remains because the new picture replaces the old, and its different length
        // shows it came from the 40-wide image.
        assertEquals(1, stored("photo", "_id").size());
        assertFalse(photos.equals(stored("photo", "length(data15)")));
    }

    @Test
    public void ringtonePickedFromTheListIsSaved() throws Exception {
        long id = insert(new String[]{"name", "Jan", "Jan"});
        openContact(id);
        header(R.id.btnContactHeaderEdit);
        // Row 9 holds the ringtone button, which opens a picker dialog.
        click(9, R.id.btnRecyclerContactDetailRingtoneButton);
        RecyclerView list = null;
        // Polls up to 100 rounds, each 20 ms of real time followed by a looper drain, until the
        // dialog's list shows at least two rows.
        for (int i = 0; i < 100 && (list == null || list.getChildCount() < 2); i++) {
            Thread.sleep(20);
            idle();
            list = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recRingtoneFragmentList);
        }
        list.getChildAt(1).performClick(); // Marimba
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRingtoneHeaderDone).performClick();
        idle();
        header(R.id.btnContactHeaderAccept);
        // The saved URI is the one the first test sets by hand, which the card names Marimba.
        assertEquals(Arrays.asList("content://media/internal/audio/media/2"), stored("", "custom_ringtone"));
        assertTrue(shown().contains("Marimba\n"));
    }

    @Test
    public void groupIsJoinedAndLeft() {
        insertGroup("Przyjaciele");
        long id = insert(new String[]{"name", "Jan", "Jan"});
        openContact(id);
        // The same steps run twice: the first pass joins the group and the second leaves it.
        for (boolean join : new boolean[]{true, false}) {
            header(R.id.btnContactHeaderEdit);
            // The whole row at position 7 is clicked, id 0, which opens the group choice.
            click(7, 0);
            choose("Przyjaciele");
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            header(R.id.btnContactHeaderAccept);
            assertEquals(join ? 1 : 0, stored("group_membership", "data1").size());
            assertEquals(join, shown().contains("Przyjaciele\n"));
        }
    }

    @Test
    public void toolsStarBlockSendToVoicemailAndShare() {
        long id = insert(new String[]{"name", "Jan Kowalski", "Jan", "Kowalski"}, new String[]{"phone_v2", "111", "2"});
        openContact(id);
        BlockedDatabaseHelper blocked = new BlockedDatabaseHelper(app);
        // Each pass toggles star and block, on in the first pass and off in the second. Each state
        // is checked in the provider, in the blocked store and in the view.
        for (boolean on : new boolean[]{true, false}) {
            click(1, R.id.imgRecyclerContactDetailToolStar);
            assertEquals(Arrays.asList(on ? "1" : "0"), stored("", "starred"));
            assertEquals(on, row(1, R.id.imgRecyclerContactDetailToolStar).isSelected());
            click(1, R.id.txtRecyclerContactDetailToolBlock);
            // The block list is keyed by the raw contact id.
            assertEquals(on, blocked.isBlocked(id));
            assertEquals(on ? "Odblokuj tę osobę" : "Blokuj tę osobę",
                    ((TextView) row(1, R.id.txtRecyclerContactDetailToolBlock)).getText().toString());
        }
        click(1, R.id.txtRecyclerContactDetailToolVoiceMail);
        assertEquals(Arrays.asList("1"), stored("", "send_to_voicemail"));
        click(1, R.id.txtRecyclerContactDetailToolSendContact);
        Intent share = started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text lists numbers under their labels, so phone type 2 appears as Mobile.
        assertTrue(text, text.contains("Numery:\nMobile: 111"));
    }

    @Test
    public void rowsCallTextEmailAndOpenThePage() {
        long id = insert(new String[]{"name", "Jan", "Jan"}, new String[]{"phone_v2", "111", "2"},
                new String[]{"email_v2", "jan@example.com", "1"}, new String[]{"website", "jan.example.com", "1"});
        openContact(id);
        // For this contact, row 3 is the phone number, row 6 the email and row 13 the website.
        click(3, R.id.imgRecyclerContactDetailNumberCall);
        Intent intent = started();
        assertEquals(Intent.ACTION_CALL + " tel:111", intent.getAction() + " " + intent.getData());
        click(3, R.id.imgRecyclerContactDetailNumberMessage);
        intent = started();
        // Calling uses ACTION_CALL on a tel: URI, while messaging opens an sms: URI with
        // ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW + " sms:111", intent.getAction() + " " + intent.getData());
        click(6, R.id.txtRecyclerContactDetailEmailText);
        intent = started();
        // Only the scheme-specific part is compared, so the mail URI's scheme is not checked.
        assertEquals(Intent.ACTION_SENDTO + " jan@example.com", intent.getAction() + " " + intent.getData().getSchemeSpecificPart());
        click(13, R.id.txtRecyclerContactDetailWebsiteText);
        intent = started();
        assertEquals(Intent.ACTION_VIEW + " http://jan.example.com", intent.getAction() + " " + intent.getData());
    }

    @Test
    public void deleteRemovesTheContactAndClosesTheCard() {
        long id = insert(new String[]{"name", "Jan", "Jan"}, new String[]{"phone_v2", "111", "2"});
        openContact(id);
        header(R.id.btnContactHeaderEdit);
        // In edit mode the last row holds delete contact, and the choice in the dialog that
        // follows confirms it.
        click(rows().getAdapter().getItemCount() - 1, R.id.txtRecyclerContactDetailDeleteContact);
        choose("Usuń kontakt");
        assertEquals(0, stored("", "_id").size());
        assertEquals("Contact deleted.", ShadowToast.getTextOfLatestToast());
        // After deletion the overlay container no longer holds the card fragment.
        assertEquals(null, contactsTab().getChildFragmentManager().findFragmentById(R.id.layContactsOverlay));
    }
}
