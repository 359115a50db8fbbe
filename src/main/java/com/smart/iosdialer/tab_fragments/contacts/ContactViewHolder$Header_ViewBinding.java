/*
 * Links a Header holder's headerValueText field to the TextView in the header row, and clears it
 * on unbind. The lookup throws if that view is missing. A second unbind throws
 * IllegalStateException because the stored target is already null.
 */
package com.smart.iosdialer.tab_fragments.contacts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smart.iosdialer.R;

public class ContactViewHolder$Header_ViewBinding implements Unbinder {
  private ContactViewHolder.Header target;

  @UiThread
  public ContactViewHolder$Header_ViewBinding(ContactViewHolder.Header target, View source) {
    this.target = target;

    target.headerValueText = Utils.findRequiredViewAsType(source, R.id.txtRecyclerItemHeaderValue, "field 'headerValueText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactViewHolder.Header target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerValueText = null;
  }
}
