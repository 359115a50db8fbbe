/*
 * Describes the website entry of a contact's details screen. It supplies the MIME type, the
 * highest type value and the label text for a type. A nested factory lets MimeUtil create empty or
 * cursor-loaded items and their view holders. The view holder sorts its bound views into display,
 * edit and delete groups. It maps both the shown text and the edit field to the "data1" column.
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

public class Website extends ContactDetailsItemWithType
{
	private static final int LAYOUT = R.layout.recycler_contact_details_website;
	/**
	 * The highest allowed type value is the platform's Website.TYPE_OTHER constant, which both the
	 * item and the factory report.
	 */
	private static final int MAX_LABEL = ContactsContract.CommonDataKinds.Website.TYPE_OTHER;
	public static final String MIME_TYPE = ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE;

	private Website(int startType)
	{
		super(startType);
	}

	private Website(ContentCursor c)
	{
		super(c);
	}

	@Override
	public CharSequence getLabelForType(Resources r, int type)
	{
		// The string array is indexed from zero while type values start at 1, hence the type - 1
		// below.
		String[] websiteTypes = r.getStringArray(R.array.websiteTypes);

		// Any type outside 1..length-1 falls back to the last array entry. With three entries,
		// type 5 or type 0 becomes 3 and reads index 2, the same entry type 3 itself gives.
		if (type >= websiteTypes.length || type < 1)
			type = websiteTypes.length;

		return websiteTypes[type - 1];
	}

	@Override
	public int getMaximumTypeValue()
	{
		return MAX_LABEL;
	}

	@NonNull
	@Override
	public String getMimeType()
	{
		return MIME_TYPE;
	}

	@Override
	public int getViewHolderType()
	{
		return LAYOUT;
	}

	/**
	 * Factory used through MimeUtil to build website items, either blank with a starting type or
	 * read from a ContentCursor row, and to build their view holders. It reports the section
	 * header string, the row layout and the highest label value.
	 */
	static final class WebsiteMimeTypeStatic extends MimeUtil.MimeTypeStatic
	{
		@Override
		public ContactDetailsItem createEmptyItem(int startType)
		{
			return new Website(startType);
		}

		@Override
		public ContactDetailsItem loadItem(ContentCursor c)
		{
			return new Website(c);
		}

		@Override
		public ContactDetailsViewHolder createViewHolder(View v)
		{
			return new WebsiteViewHolder(v);
		}

		@Override
		public int getMaximumLabelValue()
		{
			return MAX_LABEL;
		}

		@Override
		public int getSectionHeader()
		{
			return R.string.strony_www;
		}

		@Override
		public int getViewHolderLayout()
		{
			return LAYOUT;
		}
	}

	/**
	 * Holds one website row. The delete icon removes the row, and in display mode a tap on the
	 * text opens the URL.
	 */
	static class WebsiteViewHolder extends ContactDetailsViewHolder.TypedViewHolder
	{
		@BindView(R.id.txtRecyclerContactDetailWebsiteText)
		TextView txtWebsite;

		@BindView(R.id.layRecyclerContactDetailWebsiteContainer)
		ViewGroup layWebsiteContainer;

		@BindView(R.id.txtRecyclerContactDetailWebsiteEdit)
		EditText editWebsite;

		@BindView(R.id.imgRecyclerContactDetailWebsiteDelete)
		ImageView imgDelete;

		@BindView(R.id.txtRecyclerContactDetailWebsiteLabel)
		TextView txtLabel;

		@BindView(R.id.txtRecyclerContactDetailWebsiteLabelEdit)
		TextView txtLabelEdit;

		private WebsiteViewHolder(View v)
		{
			super(v);

			txtWebsite.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The adapter position is read at click time, so the URL opened matches the
					// row's current place even after rows above it were added or removed.
					getFragment().openUrl(getAdapterPosition());
				}
			});
			imgDelete.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Removal goes through the fragment by current adapter position; the true flag
					// is passed through unchanged to removeItemAtPosition.
					getFragment().removeItemAtPosition(getAdapterPosition(), true);
				}
			});
		}

		@Override
		TextView getEditTypeLabel()
		{
			return txtLabelEdit;
		}

		@Override
		@Nullable
		TextView getDisplayTypeLabel()
		{
			return txtLabel;
		}

		@Override
		View[] getDisplayViews()
		{
			return new View[] {layWebsiteContainer};
		}

		@Override
		View[] getEditViews()
		{
			return new View[] {editWebsite, txtLabelEdit};
		}

		@Override
		View[] getDeleteViews()
		{
			return new View[] {imgDelete};
		}

		@Override
		@Nullable
		String getTextViewDataPosition(TextView tv)
		{
			// Both the shown website text and its edit field map to the "data1" column, where
			// ContactsContract keeps Website.URL. Other views defer to the superclass mapping.
			return tv == txtWebsite || tv == editWebsite ? "data1" : super.getTextViewDataPosition(tv);
		}

		@Override
		boolean getIsAutoBindTextViews()
		{
			// Returning true opts this holder into automatic text binding via the column mapping
			// above.
			return true;
		}
	}
}
