/*
 * ButterKnife binding for FragmentKeypad: it finds the required decline ImageView in the source
 * view, throwing if it is absent or of the wrong type, and unbind clears it; unbinding twice
 * throws IllegalStateException.
 */
package com.smart.iosdialer.newapi.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smart.iosdialer.R;

public class FragmentKeypad_ViewBinding implements Unbinder {
  private FragmentKeypad target;

  @UiThread
  public FragmentKeypad_ViewBinding(FragmentKeypad target, View source) {
    this.target = target;

    target.disconnectButton = Utils.findRequiredViewAsType(source, R.id.f_in_call_decline, "field 'disconnectButton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentKeypad target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind fail at the check above.
    this.target = null;

    target.disconnectButton = null;
  }
}
