/*
 * Connects a phone-number row holder to the views of its layout and later disconnects it. The
 * constructor looks up each of the eight view fields by id in the source view. unbind clears those
 * fields and this binding's own reference, so it can succeed only once.
 */
package com.smart.iosdialer.tab_fragments.contactDetails.dataRows;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smart.iosdialer.R;

public class PhoneNumber$PhoneViewholder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields get filled. unbind sets it to null, which is how a second unbind call
   * is detected.
   */
  private PhoneNumber.PhoneViewholder target;

  @UiThread
  public PhoneNumber$PhoneViewholder_ViewBinding(PhoneNumber.PhoneViewholder target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws if the id is missing from source or the view is of
    // another class, and the quoted field name goes into that error. A layout lacking any of these
    // ids therefore fails here, when the holder is built.
    target.layNumberContainer = Utils.findRequiredViewAsType(source, R.id.layRecyclerContactDetailNumberContainer, "field 'layNumberContainer'", ViewGroup.class);
    target.txtLabel = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailNumberLabel, "field 'txtLabel'", TextView.class);
    target.txtNumber = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailNumberText, "field 'txtNumber'", TextView.class);
    target.txtLabelEdit = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailNumberLabelEdit, "field 'txtLabelEdit'", TextView.class);
    target.editNumber = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailNumberEdit, "field 'editNumber'", EditText.class);
    target.imgMessage = Utils.findRequiredViewAsType(source, R.id.imgRecyclerContactDetailNumberMessage, "field 'imgMessage'", ImageView.class);
    target.imgCall = Utils.findRequiredViewAsType(source, R.id.imgRecyclerContactDetailNumberCall, "field 'imgCall'", ImageView.class);
    target.imgDelete = Utils.findRequiredViewAsType(source, R.id.imgRecyclerContactDetailNumberDelete, "field 'imgDelete'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local before the field is cleared, so its views can still be
    // released below.
    PhoneNumber.PhoneViewholder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layNumberContainer = null;
    target.txtLabel = null;
    target.txtNumber = null;
    target.txtLabelEdit = null;
    target.editNumber = null;
    target.imgMessage = null;
    target.imgCall = null;
    target.imgDelete = null;
  }
}
