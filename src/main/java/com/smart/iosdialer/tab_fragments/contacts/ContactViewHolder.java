/*
 * Provides the two row holders of the contacts list and picks one by layout id. One is a contact
 * row that shows a name and a surname. The other is a section header that shows a single value.
 * Each holder binds its views in its constructor and fills them in bind after the base class bind.
 */
package com.smart.iosdialer.tab_fragments.contacts;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.smart.iosdialer.R;
import com.smart.iosdialer.ui.recyclerViewCommon.ContentViewHolder;

abstract class ContactViewHolder
        extends ContentViewHolder<ContactListItem, ContactsFragmentBase> {

    ContactViewHolder(View itemView) {
        super(itemView);
    }

    static class Contact extends ContactViewHolder {
        @BindView(R.id.txtRecyclerItemContactName)
        TextView name;
        @BindView(R.id.txtRecyclerItemContactSurname)
        TextView surname;

        private Contact(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        protected void bind(ContactListItem item, ContactsFragmentBase callback) {
            super.bind(item, callback);
            // The cast assumes that every item shown with the contact layout is a ContactItem.
            ContactItem i = (ContactItem) item;
            name.setText(i.getName());
            surname.setText(i.getSurname());
        }

        @Override
        protected void onItemViewClick() {
            // Passes the row's current adapter position, which the fragment uses as an index into
            // its contacts list.
            getCallback().onItemClicked(getAdapterPosition());
        }
    }

    static class Header extends ContactViewHolder {

        @BindView(R.id.txtRecyclerItemHeaderValue)
        TextView headerValueText;

        private Header(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        protected void bind(ContactListItem item, ContactsFragmentBase callback) {
            super.bind(item, callback);
            headerValueText.setText(item.getValue());
        }
    }

    /**
     * viewType is the layout id from getViewholderType, so the holder matches the inflated layout.
     * Any other id returns null.
     */
    static ContactViewHolder createForLayout(View inflate, @LayoutRes int viewType) {
        ContactViewHolder r;
        switch (viewType) {
            case R.layout.recycler_item_header:
                r = new Header(inflate);
                break;
            case R.layout.recycler_item_contact:
                r = new Contact(inflate);
                break;
            default:
                r = null;
                break;
        }
        return r;
    }
}
