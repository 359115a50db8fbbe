/*
 * Connects SettingsFragment to its inflated layout: the constructor fills the switch and recycler
 * fields and attaches click listeners that forward six menu views to the fragment's handler
 * methods. unbind undoes all of this. Each clicked view is kept in its own field so that unbind
 * can remove its listener. unbind must come after the constructor and can run only once.
 */
package com.smart.iosdialer.tab_fragments.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rm.rmswitch.RMSwitch;
import com.smart.iosdialer.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already released.
   */
  private SettingsFragment target;

  private View view2131362149;

  private View view2131362148;

  private View view2131361925;

  private View view2131362150;

  private View view2131362147;

  private View view2131362146;

  @UiThread
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups; the description string names the field or method in the error raised when
    // the id is missing from source.
    target.chkEnabledOverlay = Utils.findRequiredViewAsType(source, R.id.chkSettingsEnabledOverlay, "field 'chkEnabledOverlay'", RMSwitch.class);
    target.recAccounts = Utils.findRequiredViewAsType(source, R.id.recSettingsAccounts, "field 'recAccounts'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.main_menu_theme, "method 'onThemeButtonClicked'");
    view2131362149 = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been dispatched,
    // so a quick double tap opens one screen or dialog, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onThemeButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_menu_rate, "method 'onRateClicked'");
    view2131362148 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.buypremiumbutton, "method 'onPremiumClicked'");
    view2131361925 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPremiumClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_menu_wallpaper, "method 'onWallpaperClicked'");
    view2131362150 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWallpaperClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_menu_makeshortcut, "method 'onMakeShortcutClicked'");
    view2131362147 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMakeShortcutClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_menu_blocked_numbers, "method 'onBlockedNumbersClicked'");
    view2131362146 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBlockedNumbersClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsFragment target = this.target;
    // A second call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the fragment's bound fields, so they are null after unbind.
    target.chkEnabledOverlay = null;
    target.recAccounts = null;

    // Each listener is removed before its view reference is dropped, so these views stop
    // forwarding clicks to the released fragment.
    view2131362149.setOnClickListener(null);
    view2131362149 = null;
    view2131362148.setOnClickListener(null);
    view2131362148 = null;
    view2131361925.setOnClickListener(null);
    view2131361925 = null;
    view2131362150.setOnClickListener(null);
    view2131362150 = null;
    view2131362147.setOnClickListener(null);
    view2131362147 = null;
    view2131362146.setOnClickListener(null);
    view2131362146 = null;
  }
}
