/*
 * Connects a LastCallViewHolder to its row view. The constructor finds five views by id and
 * assigns them to the holder's fields. unbind then clears those fields and the held target, so the
 * row views are no longer referenced through the holder.
 */
package com.smart.iosdialer.tab_fragments.last;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smart.iosdialer.R;

public class LastCall$LastCallViewHolder_ViewBinding implements Unbinder {
  private LastCall.LastCallViewHolder target;

  @UiThread
  public LastCall$LastCallViewHolder_ViewBinding(LastCall.LastCallViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if the id is absent or the view has the wrong
    // class, and the quoted field name appears in that error.
    target.imgCall = Utils.findRequiredViewAsType(source, R.id.imgRecyclerItemLastCall, "field 'imgCall'", ImageView.class);
    target.txtMain = Utils.findRequiredViewAsType(source, R.id.txtRecyclerItemLastName, "field 'txtMain'", TextView.class);
    target.txtSecondary = Utils.findRequiredViewAsType(source, R.id.txtRecyclerItemLastNumber, "field 'txtSecondary'", TextView.class);
    target.txtDate = Utils.findRequiredViewAsType(source, R.id.txtRecyclerItemLastDate, "field 'txtDate'", TextView.class);
    target.moreInfoButton = Utils.findRequiredViewAsType(source, R.id.moreInfoButton, "field 'moreInfoButton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LastCall.LastCallViewHolder target = this.target;
    // A binding can be released only once. The first unbind nulls target, so a second call fails
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so a repeated unbind is detected even
    // though the holder object itself stays alive.
    this.target = null;

    target.imgCall = null;
    target.txtMain = null;
    target.txtSecondary = null;
    target.txtDate = null;
    target.moreInfoButton = null;
  }
}
