package com.smart.iosdialer.tab_fragments.contacts;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brandongogetap.stickyheaders.StickyLayoutManager;
import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;
import com.brandongogetap.stickyheaders.exposed.StickyHeaderListener;
import com.google.common.base.Strings;
import com.smart.iosdialer.R;
import com.smart.iosdialer.ui.main.MainDialerActivity;
import com.smart.iosdialer.ui.tabbedFragments.TabbedFragment;
import com.smart.iosdialer.util.CustomEditText;
import com.smart.iosdialer.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts list with A–Z sticky headers and an in-place search mode. Loader id 0 serves both the
 * full and the filtered query, and onCreateLoader reads getFilter() each time it runs.
 */
public abstract class ContactsFragmentBase extends TabbedFragment<View> implements LoaderManager.LoaderCallbacks<Cursor>, StickyHeaderHandler, StickyHeaderListener
{
	private final static String SAVE_SEARCHED_TEXT = "SAVE_SEARCHED_TEXT";

	@SuppressWarnings("FieldCanBeLocal")
	@BindView(R.id.recContactsRecycler)
	protected RecyclerView recRecycler;
	@SuppressWarnings("FieldCanBeLocal")
	@BindView(R.id.layContactsRecyclerContainer)
	protected FrameLayout layRecyclerContainer;
	@SuppressWarnings("FieldCanBeLocal")
	@BindView(R.id.view_ContactsSearchDimOverlay)
	protected View viewSearchDim;
	protected LinearLayout laySearchContainer;
	protected TextView txtSearchHint;
	CustomEditText editSearchText;
	protected TextView txtSearchCancelButton;

	private Unbinder unbinder;

	protected ContactsAdapter adapter;

	protected ArrayList<ContactListItem> contacts;

	private Cursor cursor;
	private boolean isSearchModeOn = false;
	private String filter;
	private View mStickiedHeader;

	@Override
	public void onCreate(@Nullable final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (cursor == null) // check if loader is already loaded to prevent the already loaded non-filtered contacts from being loaded again
			if (savedInstanceState != null && !Strings.isNullOrEmpty(savedInstanceState.getString(SAVE_SEARCHED_TEXT)))
			{
				filter = savedInstanceState.getString(SAVE_SEARCHED_TEXT);
				// restartLoader, not initLoader, so the loader is rebuilt and onCreateLoader picks
				// up the restored filter instead of reusing an unfiltered load.
				getLoaderManager().restartLoader(0, null, this);
			}
			else
				getLoaderManager().initLoader(0, null, this);
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View view = inflater.inflate(getLayoutResourceId(), container, false);
		unbinder = ButterKnife.bind(this, view);

		MainDialerActivity.attachRecyclerToSharedRecycledPool(recRecycler);

		StickyLayoutManager layoutManager = new StickyLayoutManager(getContext(), StickyLayoutManager.VERTICAL, false, this);
		layoutManager.elevateHeaders(true);
		layoutManager.setStickyHeaderListener(this);

		recRecycler.setLayoutManager(layoutManager);
		recRecycler.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

		// The adapter can exist before the view if a load finished earlier or the view was
		// recreated, so it has to be reattached here.
		if (adapter != null)
			recRecycler.setAdapter(adapter);

		bindSearchLayout();

		return view;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		// unbind() nulls the bound views, and a second call throws, so the reference is dropped.
		// The sticky header belonged to the destroyed view.
		unbinder.unbind();
		unbinder = null;
		mStickiedHeader = null;
	}

	private void bindSearchLayout()
	{
		getOpenSearchButton().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				setSearchMode(true); // turn on search mode
			}
		});

		View searchLayout = getSearchLayout();

		laySearchContainer = searchLayout.findViewById(R.id.layContactsSearch);
		txtSearchHint = searchLayout.findViewById(R.id.txtContactsSearchHintText);
		editSearchText = searchLayout.findViewById(R.id.editContactsSearchInput);
		txtSearchCancelButton = searchLayout.findViewById(R.id.btnContactsSearchCancel);

		txtSearchCancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				setSearchMode(false); // turn off search mode
			}
		});

		editSearchText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				// nothing to do
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Ignores text changes outside search mode, such as setText(null) while closing
				// search. That clearing is applied through applyFilter(null) instead.
				if (!isSearchModeOn)
					return;

				applyFilter(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// nothing to do
			}
		});

		viewSearchDim.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setSearchMode(false); // turn off search mode
			}
		});
	}

	private void applyFilter(String newFilter)
	{
		// Compare before overwriting. filter must hold the new value before restartLoader, because
		// onCreateLoader reads it.
		boolean isNewFilter = !ObjectUtils.isStringArrayEqual(newFilter, filter);

		filter = newFilter;

		if (Strings.isNullOrEmpty(newFilter)) // dim view if search query is empty
			viewSearchDim.setVisibility(View.VISIBLE);
		else
			viewSearchDim.setVisibility(View.GONE);

		if (isNewFilter)
			getLoaderManager().restartLoader(0, null, this); // apply filter if it's changed
	}

	public void setSearchMode(boolean mode)
	{
		// Repeated calls (back press, tab deselect) are no-ops, so the keyboard and bottom menu
		// are not touched twice.
		if (isSearchModeOn == mode)
			return;

		// Set before setText(null) below so the text watcher ignores that change.
		isSearchModeOn = mode;

		if (!isSearchModeOn) // if search mode is turned off
		{
			// Assumes the host activity is MainDialerActivity.
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editSearchText.getWindowToken(), 0); // Hides the keyboard

			((MainDialerActivity) getActivity()).showBottomMenu();

			// Clear search filter
			editSearchText.setText(null);
			applyFilter(null);
		}

		int fullWidthOrHidden = (mode) ? LinearLayout.VISIBLE : LinearLayout.GONE;
		int fullWidthOrNone = (mode) ? LinearLayout.GONE : LinearLayout.VISIBLE;

		// Change visibility appropriately
		txtSearchCancelButton.setVisibility(fullWidthOrHidden); // show cancel button only in "full width mode"
		txtSearchHint.setVisibility(fullWidthOrNone); // show hint only when not in "full width mode"
		editSearchText.setVisibility(fullWidthOrHidden); // show search field only in "full width mode"
		viewSearchDim.setVisibility(fullWidthOrHidden); // show dimmer only in "full width mode"

		// When one view is both the search layout and its open button, as in FavoritesAddFragment,
		// toggling them separately would hide the search field itself.
		if (getSearchLayout() != getOpenSearchButton()) // if search and search button need to be aligned separately
		{
			getSearchLayout().setVisibility(fullWidthOrHidden); // show main search layout only in "full width mode" hidden otherwise
			getOpenSearchButton().setVisibility(fullWidthOrNone); // show search open button only when not in "full width mode"
		}

		if (isSearchModeOn)
		{
			((MainDialerActivity) getActivity()).hideBottomMenu(); // hide bottom tab menu

			// Done after the field is made visible, because a GONE view cannot take focus.
			editSearchText.requestFocus();
			editSearchText.showKeyboard();
		}
	}

	public boolean isSearchModeOn()
	{
		return isSearchModeOn;
	}

	public String getFilter()
	{
		return filter;
	}

	@Override
	public boolean onBackPressed()
	{
		if (isSearchModeOn)
		{
			setSearchMode(false);
			// true consumes the back press; it only closes the search.
			return true;
		}
		else
		{
			return super.onBackPressed();
		}
	}

	@Override
	public void onTabDeselected()
	{
		super.onTabDeselected();

		setSearchMode(false); // turn off search mode
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// filter may be null; onCreate treats null or empty as no search.
		outState.putString(SAVE_SEARCHED_TEXT, filter);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
	{
		// A fresh cursor starts at -1, and the loop below moves it forward. A cursor that has
		// already been read is a redelivery and is skipped.
		if (cursor.getPosition() > -1) // don't reload same data
			return;

		this.cursor = cursor;
		// The initial '#' means names starting with '#' and nameless contacts before any letter
		// get no header.
		char lastChar = '#'; // stores last character before displaying new alphabet
		ArrayList<ContactListItem> arrContacts = new ArrayList<>();

		if (Strings.isNullOrEmpty(getFilter()))
			addSelfNumber(arrContacts);

		while (cursor.moveToNext())
		{
			// Add data to the list display it using Adapter
			ContactItem contact = new ContactItem(cursor);

			if (Strings.isNullOrEmpty(getFilter())) // don't add headers in case filter applied
			{
				// Add header items only if it's not a filtered search result
				char first;
				// Add header only for non empty contacts and continue if same header exists
				if (contact.getName().length() > 0)
				{
					// Grouping matches the loader's COLLATE NOCASE order, so "a" and "A" fall
					// under one header.
					first = contact.getName().toUpperCase().charAt(0);
				}
				else // If contact name is empty, keep it under the current header
				{
					first = lastChar;
				}

				if (first != lastChar)
				{
					lastChar = first;
					// The header id is the negated character code, e.g. 'A' (65) gives -65, which
					// keeps it apart from contact row ids.
					arrContacts.add(new HeaderItem(-first, String.valueOf(first)));
				}
			}

			arrContacts.add(contact);
		}

		if (adapter == null)
		{
			adapter = new ContactsAdapter(this, arrContacts);

			if (recRecycler != null) // if view is already created
			{
				recRecycler.setAdapter(adapter);
			}
		}
		else
		{
			adapter.swapData(arrContacts, (recRecycler != null)); // animate changes on if adapter is already added to recycler
		}

		if (mStickiedHeader != null)
		{
			if (!Strings.isNullOrEmpty(getFilter())) // hide stickied header if filter applied
			{
				layRecyclerContainer.removeView(mStickiedHeader);
			}
			else if (layRecyclerContainer.getChildCount() < 2) // add stickied view if filter removed and not already added
			{
				layRecyclerContainer.addView(mStickiedHeader);
			}
		}

		// Assigned last; getAdapterData and onItemClicked index into this list, headers included.
		contacts = arrContacts;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader)
	{
		if (cursor != null) // clean up resources
		{
			cursor.close();
			cursor = null;
		}
	}

	@Override
	public List<?> getAdapterData()
	{
		return contacts;
	}

	@Override
	public void headerAttached(View headerView, int adapterPosition)
	{
		// Kept so it can be removed while filtering and re-added when the filter is cleared.
		mStickiedHeader = headerView;
	}

	@Override
	public void headerDetached(View headerView, int adapterPosition)
	{
		mStickiedHeader = null;
	}

	protected void addSelfNumber(ArrayList<ContactListItem> arrContacts)
	{
		return; // skip adding self number in base contacts
	}

	@LayoutRes
	protected abstract int getLayoutResourceId();

	@NonNull
	abstract View getOpenSearchButton();

	@NonNull
	abstract ViewGroup getSearchLayout();

	/**
	 * position indexes into contacts, which also holds header and self-number items.
	 */
	abstract void onItemClicked(int position);

}
