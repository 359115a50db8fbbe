/*
 * Binds the view fields of a NameAndPhoto view holder to views found by id under a given root
 * view, and clears them again on unbind. The constructor looks up each required view and assigns
 * it to the matching holder field. unbind releases the holder, nulls the same ten fields, and may
 * run only once per binding.
 */
package com.smart.iosdialer.tab_fragments.contactDetails.dataRows;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smart.iosdialer.R;

public class NameAndPhoto$NameAndPhotoViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are filled. It becomes null once unbind has run, which marks the
   * bindings as cleared.
   */
  private NameAndPhoto.NameAndPhotoViewHolder target;

  @UiThread
  public NameAndPhoto$NameAndPhotoViewHolder_ViewBinding(
      NameAndPhoto.NameAndPhotoViewHolder target, View source) {
    this.target = target;

    // Every lookup is required, and the typed ones also expect a view of the given class; a
    // missing or mismatched view fails here, and the quoted field name appears in the error.
    target.layAccount = Utils.findRequiredView(source, R.id.layRecyclerContactDetailAccount, "field 'layAccount'");
    target.imgAccountIcon = Utils.findRequiredViewAsType(source, R.id.imgRecyclerContactDetailAccountIcon, "field 'imgAccountIcon'", ImageView.class);
    target.txtAccountName = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailAccountName, "field 'txtAccountName'", TextView.class);
    target.txtPhotoHint = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailPhotoHint, "field 'txtPhotoHint'", TextView.class);
    target.imgPhoto = Utils.findRequiredViewAsType(source, R.id.imgRecyclerContactDetailPhoto, "field 'imgPhoto'", ImageView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailName, "field 'txtName'", TextView.class);
    target.txtSurname = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailSurname, "field 'txtSurname'", TextView.class);
    target.editName = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailNameEdit, "field 'editName'", EditText.class);
    target.editSurname = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailSurnameEdit, "field 'editSurname'", EditText.class);
    target.txtCircledText = Utils.findRequiredViewAsType(source, R.id.txtCircledTextText, "field 'txtCircledText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NameAndPhoto.NameAndPhotoViewHolder target = this.target;
    // A second call finds target already null and throws, so each binding can be unbound at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layAccount = null;
    target.imgAccountIcon = null;
    target.txtAccountName = null;
    target.txtPhotoHint = null;
    target.imgPhoto = null;
    target.txtName = null;
    target.txtSurname = null;
    target.editName = null;
    target.editSurname = null;
    target.txtCircledText = null;
  }
}
