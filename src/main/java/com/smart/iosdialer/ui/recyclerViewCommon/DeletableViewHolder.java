/*
 * A row holder with a delete button and a confirm-delete button whose widths follow the fragment's
 * edit state through DeletableViewHolderCallback. Button taps, and row taps in edit mode, go to
 * the callback as adapter positions; the callback updates its state and notifies the adapter with
 * a payload, and update then maps each payload to a width animation. Outside edit mode both
 * buttons are collapsed and row taps go to onItemViewNonEditClick. bind sets the callback and
 * unbind clears it, so every handler assumes the holder is bound.
 */
package com.smart.iosdialer.ui.recyclerViewCommon;

import android.animation.ValueAnimator;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.v4.util.ArraySet;
import android.view.View;

import com.smart.iosdialer.util.WidthValueAnimator;

import java.util.List;

public abstract class DeletableViewHolder<DATATYPE extends ContentItemBase>
        extends ContentViewHolder<DATATYPE, DeletableViewHolder.DeletableViewHolderCallback<DATATYPE>> {

    public interface DeletableViewHolderCallback<DATA extends ContentItemBase> {

        int getDeleteButtonWidth();
        int getConfirmDeleteButtonWidth();
        void showConfirmDelete(int adapterPosition);
        void confirmDelete(int adapterPosition);
        void hideConfirmDelete(int adapterPosition);
        boolean isEditModeOn();
        boolean isUnconfirmedDelete(DATA item);

    }

    /**
     * This runs from this class's constructor before any subclass fields are initialised, so
     * implementations must return fixed resource IDs.
     */
    @IdRes
    protected abstract int getDeleteButtonId();
    @IdRes
    protected abstract int getConfirmDeleteButtonId();

    protected abstract void onItemViewNonEditClick();

    private View btnDelete;
    private View btnConfirmDelete;

    /**
     * This is the same callback as the base holder's, set and cleared alongside it in bind and
     * unbind.
     */
    private DeletableViewHolderCallback<DATATYPE> callback;

    public DeletableViewHolder(View v) {
        super(v);

        btnDelete = v.findViewById(getDeleteButtonId());
        btnConfirmDelete = v.findViewById(getConfirmDeleteButtonId());

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.showConfirmDelete(getAdapterPosition());
            }
        });
        btnConfirmDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.confirmDelete(getAdapterPosition());
            }
        });
    }

    @Override
    protected void onItemViewClick() {

        // In edit mode a row tap dismisses that row's confirm button instead of running the
        // non-edit action.
        if (callback.isEditModeOn()) {
            callback.hideConfirmDelete(getAdapterPosition());
        } else {
            onItemViewNonEditClick();
        }
    }

    @CallSuper
    @Override
    public void bind(DATATYPE data, DeletableViewHolderCallback<DATATYPE> callback) {
        super.bind(data, callback);

        this.callback = callback;
        // The change is not animated, so a recycled holder snaps straight to the state of its new
        // item.
        toggleShowConfirmDeleteButton(data, false);
    }

    @CallSuper
    @Override
    public void unbind() {
        super.unbind();

        this.callback = null;

        // Cancelling stops an unfinished width animation from carrying into the next bind.
        if (mDeleteAnimator != null) {
            mDeleteAnimator.cancel();
            mDeleteAnimator = null;
        }

        if (mDeleteConfirmAnimator != null) {
            mDeleteConfirmAnimator.cancel();
            mDeleteConfirmAnimator = null;
        }
    }

    private ValueAnimator mDeleteAnimator;
    private ValueAnimator mDeleteConfirmAnimator;

    protected void toggleShowDeleteButton(boolean animate) {
        toggleShowDeleteButton(callback.isEditModeOn(), animate);
    }

    private void toggleShowDeleteButton(boolean visible, boolean animate) {
        if (animate) {
            animateDeleteButton(visible);
        } else {
            if (visible) {
                btnDelete.setVisibility(View.VISIBLE);
                btnDelete.getLayoutParams().width = callback.getDeleteButtonWidth();
            } else {
                btnDelete.setVisibility(View.GONE);
                btnDelete.getLayoutParams().width = 0;
            }
        }
    }

    private void animateDeleteButton(boolean expanded) {
        // A running animation is cancelled so that two animators never write the same view's width
        // at once.
        if (mDeleteAnimator != null && mDeleteAnimator.isRunning()) {
            mDeleteAnimator.cancel();
        }

        int width = expanded ? callback.getDeleteButtonWidth() : 0;
        mDeleteAnimator = WidthValueAnimator.createAndStart(btnDelete, width);
    }

    protected void toggleShowConfirmDeleteButton(DATATYPE item, boolean animate) {
        boolean show = true;

        // In edit mode exactly one of the two buttons is expanded. For example, an item whose ID
        // is in the unconfirmed set gets show true, so the confirm button takes its full width and
        // the delete button goes to 0.
        if (callback.isEditModeOn()) {
            show = callback.isUnconfirmedDelete(item);

            if (animate) {
                // Confirm is made visible before animating even when it collapses, so the shrink
                // to 0 can be seen; it then stays visible at width 0.
                btnConfirmDelete.setVisibility(View.VISIBLE);

                animateConfirmDeleteButton(show);
            } else {
                if (show) {
                    btnConfirmDelete.setVisibility(View.VISIBLE);
                    btnConfirmDelete.getLayoutParams().width = callback.getConfirmDeleteButtonWidth();
                } else {
                    btnConfirmDelete.setVisibility(View.GONE);
                    btnConfirmDelete.getLayoutParams().width = 0;
                }
            }

            toggleShowDeleteButton(!show, animate);
        } else {
            // Outside edit mode both buttons collapse to width 0.
            show = false;
            toggleShowDeleteButton(show, animate);

            if (animate) {
                animateConfirmDeleteButton(show);
            } else {
                btnConfirmDelete.setVisibility(View.GONE);
                btnConfirmDelete.getLayoutParams().width = 0;
            }
        }
    }

    private void animateConfirmDeleteButton(boolean expanded) {
        if (mDeleteConfirmAnimator != null && mDeleteConfirmAnimator.isRunning()) {
            mDeleteConfirmAnimator.cancel();
        }

        int width = expanded ? callback.getConfirmDeleteButtonWidth() : 0;
        mDeleteConfirmAnimator = WidthValueAnimator.createAndStart(btnConfirmDelete, width);
    }

    @CallSuper
    @Override
    protected ArraySet<Enum> update(DATATYPE data, List<Object> payload) {
        ArraySet<Enum> handled = super.update(data, payload);

        for (Object p : payload) {
            // Objects that are not a Payload are ignored here. Each Payload value is handled only
            // once even if the list repeats it, because a second add to handled returns false.
            if (p instanceof ContentItemBase.Payload) {
                ContentItemBase.Payload supported = (ContentItemBase.Payload) p;

                if (!handled.add(supported)) continue;
                switch (supported) {
                    case EditMode:
                        toggleShowDeleteButton(true);
                        break;
                    case ConfirmDelete:
                        toggleShowConfirmDeleteButton(data, true);
                        break;
                }
            }
        }

        // Subclasses receive this set and can skip the payloads already handled.
        return handled;
    }
}
