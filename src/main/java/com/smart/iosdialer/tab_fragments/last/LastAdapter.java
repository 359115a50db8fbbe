/*
 * Adapter for the call log list, where every row uses the same layout. The layout resource id
 * doubles as the view type, so onCreateViewHolder inflates it directly and wraps the view in a
 * LastCallViewHolder.
 */
package com.smart.iosdialer.tab_fragments.last;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.smart.iosdialer.R;
import com.smart.iosdialer.ui.recyclerViewCommon.UpdateableAdapter;

import java.util.ArrayList;

class LastAdapter extends UpdateableAdapter.DeletableAdapter<LastCall, LastCall.LastCallViewHolder> {


    LastAdapter(LastFragment fragment, ArrayList<LastCall> items) {
        super(fragment, items);
    }

    @Override
    public LastCall.LastCallViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
        return new LastCall.LastCallViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the layout id here lets onCreateViewHolder pass viewType straight to inflate
        // with no lookup table.
        return R.layout.recycler_item_last;
    }


}
