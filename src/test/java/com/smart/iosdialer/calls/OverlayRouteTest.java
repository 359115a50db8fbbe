package com.smart.iosdialer.calls;

import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.SEND_SMS;
import static com.smart.iosdialer.calls.CallsTestSupport.clickInDialog;
import static com.smart.iosdialer.calls.CallsTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.smart.iosdialer.R;
import com.smart.iosdialer.call.CallBroadcastReceiver;
import com.smart.iosdialer.call.CallOverlayService;
import com.smart.iosdialer.realm.RealmController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/**
 * The pre-Telecom route: on Android before 6 the PHONE_STATE broadcast reaches the manifest receiver
 * (from 6 on the receiver is disabled, so the test hands it the broadcast as older Android does), and the
 * CallOverlayService it starts is run with buildService. The phone's part is played by shadows:
 * EndingTelephonyManager counts the hidden TelephonyManager.endCall that hangs up, and a media
 * controller of the telecom package takes the headset-hook press that answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {OverlayRouteTest.EndingTelephonyManager.class, OverlayRouteTest.PressedTelecomController.class})
public class OverlayRouteTest {
    private static final String NUMBER = "600100200";
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<CallOverlayService> service;

    // Counts endCall, the hidden hang-up. The count is static so tests read it without the shadow
    // instance, and setUp resets it.
    @Implements(TelephonyManager.class)
    public static class EndingTelephonyManager extends ShadowTelephonyManager {
        static int ended;

        @Implementation
        protected boolean endCall() {
            ended++;
            return true;
        }
    }

    // Keeps the last key event sent through any MediaController.
    @Implements(MediaController.class)
    public static class PressedTelecomController extends ShadowMediaController {
        static KeyEvent pressed;

        @Implementation
        protected boolean dispatchMediaButtonEvent(KeyEvent keyEvent) {
            pressed = keyEvent;
            return true;
        }
    }

    @Before
    public void setUp() {
        // Static fields outlive a test, so both are reset before each one.
        EndingTelephonyManager.ended = 0;
        PressedTelecomController.pressed = null;
        shadowOf(app).grantPermissions(READ_CONTACTS, SEND_SMS);
        // The overlay permission is granted, so the service can add its window.
        ShadowSettings.setCanDrawOverlays(true);
    }

    private Intent ring(String number) {
        // Cleared first, so the result is the service this broadcast started, or null when none
        // was started.
        shadowOf(app).clearStartedServices();
        new CallBroadcastReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        idle();
        return shadowOf(app).getNextStartedService();
    }

    private View overlay(String number) {
        Intent start = ring(number);
        assertEquals(CallOverlayService.class.getName(), start.getComponent().getClassName());
        // The service runs with the intent the receiver built. startCommand passes flags 0 and
        // start id 1.
        service = Robolectric.buildService(CallOverlayService.class, start).create().startCommand(0, 1);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        // The overlay is the last view added to the window manager.
        return views.get(views.size() - 1);
    }

    private static void click(View overlay, int id) {
        overlay.findViewById(id).performClick();
        idle();
    }

    @Test
    public void ringingShowsCallerAndButtonsAct() {
        // A controller owned by the telecom package. Registering it lets the accept button send
        // its press there.
        MediaController telecom = new MediaController(app, new MediaSession(app, "telecom").getSessionToken());
        shadowOf(telecom).setPackageName("com.android.server.telecom");
        shadowOf((MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(telecom);
        View overlay = overlay(NUMBER);
        PowerManager.WakeLock screenOn = ShadowPowerManager.getLatestWakeLock();
        assertTrue(screenOn.isHeld());
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.layCallIncomingContainer).getVisibility());
        assertEquals(NUMBER, ((TextView) overlay.findViewById(R.id.txtCallIncName)).getText().toString());

        click(overlay, R.id.btnCallIncAccept);
        // Accept sends a headset-hook key press.
        assertEquals(KeyEvent.KEYCODE_HEADSETHOOK, PressedTelecomController.pressed.getKeyCode());
        click(overlay, R.id.btnCallIncReject);
        // Reject hangs up through endCall, once.
        assertEquals(1, EndingTelephonyManager.ended);

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        click(overlay, R.id.btnCallMuteMic);
        click(overlay, R.id.btnCallSpeakers);
        assertTrue(audio.isMicrophoneMute());
        assertTrue(audio.isSpeakerphoneOn());
        // Destroying the service releases the screen wake lock.
        service.destroy();
        assertFalse(screenOn.isHeld());
    }

    @Test
    public void serviceStartedTwiceWithoutACallShowsOneOverlayAndRemovesItWhenStopped() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // Counted first, so the check is relative to windows already present.
        int shown = windows.getViews().size();
        Intent idle = new Intent(app, CallOverlayService.class).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE);
        // Two start commands in idle state with no call still add only one window, and destroy
        // removes it.
        service = Robolectric.buildService(CallOverlayService.class, idle).create().startCommand(0, 1).startCommand(0, 2);
        assertEquals(shown + 1, windows.getViews().size());
        service.destroy();
        assertEquals(shown, windows.getViews().size());
    }

    @Test
    public void remindAndMessageEndTheCall() {
        // One remind for another number, then one for NUMBER.
        click(overlay("511222333"), R.id.btnCallIncRemind);
        clickInDialog(app.getString(R.string.za_p_l_godziny));
        View overlay = overlay(NUMBER);
        click(overlay, R.id.btnCallIncRemind);
        clickInDialog(app.getString(R.string.za_godzine));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(2, alarms.getScheduledAlarms().size());
        Intent reminder = shadowOf(alarms.getScheduledAlarms().get(1).operation).getSavedIntent();
        assertEquals(NUMBER, reminder.getStringExtra("number"));
        // Each remind also ended its call.
        assertEquals(2, EndingTelephonyManager.ended);

        // A ready reply sends an SMS to NUMBER and ends the call too.
        click(overlay, R.id.btnCallIncMessage);
        clickInDialog(app.getString(R.string.zaraz_bede_));
        assertEquals(NUMBER, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals(3, EndingTelephonyManager.ended);
    }

    @Test
    public void blockedCallerIsEndedAndTheSwitchTurnsTheRouteOff() {
        // A blocked number is ended by the receiver itself.
        RealmController.getInstance().blockNumber("700800900");
        ring("700800900");
        assertEquals(1, EndingTelephonyManager.ended);

        // With the overlay preference off, the receiver starts no service.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pref_call_overlay_enabled), false).commit();
        assertNull(ring(NUMBER));
    }
}
