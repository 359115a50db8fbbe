/*
 * Shared base for call screens: fills in the caller name, type, photo and call timer, and switches
 * the caller block's constraints between a photo and a no-photo arrangement. onViewCreated is
 * final so every subclass gets the same order: caller views are looked up, the subclass's
 * onBindView binds its buttons, then onInvalidateCallerData runs, which subclasses implement by
 * calling setCallerId. setCallerId caches the last handle, so a repeated refresh for the same
 * number skips the contact lookup and photo decoding. The timer runs only while the current call
 * is active; it is rechecked in onStart and on each refresh, and stopped in onStop and
 * onDestroyView.
 */
package com.smart.iosdialer.newapi.fragments;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.telecom.Call;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.io.Closeables;
import com.smart.iosdialer.R;
import com.smart.iosdialer.newapi.Utils;
import com.smart.iosdialer.util.ContactUtil;
import com.smart.iosdialer.util.fixedSize.FixedSizeChronometer;
import com.socks.library.KLog;

import java.io.InputStream;

@RequiresApi(Build.VERSION_CODES.M)
public abstract class FragmentCallBase extends FragmentDialerChildBase {
    /**
     * Last handle shown, compared in setCallerId to skip reloading the same caller; cleared in
     * onDestroyView so a new view reloads it.
     */
    private Uri callHandle;
    /**
     * Photo for the caller on screen, or null; whether it exists decides which constraint set is
     * applied.
     */
    private RoundedBitmapDrawable photoDrawable;

    /**
     * Layout resources read only for their constraints, which are copied onto the existing caller
     * container rather than inflated as views.
     */
    private static final int LAYOUT_NO_PHOTO = R.layout.fragment_caller_no_photo_view;
    private static final int LAYOUT_WITH_PHOTO = R.layout.fragment_caller_with_photo_view;

    protected ImageView imgCallerPhoto;
    protected TextView txtCallerId;
    protected TextView txtCallType;
    protected FixedSizeChronometer txtChronometer;
    protected ConstraintLayout layCallerContainer;

    /**
     * Starts as LAYOUT_NO_PHOTO, so no constraint swap happens until a photo first appears.
     */
    private int curInflatedType = LAYOUT_NO_PHOTO;

    public abstract void onBindView(@NonNull View view, @Nullable Bundle savedInstanceState);

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Layouts without the caller container leave every caller field null, and setCallerId must
        // not be used with them.
        layCallerContainer = getView().findViewById(R.id.f_in_call_caller_container);
        if (layCallerContainer != null) {
            txtCallerId = getView().findViewById(R.id.f_in_call_caller_id);
            txtCallType = getView().findViewById(R.id.f_in_call_caller_type);
            txtChronometer = getView().findViewById(R.id.f_in_call_chronometer);
            imgCallerPhoto = getView().findViewById(R.id.f_in_call_caller_image);
            txtChronometer = getView().findViewById(R.id.f_in_call_chronometer);
        }
        // Subclass buttons are bound before the refresh below because their onInvalidateCallerData
        // may use them, as FragmentActiveCall does with its hold button.
        onBindView(view, savedInstanceState);
        KLog.d();
        // The refresh tried from onAttach is skipped because no view exists then, so this is the
        // first one that runs.
        invalidateCallerData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stopped while the reference still exists; the fields below are cleared after
        // super.onDestroyView() returns.
        if (txtChronometer != null) {
            txtChronometer.stop();
        }

        layCallerContainer = null;
        txtCallerId = null;
        txtCallType = null;
        txtChronometer = null;
        imgCallerPhoto = null;
        // Clearing the handle and layout type makes the next view repeat the lookup and start from
        // the no-photo state.
        callHandle = null;

        curInflatedType =  LAYOUT_NO_PHOTO;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The base is recomputed from the call's connect time, so the display is correct however
        // long the fragment was stopped.
        validateChrono();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Only stopped if running; onStart recomputes everything from the call, so no timer state
        // needs saving.
        if (txtChronometer != null && txtChronometer.isStarted()) {
            txtChronometer.stop();
        }
    }

    /**
     * Shows the running timer for an active current call; otherwise stops it and shows the state
     * label instead. With no current call the label keeps its previous text.
     */
    private void validateChrono() {
        if (txtChronometer == null) {
            return;
        }

        Call call = callsHost.getCurrentCall();
        if (call != null && call.getState() == Call.STATE_ACTIVE) {
            // The helper turns the call's connect time into the clock the chronometer base uses,
            // so elapsed time counts from when the call connected.
            long connectTime = Utils.getCallConnectTimeInSystemClock(call);
            txtChronometer.setBase(connectTime);
            txtChronometer.start();
            txtChronometer.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps each view's space, so switching between timer and
            // label does not move the layout.
            txtCallType.setVisibility(View.INVISIBLE);
        } else {
            txtChronometer.stop();
            if (call != null) {
                txtCallType.setText(Utils.stateToStringResource(call.getState()));
            }
            txtChronometer.setVisibility(View.INVISIBLE);
            txtCallType.setVisibility(View.VISIBLE);
        }
    }

    public Uri getCallHandle() {
        return callHandle;
    }

    /**
     * A null call takes the null-handle path, which shows R.string.zastrzezony with no type or
     * photo.
     */
    protected void setCallerId(@Nullable Call call) {
        if (call != null) {
            setCallerId(call.getDetails().getHandle());
        } else {
            setCallerId((Uri) null);
        }
    }

    /**
     * Needs the fragment attached and the caller text and image views bound; it throws when there
     * is no context.
     */
    protected void setCallerId(@Nullable Uri callHandle) {
        if (getContext() == null) {
            throw new IllegalStateException("This should only be invoked from onInvalidateCallerData()");
        }

        // A null handle resets the cache too, so the next non-null handle is always looked up
        // again.
        if (callHandle == null) {
            this.callHandle = null;
            txtCallerId.setText(R.string.zastrzezony);
            txtCallType.setText(null);
            photoDrawable = null;
            imgCallerPhoto.setImageDrawable(photoDrawable);
        } else {
            // For example, two refreshes for the same tel: handle look up the contact only once;
            // the second keeps the texts and photoDrawable already set and only reapplies layout,
            // timer and image below.
            if (!callHandle.equals(this.callHandle)) {
                this.callHandle = callHandle;

                String phone = Utils.getNumberFromUri(callHandle);

                ContactUtil.Contact contact = contactInfoCache.getContact(phone);

                if (contact != null) {
                    KLog.e(contact.getName());
                    // An empty contact name falls back to the contact's stored number.
                    String name = !contact.getName().equals("") ? contact.getName() :
                            contact.getNumber();
                    photoDrawable = createUserImagePhoto(contact);

                    txtCallerId.setText(name);
                    txtCallType.setText(contact.getType());
                } else {
                    // A number with no contact shows the number parsed from the handle, with no
                    // type or photo.
                    txtCallerId.setText(phone);
                    txtCallType.setText(null);
                    photoDrawable = null;
                }
            }
        }

        // Constraints are switched before the image is set, and the timer is rechecked on every
        // call, even when the handle did not change.
        invalidateContactInfoLayout();
        validateChrono();

        // Set outside the branches so the cached photo is reapplied on every refresh.
        imgCallerPhoto.setImageDrawable(photoDrawable);
    }

    /**
     * Decodes the contact's photo stream into a circular, antialiased drawable, closing the stream
     * quietly after decoding; returns null when the contact has no photo stream.
     */
    public RoundedBitmapDrawable createUserImagePhoto(ContactUtil.Contact contact) {
        InputStream photo = contact.openPhotoAsStream(getContext());
        RoundedBitmapDrawable newPhotoDrawable;
        KLog.e(photo);
        if (photo != null) {
            newPhotoDrawable = RoundedBitmapDrawableFactory.create(getResources(), photo);
            Closeables.closeQuietly(photo);
            newPhotoDrawable.setCircular(true);
            newPhotoDrawable.setAntiAlias(true);
        } else {
            newPhotoDrawable = null;
        }
        return newPhotoDrawable;
    }

    /**
     * Applies the constraint set that matches whether a photo exists, doing nothing when it is
     * already applied; for example, the first photo switches from NO_PHOTO to WITH_PHOTO and later
     * photos return early. Throws if the layout has no caller container.
     */
    private void invalidateContactInfoLayout() {
        if (layCallerContainer == null) {
            throw new IllegalStateException("Invalid state - contact view doesn't exist.");
        }

        KLog.d(curInflatedType);
        if (photoDrawable != null) {
            if (curInflatedType == LAYOUT_WITH_PHOTO) {
                return;
            }
            setContactLayout(LAYOUT_WITH_PHOTO);
        } else {
            if (curInflatedType == LAYOUT_NO_PHOTO) {
                return;
            }
            setContactLayout(LAYOUT_NO_PHOTO);
        }
        KLog.d(curInflatedType);
    }

    /**
     * Copies the constraints from the given layout resource onto the existing container, so the
     * caller views move without being re-created, and records which set is now applied.
     */
    private void setContactLayout(@LayoutRes int layoutId) {
        ConstraintSet newSet = new ConstraintSet();
        newSet.clone(getContext(), layoutId);

        newSet.applyTo(layCallerContainer);
        curInflatedType = layoutId;
    }

    /**
     * Removes the whole caller container from the root view, and does nothing when the fragment
     * has no view; the root must be a ViewGroup.
     */
    private void removeContactInfoViews() {
        ViewGroup layContainer = (ViewGroup) getView();
        if (layContainer != null) {
            layContainer.removeView(layContainer.findViewById(R.id.f_in_call_caller_container));
        }
    }

    /**
     * Removes each given view from the root view, skipping null entries, and does nothing when the
     * fragment has no view.
     */
    protected void removeViews(View... views) {
        ViewGroup layContainer = (ViewGroup) getView();
        if (layContainer != null) {
            for (View view : views) {
                if (view != null) {
                    layContainer.removeView(view);
                }
            }
        }
    }
}
