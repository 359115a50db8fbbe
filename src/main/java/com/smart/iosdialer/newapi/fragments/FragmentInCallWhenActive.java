/*
 * Screen that offers to end or hold one call and answer another, plus remind and message, each
 * routed on click to the activity's call-action listener. Unlike the other call screens, its
 * caller line shows the host's ringing call rather than the current call. The base class's timer
 * still follows the current call, so an active call keeps its elapsed time showing. View
 * references are found in onBindView and dropped in onDestroyView.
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
import android.widget.ImageView;

import com.smart.iosdialer.R;

@RequiresApi(Build.VERSION_CODES.M)
public class FragmentInCallWhenActive extends FragmentCallBase implements View.OnClickListener {
    public final static String TAG = "com.smart.iosdialer.newapi.fragments.FragmentInCallWhenActive";

    private ImageView dismissAndAnswer;
    private ImageView holdAndAccept;
    private ImageView remindButton;
    private ImageView messageButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_in_call_active, container, false);
    }

    @Override
    public void onInvalidateCallerData() {
        // getCallForState may return null when no call is ringing; the base class then shows
        // R.string.zastrzezony with no photo.
        setCallerId(callsHost.getCallForState(Call.STATE_RINGING));
    }

    @Override
    public void onBindView(@NonNull View view, @Nullable Bundle savedInstanceState) {
        dismissAndAnswer = view.findViewById(R.id.f_in_call_disconect_accept);
        holdAndAccept = view.findViewById(R.id.f_in_call_hold_accept);
        remindButton = view.findViewById(R.id.f_in_call_remind);
        messageButton = view.findViewById(R.id.f_in_call_message);

        // All four buttons share this fragment as listener, and onClick tells them apart by
        // identity.
        dismissAndAnswer.setOnClickListener(this);
        holdAndAccept.setOnClickListener(this);
        remindButton.setOnClickListener(this);
        messageButton .setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cleared after the base class has stopped the timer and reset its caller views.
        dismissAndAnswer = null;
        holdAndAccept = null;
        remindButton = null;
        messageButton = null;
    }

    @Override
    public void onClick(View view) {
        if (view == dismissAndAnswer) {
            // Ends one call and answers the other, in contrast to the hold branch below.
            onCallListener.onCallDisconnectAndAnswerClicked();
        } else if (view == holdAndAccept) {
            onCallListener.onCallHoldAndAnswerClicked();
        } else if (view == remindButton) {
            onCallListener.onCallRemindButtonClicked();
        } else if (view == messageButton) {
            onCallListener.onCallMessageButtonClicked();
        }
    }

    @Override
    public String getTagName() {
        return TAG;
    }
}
