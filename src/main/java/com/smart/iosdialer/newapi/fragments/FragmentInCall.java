/*
 * Shows a call that can be answered, with answer, decline, remind and message buttons bound
 * through ButterKnife in onBindView, each forwarded on click to the activity's call-action
 * listener. Caller details come from the host's current call through the base class's setCallerId.
 * The binder is released in onDestroyView after the base class has cleared its own caller views.
 */
package com.smart.iosdialer.newapi.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.smart.iosdialer.R;

@RequiresApi(Build.VERSION_CODES.M)
public class FragmentInCall extends FragmentCallBase implements View.OnClickListener {
    public final static String TAG = "com.smart.iosdialer.newapi.fragments.FragmentInCall";

    /**
     * Assigned by FragmentInCall_ViewBinding when ButterKnife.bind runs; protected so that class,
     * in the same package, can write them.
     */
    @BindView(R.id.f_in_call_decline) protected ImageView disconnectButton;
    @BindView(R.id.f_in_call_answer) protected ImageView answerButton;
    @BindView(R.id.f_in_call_remind) protected ImageView remindButton;
    @BindView(R.id.f_in_call_message) protected ImageView messageButton;

    private Unbinder unbinder;

    @Override
    public void onInvalidateCallerData() {
        // A null current call shows R.string.zastrzezony with no photo.
        setCallerId(callsHost.getCurrentCall());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fragment_in_call, container, false);
    }

    @Override
    public void onBindView(@NonNull  View view, @Nullable Bundle savedInstanceState) {
        // Binding throws if any of the four ids is missing from the inflated layout, because the
        // binding class requires each view.
        unbinder = ButterKnife.bind(this, view);

        disconnectButton.setOnClickListener(this);
        answerButton.setOnClickListener(this);
        remindButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls the four button fields, and calling it twice on the same binder throws
        // IllegalStateException.
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    public void onClick(View view) {
        // Buttons are matched by identity; a click from any other view is ignored.
        if (view == disconnectButton) {
            onCallListener.onCallDisconnectClicked();
        } else if (view == answerButton) {
            onCallListener.onCallAnswerClicked();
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
