/*
 * Wires a favorite row holder to its views. The constructor finds each required child of the row
 * by id, checks its class and stores it in the matching holder field. unbind later drops those
 * references. One instance serves one holder, and unbind may run only once.
 */
package com.smart.iosdialer.tab_fragments.favorites;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smart.iosdialer.R;

public class FavoriteItem$FavoriteViewHolder_ViewBinding implements Unbinder {
  private FavoriteItem.FavoriteViewHolder target;

  @UiThread
  public FavoriteItem$FavoriteViewHolder_ViewBinding(FavoriteItem.FavoriteViewHolder target,
      View source) {
    this.target = target;

    // A missing view, or one of the wrong class, makes the lookup throw with the field named in
    // the message, so a layout mismatch fails as soon as the holder is built.
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtRecyclerItemFavoriteName, "field 'txtName'", TextView.class);
    target.txtNumber = Utils.findRequiredViewAsType(source, R.id.txtRecyclerItemFavoriteNumber, "field 'txtNumber'", TextView.class);
    target.imgCircledImage = Utils.findRequiredViewAsType(source, R.id.imgCircledTextBackground, "field 'imgCircledImage'", ImageView.class);
    target.btnInfo = Utils.findRequiredViewAsType(source, R.id.btnRecyclerItemFavoriteInfo, "field 'btnInfo'", ImageView.class);
    target.txtCircledText = Utils.findRequiredViewAsType(source, R.id.txtCircledTextText, "field 'txtCircledText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoriteItem.FavoriteViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtName = null;
    target.txtNumber = null;
    target.imgCircledImage = null;
    target.btnInfo = null;
    target.txtCircledText = null;
  }
}
