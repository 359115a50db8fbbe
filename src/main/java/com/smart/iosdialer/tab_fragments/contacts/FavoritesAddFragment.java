/*
 * Lists contacts that are not yet starred, and stars a contact when it is tapped, which adds it to
 * the favorites. onCreateLoader picks the plain or the filter contacts URI from the base class's
 * current filter, and the base class turns the cursor into the contacts list. onItemClicked finds
 * the tapped item by position in that list and sets its STARRED column through the content
 * resolver. The search header is both the search layout and the open-search button, so the base
 * class skips showing and hiding them separately.
 */
package com.smart.iosdialer.tab_fragments.contacts;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cocosw.bottomsheet.BottomSheet;
import com.google.common.base.Strings;
import com.smart.iosdialer.R;

public class FavoritesAddFragment extends ContactsFragmentBase
{
	RelativeLayout laySearchContainerHeader;

	@Nullable
	@Override
	protected View onCreateHeader(LayoutInflater inflater, @Nullable Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.layout_contacts_search, null);
		laySearchContainerHeader = view.findViewById(R.id.layContactsSearchContainer);
		return view;
	}

	@Override
	@NonNull
	ViewGroup getSearchLayout()
	{
		return laySearchContainerHeader;
	}

	@Override
	@NonNull
	View getOpenSearchButton()
	{
		return laySearchContainerHeader; // the whole search layout opens the search in this fragment
	}

	@Override
	void onItemClicked(int position)
	{
		ContactListItem contact = contacts.get(position);

		ContentValues mUpdateValues = new ContentValues();
		String mSelectionClause = ContactsContract.Contacts._ID + "= ?";
		String[] mSelectionArgs = { String.valueOf(contact.get_ID()) };
		mUpdateValues.put(ContactsContract.Contacts.STARRED, 1); // STARRED = 1 adds to favorites, 0 removes

		// update returns the number of rows changed, so zero means no contact matched the id.
		int updatedRows = getActivity().getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, mUpdateValues, mSelectionClause, mSelectionArgs);

		if (updatedRows > 0)
		{
			String addJustAdded = contact.getValue() + " " + getResources().getString(R.string.added);

			new BottomSheet.Builder(getActivity()).title(addJustAdded).build().show();
		}
		else
		{
			Log.e("FavoriteContactFrag", "onItemClicked: failed to star " + contact.getValue());
		}
	}

	/**
	 * The case-insensitive name sort keeps names grouped for the base class, which adds a header
	 * each time the upper-cased first letter changes. For example, "adam", "Anna", "bob" gives
	 * headers A and B. The STARRED=0 selection drops contacts that are already favorites.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int i, Bundle bundle)
	{
		// use the filter uri when a search query is set
		Uri uri = !Strings.isNullOrEmpty(getFilter())
				? Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(getFilter()))
				: ContactsContract.Contacts.CONTENT_URI;

		// return cursor with non starred contacts only
		return new CursorLoader(getContext(), uri, ContactItem.PROJECTION_STARRED, ContactsContract.Contacts.STARRED + "=0", null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE NOCASE ASC");
	}

	@Override
	protected int getLayoutResourceId()
	{
		return R.layout.layout_contacts_list;
	}
}
