/*
 * Binds the six view fields of a Website.WebsiteViewHolder to views looked up by id in its row
 * view, and clears them again on unbind. The constructor must run before the holder touches its
 * views. After unbind, the holder's view fields and this object's target are null.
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

public class Website$WebsiteViewHolder_ViewBinding implements Unbinder {
  private Website.WebsiteViewHolder target;

  @UiThread
  public Website$WebsiteViewHolder_ViewBinding(Website.WebsiteViewHolder target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws when the id is missing or the view has another
    // type, so a layout without one of these six views fails here rather than later.
    target.layWebsiteContainer = Utils.findRequiredViewAsType(source, R.id.layRecyclerContactDetailWebsiteContainer, "field 'layWebsiteContainer'", ViewGroup.class);
    target.txtLabel = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailWebsiteLabel, "field 'txtLabel'", TextView.class);
    target.txtWebsite = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailWebsiteText, "field 'txtWebsite'", TextView.class);
    target.txtLabelEdit = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailWebsiteLabelEdit, "field 'txtLabelEdit'", TextView.class);
    target.editWebsite = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailWebsiteEdit, "field 'editWebsite'", EditText.class);
    target.imgDelete = Utils.findRequiredViewAsType(source, R.id.imgRecyclerContactDetailWebsiteDelete, "field 'imgDelete'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Website.WebsiteViewHolder target = this.target;
    // A second unbind call on the same instance fails fast, because the first call has already
    // nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target reference first means this binding no longer keeps the holder alive once
    // its fields are cleared.
    this.target = null;

    target.layWebsiteContainer = null;
    target.txtLabel = null;
    target.txtWebsite = null;
    target.txtLabelEdit = null;
    target.editWebsite = null;
    target.imgDelete = null;
  }
}
