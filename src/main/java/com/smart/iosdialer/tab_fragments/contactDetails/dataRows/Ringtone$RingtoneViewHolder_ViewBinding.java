/*
 * Connects a ringtone row holder to its title text, pick button and delete icon, and clears all
 * three on unbind.
 */
package com.smart.iosdialer.tab_fragments.contactDetails.dataRows;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smart.iosdialer.R;

public class Ringtone$RingtoneViewHolder_ViewBinding implements Unbinder {
  private Ringtone.RingtoneViewHolder target;

  @UiThread
  public Ringtone$RingtoneViewHolder_ViewBinding(Ringtone.RingtoneViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or the view has the wrong class, using
    // the quoted field name in the error.
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailRingtoneTitle, "field 'txtTitle'", TextView.class);
    target.btnPickRingtone = Utils.findRequiredViewAsType(source, R.id.btnRecyclerContactDetailRingtoneButton, "field 'btnPickRingtone'", Button.class);
    target.btnDeleteRingtone = Utils.findRequiredViewAsType(source, R.id.imgRecyclerContactDetailRingtoneDelete, "field 'btnDeleteRingtone'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Ringtone.RingtoneViewHolder target = this.target;
    // A second unbind finds target already null and throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.btnPickRingtone = null;
    target.btnDeleteRingtone = null;
  }
}
