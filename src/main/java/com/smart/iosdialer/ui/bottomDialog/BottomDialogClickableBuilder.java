/*
 * Builds a bottom dialog of tappable rows: plain buttons, account rows with an icon, and editable
 * text fields. Using any row runs the caller's action and then closes the dialog. While building,
 * each row's listener is kept as a DismissDialogCallbackWrapper. create() hands every wrapper the
 * new dialog so it can dismiss it, then empties the list. A cancel button is added by default, and
 * show() styles it and returns null if showing fails.
 */
package com.smart.iosdialer.ui.bottomDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smart.iosdialer.R;
import com.smart.iosdialer.account.ContactsAccount;

import java.util.ArrayList;

public class BottomDialogClickableBuilder extends BottomDialogBuilder<BottomDialogClickableBuilder> {

	/**
	 * Holds the wrappers registered since the last create(). They cannot dismiss anything until
	 * create() binds them to a dialog.
	 */
	private ArrayList<DismissDialogCallbackWrapper> mWrapperCallbacks = new ArrayList<>();

	public BottomDialogClickableBuilder(Context context) {
		super(context);
		setNegativeButton(R.string.anuluj, null);
	}

	@Override
	BottomDialogClickableBuilder getThis() {
		return this;
	}

	public BottomDialogClickableBuilder addButton(@StringRes int stringResId, @Nullable OnClickListener listener) {
		internalAddButton(listener).setText(stringResId);
		return this;
	}

	public BottomDialogClickableBuilder addButton(String stringVal, @Nullable OnClickListener listener) {
		internalAddButton(listener).setText(stringVal);
		return this;
	}

	private Button internalAddButton(@Nullable OnClickListener listener) {
		Button button = new Button(getContext());
		button.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_ios));
		// Resource 0 removes the button background, so the row shows only its text.
		button.setBackgroundResource(0);
		button.setGravity(Gravity.CENTER);
		DismissOnClickListener callbackWrapper = new DismissOnClickListener(listener);
		mWrapperCallbacks.add(callbackWrapper);
		button.setOnClickListener(callbackWrapper);
		addView(button);
		return button;
	}

	public BottomDialogClickableBuilder addAccountButton(ContactsAccount account, @Nullable OnClickListener listener) {
		LinearLayout dialogLayout = inflateLayout(R.layout.layout_icon_button);
		ImageView imageView = dialogLayout.findViewById(R.id.imgDialogIconButtonIcon);
		TextView mTxtAccount = dialogLayout.findViewById(R.id.txtDialogIconButtonText);
		account.loadAccountIconInto(imageView);
		mTxtAccount.setText(account.loadText(getContext()));
		DismissOnClickListener callbackWrapper = new DismissOnClickListener(listener);
		mWrapperCallbacks.add(callbackWrapper);
		// The whole inflated row takes the click, not just the icon or the text.
		dialogLayout.setOnClickListener(callbackWrapper);
		addView(dialogLayout);
		return this;
	}

	public BottomDialogClickableBuilder addEditText(String titleTxt, @Nullable String txt, OnEditTextAcceptedListener
			listener) {
		LinearLayout dialogLayout = inflateLayout(R.layout.layout_value_edittext);
		TextView mTextView = dialogLayout.findViewById(R.id.txtDialogValueEditText);
		EditText mEditText = dialogLayout.findViewById(R.id.txtDialogValueEditEditText);
		ImageView mImageButton = dialogLayout.findViewById(R.id.imgDialogValueEditAccept);
		mTextView.setText(titleTxt);
		mEditText.setText(txt);

		// The listener registers itself for the keyboard Done action in its constructor; the image
		// button is wired separately here.
		EditTextListener editTextListener = new EditTextListener(mEditText, listener);

		mWrapperCallbacks.add(editTextListener);
		mImageButton.setOnClickListener(editTextListener);
		addView(dialogLayout);
		return this;
	}


	@Override
	public AlertDialog create() {
		AlertDialog alertDialog = super.create();
		for (DismissDialogCallbackWrapper callbackWrapper : mWrapperCallbacks) {
			// Each wrapper is bound and then dropped from the list, so a second create() on this
			// builder binds only rows added after the first.
			callbackWrapper.setDialog(alertDialog);
		}
		mWrapperCallbacks.clear();
		return alertDialog;
	}

	@Override
	public AlertDialog show() {
		try {
			AlertDialog alertDialog = super.show();
			alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getContext(),
					R.color.blue_ios));
			alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(15f);
			return alertDialog;
		} catch (Exception e) {
			// Any failure while showing yields null instead of an exception, so callers must check
			// the result.
			return null;
		}
	}

	public interface OnEditTextAcceptedListener {
		void onEditTextAccepted(String txt);
	}

	private static class DismissOnEditTextAcceptedListener extends DismissDialogCallbackWrapper implements
			OnEditTextAcceptedListener {

		final OnEditTextAcceptedListener onEditTextAcceptedListener;

		private DismissOnEditTextAcceptedListener(OnEditTextAcceptedListener callback) {
			onEditTextAcceptedListener = callback;
		}

		@Override
		public void onEditTextAccepted(String txt) {
			onEditTextAcceptedListener.onEditTextAccepted(txt);
			dismissDialog();
		}
	}

	private static class DismissOnClickListener extends DismissDialogCallbackWrapper implements View.OnClickListener {
		final OnClickListener onClickListener;

		private DismissOnClickListener(OnClickListener callback) {
			onClickListener = callback;
		}

		@Override
		public void onClick(View v) {
			// A null action is allowed; the row then only closes the dialog.
			if (onClickListener != null) {
				onClickListener.onClick(v);
			}
			dismissDialog();
		}
	}

	private static class EditTextListener extends DismissOnEditTextAcceptedListener implements View.OnClickListener,
			TextView.OnEditorActionListener {

		private final EditText editText;

		public EditTextListener(EditText editText, OnEditTextAcceptedListener callback) {
			super(callback);
			this.editText = editText;
			editText.setOnEditorActionListener(this);
		}

		@Override
		public void onClick(View v) {
			// Accepting through the image button passes the current text, which may be empty, and
			// then closes the dialog.
			super.onEditTextAccepted(editText.getText().toString());
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				super.onEditTextAccepted(editText.getText().toString());
				// Done also disables the field after the callback and dismissal. Any other action
				// returns false and keeps the default handling.
				editText.setEnabled(false);
				return true;
			}
			return false;
		}
	}

	private abstract static class DismissDialogCallbackWrapper {
		private AlertDialog dialog;

		private void setDialog(AlertDialog dialog) {
			this.dialog = dialog;
		}

		void dismissDialog() {
			// Does nothing until create() has bound a dialog, and skips dialogs already closed, so
			// repeated taps do not dismiss twice.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
}
