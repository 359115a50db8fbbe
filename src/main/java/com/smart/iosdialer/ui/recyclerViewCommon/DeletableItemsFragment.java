/*
 * A tab fragment that loads rows from a Cursor loader into an item list, shows them through a
 * deletable adapter and runs a two-step delete in edit mode. A delete tap marks an item's ID as
 * unconfirmed, which swaps its delete button for a confirm button, and tapping confirm hands the
 * item to performDeleteItem. setEditMode creates the unconfirmed-ID set and drops it, so the
 * callbacks that read it rely on edit mode being on. Leaving the tab or pressing back ends edit
 * mode.
 */
package com.smart.iosdialer.ui.recyclerViewCommon;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.util.ArraySet;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.smart.iosdialer.R;
import com.smart.iosdialer.ui.tabbedFragments.TabbedFragment;

import java.util.ArrayList;

public abstract class DeletableItemsFragment<ITEMTYPE extends ContentItemBase, HEADER>
        extends TabbedFragment<HEADER>
        implements DeletableViewHolder.DeletableViewHolderCallback<ITEMTYPE>
        , LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = "DeletableItemsFragment";

    /**
     * These pixel widths are read in onCreate and given to view holders as the expanded widths of
     * the two buttons.
     */
    int deleteButtonPxSize, deleteConfirmSize;

    private boolean isEditModeOn = false;

    /**
     * Holds the IDs of items currently showing the confirm button; it is null outside edit mode.
     */
    private ArraySet<Long> unconfirmedDeleteItems;

    /**
     * Deletes the given item.
     *
     * @param deleted the item to be deleted
     */
    protected abstract void performDeleteItem(ITEMTYPE deleted);

    @Nullable
    protected abstract RecyclerView getRecyclerView();

    protected Cursor cursor;
    protected ArrayList<ITEMTYPE> items;

    protected UpdateableAdapter.DeletableAdapter<ITEMTYPE, ? extends DeletableViewHolder<ITEMTYPE>> adapter;

    protected abstract UpdateableAdapter.DeletableAdapter<ITEMTYPE,
            ? extends DeletableViewHolder<ITEMTYPE>> createAdapter(ArrayList<ITEMTYPE> items);

    protected abstract ITEMTYPE createItemFromCursor(Cursor cursor);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        deleteButtonPxSize = getResources().getDimensionPixelSize(R.dimen.delete_button_size);
        deleteConfirmSize = getResources().getDimensionPixelSize(R.dimen.delete_confirm_size);

        // The loader with ID 0 is started only while no cursor is held.
        if (cursor == null) {
            getLoaderManager()
                    .initLoader(0, null, this);
        }
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // If the data arrived before the view existed, the adapter already exists and is attached
        // here, so subclasses must create the RecyclerView while building the content view.
        if (adapter != null) {
            if (getRecyclerView() == null) {
                throw new NullPointerException("Must initialize RecyclerView during OnCreateContentView!");
            }
            getRecyclerView().setAdapter(adapter);
        }
    }

    protected void setEditMode(boolean enabled) {

        isEditModeOn = enabled;

        // A fresh set for each edit session means no item starts in confirm state. Leaving edit
        // mode sends ConfirmDelete so that holders collapse both buttons.
        if (enabled) {
            unconfirmedDeleteItems = new ArraySet<>();

            if (getRecyclerView() != null && adapter != null)
                adapter.notifyChange(ContentItemBase.Payload.EditMode);
        } else {
            unconfirmedDeleteItems = null;

            if (getRecyclerView() != null && adapter != null)
                adapter.notifyChange(ContentItemBase.Payload.ConfirmDelete);
        }
    }

    @Override
    public int getDeleteButtonWidth() {
        return deleteButtonPxSize;
    }

    @Override
    public int getConfirmDeleteButtonWidth() {
        return deleteConfirmSize;
    }

    @Override
    public void showConfirmDelete(int adapterPosition) {
        if (!isEditModeOn) throw new IllegalStateException("Can only delete during edit mode!");

        ITEMTYPE item = items.get(adapterPosition);
        if (item == null) {
            Log.e(TAG, "showConfirmDelete: could not get item for this position? "
                    + adapterPosition);
            return;
        }

        // This toggles membership. For an item with ID 5 that is not in the set, add succeeds; on
        // a second tap add returns false and the ID is removed.
        if (!unconfirmedDeleteItems.add(item.get_ID())) {
            unconfirmedDeleteItems.remove(item.get_ID());
        }

        // DeletableViewHolder.update answers the ConfirmDelete payload by re-reading
        // isUnconfirmedDelete and animating both buttons.
        adapter.notifyItemChanged(adapterPosition, ContentItemBase.Payload.ConfirmDelete);
    }

    @Override
    public void confirmDelete(int adapterPosition) {
        if (!isEditModeOn) throw new IllegalStateException("Can only delete during edit mode!");

        if (adapterPosition == RecyclerView.NO_POSITION) {
            // the view holder has no adapter position
            return;
        }

        ITEMTYPE item = items.get(adapterPosition);
        if (item == null) {
            Log.e(TAG, "confirmDelete: could not get item for this position? "
                    + adapterPosition);
            return;
        }

        performDeleteItem(item);
    }

    @Override
    public void hideConfirmDelete(int adapterPosition) {
        // There is no edit-mode check here; the holder calls this only when isEditModeOn is true,
        // which keeps the set non-null.
        ITEMTYPE item = items.get(adapterPosition);
        if (item == null) {
            Log.e(TAG, "hideConfirmDelete: could not get item for this position? "
                    + adapterPosition);
            return;
        }

        // Only rows actually in confirm state are refreshed, so tapping an ordinary row in edit
        // mode redraws nothing.
        if (unconfirmedDeleteItems.contains(item.get_ID())) {
            unconfirmedDeleteItems.remove(item.get_ID());

            adapter.notifyItemChanged(adapterPosition, ContentItemBase.Payload.ConfirmDelete);
        }
    }

    @Override
    public boolean isEditModeOn() {
        return isEditModeOn;
    }

    @Override
    public boolean isUnconfirmedDelete(ITEMTYPE item) {
        return unconfirmedDeleteItems.contains(item.get_ID());
    }

    @Override
    public void onTabDeselected() {
        super.onTabDeselected();
        setEditMode(false);
    }

    @Override
    public boolean onBackPressed() {
        if (isEditModeOn) {
            setEditMode(false);
            return true;
        }

        return super.onBackPressed();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A fresh cursor sits before its first row, at -1. A higher position means this cursor was
        // already read, so it is not walked again.
        if (data.getPosition() > -1) {
            return;
        }
        cursor = data;

        ArrayList<ITEMTYPE> list = new ArrayList<>();
        while (data.moveToNext()) {
            ITEMTYPE item = createItemFromCursor(data);
            list.add(item);
        }

        if (adapter == null) {
            adapter = createAdapter(list);
            if (getRecyclerView() != null) {
                getRecyclerView().setAdapter(adapter);
            }
        } else {
            boolean calculateDiff = getRecyclerView() != null;
            adapter.swapData(list, calculateDiff);
        }
        // items is replaced only after the adapter has the new list, so position lookups in the
        // delete callbacks index the new data.
        items = list;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The fragment closes the cursor when the loader resets, and clearing the field lets a
        // later onCreate start the loader again.
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }

}
