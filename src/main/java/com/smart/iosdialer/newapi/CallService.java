/*
 * Telecom hands each new call to onCallAdded. That method looks up the call's number as a contact
 * and disconnects the call if the contact is blocked; otherwise it registers the shared state
 * callback. State changes, additions and removals are forwarded to the single OnCallCallback that
 * a bound activity sets through CallServiceBinder. Each of these events also pushes the current
 * call list to the notification helper. When no callback is set, a new call launches the dialer
 * activity instead.
 */
package com.smart.iosdialer.newapi;

import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.telecom.Call;
import android.telecom.InCallService;

import com.smart.iosdialer.util.ContactUtil;
import com.socks.library.KLog;

/**
 * In-call service that manages the calls, rejects calls from blocked numbers
 * and keeps a notification posted about ongoing calls.
 * Activities bind to it with {@link #BIND_DIALER_ACTIVITY_ACTION} in order to
 * show information about ongoing calls.
 */
@RequiresApi(Build.VERSION_CODES.M)
public class CallService extends InCallService {
    /**
     * Only binds carrying this action receive CallServiceBinder, and only unbinds carrying it
     * leave the foreground notification in place.
     */
    public static final String BIND_DIALER_ACTIVITY_ACTION = "bind.dialer.activity";
    private final IBinder mBinder = new CallServiceBinder();
    /**
     * Holds at most one listener at a time; while it is null, a new call opens the dialer activity
     * rather than being passed on.
     */
    private OnCallCallback onCallCallback;
    private final CallServiceNotification callServiceNotification = new CallServiceNotification(this);
    /**
     * One callback instance is shared by every call, so onCallRemoved unregisters the same object
     * that onCallAdded registered.
     */
    private Call.Callback callback = new Call.Callback() {
        @Override
        public void onStateChanged(Call call, int state) {
            if (onCallCallback != null)
                onCallCallback.onStateChanged(call, state);
            callServiceNotification.onCallsChanged(getCalls());
        }
    };
    @Override
    public IBinder onBind(Intent intent) {
        KLog.d(intent.getAction()+" "+this);
        // Foreground is started on every bind, whether the binder is Telecom or the dialer
        // activity.
        callServiceNotification.startForeground();
        // A null action falls through to InCallService's own binding, as does any action other
        // than the dialer one.
        if (intent.getAction()!=null)
            if (intent.getAction().equals(BIND_DIALER_ACTIVITY_ACTION))
                return mBinder;
            else
                return super.onBind(intent);
        else
            return super.onBind(intent);
    }
    @Override
    public boolean onUnbind(Intent intent) {
        KLog.d(intent.getAction()+" "+this);
        // Returning true here skips stopForeground, so the notification stays when the dialer
        // activity unbinds, and onRebind is requested for its next bind.
        if (BIND_DIALER_ACTIVITY_ACTION.equals(intent.getAction())) return true;
        callServiceNotification.stopForeground();
        return super.onUnbind(intent);
    }
    @Override
    public void onRebind(Intent intent) {
        KLog.d(intent.getAction()+" "+this);
        super.onRebind(intent);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        KLog.d(this);
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        KLog.d(this);
    }
    public void setOnCallCallback(OnCallCallback onCallCallback) {
        this.onCallCallback = onCallCallback;
    }
    @Override
    public void onCallRemoved(Call call) {
        call.unregisterCallback(callback);
        if (onCallCallback != null)
            onCallCallback.onCallRemoved(call);
        callServiceNotification.onCallsChanged(getCalls());
    }
    @Override
    public void onBringToForeground(boolean showDialPad) {
        KLog.e();
        startDialerActivity(showDialPad);
    }
    @Override
    public void onCallAdded(Call call) {
        KLog.e("On call added: " + getCalls().size());
        KLog.e(Utils.stateToString(call.getState()));
        KLog.e(call.getDetails().getHandle());
        ContactUtil.Contact contact;

        //check whether call is blocked or not
        contact = ContactUtil.queryContactWithNumber(this,Utils.getNumberFromUri(call.getDetails().getHandle()), call.getState() == Call.STATE_RINGING);
        // A blocked call returns early, so it gets no state callback, no listener notice and no
        // notification update.
        if (contact != null && contact.isBlocked()) {
            KLog.e("Blocked number: declining call!");
            call.disconnect();
            return;
        }
        call.registerCallback(callback);
        // With no listener, the activity is launched without the dial pad instead of receiving the
        // call and its contact, which may be null.
        if (onCallCallback == null)
            startDialerActivity(false);
        else
            onCallCallback.onCallAdded(call, contact);
        callServiceNotification.onCallsChanged(getCalls());
    }
    /**
     * Returns the first call in getCalls() order whose state matches, or null if none does. For
     * example, asking for Call.STATE_HOLDING with one active and one held call returns the held
     * one.
     */
    public Call getCallWithState(int state) {
        for (Call call : getCalls()) {
            KLog.e(Utils.stateToString(call.getState()));
            if (call.getState() == state)
                return call;
        }
        return null;
    }
    private void startDialerActivity(boolean showDialPad){
        Intent intent=new Intent(this, MainDialerActivityM2.class);
        // NEW_TASK is required because the activity is started from a service context rather than
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(MainDialerActivityM2.EXTRA_SHOW_DIAL_PAD, showDialPad);
        startActivity(intent);
    }
    @Override
    public String toString() {
        // The identity hash tells service instances apart in the log lines written by the
        // lifecycle methods.
        return "CallService(" + System.identityHashCode(this) + ", " + getCalls().size() + " calls)";
    }
    public class CallServiceBinder extends Binder {

        /**
         * @return this service.
         */
        CallService getService() {
            return CallService.this;
        }
    }
    public interface OnCallCallback {
        void onStateChanged(Call call, int state);
        void onCallRemoved(Call call);
        void onCallAdded(Call call, @Nullable ContactUtil.Contact contact);
    }
}
