/*
 * Looks up the single groups text view by id when a groups row holder is bound, and clears it on
 * unbind, which throws if it is called a second time.
 */
package com.smart.iosdialer.tab_fragments.contactDetails.dataRows;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smart.iosdialer.R;

public class Groups$GroupsViewHolder_ViewBinding implements Unbinder {
  private Groups.GroupsViewHolder target;

  @UiThread
  public Groups$GroupsViewHolder_ViewBinding(Groups.GroupsViewHolder target, View source) {
    this.target = target;

    // Fails immediately if the layout has no TextView with this id.
    target.txtGroups = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailGroupsText, "field 'txtGroups'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Groups.GroupsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtGroups = null;
  }
}
