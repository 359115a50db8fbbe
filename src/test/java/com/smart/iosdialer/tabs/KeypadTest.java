/*
 * Types 6, 0, 1 and # on the keypad and deletes once, so the # is removed and 601 remains. It then
 * checks that the call button dials tel:601 and that adding the number opens a new contact card on
 * page 2 with 601 preset.
 */
package com.smart.iosdialer.tabs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.smart.iosdialer.R;

import org.junit.Test;

public class KeypadTest extends DialerTest {

    @Test
    public void typesDeletesCallsAndAddsTheNumberAsANewContact() {
        start();
        click(R.id.main_btn_buttons);
        for (int key : new int[]{R.id.btnPin6, R.id.btnPin0, R.id.btnPin1, R.id.btnPinHash, R.id.btnPinDel}) {
            click(key);
        }
        assertEquals("601", ((TextView) activity.findViewById(R.id.txtPinInfo)).getText().toString());

        shadowOf(activity).clearNextStartedActivities();
        click(R.id.btnPinDisconnect);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:601", call.getDataString());

        click(R.id.btnButtonsAddNumber);
        assertEquals(2, pager().getCurrentItem());
        assertEquals("601", card().getPresetNumber());
    }
}
