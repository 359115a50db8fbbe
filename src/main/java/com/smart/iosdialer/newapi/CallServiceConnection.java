package com.smart.iosdialer.newapi;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;

import com.socks.library.KLog;

/**
 * Provide safe access to {@link CallService}. The instance of {@link CallService}
 * will be invalid after {@link ServiceConnection#onServiceDisconnected(ComponentName)}
 * returns, or after {@link #unbind()}.
 * This class notifies the listener when the service is disconnected, through
 * {@link Listener#onCallServiceDisconnected(CallService)}.
 */
@RequiresApi(Build.VERSION_CODES.M)
class CallServiceConnection implements ServiceConnection, LifecycleObserver {
    final private AppCompatActivity activity;
    final private CallServiceConnection.Listener listener;
    final private Intent bindIntent;
    private boolean isBound = false;
    private CallService service;

    /**
     * Construct the connection.
     *
     * @param activity This should be having the listener and the one that will call
     *                 {@link #bind()} and {@link #unbind()}.
     */
    CallServiceConnection(AppCompatActivity activity) {
        this.activity = activity;
        // The activity must implement Listener. Otherwise this throws ClassCastException at
        // construction.
        this.listener = (CallServiceConnection.Listener) activity;
        this.bindIntent = new Intent(activity, CallService.class).setAction(CallService.BIND_DIALER_ACTIVITY_ACTION);
        // From here on, ON_START binds and ON_STOP unbinds, following the activity's visible
        // lifetime.
        activity.getLifecycle().addObserver(this);
    }

    public boolean isBound() {
        return isBound;
    }

    /**
     * Get the service. It might be null if at a point of time {@link #unbind()} then
     * {@link #bind()} again but {@link #onServiceConnected(ComponentName, IBinder)}
     * was not called yet.
     *
     * @return the service.
     */
    public CallService getService() {
        return service;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        bind();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        unbind();
    }

    /**
     * Bind the service. This function is no-op if already bound.
     */
    public void bind() {
        if (!isBound) {
            // Set before bindService so that repeated calls stay no-ops even before
            // onServiceConnected arrives.
            isBound = true;
            activity.bindService(bindIntent, this, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Unbind the service. This function is no-op if already unbound.
     */
    public void unbind() {
        // Here the listener gets the live instance before it is cleared. onServiceDisconnected
        // passes null instead.
        if (service != null) {
            listener.onCallServiceDisconnected(service);
            service = null;
        }
        if (isBound) {
            activity.unbindService(this);
        }
        // Always cleared, so the next bind() issues a fresh bindService.
        isBound = false;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // A connect must follow an unbind or a disconnect that cleared the field. A second connect
        // without one is treated as a bug.
        if (service != null) throw new IllegalStateException("Service should be null at this point!!");
        // This cast holds only because bindIntent carries BIND_DIALER_ACTIVITY_ACTION, which makes
        // CallService return its CallServiceBinder.
        service = ((CallService.CallServiceBinder) binder).getService();
        KLog.d(service);
        listener.onCallServiceConnected(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        KLog.d(service);
        // isBound stays true, so the binding remains registered and a later reconnect calls
        // onServiceConnected again.
        if (service != null) {
            listener.onCallServiceDisconnected(null);
            service = null;
        }
    }

    public interface Listener {
        void onCallServiceConnected(CallService callService);

        void onCallServiceDisconnected(@Nullable CallService callService);
    }
}
