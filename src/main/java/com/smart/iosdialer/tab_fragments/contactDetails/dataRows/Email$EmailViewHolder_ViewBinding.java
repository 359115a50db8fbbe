/*
 * Binds the six @BindView fields of EmailViewHolder to their views by id and clears them again in
 * unbind. Utils.findRequiredViewAsType fails when an id is missing from the item layout or its
 * view has another type, so the layout and the field types must agree.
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

public class Email$EmailViewHolder_ViewBinding implements Unbinder {
  private Email.EmailViewHolder target;

  @UiThread
  public Email$EmailViewHolder_ViewBinding(Email.EmailViewHolder target, View source) {
    this.target = target;

    // This runs when the ContactDetailsViewHolder constructor calls ButterKnife.bind, so these
    // fields are set before the holder's getters and click listeners use them.
    target.layEmailContainer = Utils.findRequiredViewAsType(source, R.id.layRecyclerContactDetailEmailContainer, "field 'layEmailContainer'", ViewGroup.class);
    target.txtLabel = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailEmailLabel, "field 'txtLabel'", TextView.class);
    target.txtEmail = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailEmailText, "field 'txtEmail'", TextView.class);
    target.txtLabelEdit = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailEmailLabelEdit, "field 'txtLabelEdit'", TextView.class);
    target.editEmail = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailEmailEdit, "field 'editEmail'", EditText.class);
    target.imgDelete = Utils.findRequiredViewAsType(source, R.id.imgRecyclerContactDetailEmailDelete, "field 'imgDelete'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    Email.EmailViewHolder target = this.target;
    // Unbinding may happen only once; target is nulled first, so a later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layEmailContainer = null;
    target.txtLabel = null;
    target.txtEmail = null;
    target.txtLabelEdit = null;
    target.editEmail = null;
    target.imgDelete = null;
  }
}
