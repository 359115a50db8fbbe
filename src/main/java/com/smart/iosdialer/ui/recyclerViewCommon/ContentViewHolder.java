/*
 * A base holder that forwards a whole-row click to an overridable hook. It keeps the callback
 * supplied by bind until unbind clears it, so getCallback returns null outside that window.
 */
package com.smart.iosdialer.ui.recyclerViewCommon;

import android.support.annotation.CallSuper;
import android.support.v4.util.ArraySet;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

public abstract class ContentViewHolder<DATATYPE extends ContentItemBase, CALLBACK_TYPE>
        extends RecyclerView.ViewHolder {

    private CALLBACK_TYPE callback;

    public ContentViewHolder(View view) {
        super(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemViewClick();
            }
        });

    }

    protected CALLBACK_TYPE getCallback() {
        return callback;
    }

    @CallSuper
    protected void bind(DATATYPE data, CALLBACK_TYPE callback) {
        this.callback = callback;
    }

    @CallSuper
    protected void unbind() {
        callback = null;
    }

    protected void onItemViewClick() {
    }

    /**
     * Returns a fresh empty set on each call; overriding holders add the payloads they handled,
     * which is why subclasses must call super.
     */
    @CallSuper
    protected ArraySet<Enum> update(DATATYPE data, List<Object> payload) {
        return new ArraySet<>();
    }
}
