/*
 * Binds the ringtone row holder's check-mark image and name text to views looked up by id, and
 * nulls them on unbind. Calling unbind a second time throws an IllegalStateException.
 */
package com.smart.iosdialer.tab_fragments.contactDetails.ringtoneDialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smart.iosdialer.R;

public class RingtoneAdapter$RingtoneViewHolder_ViewBinding implements Unbinder {
  private RingtoneAdapter.RingtoneViewHolder target;

  @UiThread
  public RingtoneAdapter$RingtoneViewHolder_ViewBinding(RingtoneAdapter.RingtoneViewHolder target,
      View source) {
    this.target = target;

    target.imgChecked = Utils.findRequiredViewAsType(source, R.id.imgRingtoneCheck, "field 'imgChecked'", ImageView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtRingtoneName, "field 'txtName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RingtoneAdapter.RingtoneViewHolder target = this.target;
    // The target is nulled before the fields, so a repeated unbind is caught by the check above.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgChecked = null;
    target.txtName = null;
  }
}
