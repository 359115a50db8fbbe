/*
 * Connects a relation row holder to the six views of its layout by id, and releases them again in
 * unbind, which refuses a second call.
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

public class Relation$RelationViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null while bound. unbind sets it to null to mark the binding as spent.
   */
  private Relation.RelationViewHolder target;

  @UiThread
  public Relation$RelationViewHolder_ViewBinding(Relation.RelationViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is of another class, naming the field in
    // the message, so a mismatched layout fails as soon as the holder is created.
    target.layRelationContainer = Utils.findRequiredViewAsType(source, R.id.layRecyclerContactDetailRelationContainer, "field 'layRelationContainer'", ViewGroup.class);
    target.txtLabel = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailRelationLabel, "field 'txtLabel'", TextView.class);
    target.txtRelation = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailRelationText, "field 'txtRelation'", TextView.class);
    target.txtLabelEdit = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailRelationLabelEdit, "field 'txtLabelEdit'", TextView.class);
    target.editRelation = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailRelationEdit, "field 'editRelation'", EditText.class);
    target.imgDelete = Utils.findRequiredViewAsType(source, R.id.imgRecyclerContactDetailRelationDelete, "field 'imgDelete'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy keeps the holder reachable after the field is cleared, so its views can be
    // nulled below.
    Relation.RelationViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layRelationContainer = null;
    target.txtLabel = null;
    target.txtRelation = null;
    target.txtLabelEdit = null;
    target.editRelation = null;
    target.imgDelete = null;
  }
}
