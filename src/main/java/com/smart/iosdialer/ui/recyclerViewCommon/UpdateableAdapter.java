package com.smart.iosdialer.ui.recyclerViewCommon;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The following is implemented so typed adapter will be easier to do.
 *
 * The following types are requied:
 * - ITEMTYPE:        Type of items displayed in RecyclerView. Must implement ContentItemBase
 * - CALLBACK_TYPE:   Callback type passed to holder, so holder may notify external code about changes.
 * - VIEWHOLDERTYPE:  Used for typed bind and update calls in onBindViewHolder
 *
 * In addition, it calculates diff, and comes with it's own rebinder (so payloads are also handled)
 */
public abstract class UpdateableAdapter<ITEMTYPE extends ContentItemBase, CALLBACK_TYPE, VIEWHOLDERTYPE extends ContentViewHolder<ITEMTYPE, CALLBACK_TYPE>> extends RecyclerView.Adapter<VIEWHOLDERTYPE>{
    private final CALLBACK_TYPE callback;
    protected ArrayList<ITEMTYPE> items;

    public UpdateableAdapter(CALLBACK_TYPE callback, ArrayList<ITEMTYPE> items){
        this.callback = callback;
        this.items = items;

        // Ids come from get_ID(), so each item's id must be unique within the list and stay the
        // same across swaps. setHasStableIds must run before any observer registers, hence in the
        // constructor.
        setHasStableIds(true);
    }

    /**
     * With calculateDiff false no notify call is made, so the caller must notify the adapter
     * itself.
     */
    public void swapData(ArrayList<ITEMTYPE> newList, boolean calculateDiff) {
        if(calculateDiff){
            // The diff compares the current list with newList before the swap. If both are the
            // same instance, nothing is reported as changed. Moves are not detected, so they
            // arrive as remove plus insert.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCalculator<>(items, newList), false);
            // Switch underlying list to the new list
            items = newList;
            // Dispatch notify calls
            diffResult.dispatchUpdatesTo(this);
        } else {
            items = newList;
        }
    }

    /**
     * Sends one full-range change per payload. Calling with no payloads notifies nothing.
     */
    public void notifyChange(Object...payloads){
        for(Object payload: payloads)
            // With payload
            notifyItemRangeChanged(0, items.size(), payload);
    }

    @Override
    public void onBindViewHolder(VIEWHOLDERTYPE holder, int position) {
        holder.bind(items.get(position), callback);
    }

    @Override
    public void onBindViewHolder(VIEWHOLDERTYPE holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind. Otherwise the holder gets every payload
        // collected for that position.
        if(payloads.size() <1)
            onBindViewHolder(holder, position);
        else
            holder.update(items.get(position), payloads);
    }

    @Override
    public void onViewRecycled(VIEWHOLDERTYPE holder) {
        // Lets the holder undo what bind attached before the view is reused for another item.
        holder.unbind();
    }

    @Override
    public long getItemId(int position) {
        // The same get_ID() value also decides item identity in the diff below.
        return items.get(position).get_ID();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // Diff calculator - which in turn calls the changed notificator
    private static class DiffCalculator<ITEMTYPE extends ContentItemBase> extends DiffUtil.Callback{
        private final ArrayList<ITEMTYPE> oldList, newList;

        private DiffCalculator(ArrayList<ITEMTYPE> oldList, ArrayList<ITEMTYPE> newList) {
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
            return oldList.get(oldItemPosition).get_ID() == newList.get(newItemPosition).get_ID();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Relies on the item's equals. Without an override, two distinct instances always
            // count as changed and get rebound.
            return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
        }
    }

    /**
     * Fixes the callback type to DeletableViewHolderCallback, so subclasses only choose item and
     * holder types.
     */
    public static abstract class DeletableAdapter<ITEMTYPE extends ContentItemBase, VIEWHOLDERTYPE extends DeletableViewHolder<ITEMTYPE>>
        extends UpdateableAdapter<ITEMTYPE, DeletableViewHolder.DeletableViewHolderCallback<ITEMTYPE>, VIEWHOLDERTYPE>{

        public DeletableAdapter(DeletableViewHolder.DeletableViewHolderCallback<ITEMTYPE> callback, ArrayList<ITEMTYPE> items) {
            super(callback, items);
        }
    }
}
