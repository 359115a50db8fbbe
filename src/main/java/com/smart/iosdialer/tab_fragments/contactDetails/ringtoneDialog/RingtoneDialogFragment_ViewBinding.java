/*
 * Binds RingtoneDialogFragment's list and loading-text fields and wires the Done and Cancel header
 * buttons to their handlers. Both buttons use ButterKnife's debouncing click listener. On unbind
 * the field references are nulled, the button listeners are removed and the button references
 * dropped, so the fragment is no longer reachable through its old views.
 */
package com.smart.iosdialer.tab_fragments.contactDetails.ringtoneDialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smart.iosdialer.R;

public class RingtoneDialogFragment_ViewBinding implements Unbinder {
  private RingtoneDialogFragment target;

  /**
   * Keeps the Done button so unbind can remove its click listener.
   */
  private View view2131361910;

  /**
   * Keeps the Cancel button for the same reason.
   */
  private View view2131361909;

  @UiThread
  public RingtoneDialogFragment_ViewBinding(final RingtoneDialogFragment target, View source) {
    this.target = target;

    View view;
    target.recRecycler = Utils.findRequiredViewAsType(source, R.id.recRingtoneFragmentList, "field 'recRecycler'", RecyclerView.class);
    target.txtLoading = Utils.findRequiredViewAsType(source, R.id.txtRingtoneFragmentLoading, "field 'txtLoading'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnRingtoneHeaderDone, "method 'onRingtonePickerDone'");
    view2131361910 = view;
    // DebouncingOnClickListener drops a click that comes right after another one, so a double tap
    // cannot call the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRingtonePickerDone();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRingtoneHeaderCancel, "method 'onRingtonePickerCancel'");
    view2131361909 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRingtonePickerCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RingtoneDialogFragment target = this.target;
    // Repeated unbind throws because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recRecycler = null;
    target.txtLoading = null;

    // Removing the listeners breaks the link from the old buttons back to the fragment.
    view2131361910.setOnClickListener(null);
    view2131361910 = null;
    view2131361909.setOnClickListener(null);
    view2131361909 = null;
  }
}
