/*
 * First tutorial page: it shows the default-phone layout, and its button asks the host to make
 * this app the default dialer.
 */
package com.smart.iosdialer.newapi.tutorial;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.smart.iosdialer.R;

public class FragmentTutorialDefPhone extends BaseTutorialFragment {

    public static FragmentTutorialDefPhone newInstance() {
        return new FragmentTutorialDefPhone();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tutorial_m_default_phone, container, false);
    }

    @Override
    public void onClick(View v) {
        // The listener is non-null only while attached, which holds for any click on a visible
        // page.
        onTutorialActionListener.onRequestDefaultPhone();
    }
}
