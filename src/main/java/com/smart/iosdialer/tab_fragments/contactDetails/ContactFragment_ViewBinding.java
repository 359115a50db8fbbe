/*
 * Connects a ContactFragment to its layout for ButterKnife. The constructor finds the RecyclerView
 * with id recContactInfoRecycler under the source view and stores it in the fragment's
 * recEditContainer. unbind drops that reference and the stored target, so a second unbind throws
 * IllegalStateException.
 */
package com.smart.iosdialer.tab_fragments.contactDetails;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smart.iosdialer.R;

public class ContactFragment_ViewBinding implements Unbinder {
  private ContactFragment target;

  @UiThread
  public ContactFragment_ViewBinding(ContactFragment target, View source) {
    this.target = target;

    target.recEditContainer = Utils.findRequiredViewAsType(source, R.id.recContactInfoRecycler, "field 'recEditContainer'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recEditContainer = null;
  }
}
