/*
 * Turns a list of favorite contacts into rows of a single layout, relying on the delete-capable
 * base adapter for the data. The layout resource id doubles as the view type, so getItemViewType
 * returns it and onCreateViewHolder inflates it directly.
 */
package com.smart.iosdialer.tab_fragments.favorites;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.smart.iosdialer.R;
import com.smart.iosdialer.ui.recyclerViewCommon.UpdateableAdapter;

import java.util.ArrayList;

class FavoriteAdapter extends UpdateableAdapter.DeletableAdapter<FavoriteItem, FavoriteItem.FavoriteViewHolder> {
    public FavoriteAdapter(FavoritesFragment callback, ArrayList<FavoriteItem> dataSet) {
        super(callback, dataSet);
    }

    @Override
    public FavoriteItem.FavoriteViewHolder onCreateViewHolder(ViewGroup parent, @LayoutRes int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View v = inflater.inflate(viewType, parent, false);
        return new FavoriteItem.FavoriteViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position shares this one type, and returning the layout id lets onCreateViewHolder
        // inflate it without a lookup table.
        return R.layout.recycler_item_favorite;
    }
}
