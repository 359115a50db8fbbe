/*
 * Ties an AddButtonViewHolder to its add and delete TextViews by looking them up in the row view.
 * Construction fails if either id is missing or has another view type. unbind clears both fields
 * again.
 */
package com.smart.iosdialer.tab_fragments.contactDetails.dataRows;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smart.iosdialer.R;

public class AddButton$AddButtonViewHolder_ViewBinding implements Unbinder {
  private AddButton.AddButtonViewHolder target;

  @UiThread
  public AddButton$AddButtonViewHolder_ViewBinding(AddButton.AddButtonViewHolder target,
      View source) {
    this.target = target;

    target.txtAdd = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailAdd, "field 'txtAdd'", TextView.class);
    target.txtDelete = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailDeleteContact, "field 'txtDelete'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddButton.AddButtonViewHolder target = this.target;
    // unbind may run only once; a second call throws because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtAdd = null;
    target.txtDelete = null;
  }
}
