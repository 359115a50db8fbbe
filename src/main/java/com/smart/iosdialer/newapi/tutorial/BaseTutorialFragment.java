/*
 * Base for the tutorial pages. It hooks the layout's f_tutorial_button to onClick and holds the
 * host activity as an OnTutorialActionListener between onAttach and onDetach. Subclasses supply
 * the layout and override onClick to fire their own step.
 */
package com.smart.iosdialer.newapi.tutorial;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.smart.iosdialer.R;

public class BaseTutorialFragment extends Fragment implements View.OnClickListener {

    protected OnTutorialActionListener onTutorialActionListener;
    private Button actionButton;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every subclass layout must contain f_tutorial_button, or the next line throws
        // NullPointerException.
        actionButton = view.findViewById(R.id.f_tutorial_button);
        actionButton.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement
        // OnTutorialActionListener.
        onTutorialActionListener = (OnTutorialActionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onTutorialActionListener = null;
    }

    /**
     * Does nothing by default, so a subclass that does not override it has a dead button.
     */
    @Override
    public void onClick(View v) {

    }
}
