/*
 * Holds the icon and name views of one account row, looked up by their ids when the holder is
 * built.
 */
package com.smart.iosdialer.account;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.smart.iosdialer.R;

class AccountViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.imgRecyclerItemAccountIcon)
    ImageView accountIcon;

    @BindView(R.id.txtRecyclerItemAccountName)
    TextView accountName;

    public AccountViewHolder(View itemView) {
        super(itemView);
        // Fills the annotated fields from itemView, so those fields must stay non-private for the
        // binding to assign them.
        ButterKnife.bind(this, itemView);
    }
}
