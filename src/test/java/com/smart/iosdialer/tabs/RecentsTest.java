/*
 * Checks the recents tab over three logged calls: the list's names, numbers and colours, the
 * missed filter, calling back and opening a card. It also covers deleting entries one at a time or
 * all missed calls at once. calls counts the call log rows through resolver, so deletions are
 * checked in the provider, not just on screen.
 */
package com.smart.iosdialer.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog.Calls;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.smart.iosdialer.R;
import com.smart.iosdialer.tab_fragments.last.LastFragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

public class RecentsTest extends DialerTest {

    int calls() {
        // try-with-resources closes the cursor after counting.
        try (Cursor cursor = resolver.query(Calls.CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void callLogListedFilteredCalledBackOpenedAndDeleted() {
        contact("Anna Nowak", "600100100", false);
        call("600100100", Calls.OUTGOING_TYPE);
        call("600999999", Calls.MISSED_TYPE);
        call(null, Calls.INCOMING_TYPE);
        start();
        click(R.id.main_btn_last);
        RecyclerView list = activity.findViewById(R.id.recLastCalls);
        // Native graphics measure real text, so this checks that each header button's laid-out
        // text fits its height inside the vertical padding.
        for (int id : new int[] {R.id.btnLastHeaderAll, R.id.btnLastHeaderMissed}) {
            TextView button = activity.findViewById(id);
            assertTrue(button.getLayout().getHeight() <= button.getHeight() - button.getExtendedPaddingTop() - button.getExtendedPaddingBottom());
        }
        // Newest first: the call with no number shows a fixed label as its name, the unmatched
        // number shows itself, and Anna's number shows her name.
        assertEquals("Zastrzeżony|600999999|Anna Nowak", column(list, R.id.txtRecyclerItemLastName));
        // That label also fills the first row's number column and is removed here; the unmatched
        // number reads as another fixed label, and Anna's row gives her number.
        assertEquals("|nieznany|600100100", column(list, R.id.txtRecyclerItemLastNumber).replace("Zastrzeżony", ""));
        // The missed call's name is red.
        assertEquals(ContextCompat.getColor(app, R.color.red),
                ((TextView) list.getChildAt(1).findViewById(R.id.txtRecyclerItemLastName)).getCurrentTextColor());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.imgRecyclerItemLastCall).getVisibility());

        click(R.id.btnLastHeaderMissed);
        assertEquals("600999999", column(list, R.id.txtRecyclerItemLastName));
        click(R.id.btnLastHeaderAll);
        shadowOf(activity).clearNextStartedActivities();
        list.getChildAt(2).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("600100100", call.getData().getSchemeSpecificPart().trim());
        click(list.getChildAt(2), R.id.moreInfoButton);
        assertShows(card(LastFragment.class, R.id.layLastOverlay), "Anna/Nowak");
        activity.onBackPressed();
        idle();

        click(R.id.btnLastHeaderEdit);
        click(list.getChildAt(2), R.id.btnRecyclerItemLastDelete);
        click(list.getChildAt(2), R.id.btnRecyclerItemLastConfirmDelete);
        // Deleting Anna's row leaves two calls.
        assertEquals(2, calls());
        click(R.id.btnLastHeaderMissed);
        click(R.id.btnLastHeaderDeleteAll);
        clickText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "Usuń");
        idle();
        // Delete all on the missed filter removes only the missed call and leaves the incoming
        // one, and the delete-all button then hides.
        assertEquals(1, calls());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnLastHeaderDeleteAll).getVisibility());
    }
}
