/*
 * Static helpers for the in-call screen. They turn telecom Call states into log text or string
 * resources, check the keyguard, strip the tel: scheme from a call handle, and toggle speakerphone
 * and microphone mute. Two bottom-sheet dialogs schedule reminder alarms or send quick SMS
 * replies. Each dialog runs the caller's callback after a choice is made, so the caller can act on
 * it; the reminder dialog's cancel button passes no listener, and the reply dialog has no cancel
 * button.
 */
package com.smart.iosdialer.newapi;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.telecom.Call;
import android.telephony.SmsManager;
import android.view.View;

import com.smart.iosdialer.R;
import com.smart.iosdialer.newapi.interfaces.MessageSenderCallback;
import com.smart.iosdialer.newapi.interfaces.RemindLaterPickedCallback;
import com.smart.iosdialer.ui.bottomDialog.BottomDialogClickableBuilder;
import com.socks.library.KLog;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

@RequiresApi(Build.VERSION_CODES.M)
public class Utils {
    /**
     * Localized label for a state, using the same mapping as stateToStringResource; the
     * one-argument version gives fixed text for logs.
     */
    public static String stateToString(Context context, int state) {
        return context.getString(stateToStringResource(state));
    }

    /**
     * True while the keyguard restricts input, which is what picks the lock-screen incoming
     * fragment.
     */
    public static boolean isScreenLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context
                .getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager != null) {
            return keyguardManager.inKeyguardRestrictedInputMode();
        } else {
            // Really shouldn't happen, but make a safe return anyway:
            return false;
        }
    }

    /**
     * Decodes before stripping, so "tel:%2B15550100" becomes "tel:+15550100" and then "+15550100";
     * a null handle gives null.
     */
    @Nullable
    public static String getNumberFromUri(@Nullable Uri uri) {
        return uri == null ? null : Uri.decode(uri.toString()).replace("tel:", "");
    }



    /**
     * The two buttons schedule a reminder one hour or thirty minutes ahead, then run the callback;
     * the negative button only closes the dialog.
     */
    public static void remindLater(final Context context, final String phoneNumber, final String name, final RemindLaterPickedCallback callback) {
        new BottomDialogClickableBuilder(context)
                .addButton(R.string.za_godzine, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.remindLater(context, TimeUnit.HOURS.toMillis(1), phoneNumber, name);
                        callback.onRemindLaterSelected();
                    }
                })
                .addButton(R.string.za_p_l_godziny, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.remindLater(context, TimeUnit.MINUTES.toMillis(30), phoneNumber, name);
                        callback.onRemindLaterSelected();
                    }
                })
                .setNegativeButton(R.string.anuluj, null)
                .show();
    }

    /**
     * Broadcast whose action comes from a string resource and carries number and name. The request
     * code is the number's hash, so a new reminder for the same number matches the earlier
     * PendingIntent, updates its extras and replaces its alarm. Worked: thirty minutes fires at
     * wall-clock now plus 1,800,000 ms and wakes the device.
     */
    private static void remindLater(Context context, long time, String number, String name) {
        Intent i = new Intent(context.getString(R.string.notification_service_action));
        i.putExtra("number", number);
        i.putExtra("name", name);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Objects.hashCode(number), i, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time, pendingIntent);
    }

    /**
     * The first three buttons send their string-resource text at once as an SMS; the fourth opens
     * the messaging app instead. Every button runs the callback afterwards.
     */
    public static void sendMessage(final Context context, final String phoneNumber, final MessageSenderCallback messageSenderCallback) {
        new BottomDialogClickableBuilder(context)
                .addHeader(R.string.nie_moge_teraz_rozmawiac_)
                .addButton(R.string.zadzwonie_p_zniej_, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.sendMessage(context.getString(R.string.zadzwonie_p_zniej_), phoneNumber);
                        messageSenderCallback.onMessageSend();
                    }
                })
                .addButton(R.string.zaraz_bede_, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.sendMessage(context.getString(R.string.zaraz_bede_), phoneNumber);
                        messageSenderCallback.onMessageSend();
                    }
                })
                .addButton(R.string.co_tam_, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.sendMessage(context.getString(R.string.co_tam_), phoneNumber);
                        messageSenderCallback.onMessageSend();
                    }
                })
                .addButton(R.string.wlasne_, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.writeMessage(context, phoneNumber);
                        messageSenderCallback.onMessageSend();
                    }
                })
                .show();
    }

    /**
     * Passes no sent or delivery intents, so the outcome isn't reported back.
     */
    private static void sendMessage(String message, String number) {
        SmsManager.getDefault().sendTextMessage(number, null, message, null, null);
    }

    /**
     * An sms: URI opens a compose screen for the number; NEW_TASK lets this start from a context
     * that is not an activity.
     */
    private static void writeMessage(Context context, String number) {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", number, null));
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(sendIntent);
    }

    /**
     * Puts audio in call mode first, then flips speakerphone, so each press toggles it.
     */
    public static void changeSoundSource(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        audioManager.setSpeakerphoneOn(!audioManager.isSpeakerphoneOn());
    }

    /**
     * Same pattern as the speaker toggle: call mode first, then flip the mute flag.
     */
    public static void muteMicrophone(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        audioManager.setMicrophoneMute(!audioManager.isMicrophoneMute());
    }

    /* debug code */
    public static void logCallStates(List<Call> calls) {
        for (Call call : calls) {
        }
    }

    /* debug code */
    public static long getCallConnectTimeInSystemClock(@NonNull Call call) {
        // Turns the call's wall-clock connect time into an elapsedRealtime base. Worked: now
        // 1,000,000 and connect 940,000 give 60,000 ms in the call; uptime 500,000 then gives base
        // 440,000.
        long nowSystem = System.currentTimeMillis();
        long connectCall = call.getDetails().getConnectTimeMillis();
        KLog.d("System: " + nowSystem);
        KLog.d("Call: " + connectCall);
        long systemMinusCall = nowSystem - connectCall;
        KLog.d("System - Call: " + systemMinusCall);
        long sinceBoot = SystemClock.elapsedRealtime();
        KLog.d("Uptime: " + sinceBoot);
        long base = sinceBoot - systemMinusCall;
        KLog.d("Base: " + base);
        return base;
    }

    /**
     * Converts call state to string used for logging
     *
     * @return String for debugging
     */
    public static String stateToString(int state) {
        // Any value outside these cases gives "UNKNOWN".
        switch (state) {
            case Call.STATE_NEW:
                return "NEW";

            case Call.STATE_DIALING:
                return "DIALING";

            case Call.STATE_RINGING:
                return "RINGING";

            case Call.STATE_HOLDING:
                return "HOLDING";

            case Call.STATE_ACTIVE:
                return "ACTIVE";

            case Call.STATE_DISCONNECTED:
                return "DISCONNECTED";

            case Call.STATE_SELECT_PHONE_ACCOUNT:
                return "SELECT_PHONE_ACCOUNT";

            case Call.STATE_CONNECTING:
                return "CONNECTING";

            case Call.STATE_DISCONNECTING:
                return "DISCONNECTING";
        }
        return "UNKNOWN";
    }

    /**
     * Converts call state to string resource
     */
    @StringRes
    public static int stateToStringResource(int state) {
        // Any value outside these cases maps to the unknown-state resource.
        switch (state) {
            case Call.STATE_NEW:
                return R.string.call_state_new;

            case Call.STATE_DIALING:
                return R.string.call_state_dialing;

            case Call.STATE_RINGING:
                return R.string.call_state_ringing;

            case Call.STATE_HOLDING:
                return R.string.call_state_holding;

            case Call.STATE_ACTIVE:
                return R.string.call_state_active;

            case Call.STATE_DISCONNECTED:
                return R.string.call_state_disconnected;

            case Call.STATE_SELECT_PHONE_ACCOUNT:
                return R.string.call_state_select_phone_account;

            case Call.STATE_CONNECTING:
                return R.string.call_state_connecting;

            case Call.STATE_DISCONNECTING:
                return R.string.call_state_disconnecting;
        }
        return R.string.call_state_unknown;
    }
}
