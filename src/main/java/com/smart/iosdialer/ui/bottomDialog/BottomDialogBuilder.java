/*
 * Builds an AlertDialog that sits at the bottom of the screen, spans its full width and shows a
 * centered vertical column inside a ScrollView. Subclasses fill the column through addView,
 * getLayout and inflateLayout. They return themselves from getThis, so the shared addHeader
 * methods chain with the subclass type.
 */
package com.smart.iosdialer.ui.bottomDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public abstract class BottomDialogBuilder<T extends BottomDialogBuilder<T>> extends AlertDialog.Builder {

	/**
	 * Field initializers run after the AlertDialog.Builder constructor, so getContext() is already
	 * usable here and init() finds the column ready.
	 */
	private final LinearLayoutCompat layout = new LinearLayoutCompat(getContext());

	BottomDialogBuilder(Context context) {
		super(context);
		init();
	}

	private void init() {
		ScrollView scrollView = new ScrollView(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		scrollView.addView(layout);

		super.setView(scrollView);
	}

	public T addHeader(@StringRes int stringResId) {
		internalCreateTextView().setText(stringResId);
		return getThis();
	}

	public T addHeader(String message) {
		internalCreateTextView().setText(message);
		return getThis();
	}

	private TextView internalCreateTextView() {
		TextView textView = new TextView(getContext());
		TextViewCompat.setTextAppearance(textView, android.R.style.TextAppearance_Medium);
		layout.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// This is 15 dp in pixels; for example, density 2.0 gives 30 px. It pads the whole column
		// rather than just the header, and each header reapplies it.
		int padding = (int)(15 * getContext().getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		return textView;
	}

	void addView(View view) {
		layout.addView(view);
	}

	LinearLayoutCompat getLayout() {
		return layout;
	}

	abstract T getThis();

	@Override
	public AlertDialog create() {
		AlertDialog dialog = super.create();
		Window window = dialog.getWindow();
		// Window attributes are changed after super.create() because the window belongs to the
		// built dialog.
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.gravity = Gravity.BOTTOM;
		window.setAttributes(layoutParams);
		return dialog;
	}

	<VT extends View> VT inflateLayout(@LayoutRes int layoutResId) {
		// Inflates with the column as parent so the XML layout params are generated, but does not
		// attach; callers add the view themselves. The cast to VT is unchecked.
		return (VT)LayoutInflater.from(getContext()).inflate(layoutResId, layout, false);
	}
}
