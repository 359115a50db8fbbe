/*
 * Assigns an AccountViewHolder's icon and name fields from a row view and clears them again on
 * unbind, which can be called once per binding.
 */
package com.smart.iosdialer.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smart.iosdialer.R;

public class AccountViewHolder_ViewBinding implements Unbinder {
  private AccountViewHolder target;

  @UiThread
  public AccountViewHolder_ViewBinding(AccountViewHolder target, View source) {
    this.target = target;

    // Each lookup fails if the id is absent from the view tree or the view found is not of the
    // given type.
    target.accountIcon = Utils.findRequiredViewAsType(source, R.id.imgRecyclerItemAccountIcon, "field 'accountIcon'", ImageView.class);
    target.accountName = Utils.findRequiredViewAsType(source, R.id.txtRecyclerItemAccountName, "field 'accountName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountViewHolder target = this.target;
    // The target is nulled before the fields are cleared, so a second unbind throws instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accountIcon = null;
    target.accountName = null;
  }
}
