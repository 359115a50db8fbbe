/*
 * Represents a contact's group memberships as one multi-row entry with two sets of group row ids:
 * the memberships as loaded and, after editGroups, the user's new selection. getGroups and onBind
 * prefer the edited set when present. On save, insert adds one membership row per edited id.
 * Update deletes each original membership that is missing from the edit and strips unchanged ones
 * from the edited set. The holder shows the group names on one comma-separated line and opens the
 * selection dialog when clicked while editable.
 */
package com.smart.iosdialer.tab_fragments.contactDetails.dataRows;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.support.annotation.NonNull;
import android.support.v4.util.ArraySet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.smart.iosdialer.R;
import com.smart.iosdialer.util.GroupsUtil;

import java.util.ArrayList;

public class Groups extends ContactDetailsItem {

    public static final String MIME_TYPE = GroupMembership.CONTENT_ITEM_TYPE;

    private final ArraySet<Long> groups;
    /**
     * Null until the user edits the groups; the set is stored by reference, so the update step
     * removes entries from the caller's set.
     */
    private ArraySet<Long> editedGroups;

    public Groups(ArraySet<Long> groups) {
        this.groups = groups;
    }

    public void editGroups(ArraySet<Long> editedGroups) {
        this.editedGroups = editedGroups;
    }

    public ArraySet<Long> getGroups() {
        return editedGroups != null ? editedGroups : groups;
    }

    public enum Payload {GROUPS;}

    @Override
    void onInflateInsertOperation(ArrayList<ContentProviderOperation> operations, Context appContext) {
        // Without an edit, nothing is inserted, not even the loaded memberships.
        if (editedGroups != null) {
            for (Long newGroup : editedGroups) {
                ContentProviderOperation.Builder builder = makeInsertBuilder();
                operations.add(builder.withValue(GroupMembership.GROUP_ROW_ID, newGroup).build());
            }
        }
    }

    @Override
    public void onInflateUpdateOperation(ArrayList<ContentProviderOperation> operations, Context appContext) {
        if (editedGroups == null) return;

        // For example, original {1, 2} and edited {2, 3} give a delete for group 1 and leave
        // edited as {3}.
        for (Long oldGroup : groups) {
            if (!editedGroups.contains(oldGroup)) {
                //removed group
                operations.add(makeDeleteBuilder(MIME_TYPE, " AND " + GroupMembership.GROUP_ROW_ID + " =?",
                        new String[]{String.valueOf(oldGroup)}).build());
            } else {
                //group did not change
                editedGroups.remove(oldGroup);
            }
        }
    }

    @Override
    public boolean isContentTheSame(ContactDetailsItem item) {
        if (item instanceof Groups) {
            // Only the loaded sets are compared, so two items that differ only in their edited
            // selection count as the same.
            return groups.equals(((Groups) item).groups);
        } else
            return false;
    }

    @Override
    public boolean isEmpty() {
        // A groups entry is never treated as empty, even when it has no memberships.
        return false;
    }

    @Override
    @NonNull
    public String getMimeType() {
        return MIME_TYPE;
    }

    @Override
    public int getViewHolderType() {
        return R.layout.recycler_contact_details_groups;
    }

    @Override
    public boolean isMultiRow() {
        return true;
    }

    static class GroupsViewHolder extends ContactDetailsViewHolder<Groups> implements View.OnClickListener {

        @BindView(R.id.txtRecyclerContactDetailGroupsText) TextView txtGroups;

        public GroupsViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        void onBind(Groups item) {
            if (item.editedGroups != null) {
                txtGroups.setText(resolveGroupNames(item.editedGroups));
            } else {
                txtGroups.setText(resolveGroupNames(item.groups));
            }
        }

        private String resolveGroupNames(ArraySet<Long> groups) {
            // A null or empty set, a missing cursor and a cursor with no rows all show the same
            // not-in-any-group text.
            if (groups == null || groups.size() < 1)
                return getFragment().getString(R.string.nie_nale_y_do_adnej_grupy);

            Cursor cursor = GroupsUtil.createSelectedGroupCursor(getFragment().getContext(), groups);

            if (cursor == null) { //should never happen
                Log.e("Groups", "resolveGroupNames: failed to resolve users group names");
                return getFragment().getString(R.string.nie_nale_y_do_adnej_grupy);
            }
            try {
                if (!cursor.moveToFirst())
                    return getFragment().getString(R.string.nie_nale_y_do_adnej_grupy);

                // Column 1 holds the group name, and the first name seeds the builder so that
                // separators fall only between names; for example Family and Work become "Family,
                // Work".
                StringBuilder builder = new StringBuilder(cursor.getString(1)); //name

                while (cursor.moveToNext()) {
                    builder.append(", ");
                    builder.append(cursor.getString(1));
                }

                return builder.toString();
            } finally {
                // Runs on every return path, including the early return for an empty result.
                cursor.close();
            }
        }

        @Override
        void onUpdate(Groups newItem, Object payload) {
            // A GROUPS payload only refreshes the names text; other payloads go to the base
            // update.
            if (payload == Payload.GROUPS) {
                onBind(newItem);
            } else {
                super.onUpdate(newItem, payload);
            }
        }

        @Override
        public void onClick(View v) {
            getFragment().showSelectGroupsDialog(getAdapterPosition());
        }

        @Override
        public void setEditable(boolean editable, Groups item) {
            super.setEditable(editable, item);
            // Clicks open the selection dialog only while the row is editable, because setting the
            // listener in the constructor also made the row clickable in display mode.
            itemView.setClickable(editable);
        }
    }
}
