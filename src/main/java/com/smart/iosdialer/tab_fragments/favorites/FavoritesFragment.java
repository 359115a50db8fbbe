/*
 * Shows the user's starred contacts as a list with an edit mode for un-starring entries. A cursor
 * loader queries starred phone rows, createItemFromCursor builds one item per row, and
 * createAdapter wraps them for the RecyclerView. Tapping a row dials its number. The info button
 * opens a contact overlay and the header's add button opens an add-favorites overlay, and both
 * paths also leave edit mode. Deleting an entry clears the contact's star in the provider.
 */
package com.smart.iosdialer.tab_fragments.favorites;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.base.Strings;
import com.smart.iosdialer.R;
import com.smart.iosdialer.tab_fragments.contactDetails.ContactFragment;
import com.smart.iosdialer.tab_fragments.contacts.FavoritesAddFragment;
import com.smart.iosdialer.ui.main.MainDialerActivity;
import com.smart.iosdialer.ui.recyclerViewCommon.DeletableItemsFragment;

import java.util.ArrayList;

public class FavoritesFragment extends DeletableItemsFragment<FavoriteItem, View> implements  View.OnClickListener {
    @BindView(R.id.recFavorites)
    RecyclerView recRecycler;

    private TextView btnEdit;
    private ImageView btnAdd;

    public FavoritesFragment() {
    }

    @Nullable
    @Override
    protected View onCreateHeader(LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
        View headerView=inflater.inflate(R.layout.header_favorites,null);
        btnEdit=headerView.findViewById(R.id.btnFavoritesHeaderEdit);
        // Both header buttons send clicks to onClick, which tells them apart by identity.
        btnEdit.setOnClickListener(this);

        btnAdd=headerView.findViewById(R.id.btnFavoritesHeaderAdd);
        btnAdd.setOnClickListener(this);
        return headerView;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflatedView=inflater.inflate(R.layout.fragment_favorites,container,false);
        ButterKnife.bind(this,inflatedView);

        // Sharing the recycled view pool lets row views be reused with other recyclers attached to
        // the same pool.
        MainDialerActivity.attachRecyclerToSharedRecycledPool(recRecycler);

        recRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recRecycler.addItemDecoration(new DividerItemDecoration(getContext(),DividerItemDecoration.VERTICAL));

        return inflatedView;
    }

    @Override
    protected int getOverlayContainer() {
        return R.id.layFavoritesOverlay;
    }

    @Override
    protected boolean isPersistingOverlays() {
        return false;
    }

    @Nullable
    @Override
    protected RecyclerView getRecyclerView() {
        return recRecycler;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound view after the base class tears down, so the fragment keeps no stale
        // RecyclerView while its view is gone.
        recRecycler=null;
    }

    @Override
    protected void setEditMode(boolean editMode) {
        super.setEditMode(editMode);

        if (editMode)
            btnEdit.setText(R.string.gotowe);
        else
            btnEdit.setText(R.string.edycja);
    }

    @Override
    public void onClick(View v) {
        if (v == btnEdit) {
            setEditMode(!isEditModeOn());
        }else if(v==btnAdd){
            addOverlayFragment(new FavoritesAddFragment());
            setEditMode(false);
        }
    }

    void onItemClick(int adapterPosition) {
        // items is indexed by the adapter position passed from the row holder, so it must follow
        // the adapter's data order.
        FavoriteItem selectedItem = items.get(adapterPosition);

        if(!Strings.isNullOrEmpty(selectedItem.getNumber())){
            // ACTION_CALL places the call directly rather than opening the dialer, and null or
            // empty numbers are only logged.
            Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel: "+selectedItem.getNumber()));
            startActivity(intent);
        }else{
            Log.e(TAG,"onItemClick: cannot call this number");
        }
    }

    void onInfoClicked(int adapterPosition) {
        FavoriteItem selectedItem = items.get(adapterPosition);

        ContactFragment contactFragment=ContactFragment.newInstance(selectedItem.getLookupKey(),R.string.ulubione);
        setEditMode(false);
        addOverlayFragment(contactFragment);
    }

    @Override
    protected void performDeleteItem(FavoriteItem itemToDelete) {
        // Deletion removes no row by itself: setting STARRED to 0 on the contact matching the
        // lookup key takes it out of the loader's starred = 1 selection. A result of 0 means no
        // contact matched, and exceptions are printed rather than rethrown.
        ContentResolver contentResolver = getContext().getContentResolver();
        String selectionString= ContactsContract.Contacts.LOOKUP_KEY+"=?";
        String[] selectionArgs={itemToDelete.getLookupKey()};

        ContentValues values = new ContentValues(1);
        values.put(ContactsContract.Contacts.STARRED, 0);

        try {
            int result = contentResolver.update(ContactsContract.Contacts.CONTENT_URI, values,
                    selectionString, selectionArgs);
            if(result==0)
                Log.e(TAG,"performDeleteItem: failed to un-star the contact");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected FavoriteAdapter createAdapter(ArrayList<FavoriteItem> items) {
        return new FavoriteAdapter(this,items);
    }

    @Override
    protected FavoriteItem createItemFromCursor(Cursor cursor) {
        return new FavoriteItem(getContext(),cursor);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries phone data rows rather than contacts, so a starred contact with two numbers
        // appears twice, sorted by display name, and FavoriteItem's index reads depend on this
        // projection order.
        return new CursorLoader(getContext(), ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                FavoriteItem.PROJECTION,
                ContactsContract.CommonDataKinds.Phone.STARRED +" =1",
                null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_PRIMARY + " ASC");
    }

    private static final String TAG="FavoritesFragment";
}
