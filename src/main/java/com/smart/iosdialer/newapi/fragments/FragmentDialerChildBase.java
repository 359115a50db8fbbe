/*
 * Base for the dialer's child fragments: on attach it casts the host activity to four callback and
 * data interfaces, so the activity must implement all of them or attaching throws
 * ClassCastException, and it clears them on detach. invalidateCallerData forwards to
 * onInvalidateCallerData only while a view exists.
 */
package com.smart.iosdialer.newapi.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.smart.iosdialer.newapi.interfaces.ContactInfoCache;

public abstract class FragmentDialerChildBase extends Fragment {

    protected OnCallActionListener onCallListener;
    protected OnActiveCallActionsListener onActiveCallActionsListener;
    protected CallsHost callsHost;
    protected ContactInfoCache contactInfoCache;

    protected abstract void onInvalidateCallerData();
    public abstract String getTagName();

    public void invalidateCallerData() {
        if (getView() != null) {
            onInvalidateCallerData();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        onCallListener = (OnCallActionListener)context;
        onActiveCallActionsListener = (OnActiveCallActionsListener)context;
        callsHost = (CallsHost)context;
        contactInfoCache = (ContactInfoCache)context;

        // This refresh normally does nothing, because the view is not created until after attach.
        invalidateCallerData();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        onCallListener = null;
        onActiveCallActionsListener = null;
        callsHost = null;
        contactInfoCache = null;
    }
}
