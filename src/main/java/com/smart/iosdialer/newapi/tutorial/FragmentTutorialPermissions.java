/*
 * Last tutorial page: it shows the permissions layout, and its button asks the host to request the
 * runtime permissions.
 */
package com.smart.iosdialer.newapi.tutorial;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.smart.iosdialer.R;

public class FragmentTutorialPermissions extends BaseTutorialFragment {

    public static FragmentTutorialPermissions newInstance() {
        return new FragmentTutorialPermissions();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tutorial_m_permissions, container, false);
    }

    @Override
    public void onClick(View v) {
        // The host requests all the permissions at once and moves on when the result arrives,
        // whether they were granted or not.
        onTutorialActionListener.onRequestPermissions();
    }
}
