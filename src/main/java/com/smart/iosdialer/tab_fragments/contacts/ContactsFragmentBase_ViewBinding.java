/*
 * Binds the three required views of a ContactsFragmentBase from an inflated layout into its
 * fields, and clears them again on unbind. The constructor looks up each view by id and fails if
 * one is absent or has the wrong type. unbind nulls the fields so the fragment holds no views
 * after onDestroyView, and it may run only once.
 */
package com.smart.iosdialer.tab_fragments.contacts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smart.iosdialer.R;

public class ContactsFragmentBase_ViewBinding implements Unbinder {
  private ContactsFragmentBase target;

  @UiThread
  public ContactsFragmentBase_ViewBinding(ContactsFragmentBase target, View source) {
    this.target = target;

    target.recRecycler = Utils.findRequiredViewAsType(source, R.id.recContactsRecycler, "field 'recRecycler'", RecyclerView.class);
    target.viewSearchDim = Utils.findRequiredView(source, R.id.view_ContactsSearchDimOverlay, "field 'viewSearchDim'");
    target.layRecyclerContainer = Utils.findRequiredViewAsType(source, R.id.layContactsRecyclerContainer, "field 'layRecyclerContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactsFragmentBase target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recRecycler = null;
    target.viewSearchDim = null;
    target.layRecyclerContainer = null;
  }
}
