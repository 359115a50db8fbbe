/*
 * Shows the in-call keypad and passes its events to the call-actions listener held by the base
 * fragment. Once the view is created, the fragment registers itself as the keypad's listener.
 * Digit presses become tones, dismiss becomes disconnect, and hide closes the keypad.
 */
package com.smart.iosdialer.newapi.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.smart.iosdialer.R
import com.smart.iosdialer.ui.newviews.KeypadInputLayout

class FragmentKeypadKotlin : FragmentDialerChildBase(),
    KeypadInputLayout.KeypadListener {

    companion object {
        const val TAG = "com.smart.iosdialer.newapi.fragments.FragmentKeypadKotlin"
    }

    /**
     * Returns the same `TAG` constant that is declared in the companion object.
     */
    override fun getTagName(): String = TAG

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_new_keypad, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val keypad = view.findViewById<KeypadInputLayout>(R.id.keypadInput)
        keypad.setKeypadListener(this)
    }

    override fun onDigitClick(c: Char) {
        // The safe call turns a digit press into nothing when no listener is set.
        onActiveCallActionsListener?.onToneButtonClicked(c)
    }

    override fun onDismissClick() {
        onActiveCallActionsListener.onDisconnectButtonClicked()
    }

    override fun onHideButtonClicked() {
        onActiveCallActionsListener.onKeypadHideButtonClick()
    }

    /**
     * The listener is read when the click happens, not when the click handler is attached, so the
     * callback always goes to the current listener.
     */
    private operator fun invoke(target: View, callback: OnActiveCallActionsListener.() -> Unit) {
        target.setOnClickListener {
            onActiveCallActionsListener?.apply(callback)
        }
    }

    override fun onInvalidateCallerData() {
    }

}
