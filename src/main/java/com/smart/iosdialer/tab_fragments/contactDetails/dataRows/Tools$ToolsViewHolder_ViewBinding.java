/*
 * Binds the tools row holder's fields to the container, the star image and the three action texts
 * found under a row view, and clears them again on unbind.
 */
package com.smart.iosdialer.tab_fragments.contactDetails.dataRows;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smart.iosdialer.R;

public class Tools$ToolsViewHolder_ViewBinding implements Unbinder {
  private Tools.ToolsViewHolder target;

  @UiThread
  public Tools$ToolsViewHolder_ViewBinding(Tools.ToolsViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view is of another class.
    // The holder's constructor attaches click listeners to four of these views, so all of them
    // must resolve.
    target.layContainer = Utils.findRequiredViewAsType(source, R.id.layRecyclerContactDetailToolContainer, "field 'layContainer'", ViewGroup.class);
    target.imgStar = Utils.findRequiredViewAsType(source, R.id.imgRecyclerContactDetailToolStar, "field 'imgStar'", ImageView.class);
    target.txtBlock = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailToolBlock, "field 'txtBlock'", TextView.class);
    target.txtToVoicemail = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailToolVoiceMail, "field 'txtToVoicemail'", TextView.class);
    target.txtSendContact = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailToolSendContact, "field 'txtSendContact'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Tools.ToolsViewHolder target = this.target;
    // Unbinding twice throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the row's views be collected while the holder object itself
    // survives.
    target.layContainer = null;
    target.imgStar = null;
    target.txtBlock = null;
    target.txtToVoicemail = null;
    target.txtSendContact = null;
  }
}
