/*
 * Email row of the contact details list. EmailMimeTypeStatic lets MimeUtil create empty or
 * cursor-loaded Email items and their holders. EmailViewHolder shows the address and its type
 * label, switches to an EditText and a label picker in edit mode, and collapses when empty. The
 * address is auto-bound to the Email.DATA column, so edits reach the fragment and are mirrored
 * into the displayed text.
 */
package com.smart.iosdialer.tab_fragments.contactDetails.dataRows;

import android.content.res.Resources;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.smart.iosdialer.R;
import com.smart.iosdialer.util.ContentCursor;

public class Email extends ContactDetailsItemWithType {

	private static final int LAYOUT = R.layout.recycler_contact_details_email;

	public static final String MIME_TYPE = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;

	/**
	 * Highest type value offered for emails, returned by both getMaximumLabelValue and
	 * getMaximumTypeValue.
	 */
	private static final int MAX_LABEL = ContactsContract.CommonDataKinds.Email.TYPE_MOBILE;

	/**
	 * Empty item of the given type
	 */
	private Email(int type) {
		super(type);
	}

	/**
	 * Load with data from cursor
	 */
	private Email(ContentCursor cursor) {
		super(cursor);
	}

	/**
	 * Per-MIME factory for email rows: it supplies the layout, section header, empty and loaded
	 * items, and the holder.
	 */
	static final class EmailMimeTypeStatic extends MimeUtil.MimeTypeStatic {

		@Override
		public int getMaximumLabelValue() {
			return Email.MAX_LABEL;
		}

		@Override
		public int getSectionHeader() {
			return R.string.emaile;
		}

		@Override
		public ContactDetailsItem createEmptyItem(int label) {
			return new Email(label);
		}

		@Override
		public ContactDetailsItem loadItem(ContentCursor cursor) {
			return new Email(cursor);
		}

		@Override
		public int getViewHolderLayout() {
			return Email.LAYOUT;
		}

		@Override
		public ContactDetailsViewHolder createViewHolder(View view) {
			return new Email.EmailViewHolder(view);
		}
	}

	static class EmailViewHolder extends ContactDetailsViewHolder.TypedViewHolder {

		@BindView(R.id.txtRecyclerContactDetailEmailText)
		TextView txtEmail;

		@BindView(R.id.txtRecyclerContactDetailEmailEdit)
		EditText editEmail;

		@BindView(R.id.txtRecyclerContactDetailEmailLabel)
		TextView txtLabel;

		@BindView(R.id.txtRecyclerContactDetailEmailLabelEdit)
		TextView txtLabelEdit;

		@BindView(R.id.imgRecyclerContactDetailEmailDelete)
		ImageView imgDelete;

		@BindView(R.id.layRecyclerContactDetailEmailContainer)
		ViewGroup layEmailContainer;

		private EmailViewHolder(View itemView) {
			super(itemView);
			// Tapping the displayed address asks the fragment to email the row at this adapter
			// position.
			txtEmail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getFragment().emailAddress(getAdapterPosition());
				}
			});
			// The delete icon asks the fragment to remove the row at this adapter position.
			imgDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getFragment().removeItemAtPosition(getAdapterPosition(), true);
				}
			});
		}

		@Override
		TextView getEditTypeLabel() {
			return txtLabelEdit;
		}

		@Nullable
		@Override
		TextView getDisplayTypeLabel() {
			return txtLabel;
		}

		/**
		 * In display mode the whole container is shown. Edit mode swaps in the EditText and label
		 * picker, and the delete icon follows whether the item is empty.
		 */
		@Override
		View[] getDisplayViews() {
			return new View[] { layEmailContainer };
		}

		@Override
		View[] getEditViews() {
			return new View[] { editEmail, txtLabelEdit };
		}

		@Override
		View[] getDeleteViews() {
			return new View[] { imgDelete };
		}

		@Override
		boolean getIsAutoBindTextViews() {
			return true;
		}

		@Nullable
		@Override
		String getTextViewDataPosition(TextView view) {
			// Both the displayed address and the editable address map to Email.DATA, so typing in
			// editEmail also updates txtEmail.
			if (view == txtEmail || view == editEmail) {
				return ContactsContract.CommonDataKinds.Email.DATA;
			}
			return super.getTextViewDataPosition(view);
		}
	}

	@Override
	public CharSequence getLabelForType(Resources resources, int label) {
		// Uses the platform's localized label for the type and passes no custom label text.
		return ContactsContract.CommonDataKinds.Email.getTypeLabel(resources, label, null);
	}

	@Override
	public int getMaximumTypeValue() {
		return Email.MAX_LABEL;
	}

	@NonNull
	@Override
	public String getMimeType() {
		return Email.MIME_TYPE;
	}

	@Override
	public int getViewHolderType() {
		// The layout id also serves as this item's view type.
		return Email.LAYOUT;
	}
}
