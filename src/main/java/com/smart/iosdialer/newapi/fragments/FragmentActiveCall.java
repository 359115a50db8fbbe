/*
 * Shows a call in progress with mute, keypad, speaker, hold, video, contacts and end buttons, each
 * routed on click to the attached activity's active-call listener. Buttons are found in
 * onBindView, which the base class runs before the first caller refresh, so onInvalidateCallerData
 * can rely on holdButton being bound. That refresh fills the caller line from the host's current
 * call and enables hold only for an active or held call. Toggle buttons flip their own activated
 * flag when clicked; the flag is not read back from the call. onDestroyView drops the button
 * references after the base class has stopped the timer.
 */
package com.smart.iosdialer.newapi.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.telecom.Call;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.smart.iosdialer.R;
import com.smart.iosdialer.newapi.view.ImageViewWithText;

@RequiresApi(Build.VERSION_CODES.M)
public class FragmentActiveCall extends FragmentCallBase implements View.OnClickListener {
    /**
     * Returned by getTagName; holds the fully qualified class name.
     */
    public final static String TAG = "com.smart.iosdialer.newapi.fragments.FragmentActiveCall";

    private ImageViewWithText muteButton;
    private ImageViewWithText keypadButton;
    private ImageViewWithText speakerButton;
    private ImageViewWithText holdButton;
    private ImageViewWithText videoButton;
    private ImageViewWithText contactsButton;
    private View disconnectButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_active_call, container, false);
    }

    @Override
    public void onInvalidateCallerData() {
        Call call = callsHost.getCurrentCall();

        setCallerId(call);

        // With no current call, or a call that is ringing, dialing or disconnected, the hold
        // button is disabled.
        holdButton.setEnabled(call != null
                && (call.getState() == Call.STATE_ACTIVE
                    || call.getState() == Call.STATE_HOLDING));
        // Disabled hold is dimmed to 40% opacity, so enabled and disabled states look different.
        holdButton.setAlpha(holdButton.isEnabled() ? 1f : 0.4f);
    }


    @Override
    public void onBindView(@NonNull View view, @Nullable Bundle savedInstanceState) {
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
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        muteButton = null;
        keypadButton = null;
        speakerButton = null;
        holdButton = null;
        videoButton = null;
        contactsButton = null;
        disconnectButton = null;
    }

    @Override
    public void onClick(View view) {
        if (view == disconnectButton) {
            onActiveCallActionsListener.onDisconnectButtonClicked();
        } else if (view == muteButton) {
            // The flag is flipped before the listener runs, so the button shows the new state even
            // if the listener does nothing.
            view.setActivated(!view.isActivated());
            onActiveCallActionsListener.onMuteButtonClick();
        } else if (view == keypadButton) {
            onActiveCallActionsListener.onKeypadButtonClick();
        } else if (view == speakerButton) {
            view.setActivated(!view.isActivated());
            onActiveCallActionsListener.onSpeakerButtonClick();
        } else if (view == holdButton) {
            // Hold toggles the same way, but only while enabled; a disabled view does not deliver
            // clicks.
            view.setActivated(!view.isActivated());
            onActiveCallActionsListener.onHoldButtonClicked();
        } else if (view == videoButton) {
            // video calls are not handled
        } else if (view == contactsButton) {
            // The video branch above ignores the click, so only six of the seven buttons reach the
            // listener.
            onActiveCallActionsListener.onContactsButtonClick();
        }
    }

    @Override
    public String getTagName() {
        return TAG;
    }
}
