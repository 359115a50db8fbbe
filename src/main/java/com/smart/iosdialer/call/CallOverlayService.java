/*
 * Service that owns one CallOverlay for a call, fed by start intents carrying a phone state and
 * number, and by a PhoneStateListener. The first start with a known state shows the overlay. The
 * listener moves it to connected on OFFHOOK and to ended on IDLE, then the service stops 1200 ms
 * later and asks AdsService to show ads. Both paths share mCallState: -5 before a start, -3 for a
 * USSD code, 0 after a start, 1 or 2 from the telephony constants, and 10 once teardown is
 * scheduled.
 */
package com.smart.iosdialer.call;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.smart.iosdialer.ads.AdsService;
import com.socks.library.KLog;

public class CallOverlayService extends Service {

    private static final int DESTROY_DELAY_MS = 1200;
    private static final int STATE_FINALIZED = 10;
    private static final String TAG = "CallOverlayService";
    static final String EXTRA_STATE_OUTGOING = "EXTRA_PHONE_STATE_OUTGOING";
    private static final int DESTROY_IF_NOT_INITIALIZED_DELAY_MS = 6000;

    private static final int STATE_NOT_READY = -5;
    private static final int STATE_USSD_INIT = STATE_NOT_READY + 2;
    private static final int DESTROY_AFTER_USSD_CODE_MS = 5000;

    private CallOverlay mCallOverlay;
    private TelephonyManager telephonyManager;
    private OverlayCallStateListener mCallStateListener;
    private String phoneNumber;

    private int mCallState = STATE_NOT_READY;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        KLog.e();

        if (intent == null) {
            KLog.e("intent is null");
            return START_STICKY;
        }

        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);

        // Once a start has raised mCallState above -5, later starts only log a mismatched number
        // and change nothing.
        if (mCallState > STATE_NOT_READY) {
            if ((number == null || !number.equals(phoneNumber)) && phoneNumber != null) {
                Log.w(TAG, "onStartCommand: Number passed to service does not match! " + number + " != " + phoneNumber);
            }
            return START_STICKY;
        }

        // Numbers ending in # count as USSD codes. The -3 state is set before init() because
        // delayedDestroyIfNotInitialized reads it there to pick its timeout.
        if (number != null && number.endsWith("#")) {
            Log.i(TAG, "onStartCommand: Service tried to start with USSD code, reduced timeout for desuction");
            mCallState = STATE_USSD_INIT;
        }

        if (mCallOverlay == null) init();

        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            mCallOverlay.incomingCall(number);
            mCallState = 0;
        } else if (EXTRA_STATE_OUTGOING.equals(state)) {
            mCallOverlay.outgoingCall(number);
            mCallState = 0;
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            // An off-hook start runs both overlay steps, READY to 1 and then to 3, so the ongoing
            // layout and timer appear at once.
            Log.w(TAG, "onStartCommand: service started with offhook? should've gotten ring or outgoing");
            mCallOverlay.outgoingCall(number);
            mCallOverlay.connectedCall(number);
            mCallState = TelephonyManager.CALL_STATE_OFFHOOK;
        }

        phoneNumber = number;

        return START_STICKY;
    }

    private void init() {
        mCallOverlay = new CallOverlay(this);
        mCallOverlay.create();
        AdsService.loadAds(this);


        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        mCallStateListener = new OverlayCallStateListener();
        telephonyManager.listen(mCallStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        delayedDestroyIfNotInitialized();

    }

    private void delayedDestroy() {
        // Runs once: the STATE_FINALIZED guard stops a later IDLE from posting a second stop. The
        // delay leaves the ended screen visible before onDestroy removes it.
        if (mCallState >= STATE_FINALIZED) return;
        mCallState = STATE_FINALIZED;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopSelf();

                AdsService.showAds(CallOverlayService.this);
            }
        }, DESTROY_DELAY_MS);
    }

    private void delayedDestroyIfNotInitialized() {
        // The timeout is 5000 ms for USSD and 6000 ms otherwise. If no ringing or off-hook report
        // has raised mCallState to 1 by then, the service stops. For example, a ring start sets 0,
        // and 0 < 1 stops it.
        int timeout = mCallState == STATE_USSD_INIT ? DESTROY_AFTER_USSD_CODE_MS : DESTROY_IF_NOT_INITIALIZED_DELAY_MS;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCallState < CallOverlay.STATE_INCOMING) {
                    Log.w(TAG, "delayedDestroyIfNotInitialized: No call connected to the device, destroying overlay");
                    stopSelf();
                }
            }
        }, timeout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // telephonyManager and the listener are set in init() along with mCallOverlay, so a
        // non-null overlay means a registered listener.
        if (mCallOverlay != null) {
            telephonyManager.listen(mCallStateListener, PhoneStateListener.LISTEN_NONE);
            mCallOverlay.destroy();
        } else {
            Log.w(TAG, "onDestroy: destroying service that was never started");
        }

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class OverlayCallStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            Log.d(TAG, "onCallStateChanged: callstate " + state + " and " + mCallState);

            if (state == TelephonyManager.CALL_STATE_RINGING) {
                mCallState = state; //zmiana stanu
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                mCallOverlay.connectedCall(incomingNumber);
                mCallState = state; //change state
            } else if (state == TelephonyManager.CALL_STATE_IDLE && mCallState > 0) {
                mCallOverlay.onCallEnded();
                mCallState = state;
                delayedDestroy();
            }
        }
    }
}
