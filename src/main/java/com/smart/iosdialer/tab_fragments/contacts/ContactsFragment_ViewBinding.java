/*
 * Adds the search container of a ContactsFragment to the base binding. The constructor binds the
 * base fields first, then this one, and unbind clears this field before it calls the base unbind.
 */
package com.smart.iosdialer.tab_fragments.contacts;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.smart.iosdialer.R;

public class ContactsFragment_ViewBinding extends ContactsFragmentBase_ViewBinding {
  private ContactsFragment target;

  @UiThread
  public ContactsFragment_ViewBinding(ContactsFragment target, View source) {
    super(target, source);
    this.target = target;

    target.laySearchContainerMain = Utils.findRequiredViewAsType(source, R.id.layContactsSearchContainer, "field 'laySearchContainerMain'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ContactsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target here makes a repeated unbind throw before the base is reached.
    this.target = null;

    target.laySearchContainerMain = null;

    super.unbind();
  }
}
