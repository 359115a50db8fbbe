/*
 * Connects an event row's holder fields to the views of its inflated layout and detaches them
 * again. The constructor looks up each of the six views by resource id through ButterKnife's
 * Utils, which fails fast when a view is absent or of another type. unbind nulls the same fields.
 */
package com.smart.iosdialer.tab_fragments.contactDetails.dataRows;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smart.iosdialer.R;

public class Event$EventViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind, which sets it to null so that a second unbind is
   * detected.
   */
  private Event.EventViewHolder target;

  @UiThread
  public Event$EventViewHolder_ViewBinding(Event.EventViewHolder target, View source) {
    this.target = target;

    target.layEventContainer = Utils.findRequiredViewAsType(source, R.id.layRecyclerContactDetailEventContainer, "field 'layEventContainer'", ViewGroup.class);
    target.txtLabel = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailEventLabel, "field 'txtLabel'", TextView.class);
    target.txtEvent = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailEventText, "field 'txtEvent'", TextView.class);
    target.txtLabelEdit = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailEventLabelEdit, "field 'txtLabelEdit'", TextView.class);
    target.editEvent = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailEventEdit, "field 'editEvent'", EditText.class);
    target.imgDelete = Utils.findRequiredViewAsType(source, R.id.imgRecyclerContactDetailEventDelete, "field 'imgDelete'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Event.EventViewHolder target = this.target;
    // Calling unbind twice is an error, because the first call already dropped the holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layEventContainer = null;
    target.txtLabel = null;
    target.txtEvent = null;
    target.txtLabelEdit = null;
    target.editEvent = null;
    target.imgDelete = null;
  }
}
