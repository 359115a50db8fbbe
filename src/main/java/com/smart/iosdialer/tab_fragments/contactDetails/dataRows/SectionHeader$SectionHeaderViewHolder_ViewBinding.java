/*
 * Connects a section-header holder to its single title text view and releases it on unbind, which
 * throws if called twice.
 */
package com.smart.iosdialer.tab_fragments.contactDetails.dataRows;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smart.iosdialer.R;

public class SectionHeader$SectionHeaderViewHolder_ViewBinding implements Unbinder {
  private SectionHeader.SectionHeaderViewHolder target;

  @UiThread
  public SectionHeader$SectionHeaderViewHolder_ViewBinding(SectionHeader.SectionHeaderViewHolder target,
      View source) {
    this.target = target;

    // Throws when the holder is created if the layout lacks this id or the view is not a TextView.
    target.txtSection = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailSection, "field 'txtSection'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SectionHeader.SectionHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtSection = null;
  }
}
