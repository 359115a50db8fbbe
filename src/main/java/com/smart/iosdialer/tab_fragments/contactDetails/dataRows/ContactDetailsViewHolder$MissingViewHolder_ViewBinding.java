/*
 * Binds the txtMissing field of the missing-row holder to its TextView in the item view and clears
 * it again on unbind. findRequiredViewAsType fails when the id is absent or the view has another
 * type.
 */
package com.smart.iosdialer.tab_fragments.contactDetails.dataRows;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smart.iosdialer.R;

public final class ContactDetailsViewHolder$MissingViewHolder_ViewBinding implements Unbinder {
  private ContactDetailsViewHolder.MissingViewHolder target;

  @UiThread
  public ContactDetailsViewHolder$MissingViewHolder_ViewBinding(
      ContactDetailsViewHolder.MissingViewHolder target, View source) {
    this.target = target;

    target.txtMissing = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailMissing, "field 'txtMissing'", TextView.class);
  }

  @Override
  public void unbind() {
    ContactDetailsViewHolder.MissingViewHolder target = this.target;
    // Unbinding may happen only once: the first call nulls target, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtMissing = null;
  }
}
