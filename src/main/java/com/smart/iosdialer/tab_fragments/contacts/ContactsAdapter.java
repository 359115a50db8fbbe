/*
 * Adapts the list of contact items to a RecyclerView, using each item's layout id as its view
 * type. onCreateViewHolder inflates that same id and hands the view to
 * ContactViewHolder.createForLayout, so each holder matches its layout.
 */
package com.smart.iosdialer.tab_fragments.contacts;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.smart.iosdialer.ui.recyclerViewCommon.UpdateableAdapter;

import java.util.ArrayList;

public class ContactsAdapter
    extends
        UpdateableAdapter<ContactListItem, ContactsFragmentBase, ContactViewHolder> {

  public ContactsAdapter(ContactsFragmentBase callback, ArrayList<ContactListItem> items) {
    super(callback, items);
  }

  @Override
  public ContactViewHolder onCreateViewHolder(ViewGroup parent, @LayoutRes int viewType) {
    View inflate = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
    return ContactViewHolder.createForLayout(inflate, viewType);
  }

  @Override
  public int getItemViewType(int position) {
    return items.get(position).getViewholderType();
  }
}
