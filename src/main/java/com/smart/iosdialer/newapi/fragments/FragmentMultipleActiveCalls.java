/*
 * The in-call screen for several calls at once, with a row of call-control buttons above a list of
 * calls. The list uses a RecycledViewPool and an adapter, both taken from the host
 * MainDialerActivityM2. So the host must be attached (onAttach) before onViewCreated runs. Button
 * taps go to the inherited onActiveCallActionsListener, and the mute, speaker and hold buttons
 * flip their own activated state first. onDestroyView drops every view reference and unhooks the
 * adapter, because the adapter outlives the view.
 */
package com.smart.iosdialer.newapi.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.smart.iosdialer.R;
import com.smart.iosdialer.newapi.MainDialerActivityM2;

@RequiresApi(Build.VERSION_CODES.M)
public class FragmentMultipleActiveCalls extends FragmentDialerChildBase implements View.OnClickListener {
    /**
     * Fully qualified name, returned by getTagName.
     */
    public static final String TAG = "com.smart.iosdialer.newapi.fragments.FragmentMultipleActiveCalls";

    private View speakerButton;
    private View muteButton;
    private View keypadButton;
    private View contactsButton;
    private View videoButton;
    private View holdButton;
    private View disconnectButton;
    private RecyclerView recyclerView;
    /**
     * Host activity, set in onAttach and cleared in onDetach; onViewCreated reads its pool and
     * adapter, so it must not be null there.
     */
    private MainDialerActivityM2 activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_active_call_multi, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        disconnectButton = view.findViewById(R.id.f_in_call_decline);
        muteButton = view.findViewById(R.id.f_in_call_mute);
        keypadButton = view.findViewById(R.id.f_in_call_keyboard);
        speakerButton = view.findViewById(R.id.f_in_call_speaker);
        holdButton = view.findViewById(R.id.f_in_call_hold);
        videoButton = view.findViewById(R.id.f_in_call_facetime);
        contactsButton = view.findViewById(R.id.f_in_call_contacts);

        disconnectButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        keypadButton.setOnClickListener(this);
        speakerButton.setOnClickListener(this);
        holdButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        contactsButton.setOnClickListener(this);

        recyclerView = view.findViewById(R.id.f_in_call_recyclerView);
        // The pool comes from the activity, so row views can be reused by any RecyclerView given
        // the same pool.
        recyclerView.setRecycledViewPool(activity.getRecycledViewPool());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter belongs to the activity, not this fragment, and it keeps living after this
        // view is gone.
        recyclerView.setAdapter(activity.getCallsAdapter());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disconnectButton = null;
        muteButton = null;
        keypadButton = null;
        speakerButton = null;
        holdButton = null;
        videoButton = null;
        contactsButton = null;
        // Detaching unregisters this RecyclerView from the activity-owned adapter; this runs
        // before the field is nulled, since afterwards the view is unreachable.
        recyclerView.setAdapter(null);
        recyclerView = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is hosted by any other activity.
        activity = (MainDialerActivityM2) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    /**
     * This screen caches no caller data, so there is nothing to refresh.
     */
    @Override
    public void onInvalidateCallerData() {}

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields bound in onViewCreated.
        if (v == disconnectButton) {
            onActiveCallActionsListener.onDisconnectButtonClicked();
        } else if (v == muteButton) {
            // The button's activated flag is its only toggle state here; it is flipped locally and
            // never read back from the listener.
            v.setActivated(!v.isActivated());
            onActiveCallActionsListener.onMuteButtonClick();
        } else if (v == keypadButton) {
            onActiveCallActionsListener.onKeypadButtonClick();
        } else if (v == speakerButton) {
            v.setActivated(!v.isActivated());
            onActiveCallActionsListener.onSpeakerButtonClick();
        } else if (v == holdButton) {
            v.setActivated(!v.isActivated());
            onActiveCallActionsListener.onHoldButtonClicked();
        } else if (v == videoButton) {
            // the video button has no action
        } else if (v == contactsButton) {
            onActiveCallActionsListener.onContactsButtonClick();
        }
    }

    @Override
    public String getTagName() {
        // Returns the same TAG constant every time.
        return TAG;
    }
}
