/*
 * Shows accounts as rows with a checkbox whose label is the account's contact count and whose
 * state mirrors isSelected. Ticking the box or tapping the row writes the new state back into the
 * shared list. If a callback was given, it then receives the whole list.
 */
package com.smart.iosdialer.account;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;

import com.smart.iosdialer.R;

import java.util.ArrayList;

public class CheckableAccountListAdapter extends AccountListAdapter<CheckableAccountListAdapter.CheckableAccountViewHolder> {
    private CheckedAccountCallback callback;

    /**
     * The callback may be null, and then selection changes are only stored in the list.
     */
    public CheckableAccountListAdapter(ArrayList<ContactsAccount> items, @Nullable CheckedAccountCallback callback) {
        super(items);
        this.callback = callback;
    }

    @Override
    public CheckableAccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        final View view = LayoutInflater.from(context).inflate(R.layout.recycler_item_account, parent, false);
        return new CheckableAccountViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CheckableAccountViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final ContactsAccount acc = items.get(position);
        // The listener is detached while the recycled box is set up, so setChecked does not report
        // a change and call the callback for a state the user did not set.
        holder.activeBox.setOnCheckedChangeListener(null);
        holder.activeBox.setText(String.valueOf(acc.contactCount));
        holder.activeBox.setChecked(acc.isSelected);
        holder.activeBox.setOnCheckedChangeListener(holder);
    }

    class CheckableAccountViewHolder extends AccountViewHolder implements CompoundButton.OnCheckedChangeListener {
        @BindView(R.id.chkRecyclerItemAccountEnabled)
        CheckBox activeBox;

        public CheckableAccountViewHolder(View view) {
            super(view);
            activeBox.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap anywhere on the row toggles the box, which runs onCheckedChanged
                    // through the listener attached in onBindViewHolder.
                    activeBox.performClick();
                }
            });
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // The position is read when the event happens, so it follows the row's current place
            // in the adapter.
            final int position = getAdapterPosition();
            items.get(position).isSelected = isChecked;

            if (callback != null) callback.onAccountCheckedChanged(items);
        }
    }

    public interface CheckedAccountCallback {
        void onAccountCheckedChanged(ArrayList<ContactsAccount> accounts);
    }
}
