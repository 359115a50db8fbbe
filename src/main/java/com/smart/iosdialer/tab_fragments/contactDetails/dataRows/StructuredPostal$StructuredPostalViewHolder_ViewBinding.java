/*
 * Binds the postal row's view holder fields to the views found under a row view, and later clears
 * them again. The constructor looks up each id under the source view and writes the result
 * straight into the holder's package-private fields, so the fields are ready before any code reads
 * them. unbind may be called once to drop all of those references.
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

public class StructuredPostal$StructuredPostalViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound. unbind sets it to null, and that is how a second unbind call is
   * detected.
   */
  private StructuredPostal.StructuredPostalViewHolder target;

  @UiThread
  public StructuredPostal$StructuredPostalViewHolder_ViewBinding(StructuredPostal.StructuredPostalViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent under source or the
    // view is not of the given class. A layout missing any of these views therefore fails here
    // rather than leaving the holder half bound.
    target.txtLabel = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailPostalLabel, "field 'txtLabel'", TextView.class);
    target.txtEditlabel = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailPostalLabelEdit, "field 'txtEditlabel'", TextView.class);
    target.layDisplayContainer = Utils.findRequiredViewAsType(source, R.id.layRecyclerContactDetailPostalContainer, "field 'layDisplayContainer'", ViewGroup.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.imgRecyclerContactDetailPostalDelete, "field 'btnDelete'", ImageView.class);
    target.txtStreet = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailPostalStreet, "field 'txtStreet'", TextView.class);
    target.txtCity = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailPostalCity, "field 'txtCity'", TextView.class);
    target.txtCountry = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailPostalCountry, "field 'txtCountry'", TextView.class);
    target.txtPobox = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailPostalPobox, "field 'txtPobox'", TextView.class);
    target.txtNeighborhood = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailPostalNeighborhood, "field 'txtNeighborhood'", TextView.class);
    target.txtRegion = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailPostalRegion, "field 'txtRegion'", TextView.class);
    target.txtPostcode = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailPostalPostcode, "field 'txtPostcode'", TextView.class);
    // The edit fields pair with the display text views above. The holder maps each pair, for
    // example txtCity and edtCity, to the same data column.
    target.edtStreet = Utils.findRequiredViewAsType(source, R.id.edtRecyclerContactDetailPostalStreet, "field 'edtStreet'", EditText.class);
    target.edtCity = Utils.findRequiredViewAsType(source, R.id.edtRecyclerContactDetailPostalCity, "field 'edtCity'", EditText.class);
    target.edtCountry = Utils.findRequiredViewAsType(source, R.id.edtRecyclerContactDetailPostalCountry, "field 'edtCountry'", EditText.class);
    target.edtPobox = Utils.findRequiredViewAsType(source, R.id.edtRecyclerContactDetailPostalPobox, "field 'edtPobox'", EditText.class);
    target.edtNeighborhood = Utils.findRequiredViewAsType(source, R.id.edtRecyclerContactDetailPostalNeighborHood, "field 'edtNeighborhood'", EditText.class);
    target.edtRegion = Utils.findRequiredViewAsType(source, R.id.edtRecyclerContactDetailPostalRegion, "field 'edtRegion'", EditText.class);
    target.edtPostcode = Utils.findRequiredViewAsType(source, R.id.edtRecyclerContactDetailPostalPostCode, "field 'edtPostcode'", EditText.class);
    // Order is kept: index 0 is the edit container and index 1 the edit-label container. The
    // holder returns this array as its edit views.
    target.editContainers = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.layRecyclerContactDetailPostalEditContainer, "field 'editContainers'", ViewGroup.class), 
        Utils.findRequiredViewAsType(source, R.id.layRecyclerContactDetailPostalEditLabelContainer, "field 'editContainers'", ViewGroup.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    StructuredPostal.StructuredPostalViewHolder target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding's own reference is dropped first. The nulling below then releases every view the
    // holder was given, so those views can be collected while the holder object itself lives on.
    this.target = null;

    target.txtLabel = null;
    target.txtEditlabel = null;
    target.layDisplayContainer = null;
    target.btnDelete = null;
    target.txtStreet = null;
    target.txtCity = null;
    target.txtCountry = null;
    target.txtPobox = null;
    target.txtNeighborhood = null;
    target.txtRegion = null;
    target.txtPostcode = null;
    target.edtStreet = null;
    target.edtCity = null;
    target.edtCountry = null;
    target.edtPobox = null;
    target.edtNeighborhood = null;
    target.edtRegion = null;
    target.edtPostcode = null;
    target.editContainers = null;
  }
}
