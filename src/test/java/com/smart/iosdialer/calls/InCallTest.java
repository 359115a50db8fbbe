package com.smart.iosdialer.calls;

import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.SEND_SMS;
import static android.telecom.Call.STATE_ACTIVE;
import static android.telecom.Call.STATE_HOLDING;
import static android.telecom.Call.STATE_RINGING;
import static com.smart.iosdialer.calls.CallsTestSupport.clickInDialog;
import static com.smart.iosdialer.calls.CallsTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.telecom.Call;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.iosdialer.R;
import com.smart.iosdialer.StandIns;
import com.smart.iosdialer.call.EndCallActivity;
import com.smart.iosdialer.call.NotificationService;
import com.smart.iosdialer.newapi.CallService;
import com.smart.iosdialer.newapi.MainDialerActivityM2;
import com.smart.iosdialer.newapi.SlideToActView;
import com.smart.iosdialer.newapi.fragments.FragmentActiveCall;
import com.smart.iosdialer.newapi.fragments.FragmentInCall;
import com.smart.iosdialer.newapi.fragments.FragmentInCallLock;
import com.smart.iosdialer.newapi.fragments.FragmentInCallWhenActive;
import com.smart.iosdialer.newapi.fragments.FragmentKeypadKotlin;
import com.smart.iosdialer.newapi.fragments.FragmentMultipleActiveCalls;
import com.smart.iosdialer.realm.RealmController;
import com.smart.iosdialer.ui.main.MainDialerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Calls through Telecom: the CallService is built with Robolectric (its InCallService support gives it a
 * call list), each test call is added to that list and handed to onCallAdded as Telecom does, and the
 * in-call screen it opens binds to the service's binder. See CallsTestSupport.call for the calls.
 */
@RunWith(RobolectricTestRunner.class)
public class InCallTest {
    /**
     * Each number is also its call's id, so the recorded requests show which call they went to.
     */
    private static final String A = "600100200", B = "511222333";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Requests from every call's adapter, in the order the app sent them.
     */
    private final List<String> telecom = new ArrayList<>();
    private CallService service;
    private ActivityController<MainDialerActivityM2> screen;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(READ_CONTACTS, SEND_SMS);
        service = Robolectric.buildService(CallService.class).create().get();
        // Binding to CallService returns this service's own binder, so the screen talks to the
        // instance the tests drive.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CallService.class),
                service.onBind(new Intent(CallService.BIND_DIALER_ACTIVITY_ACTION)));
    }

    /** Telecom adds a call; the first one opens the in-call screen, which binds to the service. */
    private Call add(String number, int state) throws Exception {
        // The call joins the service's call list before onCallAdded, as Telecom lists a call
        // before announcing it.
        Call call = CallsTestSupport.call(number, state, telecom);
        shadowOf(service).addCall(call);
        service.onCallAdded(call);
        // Only the first call starts the screen. Later calls must reach the open screen through
        // the service.
        if (screen == null) {
            screen = Robolectric.buildActivity(MainDialerActivityM2.class, shadowOf(service).getNextStartedActivity()).setup();
        }
        idle();
        return call;
    }

    private void change(Call call, int state) {
        CallsTestSupport.change(call, state);
        idle();
    }

    /**
     * The call leaves the list first, so onCallRemoved sees only the calls that remain.
     */
    private void remove(Call call) {
        shadowOf(service).removeCall(call);
        service.onCallRemoved(call);
        idle();
    }

    /**
     * The fragment in this container is the screen's view of the current calls.
     */
    private Fragment shown() {
        return screen.get().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private <T extends View> T view(int id) {
        return shown().getView().findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Each started intent is taken off the queue, so every call returns the next one, or null.
     */
    private Intent started() {
        return shadowOf(screen.get()).getNextStartedActivity();
    }

    @Test
    public void addedCallOpensTheScreenAndBlockedRingingCallIsDisconnected() throws Exception {
        // Added without add(), because no screen may open for a blocked call.
        RealmController.getInstance().blockNumber(B);
        Call blocked = CallsTestSupport.call(B, STATE_RINGING, telecom);
        shadowOf(service).addCall(blocked);
        service.onCallAdded(blocked);
        // The blocked call got a disconnect and nothing else, and no activity was started.
        assertEquals("[disconnectCall[" + B + "]]", telecom.toString());
        assertNull(shadowOf(service).getNextStartedActivity());

        // Only onCallAdded runs here. No screen is built; only the intent the service started is
        // checked.
        service.onCallAdded(CallsTestSupport.call(A, STATE_RINGING, telecom));
        Intent open = shadowOf(service).getNextStartedActivity();
        assertEquals(MainDialerActivityM2.class.getName(), open.getComponent().getClassName());
        // The default is true, so the extra has to be present and false: the screen opens without
        // the dial pad.
        assertFalse(open.getBooleanExtra(MainDialerActivityM2.EXTRA_SHOW_DIAL_PAD, true));
    }

    @Test
    public void screenFollowsTheCallsAndEndsWithTheAfterCallScreen() throws Exception {
        // Ringing, active, waiting call, two calls and back to one each show their own fragment.
        Call a = add(A, STATE_RINGING);
        assertTrue(shown() instanceof FragmentInCall);
        change(a, STATE_ACTIVE);
        assertTrue(shown() instanceof FragmentActiveCall);
        Call b = add(B, STATE_RINGING);
        assertTrue(shown() instanceof FragmentInCallWhenActive);
        change(b, STATE_HOLDING);
        assertTrue(shown() instanceof FragmentMultipleActiveCalls);
        remove(b);
        assertTrue(shown() instanceof FragmentActiveCall);
        assertEquals(A, text(R.id.f_in_call_caller_id));

        // Android 6+ hands no PHONE_STATE broadcast to the app: its after-call screen comes from here alone.
        assertTrue(app.getPackageManager().queryBroadcastReceivers(
                new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).setPackage(app.getPackageName()), 0).isEmpty());
        // Removing the last call starts EndCallActivity with the number and finishes the screen.
        remove(a);
        Intent end = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(EndCallActivity.class.getName(), end.getComponent().getClassName());
        assertEquals(A, end.getStringExtra("number"));
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void ringingCallIsAnsweredOrDeclined() throws Exception {
        add(A, STATE_RINGING);
        click(R.id.f_in_call_answer);
        click(R.id.f_in_call_decline);
        // Call.answer takes a video state; 0 is audio only.
        assertEquals("[answerCall[" + A + ", 0], disconnectCall[" + A + "]]", telecom.toString());
    }

    @Test
    public void lockedScreenShowsTheSliderThatAnswersAtItsEnd() throws Exception {
        // Restricted input mode makes the device look locked, so the lock fragment with its slider
        // is shown.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        add(A, STATE_RINGING);
        assertTrue(shown() instanceof FragmentInCallLock);
        SlideToActView slider = view(R.id.f_in_call_lock_answer);
        // A slide to half the width sends nothing; only a slide to the end answers.
        slide(slider, slider.getWidth() / 2f);
        assertTrue(telecom.isEmpty());
        slide(slider, slider.getWidth());
        assertEquals("[answerCall[" + A + ", 0]]", telecom.toString());
    }

    /**
     * Press near the left edge at x = 5, move to `to`, and release there, all at mid height, 10 ms
     * apart.
     */
    private static void slide(View slider, float to) {
        float y = slider.getHeight() / 2f;
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, y, 0));
    }

    @Test
    public void remindLaterDeclinesAndEachCallerGetsItsOwnReminder() throws Exception {
        Robolectric.buildService(NotificationService.class).create();
        Call a = add(A, STATE_RINGING);
        click(R.id.f_in_call_remind);
        clickInDialog(app.getString(R.string.za_godzine));
        // B rings while A still rings. After A is removed, B is on screen, so the second remind
        // acts on B.
        add(B, STATE_RINGING);
        remove(a);
        click(R.id.f_in_call_remind);
        clickInDialog(app.getString(R.string.za_p_l_godziny));
        assertEquals("[disconnectCall[" + A + "], disconnectCall[" + B + "]]", telecom.toString());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The assertions below require B's half-hour alarm at index 0 and A's alarm at index 1.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertEquals(A, shadowOf(alarms.getScheduledAlarms().get(1).operation).getSavedIntent().getStringExtra("number"));
        // 30 minutes from now, within 1 second.
        assertTrue(Math.abs(alarm.triggerAtTime - System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(30)) < 1000);
        alarms.fireAlarm(alarm);
        idle();
        // The reminder is the second notification posted.
        Notification reminder = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(1);
        assertEquals(app.getString(R.string.notification_title_call_back, B), reminder.extras.getString(Notification.EXTRA_TITLE));
        Intent callBack = shadowOf(reminder.contentIntent).getSavedIntent();
        // Tapping the reminder calls B back directly through ACTION_CALL.
        assertEquals(Intent.ACTION_CALL + " tel:" + B, callBack.getAction() + " " + callBack.getData());
    }

    @Test
    public void replyWithReadyOrOwnTextDeclines() throws Exception {
        add(A, STATE_RINGING);
        click(R.id.f_in_call_message);
        clickInDialog(app.getString(R.string.co_tam_));
        assertEquals(A + ": " + app.getString(R.string.co_tam_), A + ": " + shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        assertEquals(A, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        click(R.id.f_in_call_message);
        clickInDialog(app.getString(R.string.wlasne_));
        // Writing your own text opens the SMS app at sms:A. Both kinds of reply ended the call.
        assertEquals("sms:" + A, started().getData().toString());
        assertEquals("[disconnectCall[" + A + "], disconnectCall[" + A + "]]", telecom.toString());
    }

    @Test
    public void waitingCallEndsOrHoldsTheActiveOneAndIsAnswered() throws Exception {
        add(A, STATE_ACTIVE);
        add(B, STATE_RINGING);
        // Disconnect-accept ends A and then answers B. Hold-accept holds A and then answers B. The
        // record keeps that order.
        click(R.id.f_in_call_disconect_accept);
        click(R.id.f_in_call_hold_accept);
        assertEquals("[disconnectCall[" + A + "], answerCall[" + B + ", 0], holdCall[" + A + "], answerCall[" + B + ", 0]]",
                telecom.toString());
    }

    @Test
    public void activeCallControlsAndKeypad() throws Exception {
        add(A, STATE_ACTIVE);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        click(R.id.f_in_call_mute);
        click(R.id.f_in_call_speaker);
        click(R.id.f_in_call_hold);
        // Mute and speaker change only local audio, so they send Telecom nothing. Hold sends
        // holdCall.
        assertTrue(audio.isMicrophoneMute() && audio.isSpeakerphoneOn());
        assertTrue(view(R.id.f_in_call_mute).isActivated() && view(R.id.f_in_call_speaker).isActivated() && view(R.id.f_in_call_hold).isActivated());

        click(R.id.f_in_call_keyboard);
        Fragment keypad = screen.get().getSupportFragmentManager().findFragmentById(R.id.dialPadFragmentContainer);
        assertTrue(keypad instanceof FragmentKeypadKotlin);
        keypad.getView().findViewById(R.id.btnPin5).performClick();
        // Time moves 50 ms after the key press so work delayed by the press runs. The record shows
        // the tone for 5 played and stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        keypad.getView().findViewById(R.id.btnPinDel).performClick();
        idle();
        // After delete the keypad fragment is detached.
        assertTrue(keypad.isDetached());

        click(R.id.f_in_call_contacts);
        assertEquals(MainDialerActivity.class.getName(), started().getComponent().getClassName());
        click(R.id.f_in_call_decline);
        assertEquals("[holdCall[" + A + "], playDtmfTone[" + A + ", 5], stopDtmfTone[" + A + "], disconnectCall[" + A + "]]",
                telecom.toString());
    }

    /**
     * The screen size lets the list lay out both rows, which the child count depends on.
     */
    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void severalCallsAreListedAndTheButtonsActOnTheActiveOne() throws Exception {
        Call a = add(A, STATE_ACTIVE);
        Call b = add(B, STATE_RINGING);
        change(a, STATE_HOLDING);
        change(b, STATE_ACTIVE);
        RecyclerView list = view(R.id.f_in_call_recyclerView);
        // Time moves 100 ms so the list's posted layout runs before its children are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, list.getChildCount());
        // Held A is row 0 and shows the holding state. Active B is row 1 and shows a chronometer.
        assertEquals(app.getString(R.string.call_state_holding), ((TextView) list.getChildAt(0).findViewById(R.id.txtRecCallState)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.txtRecCallChronometer).getVisibility());

        click(R.id.f_in_call_mute);
        click(R.id.f_in_call_speaker);
        click(R.id.f_in_call_hold);
        assertTrue(view(R.id.f_in_call_mute).isActivated() && view(R.id.f_in_call_speaker).isActivated() && view(R.id.f_in_call_hold).isActivated());
        click(R.id.f_in_call_contacts);
        assertEquals(MainDialerActivity.class.getName(), started().getComponent().getClassName());
        click(R.id.f_in_call_decline);
        // With one call held, hold and decline go to B, the active call.
        assertEquals("[holdCall[" + B + "], disconnectCall[" + B + "]]", telecom.toString());
    }

    @Test
    public void notificationNamesTheCallsAndOpensTheScreen() throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The foreground notification exists from binding on, before any call, and opens the
        // in-call screen.
        Notification bound = shadowOf(service).getLastForegroundNotification();
        assertEquals(MainDialerActivityM2.class.getName(), shadowOf(bound.contentIntent).getSavedIntent().getComponent().getClassName());
        Call a = add(A, STATE_RINGING);
        assertEquals(app.getString(R.string.notification_title_incoming_call), title(notifications));
        change(a, STATE_ACTIVE);
        assertEquals(app.getString(R.string.notification_title_ongoing_call), title(notifications));
        add(B, STATE_RINGING);
        assertEquals(app.getString(R.string.notification_title_ongoing_calls), title(notifications));
        // The notification shows A's connect time, even though B came later.
        assertEquals(a.getDetails().getConnectTimeMillis(), shadowOf(notifications).getNotification(2).when);
    }

    /**
     * The call notification is the one with id 2.
     */
    private static String title(NotificationManager notifications) {
        return shadowOf(notifications).getNotification(2).extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void callerIdShowsTheContactTheNumberOrWithheld() throws Exception {
        StandIns.register();
        ContentResolver resolver = app.getContentResolver();
        ContentValues raw = new ContentValues();
        raw.putNull(RawContacts.ACCOUNT_NAME);
        // A raw contact with no account; the name, phone and photo rows join it by its id.
        long id = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, raw));
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
        resolver.insert(Data.CONTENT_URI, row(id, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, "Anna Nowak"));
        resolver.insert(Data.CONTENT_URI, row(id, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, A));
        // row takes a String, so the photo column is set null first and then replaced by the PNG
        // bytes.
        ContentValues picture = row(id, Photo.CONTENT_ITEM_TYPE, Photo.PHOTO, null);
        picture.put(Photo.PHOTO, photo.toByteArray());
        resolver.insert(Data.CONTENT_URI, picture);

        Call a = add(A, STATE_RINGING);
        assertEquals("Anna Nowak", text(R.id.f_in_call_caller_id));
        // The contact photo is drawn as a circle.
        assertTrue(((RoundedBitmapDrawable) ((ImageView) view(R.id.f_in_call_caller_image)).getDrawable()).isCircular());
        change(a, STATE_ACTIVE);
        Call b = add(B, STATE_RINGING);
        // B is not a contact, so its number is shown.
        assertEquals(B, text(R.id.f_in_call_caller_id));
        remove(b);
        // A call with no number shows the zastrzezony string.
        add(null, STATE_RINGING);
        assertEquals(app.getString(R.string.zastrzezony), text(R.id.f_in_call_caller_id));
    }

    private static ContentValues row(long rawContactId, String mimeType, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rawContactId);
        values.put(Data.MIMETYPE, mimeType);
        values.put(column, value);
        return values;
    }

    @Test
    public void proximityTurnsTheScreenOffNearUntilTheScreenIsLeft() throws Exception {
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        // With a maximum range of 5, a reading of 0 is near and 5 is far.
        shadowOf(proximity).setMaximumRange(5);
        sensors.addSensor(proximity);
        add(A, STATE_ACTIVE);
        // The screen's wake lock, held only while the sensor reads near.
        PowerManager.WakeLock screenOff = ShadowPowerManager.getLatestWakeLock();
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{0}).build());
        assertTrue(screenOff.isHeld());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{5}).build());
        assertFalse(screenOff.isHeld());

        // Near again, then pause: pausing releases the lock and unregisters the listener; resume
        // registers exactly one again.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{0}).build());
        screen.pause();
        assertFalse(screenOff.isHeld());
        assertTrue(sensors.getListeners().isEmpty());
        screen.resume();
        assertEquals(1, sensors.getListeners().size());
    }
}
