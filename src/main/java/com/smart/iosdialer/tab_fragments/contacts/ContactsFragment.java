/*
 * Shows the device contacts with an optional group filter and text search, and opens contact
 * details or a new-contact form as overlays. onCreateLoader builds the query from selectedGroupId
 * and the current filter. Picking a group in the header dialog, or clearing it with back, updates
 * the title and restarts loader 0 so the list is queried again. The selected group survives
 * recreation through the saved state bundle.
 */
package com.smart.iosdialer.tab_fragments.contacts;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.common.base.Strings;
import com.smart.iosdialer.R;
import com.smart.iosdialer.tab_fragments.contactDetails.ContactFragment;
import com.smart.iosdialer.ui.bottomDialog.BottomDialogClickableBuilder;
import com.smart.iosdialer.util.GroupsUtil;
import com.socks.library.KLog;

public class ContactsFragment extends ContactsFragmentBase {

    private static final String TAG = "ContactsListFragment";
    private static final String SAVE_SELECTED_GROUP_ID = "SAVE_SELECTED_GROUP_ID";
    protected TextView txtHeaderTitle;
    protected RelativeLayout laySearchContainerHeader;
    @BindView(R.id.layContactsSearchContainer)
    protected RelativeLayout laySearchContainerMain;
    /**
     * Row id of the group used as a filter; -1 means no group filter.
     */
    private long selectedGroupId=-1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Restored before super.onCreate so the value is already set while the base class's
        // onCreate runs.
        if (savedInstanceState != null) {
            selectedGroupId = savedInstanceState.getLong(SAVE_SELECTED_GROUP_ID, -1);
        }
        super.onCreate(savedInstanceState);
    }

    @LayoutRes
    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_contacts;
    }

    @Override
    protected int getOverlayContainer() {
        return R.id.layContactsOverlay;
    }

    @Nullable
    @Override
    protected View onCreateHeader(LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.header_contacts, null);
        rootView.findViewById(R.id.btnContactsHeaderAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createNewContact(null);
            }
        });
        rootView.findViewById(R.id.btnContactsHeaderGroups).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectGroupFilter();
            }
        });
        txtHeaderTitle = rootView.findViewById(R.id.txtContactsHeaderTitle);
        revalidateHeaderText();
        laySearchContainerHeader = rootView.findViewById(R.id.layContactsSearchContainer);
        return rootView;
    }

    @Override
    public boolean onBackPressed() {
        // The base class handles back first. If it does not consume the event, an active group
        // filter is cleared and back is consumed; otherwise back passes through.
        if (!super.onBackPressed()) {
            if (selectedGroupId > -1) {
                onGroupFilterSelected(-1);
                return true;
            }
            return false;
        }
        return true;
    }

    @NonNull
    @Override
    protected ViewGroup getSearchLayout() {
        return laySearchContainerHeader;
    }

    @NonNull
    @Override
    protected View getOpenSearchButton() {
        return laySearchContainerMain;
    }

    public void createNewContact(String presetNumber) {
        addOverlayFragment(ContactFragment.newContactInstance(presetNumber, R.string.contacts));
    }

    private void revalidateHeaderText() {
        // Uses the plain contacts title when no group is selected or the group's name is not
        // found.
        if (selectedGroupId < 0) txtHeaderTitle.setText(R.string.contacts);
        else {
            String name = GroupsUtil.getGroupName(getContext(), selectedGroupId);
            if (name != null) txtHeaderTitle.setText(name);
            else txtHeaderTitle.setText(R.string.contacts);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        KLog.e("attached");
    }

    private void selectGroupFilter() {
        // The first entry has id -1 and clears the filter. Each group then gets an entry showing
        // its name and member count, such as "Friends (3)".
        BottomDialogClickableBuilder b = new BottomDialogClickableBuilder(getContext());
        b.addButton(R.string.wszystkie, new OnIdClicked(-1));
        Cursor cursor = GroupsUtil.createNonEmptyGroupCursor(getContext());
        // A null cursor shows an error toast, and no dialog appears at all, not even the clear
        // entry.
        if (cursor == null) {
            Log.e(TAG, "selectGroupFilter: failed to create cursor");
            Toast.makeText(getContext(), "Error reading device groups", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            while (cursor.moveToNext()) {
                // Columns are read by index: 0 is the group id, 1 the name and 3 the member count.
                // Groups with no members are skipped.
                int num = cursor.getInt(3);
                if (num > 0) b.addButton(cursor.getString(1) + " (" + num + ")",
                        new OnIdClicked(cursor.getLong(0)));
            }
        } finally {
            cursor.close();
        }
        b.show();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        KLog.e("detach");
    }

    private void onGroupFilterSelected(long id) {
        selectedGroupId = id;
        revalidateHeaderText();
        // Restarting loader 0 with this fragment as callbacks runs onCreateLoader again with the
        // new group.
        getLoaderManager().restartLoader(0, null, this); //requery
    }

    @Override
    void onItemClicked(int position) {
        // Search mode is closed first. The clicked position indexes contacts, and that entry must
        // be a ContactItem.
        setSearchMode(false);
        ContactItem i = (ContactItem) contacts.get(position);
        addOverlayFragment(ContactFragment.newInstance(
                i.getLookupKey(),
                R.string.contacts
        ));
    }

    public void editContact(String phone, String lookup) {
        setSearchMode(false);
        addOverlayFragment(ContactFragment.newInstance(
                lookup,
                R.string.contacts)
        );
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(SAVE_SELECTED_GROUP_ID, selectedGroupId);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // A selected group takes priority, so searching inside a group goes through
        // createGroupsCursor, which applies the filter itself. Otherwise a non-empty filter uses
        // the provider's filter URI, and an empty one lists all contacts.
        if (selectedGroupId > -1) return createGroupsCursor();
        if (!Strings.isNullOrEmpty(getFilter())) return createSearchCursor();
        return createRawCursor();
    }

    private CursorLoader createRawCursor() {
        return new CursorLoader(getContext(),
                ContactsContract.Contacts.CONTENT_URI,
                ContactItem.PROJECTION, null, null, Contacts.DISPLAY_NAME + " COLLATE NOCASE ASC");
    }

    private CursorLoader createSearchCursor() {
        // The filter text is URI-encoded and appended to the filter URI, and the provider does the
        // matching.
        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI,
                Uri.encode(getFilter()));
        return new CursorLoader(getContext(), uri, ContactItem.PROJECTION,
                null, null, Contacts.DISPLAY_NAME + " COLLATE NOCASE ASC");
    }

    /**
     * Selects the membership data rows of the selected group, with the mime type written into the
     * clause and the group id bound as an argument. With a filter, the display name must contain
     * the text anywhere: "an" is bound as "%an%".
     */
    private CursorLoader createGroupsCursor() {
        String where = ContactsContract.Data.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE
                + "' AND " + ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + " =? ";
        String[] filterArgs;
        if (Strings.isNullOrEmpty(getFilter())) {
            filterArgs = new String[]{String.valueOf(selectedGroupId)};
        } else {
            where += " AND " + Contacts.DISPLAY_NAME + " LIKE ?";
            filterArgs = new String[]{String.valueOf(selectedGroupId), "%" + getFilter() + "%"};
        }
        return new CursorLoader(getContext(),
                ContactsContract.Data.CONTENT_URI,
                GroupsUtil.MEMBERSHIP_PROJECTION,
                where,
                filterArgs,
                Contacts.DISPLAY_NAME + " COLLATE NOCASE ASC ");
    }

    /**
     * Holds the group id of one dialog entry and applies it as the filter when that entry is
     * clicked.
     */
    private class OnIdClicked implements View.OnClickListener {
        final long id;

        private OnIdClicked(long id) {
            this.id = id;
        }

        @Override
        public void onClick(View view) {
            onGroupFilterSelected(id);
        }
    }
}
