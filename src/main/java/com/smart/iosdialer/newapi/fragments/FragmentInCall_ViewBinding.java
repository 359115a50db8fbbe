/*
 * ButterKnife binding for FragmentInCall: the constructor looks up the four buttons in the given
 * view and fails if any id is missing or has the wrong type. unbind nulls them again, and can run
 * only once; a second call throws IllegalStateException.
 */
package com.smart.iosdialer.newapi.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smart.iosdialer.R;

public class FragmentInCall_ViewBinding implements Unbinder {
  private FragmentInCall target;

  @UiThread
  public FragmentInCall_ViewBinding(FragmentInCall target, View source) {
    this.target = target;

    // Each lookup names its field so a missing or mistyped view reports which field failed.
    target.disconnectButton = Utils.findRequiredViewAsType(source, R.id.f_in_call_decline, "field 'disconnectButton'", ImageView.class);
    target.answerButton = Utils.findRequiredViewAsType(source, R.id.f_in_call_answer, "field 'answerButton'", ImageView.class);
    target.remindButton = Utils.findRequiredViewAsType(source, R.id.f_in_call_remind, "field 'remindButton'", ImageView.class);
    target.messageButton = Utils.findRequiredViewAsType(source, R.id.f_in_call_message, "field 'messageButton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentInCall target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeat unbind fail at the check above.
    this.target = null;

    target.disconnectButton = null;
    target.answerButton = null;
    target.remindButton = null;
    target.messageButton = null;
  }
}
