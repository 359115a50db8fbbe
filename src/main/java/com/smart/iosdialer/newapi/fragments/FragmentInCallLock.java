/*
 * Call screen where answering takes a completed slide on a SlideToActView instead of a tap,
 * alongside remind and message buttons. Views are found in onBindView; clicks and the finished
 * slide go to the activity's call-action listener, and the caller line follows the host's current
 * call through the base class. onDestroyView clears the slide listener and then drops every view
 * reference.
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

import com.smart.iosdialer.R;
import com.smart.iosdialer.newapi.SlideToActView;

import org.jetbrains.annotations.NotNull;

@RequiresApi(Build.VERSION_CODES.M)
public class FragmentInCallLock extends FragmentCallBase implements View.OnClickListener {
    public final static String TAG = "com.smart.iosdialer.newapi.fragments.FragmentInCallLock";

    private ImageView remindButton;
    private ImageView messageButton;
    private SlideToActView slideToActView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_in_call_lock, container, false);
    }

    @Override
    public void onInvalidateCallerData() {
        // Shows the same current call as FragmentInCall; the base class skips the contact lookup
        // when the handle has not changed.
        setCallerId(callsHost.getCurrentCall());
    }

    @Override
    public void onBindView(@NonNull View view, @Nullable Bundle savedInstanceState) {
        remindButton = view.findViewById(R.id.f_in_call_remind);
        messageButton = view.findViewById(R.id.f_in_call_message);
        slideToActView = view.findViewById(R.id.f_in_call_lock_answer);

        remindButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);

        // The anonymous listener holds a reference to the fragment, so onDestroyView detaches it
        // before dropping the view.
        slideToActView.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(@NotNull SlideToActView view) {
                onCallListener.onCallAnswerClicked();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Runs after super.onDestroyView(), so the base class has already stopped the timer.
        slideToActView.setOnSlideCompleteListener(null);

        slideToActView = null;
        remindButton = null;
        messageButton = null;
    }

    @Override
    public void onClick(View view) {
        // There is no answer branch here; answering happens only through the slide listener.
        if (view == remindButton) {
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
