/*
 * Finds the RecyclerView with id recLastCalls and assigns it to the fragment's recRecycler,
 * failing if it is missing. unbind nulls that field and may be called only once.
 */
package com.smart.iosdialer.tab_fragments.last;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smart.iosdialer.R;

public class LastFragment_ViewBinding implements Unbinder {
  private LastFragment target;

  @UiThread
  public LastFragment_ViewBinding(LastFragment target, View source) {
    this.target = target;

    target.recRecycler = Utils.findRequiredViewAsType(source, R.id.recLastCalls, "field 'recRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LastFragment target = this.target;
    // A second unbind fails because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recRecycler = null;
  }
}
