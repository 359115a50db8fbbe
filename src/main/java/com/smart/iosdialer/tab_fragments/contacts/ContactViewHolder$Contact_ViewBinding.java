/*
 * Links a Contact holder's name and surname fields to the TextViews in its row view, and clears
 * them on unbind. Binding throws if either view is missing. Unbind works once: it nulls the stored
 * target, so a second call throws IllegalStateException.
 */
package com.smart.iosdialer.tab_fragments.contacts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smart.iosdialer.R;

public class ContactViewHolder$Contact_ViewBinding implements Unbinder {
  private ContactViewHolder.Contact target;

  @UiThread
  public ContactViewHolder$Contact_ViewBinding(ContactViewHolder.Contact target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.txtRecyclerItemContactName, "field 'name'", TextView.class);
    target.surname = Utils.findRequiredViewAsType(source, R.id.txtRecyclerItemContactSurname, "field 'surname'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactViewHolder.Contact target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.surname = null;
  }
}
