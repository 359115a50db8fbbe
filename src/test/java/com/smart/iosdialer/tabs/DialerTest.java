package com.smart.iosdialer.tabs;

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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.smart.iosdialer.StandIns;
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
        controller = Robolectric.buildActivity(MainDialerActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Lets the loaders' background threads and the main looper finish their work. */
    void idle() {
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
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

    long contact(String name, String number, boolean starred) {
        ContentValues raw = new ContentValues();
        raw.put(RawContacts.STARRED, starred ? 1 : 0);
        long id = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, raw));
        data(id, StructuredName.CONTENT_ITEM_TYPE, name);
        if (number != null) data(id, Phone.CONTENT_ITEM_TYPE, number);
        return id;
    }

    void data(long rawContactId, String mimeType, String data1) {
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rawContactId);
        values.put(Data.MIMETYPE, mimeType);
        values.put(Data.DATA1, data1);
        values.put(Data.DATA2, 2);
        resolver.insert(Data.CONTENT_URI, values);
    }

    void call(String number, int type) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, System.currentTimeMillis());
        resolver.insert(CallLog.Calls.CONTENT_URI, values);
    }

    /** The texts of the list's rows, a row's text views joined by spaces. */
    static String rows(RecyclerView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.append(i > 0 ? "|" : "").append(texts(list.getChildAt(i)));
        }
        return rows.toString();
    }

    static String texts(View view) {
        if (view instanceof TextView) return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
        StringBuilder texts = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = texts(group.getChildAt(i));
                if (!text.isEmpty()) texts.append(texts.length() > 0 ? " " : "").append(text);
            }
        }
        return texts.toString();
    }
}
