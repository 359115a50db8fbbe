/*
 * Drives the contact details list, where each ContactDetailsItem supplies its own layout id and
 * that id doubles as the view type. Every holder is bound with the owning fragment and a single
 * edit flag shared by all rows. Switching edit mode sends a small payload to every row, so holders
 * only toggle editability instead of rebinding. Replacing the data set diffs the old and new lists
 * by MIME type and content. Tools items can add a change payload to that diff so their holders
 * update only part of the row.
 */
package com.smart.iosdialer.tab_fragments.contactDetails;

import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.smart.iosdialer.R;
import com.smart.iosdialer.tab_fragments.contactDetails.dataRows.ContactDetailsItem;
import com.smart.iosdialer.tab_fragments.contactDetails.dataRows.ContactDetailsViewHolder;
import com.smart.iosdialer.tab_fragments.contactDetails.dataRows.Tools;

import java.util.ArrayList;
import java.util.List;

class ContactDetailsAdapter extends RecyclerView.Adapter<ContactDetailsViewHolder> {
    private ContactFragment fragment;
    private ArrayList<ContactDetailsItem> items;
    /**
     * Shared edit mode for all rows; it is applied again on every full bind so recycled holders
     * show the current mode.
     */
    private boolean isEditing;

    ContactDetailsAdapter(ContactFragment fragment, ArrayList<ContactDetailsItem> items, boolean editing) {
        this.fragment = fragment;
        this.items = items;
        this.isEditing = editing;
    }

    void setEditing(boolean editing) {
        isEditing = editing;

        // The payload makes the payload-aware onBindViewHolder call only setEditable on each row
        // rather than doing a full rebind.
        notifyItemRangeChanged(0, getItemCount(), EditStatePayload.get(editing));
    }

    void changeDataSet(ArrayList<ContactDetailsItem> items) {
        // The diff must run before this.items is replaced because the callback reads both lists.
        // Passing false turns moved items into removals plus insertions.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallback(this.items, items), false);

        this.items = items;
        // A new data set always starts out of edit mode.
        isEditing = false; // just to make sure...

        diffResult.dispatchUpdatesTo(this);
    }


    @Override
    public ContactDetailsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The view type is a layout resource id, so it is inflated directly and also tells the
        // holder factory which holder class to build.
        View itemView = inflater.inflate(viewType, parent, false);
        return ContactDetailsViewHolder.create(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(final ContactDetailsViewHolder holder, int position) {
        holder.bind(fragment, items.get(position));
        holder.setEditable(isEditing, items.get(position));
    }

    @Override
    public void onBindViewHolder(ContactDetailsViewHolder holder, int position, List<Object> payloads) {
        // Zero payloads or several queued ones fall back to a full bind, because partial changes
        // are not merged.
        if (payloads.size() != 1)
            onBindViewHolder(holder, position);
        else {
            Object payload = payloads.get(0);

            // EditStatePayload only switches editability; any other single payload, such as one
            // from DiffCallback.getChangePayload, goes to the holder's update.
            if (payload instanceof EditStatePayload)
                holder.setEditable(((EditStatePayload)payload).isEditing, items.get(position));
            else
                holder.update(items.get(position), payload);
        }
    }

    @Override
    public void onViewRecycled(ContactDetailsViewHolder holder) {
        holder.onRecycled();
    }

    @Override
    public int getItemViewType(int position) {
        int type = items.get(position).getViewHolderType();
        // A type of 0 is not a usable layout id, so such an item is shown with the missing-item
        // layout.
        return type == 0 ? R.layout.recycler_item_missing : type; // avoid messing with any other items, display missing so we can at least SEE if there's something
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Two shared constants let the edit payload be compared and reused without allocating per
     * notify.
     */
    private enum EditStatePayload {
        EDITING(true), NOT_EDITING(false);

        boolean isEditing;

        EditStatePayload(boolean editing) {
            isEditing = editing;
        }

        static EditStatePayload get(boolean isEditing) {
            return isEditing ? EDITING : NOT_EDITING;
        }
    }



    void toggleEditing() {
        setEditing(!isEditing);
    }

    public boolean isEditing() {
        return isEditing;
    }

    private static class DiffCallback extends DiffUtil.Callback {
        private final ArrayList<ContactDetailsItem> oldList, newList;

        private DiffCallback(ArrayList<ContactDetailsItem> oldList, ArrayList<ContactDetailsItem> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Rows count as the same item by MIME type alone; areContentsTheSame then decides
            // whether a matched row changed.
            return oldList.get(oldItemPosition).getMimeType().equals(newList.get(newItemPosition).getMimeType());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldList.get(oldItemPosition).isContentTheSame(newList.get(newItemPosition));
        }

        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            ContactDetailsItem oldItem = oldList.get(oldItemPosition),
                    newItem = newList.get(newItemPosition);

            // Only a pair of Tools items can produce a partial payload; null makes RecyclerView
            // bind with an empty payload list, which leads to a full bind.
            if (oldItem instanceof Tools && newItem instanceof Tools)
                return ((Tools) oldItem).getChangePayload((Tools)newItem);
            else return null;
        }
    }
}
