/*
 * Base for the tab tests. Before each test it calls StandIns.register and grants the contacts,
 * call-log and phone permissions. start builds MainDialerActivity through its full setup, and the
 * helpers seed contacts and calls through resolver, click views and read rows back as slash- and
 * bar-joined strings. Every UI action is followed by idle, since the screens load data off the
 * main thread and the assertions read the views right away. controller and activity are null until
 * start runs.
 */
package com.smart.iosdialer.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.smart.iosdialer.R;
import com.smart.iosdialer.StandIns;
import com.smart.iosdialer.tab_fragments.contactDetails.ContactFragment;
import com.smart.iosdialer.tab_fragments.contacts.ContactsFragment;
import com.smart.iosdialer.ui.main.MainDialerActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The dialer started as the app starts it, over the stand-in contacts and call-log providers. */
@RunWith(RobolectricTestRunner.class)
public abstract class DialerTest {
    final Application app = RuntimeEnvironment.getApplication();
    final ContentResolver resolver = app.getContentResolver();
    ActivityController<MainDialerActivity> controller;
    MainDialerActivity activity;

    @Before
    public void registerProviders() {
        StandIns.register();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.CALL_PHONE);
    }

    MainDialerActivity start() {
        // setup runs the activity through create, start, resume and visible; idle then lets the
        // first loads land.
        controller = Robolectric.buildActivity(MainDialerActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Lets the loaders' background threads and the main looper finish their work. */
    void idle() {
        // Each of the twenty rounds gives real background threads 10 ms of wall time, then runs
        // the main looper with its clock advanced 20 ms. That way results posted by those threads,
        // and tasks they post in turn, are handled: about 200 ms real and 400 ms looper time in
        // all. Work needing longer is not waited for.
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    void click(int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    ViewPager pager() {
        return activity.findViewById(R.id.dialer_main_view_pager);
    }

    <T extends Fragment> T tab(Class<T> type) {
        T found = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                // Fails when two fragments of the type exist; returns null when none is attached.
                assertEquals("one " + type.getSimpleName(), null, found);
                found = type.cast(fragment);
            }
        }
        return found;
    }

    /** The contact card that a tab opened over itself. */
    ContactFragment card(Class<? extends Fragment> tab, int overlay) {
        // Looks in the tab's child fragment manager at the overlay container. The result is null
        // if nothing is shown there, and the cast fails if another fragment is.
        return (ContactFragment) tab(tab).getChildFragmentManager().findFragmentById(overlay);
    }

    void assertShows(ContactFragment card, String name) {
        assertTrue(texts(card.getView()), texts(card.getView()).contains(name));
    }

    ContactFragment card() {
        return card(ContactsFragment.class, R.id.layContactsOverlay);
    }

    long contact(String name, String number, boolean starred) {
        ContentValues raw = new ContentValues();
        raw.put(RawContacts.STARRED, starred ? 1 : 0);
        long id = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, raw));
        // Splits at the first space only: Anna Maria Nowak gives given name Anna and family name
        // Maria Nowak, and a one-word name has no family name.
        String[] names = name.split(" ", 2);
        // StructuredName columns data1, data2 and data3 hold the display, given and family name;
        // Phone data1 and data2 hold the number and its type.
        data(id, StructuredName.CONTENT_ITEM_TYPE, name, names[0], names.length > 1 ? names[1] : null);
        if (number != null) data(id, Phone.CONTENT_ITEM_TYPE, number, String.valueOf(Phone.TYPE_MOBILE));
        return id;
    }

    void data(long rawContactId, String mimeType, String... data) {
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rawContactId);
        values.put(Data.MIMETYPE, mimeType);
        // Values go to data1, data2 and so on in argument order.
        for (int i = 0; i < data.length; i++) values.put("data" + (i + 1), data[i]);
        resolver.insert(Data.CONTENT_URI, values);
    }

    void call(String number, int type) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, System.currentTimeMillis());
        resolver.insert(CallLog.Calls.CONTENT_URI, values);
    }

    /** The texts of the list's rows, a row's shown text views joined by slashes. */
    static String rows(RecyclerView list) {
        StringBuilder rows = new StringBuilder();
        // Only children the RecyclerView has laid out are read, so rows scrolled off screen are
        // absent.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.append(i > 0 ? "|" : "").append(texts(list.getChildAt(i)));
        }
        return rows.toString();
    }

    /** The text of this view in each row of the list. */
    static String column(RecyclerView list, int id) {
        StringBuilder column = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Reads the view's text whatever its visibility; the view must be a TextView.
            column.append(i > 0 ? "|" : "").append(((TextView) list.getChildAt(i).findViewById(id)).getText());
        }
        return column.toString();
    }

    static String texts(View view) {
        // A TextView that is not VISIBLE contributes nothing; only its own flag is checked, not
        // its parents'.
        if (view instanceof TextView) return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
        StringBuilder texts = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = texts(group.getChildAt(i));
                // Empty children are skipped so no doubled slashes appear: a row with texts Anna,
                // a hidden view and Nowak gives Anna/Nowak.
                if (!text.isEmpty()) texts.append(texts.length() > 0 ? "/" : "").append(text);
            }
        }
        return texts.toString();
    }

    /** Clicks the shown view with this text. */
    static boolean clickText(View view, String text) {
        // isShown also requires every ancestor to be visible. The search is depth first and stops
        // at the first match, returning performClick's result, which is false when the view has no
        // click listener.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickText(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
