/*
 * Binds a FavoritesFragment's recRecycler field to the RecyclerView with id recFavorites found
 * under the source view. unbind nulls that field and the stored target, so calling unbind a second
 * time throws IllegalStateException.
 */
package com.smart.iosdialer.tab_fragments.favorites;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smart.iosdialer.R;

public class FavoritesFragment_ViewBinding implements Unbinder {
  private FavoritesFragment target;

  @UiThread
  public FavoritesFragment_ViewBinding(FavoritesFragment target, View source) {
    this.target = target;

    target.recRecycler = Utils.findRequiredViewAsType(source, R.id.recFavorites, "field 'recRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoritesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recRecycler = null;
  }
}
