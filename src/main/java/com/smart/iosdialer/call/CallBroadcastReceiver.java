package com.smart.iosdialer.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.internal.telephony.ITelephony;
import com.smart.iosdialer.util.ContactUtil;
import com.smart.iosdialer.util.PrefUtil;
import com.socks.library.KLog;

import java.lang.reflect.Method;

/**
 * This class receives Broadcast intents from Android with the current
 * telephony data. It tries to retrieve the state and the number from them.
 * If it succeeds, it notifies the service to open the CallDialog.
 * Incoming calls from blocked contacts are ended.
 */
public class CallBroadcastReceiver extends BroadcastReceiver {

    protected static final String TAG = "CallBroadcastReceiver";
    public static boolean incomingCall = false;
    /**
     * This field is static, so it is shared by all receiver instances and overwritten by every
     * broadcast.
     */
    private static String number;
    Context context;
    private ITelephony mTelephony;
    private int mState = -1;
    /**
     * This method willl be called by android whenever a broadcast intent appears the the
     * intent filter specified in the AndroidManifest is matched
     *
     * @param context
     * @param intent
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        KLog.e("OnReceive");

        // With the overlay setting off, nothing runs, and that includes ending calls from blocked
        // contacts.
        if(!PrefUtil.isCallOverlayEnabled(context))
            return;
        this.context = context;

        Bundle bundle = intent.getExtras();
        String callState = null;

        // Any extra whose value equals the IDLE state opens the end-call dialog, for either action
        // and before the action checks below. The number comes from the incoming-number extra.
        for (String key : bundle.keySet()) {
            number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            if(bundle.getString(key) != null) {
                if(bundle.getString(key).equals(TelephonyManager.EXTRA_STATE_IDLE)){
                    showEndCallDialog(context,number);
                }
            }
        }


        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            //Outgoing call
            callState = CallOverlayService.EXTRA_STATE_OUTGOING;
            number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            KLog.e(number);
        } else if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
            //Incoming call
            callState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);


            // For phone-state broadcasts only RINGING continues. OFFHOOK and IDLE return here, so
            // the overlay service is not notified of them.
            if (!TelephonyManager.EXTRA_STATE_RINGING.equals(callState)) {
                return;
            }

            number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);


            ContactUtil.Contact contact = ContactUtil.queryContactWithNumber(context,number,true);


            // A ringing call from a blocked contact is ended, but the overlay service below is
            // still notified with the ringing state.
            if(contact!=null && contact.isBlocked())
                endCall();


        } else {
            Log.e(TAG, "onReceive: invalid Intent action :" + intent.getAction() + " or invalid call state");
        }

        if (callState != null) {
            KLog.e(callState +" "+ number);
            internalNotifyService(context, callState, number);

        }
    }

    /**
     * This prefers the hidden ITelephony binder. When that is null, it calls endCall on
     * TelephonyManager by reflection instead. Any exception is printed and ignored, so the call
     * keeps ringing.
     */
    private void endCall() {
        KLog.e();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        setTelephonyService(getTelephonyService(tm.getClass()));

        try {
            if (mTelephony != null ? mTelephony.endCall() : (Boolean) tm.getClass().getMethod("endCall").invoke(tm)) {
                mState = 4;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setTelephonyService(Object telephonyService) {
        mTelephony = (ITelephony) telephonyService;
    }

    /**
     * Looks up getITelephony on the runtime class of the system TelephonyManager. Returns null
     * when the method is missing or inaccessible.
     */
    private Object getTelephonyService(Class<? extends TelephonyManager> telephonyClass) {
        // The ITelephony interface is hidden, so it is obtained through reflection
        ITelephony telephony = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class c = Class.forName(tm.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            telephony = (ITelephony) m.invoke(tm);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "FATAL ERROR: could not connect to telephony subsystem");

        }
        return telephony;

    }

    private void showEndCallDialog(Context context,String number) {
        KLog.e("end call dialog " + number);
        Intent intent = new Intent(context, EndCallActivity.class);
        intent.putExtra("number",number);
        intent.setAction("show.ads.action");
        // NEW_TASK is needed because an activity is started from a receiver context, which has no
        // task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * When called manually this will notify the service that a outgoing call is in progress
     * this will be needed to open the correct dialog the first time.
     * @param context
     * @param number
     */
    public static void startOutgoingCall(Context context,String number){
        // Lets the app report a call it places itself, so the overlay service gets the outgoing
        // state and number directly.
        internalNotifyService(context, CallOverlayService.EXTRA_STATE_OUTGOING,number);
    }

    /**
     * This method will inform the call overlay service about the state and number of a phonecall
     * @param context
     * @param callState
     * @param number
     */
    private static void internalNotifyService(Context context, String callState, String number){

        Log.d(TAG, "onReceive: Callstate changed: " + callState);
        // The overlay service reads the state and number under the same TelephonyManager extra
        // keys the system broadcast uses. The number may be null.
        context.startService(new Intent(context, CallOverlayService.class)
                .putExtra(TelephonyManager.EXTRA_STATE, callState)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
    }
}
