/*
 * Keeps the typed number as a string. Each keypad callback changes it and calls showNumber, which
 * mirrors it in the keypad display and shows the add-contact button only while something is typed.
 * The hide callback deletes the last digit, the dismiss callback places a call, and the add button
 * passes the number to MainDialerActivity.
 */
package com.smart.iosdialer.tab_fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.smart.iosdialer.R;
import com.smart.iosdialer.ui.main.MainDialerActivity;
import com.smart.iosdialer.ui.newviews.KeypadInputLayout;
import com.smart.iosdialer.ui.tabbedFragments.TabbedFragment;

/**
 * Keypad tab: digits typed, deleted one by one, called, or added as a new contact.
 */
public class ButtonsFragment extends TabbedFragment<View> implements KeypadInputLayout.KeypadListener,
        View.OnClickListener {

    private KeypadInputLayout keypad;
    private View btnAddNumber;
    /**
     * Starts empty, so the showNumber call in onCreateContentView hides the add button at first.
     */
    private String number = "";

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buttons, container, false);
        keypad = (KeypadInputLayout) view.findViewById(R.id.keypadButtons);
        keypad.setKeypadListener(this);
        ((TextView) keypad.findViewById(R.id.btnPinDel)).setText(R.string.usun);
        // The layout's delete and disconnect keys get this tab's label and phone image.
        keypad.findViewById(R.id.btnPinDisconnect).setBackgroundResource(R.drawable.phone);
        btnAddNumber = view.findViewById(R.id.btnButtonsAddNumber);
        btnAddNumber.setOnClickListener(this);
        showNumber();
        return view;
    }

    @Override
    public void onDigitClick(char digit) {
        number += digit;
        showNumber();
    }

    @Override
    public void onHideButtonClicked() {
        if (!number.isEmpty()) {
            number = number.substring(0, number.length() - 1);
            showNumber();
        }
    }

    @Override
    public void onDismissClick() {
        if (!number.isEmpty()) {
            // ACTION_CALL dials directly and needs the CALL_PHONE permission; an empty number
            // places no call.
            startActivity(new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null)));
        }
    }

    /**
     * The cast requires the fragment to be hosted by MainDialerActivity.
     */
    @Override
    public void onClick(View v) {
        ((MainDialerActivity) getActivity()).onAddNewContact(number);
    }

    private void showNumber() {
        keypad.txtPinInfo.setText(number);
        btnAddNumber.setVisibility(number.isEmpty() ? View.INVISIBLE : View.VISIBLE);
    }
}
