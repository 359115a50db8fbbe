/*
 * Binds ContactsAccount entries into RecyclerView rows, giving each row the account's icon and
 * label, while subclasses supply the row views through onCreateViewHolder.
 */
package com.smart.iosdialer.account;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

public abstract class AccountListAdapter<T extends AccountViewHolder> extends RecyclerView.Adapter<T> {
    ArrayList<ContactsAccount> items;

    public AccountListAdapter(ArrayList<ContactsAccount> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        final ContactsAccount acc = items.get(position);
        final Context context = holder.itemView.getContext();
        // The icon is loaded before the text because loading it can mark the account as SIM, which
        // changes what loadText returns.
        acc.loadAccountIconInto(holder.accountIcon);
        holder.accountName.setText(acc.loadText(context));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
