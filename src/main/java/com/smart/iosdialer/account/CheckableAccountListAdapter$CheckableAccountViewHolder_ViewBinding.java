/*
 * Extends the base binding so it also assigns and clears the checkbox of a checkable account row.
 */
package com.smart.iosdialer.account;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.internal.Utils;

import com.smart.iosdialer.R;

public class CheckableAccountListAdapter$CheckableAccountViewHolder_ViewBinding extends AccountViewHolder_ViewBinding {
  /**
   * Keeps its own copy of the target, since the base class keeps its reference private.
   */
  private CheckableAccountListAdapter.CheckableAccountViewHolder target;

  @UiThread
  public CheckableAccountListAdapter$CheckableAccountViewHolder_ViewBinding(CheckableAccountListAdapter.CheckableAccountViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.activeBox = Utils.findRequiredViewAsType(source, R.id.chkRecyclerItemAccountEnabled, "field 'activeBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    CheckableAccountListAdapter.CheckableAccountViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears its own field before the base unbind, which then resets the icon and name fields and
    // its own target.
    target.activeBox = null;

    super.unbind();
  }
}
