/*
 * Builds a bottom dialog of checkboxes, each keyed by a caller-supplied long id, and reports the
 * checked ids when the dialog is dismissed. The builder, CheckBoxAdder and the dismiss listener
 * share one LongSparseArray, which holds every box whether added before creation or typed in at
 * runtime. If an add listener is set, create() appends an input row as the column's last child.
 * Accepted text goes to that listener, which returns the new id or a negative value. The dismiss
 * callback is attached in show(), so it fires only for dialogs shown through this builder's
 * show().
 */
package com.smart.iosdialer.ui.bottomDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArraySet;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smart.iosdialer.R;

public class BottomDialogCheckableBuilder extends BottomDialogBuilder<BottomDialogCheckableBuilder> {

	/**
	 * Keyed by checkbox id. A repeated id replaces the earlier box here while both stay on screen,
	 * so only the later one is reported.
	 */
	private final LongSparseArray<CheckBox> checkBoxes;
	private final OnCheckableDialogListener callback;
	private final CheckBoxAdder checkBoxAdder;
	private EditText mEditText;
	private OnAddCheckBoxListener addCheckBoxListener;

	public BottomDialogCheckableBuilder(Context context, OnCheckableDialogListener listener) {
		super(context);
		// With a null listener the button still closes the dialog, which triggers the dismiss
		// callback.
		setPositiveButton(R.string.akceptuj, null);
		checkBoxes = new LongSparseArray<>();
		callback = listener;
		checkBoxAdder = new CheckBoxAdder(checkBoxes, getLayout());
	}

	public BottomDialogCheckableBuilder addCheckBox(long id, String title, boolean isChecked) {
		addView(checkBoxAdder.createCheckBox(id, title, isChecked));
		return this;
	}

	public BottomDialogCheckableBuilder withAddCheckBoxEditText(OnAddCheckBoxListener listener) {
		addCheckBoxListener = listener;
		return this;
	}

	@Override
	public AlertDialog create() {
		// The input row is added here, not in withAddCheckBoxEditText, so it lands after every
		// checkbox and header added before create(). Runtime insertion at childCount - 1 relies on
		// that.
		if (addCheckBoxListener != null) {
			addEditText();
			checkBoxAdder.setAddCheckBoxListener(addCheckBoxListener);
		}
		return super.create();
	}

	private void addEditText() {
		LinearLayout dialogLayout = inflateLayout(R.layout.layout_value_edittext);
		TextView mTextView = dialogLayout.findViewById(R.id.txtDialogValueEditText);
		mEditText = dialogLayout.findViewById(R.id.txtDialogValueEditEditText);
		ImageView mImageButton = dialogLayout.findViewById(R.id.imgDialogValueEditAccept);

		mTextView.setText(R.string.dodaj_grupy);

		EditTextListener listener = new EditTextListener(mEditText, checkBoxAdder);

		mEditText.setOnEditorActionListener(listener);
		mImageButton.setOnClickListener(listener);

		addView(dialogLayout);
	}

	@Override
	BottomDialogCheckableBuilder getThis() {
		return this;
	}

	@Override
	public AlertDialog show() {
		AlertDialog alertDialog = super.show();
		// The buttons are fetched after super.show() so that the shown dialog's positive button is
		// styled.
		alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getContext(),
				R.color.blue_ios));
		alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(15f);
		// Set on the shown dialog, so it runs however the dialog is dismissed and receives
		// whatever boxes were added at runtime.
		alertDialog.setOnDismissListener(new CheckableDialogDismissListener(checkBoxes, callback));
		return alertDialog;
	}

	public interface OnAddCheckBoxListener {
		long onAddCheckBoxEditTextAccepted(String txt);
	}

	public interface OnCheckableDialogListener {
		void onCheckableDialogDismissed(ArraySet<Long> checkedIds);
	}

	private static class CheckBoxAdder {

		private final LongSparseArray<CheckBox> checkBoxes;
		private final LinearLayoutCompat layout;
		private OnAddCheckBoxListener addCheckBoxListener;

		private CheckBoxAdder(LongSparseArray<CheckBox> checkBoxes, LinearLayoutCompat layout) {
			this.checkBoxes = checkBoxes;
			this.layout = layout;
		}

		public CheckBoxAdder setAddCheckBoxListener(OnAddCheckBoxListener addCheckBoxListener) {
			this.addCheckBoxListener = addCheckBoxListener;
			return this;
		}

		private void addCheckBox(String checkboxText) {
			// Reached only from the input row, which create() builds only after setting the
			// listener.
			if (addCheckBoxListener == null) {
				throw new IllegalStateException("CheckBoxAdder must have OnAddCheckBoxListener set before adding " +
						"checkbox at runtime");
			}
			long checkBoxId = addCheckBoxListener.onAddCheckBoxEditTextAccepted(checkboxText);
			// a negative id means the entry was rejected; new boxes go above the edit text row
			if (checkBoxId >= 0)
				layout.addView(createCheckBox(checkBoxId, checkboxText, true), layout.getChildCount() - 1);
		}

		/**
		 * Used both for boxes added before creation and for runtime additions. It registers the
		 * box in the shared map but leaves placing it in the layout to the caller.
		 */
		private CheckBox createCheckBox(long id, String title, boolean isChecked) {
			CheckBox checkBox = new CheckBox(layout.getContext());
			checkBox.setTextColor(ContextCompat.getColor(layout.getContext(), R.color.blue_ios));
			checkBox.setGravity(Gravity.CENTER);
			checkBox.setChecked(isChecked);
			checkBox.setText(title);
			checkBoxes.put(id, checkBox);
			return checkBox;
		}
	}

	private static class CheckableDialogDismissListener implements DialogInterface.OnDismissListener {

		private final LongSparseArray<CheckBox> checkBoxes;
		private final OnCheckableDialogListener callback;

		private CheckableDialogDismissListener(LongSparseArray<CheckBox> checkBoxes, OnCheckableDialogListener
				callback) {
			this.checkBoxes = checkBoxes;
			this.callback = callback;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Collects the keys of ticked boxes from the shared map; the callback gets an empty
			// set when none are checked or none exist.
			ArraySet<Long> checkedIds = new ArraySet<>();
			for (int i = 0; i < checkBoxes.size(); i++) {
				if (checkBoxes.valueAt(i).isChecked()) {
					checkedIds.add(checkBoxes.keyAt(i));
				}
			}
			callback.onCheckableDialogDismissed(checkedIds);
		}
	}

	private static class EditTextListener implements View.OnClickListener, TextView.OnEditorActionListener {

		private final EditText editText;
		private final CheckBoxAdder checkBoxAdder;

		private EditTextListener(EditText editText, CheckBoxAdder checkBoxAdder) {
			this.editText = editText;
			this.checkBoxAdder = checkBoxAdder;
		}

		@Override
		public void onClick(View v) {
			addButton();
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				addButton();
				return true;
			}
			return false;
		}

		/**
		 * The text is captured before the field is cleared. The field is disabled while the
		 * listener runs and re-enabled after. Empty text is still passed on, so rejecting it is
		 * left to the listener returning a negative id.
		 */
		private void addButton() {
			String txt = editText.getText().toString();

			editText.setText(null);
			editText.setEnabled(false);

			checkBoxAdder.addCheckBox(txt);

			editText.setEnabled(true);
		}
	}
}
