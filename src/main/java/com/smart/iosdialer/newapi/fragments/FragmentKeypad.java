/*
 * Inflates the keypad layout and declares a decline button that ButterKnife can bind.
 */
package com.smart.iosdialer.newapi.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.Unbinder;

import com.smart.iosdialer.R;

public class FragmentKeypad extends Fragment {
    public final static String TAG = "com.smart.iosdialer.newapi.fragments.FragmentKeypad";

    /**
     * Assigned by FragmentKeypad_ViewBinding when a binding is created for this fragment and a
     * view; protected so that class can write it.
     */
    @BindView(R.id.f_in_call_decline)
    protected ImageView disconnectButton;

    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_new_keypad, container, false);
    }
}
