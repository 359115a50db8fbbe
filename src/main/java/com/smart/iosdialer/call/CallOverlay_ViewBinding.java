/*
 * Connects a CallOverlay to the views of its layout. The constructor looks up each view by id in
 * source and stores it in the overlay's field, and for the eight buttons it also attaches a click
 * listener that calls the overlay's handler. Each clickable view is also kept here, so unbind can
 * detach the listeners after the overlay's fields are cleared. The constructor runs on the UI
 * thread once the layout exists, and unbind may be called only once.
 */
package com.smart.iosdialer.call;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smart.iosdialer.R;

public class CallOverlay_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private CallOverlay target;
  /**
   * The clickable views are kept here because unbind nulls the overlay's fields first and still
   * needs the views to remove their listeners.
   */
  private View view_btnCallButtons;
  private View view_btnCallDecline;
  private View view_btnCallIncAccept;
  private View view_btnCallIncMessage;
  private View view_btnCallIncReject;
  private View view_btnCallIncRemind;
  private View view_btnCallMuteMic;
  private View view_btnCallSpeakers;

  @UiThread
  public CallOverlay_ViewBinding(final CallOverlay target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in source, and the string only names the field and
    // method in that error message.
    target.mLayIncomingRoot = Utils.findRequiredView(source, R.id.layCallIncomingContainer, "field 'mLayIncomingRoot'");
    target.mLayOngoingRoot = Utils.findRequiredView(source, R.id.layCallOngoingContainer, "field 'mLayOngoingRoot'");
    target.mTxtNumber = Utils.findRequiredViewAsType(source, R.id.txtCallNumber, "field 'mTxtNumber'", TextView.class);
    // Each button is looked up once as a plain View for the listener and then cast to ImageView
    // for the field, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.btnCallButtons, "field 'mBtnButtons' and method 'onButtonsClick'");
    target.mBtnButtons = Utils.castView(view, R.id.btnCallButtons, "field 'mBtnButtons'", ImageView.class);
    view_btnCallButtons = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // first, so a quick double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCallDecline, "field 'mBtnDecline' and method 'onDeclineClick'");
    target.mBtnDecline = Utils.castView(view, R.id.btnCallDecline, "field 'mBtnDecline'", ImageView.class);
    view_btnCallDecline = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeclineClick();
      }
    });
    target.mBtnContacts = Utils.findRequiredViewAsType(source, R.id.btnCallContacts, "field 'mBtnContacts'", ImageView.class);
    target.mImgUserImage = Utils.findRequiredViewAsType(source, R.id.imgCallUserImage, "field 'mImgUserImage'", ImageView.class);
    target.mTxtIncCallName = Utils.findRequiredViewAsType(source, R.id.txtCallIncName, "field 'mTxtIncCallName'", TextView.class);
    target.mTxtIncCallNumber = Utils.findRequiredViewAsType(source, R.id.txtCallIncNumber, "field 'mTxtIncCallNumber'", TextView.class);
    target.mImgIncUserImage = Utils.findRequiredViewAsType(source, R.id.imgCallIncUserImage, "field 'mImgIncUserImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnCallIncAccept, "field 'mBtnIncAccept' and method 'onAcceptCallClick'");
    target.mBtnIncAccept = Utils.castView(view, R.id.btnCallIncAccept, "field 'mBtnIncAccept'", ImageView.class);
    view_btnCallIncAccept = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAcceptCallClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCallIncMessage, "field 'mBtnIncMessage' and method 'onMessageClick'");
    // mBtnIncMessage and mBtnIncRemind are stored as plain View, without the ImageView cast the
    // other buttons get.
    target.mBtnIncMessage = view;
    view_btnCallIncMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMessageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCallIncReject, "field 'mBtnIncReject' and method 'onRejectCallClick'");
    target.mBtnIncReject = Utils.castView(view, R.id.btnCallIncReject, "field 'mBtnIncReject'", ImageView.class);
    view_btnCallIncReject = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRejectCallClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCallIncRemind, "field 'mBtnIncRemind' and method 'onRemindClick'");
    target.mBtnIncRemind = view;
    view_btnCallIncRemind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemindClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCallMuteMic, "field 'mBtnMuteMic' and method 'onMicMuteClick'");
    target.mBtnMuteMic = Utils.castView(view, R.id.btnCallMuteMic, "field 'mBtnMuteMic'", ImageView.class);
    view_btnCallMuteMic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMicMuteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCallSpeakers, "field 'mBtnSpeakers' and method 'onSpeakersClick'");
    target.mBtnSpeakers = Utils.castView(view, R.id.btnCallSpeakers, "field 'mBtnSpeakers'", ImageView.class);
    view_btnCallSpeakers = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeakersClick();
      }
    });
    target.mChronoTime = Utils.findRequiredViewAsType(source, R.id.chronoCallTimer, "field 'mChronoTime'", Chronometer.class);
    target.wallpaperImage = Utils.findRequiredViewAsType(source, R.id.a_dialer_m_wallpaper, "field 'wallpaperImage'", ImageView.class);
  }

  /**
   * Clears this.target first so that a repeat call throws, then nulls every bound field, then
   * removes each listener so the views no longer reach the overlay through the anonymous classes.
   * Subclasses must call this through super.
   */
  @Override
  @CallSuper
  public void unbind() {
    CallOverlay target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayIncomingRoot = null;
    target.mLayOngoingRoot = null;
    target.mTxtNumber = null;
    target.mBtnButtons = null;
    target.mBtnDecline = null;
    target.mBtnContacts = null;
    target.mImgUserImage = null;
    target.mTxtIncCallName = null;
    target.mTxtIncCallNumber = null;
    target.mImgIncUserImage = null;
    target.mBtnIncAccept = null;
    target.mBtnIncMessage = null;
    target.mBtnIncReject = null;
    target.mBtnIncRemind = null;
    target.mBtnMuteMic = null;
    target.mBtnSpeakers = null;
    target.mChronoTime = null;
    target.wallpaperImage = null;

    // Listeners are removed through the saved views because the overlay's button fields are
    // already null at this point.
    view_btnCallButtons.setOnClickListener(null);
    view_btnCallButtons = null;
    view_btnCallDecline.setOnClickListener(null);
    view_btnCallDecline = null;
    view_btnCallIncAccept.setOnClickListener(null);
    view_btnCallIncAccept = null;
    view_btnCallIncMessage.setOnClickListener(null);
    view_btnCallIncMessage = null;
    view_btnCallIncReject.setOnClickListener(null);
    view_btnCallIncReject = null;
    view_btnCallIncRemind.setOnClickListener(null);
    view_btnCallIncRemind = null;
    view_btnCallMuteMic.setOnClickListener(null);
    view_btnCallMuteMic = null;
    view_btnCallSpeakers.setOnClickListener(null);
    view_btnCallSpeakers = null;
  }
}
