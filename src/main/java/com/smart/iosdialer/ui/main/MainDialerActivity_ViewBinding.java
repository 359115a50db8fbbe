/*
 * Binds MainDialerActivity's view fields and bottom-menu click handlers from a root view, and
 * undoes that wiring in unbind. The constructor looks up each view by id and assigns it or
 * attaches a listener that calls the matching activity method. The clicked views are kept in
 * fields so unbind can remove their listeners later.
 */
package com.smart.iosdialer.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smart.iosdialer.R;

public class MainDialerActivity_ViewBinding implements Unbinder {
  private MainDialerActivity target;

  /**
   * Each of these five fields holds one clicked menu view so unbind can remove its listener.
   */
  private View view2131362143;

  private View view2131362144;

  private View view2131362142;

  private View view2131362141;

  private View view2131362145;

  @UiThread
  public MainDialerActivity_ViewBinding(MainDialerActivity target) {
    // Without an explicit root, views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainDialerActivity_ViewBinding(final MainDialerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field in its message, when the id is absent or the
    // view has the wrong type.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.dialer_main_view_pager, "field 'viewPager'", ViewPager.class);
    target.bottomMenuLayout = Utils.findRequiredViewAsType(source, R.id.dialer_bottom_menu_layout, "field 'bottomMenuLayout'", LinearLayout.class);
    target.layHeader = Utils.findRequiredViewAsType(source, R.id.dialer_header, "field 'layHeader'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.main_btn_favorites, "method 'onFavouritesButtonClicked'");
    view2131362143 = view;
    // DebouncingOnClickListener ignores further clicks until its reset runs on the main thread, so
    // a rapid double tap switches pages once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFavouritesButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_btn_last, "method 'onLastButtonClicked'");
    view2131362144 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLastButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_btn_contacts, "method 'onContactsButtonClicked'");
    view2131362142 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactsButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_btn_buttons, "method 'onButtonsButtonClicked'");
    view2131362141 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonsButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_btn_settings, "method 'onSettingsButtonClicked'");
    view2131362145 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsButtonClicked();
      }
    });
    // The array follows pager order, favorites through settings, because switchButtons selects
    // entries by page index; the same views therefore act as both click targets and selection
    // markers.
    target.btnMenuButtons = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.main_btn_favorites, "field 'btnMenuButtons'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.main_btn_last, "field 'btnMenuButtons'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.main_btn_contacts, "field 'btnMenuButtons'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.main_btn_buttons, "field 'btnMenuButtons'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.main_btn_settings, "field 'btnMenuButtons'", LinearLayout.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    MainDialerActivity target = this.target;
    // A second unbind call throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.bottomMenuLayout = null;
    target.layHeader = null;
    target.btnMenuButtons = null;

    // Removing the listeners stops the menu views from keeping the activity reachable through the
    // listeners' captured target.
    view2131362143.setOnClickListener(null);
    view2131362143 = null;
    view2131362144.setOnClickListener(null);
    view2131362144 = null;
    view2131362142.setOnClickListener(null);
    view2131362142 = null;
    view2131362141.setOnClickListener(null);
    view2131362141 = null;
    view2131362145.setOnClickListener(null);
    view2131362145 = null;
  }
}
