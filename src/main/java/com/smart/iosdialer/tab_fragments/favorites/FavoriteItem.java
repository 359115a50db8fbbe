/*
 * Turns one starred phone row from the contacts provider into an immutable favorite entry and
 * shows it in a list row. The constructor reads the cursor by column position, so PROJECTION order
 * and the indexes used there must agree. It also loads the thumbnail photo up front as a circular
 * drawable. The nested holder renders the name, the number and either that photo or initials. It
 * shows or hides the info button by the host fragment's edit mode, directly when first bound and
 * with a fade when edit or confirm-delete payloads arrive.
 */
package com.smart.iosdialer.tab_fragments.favorites;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.util.ArraySet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.io.Closeables;
import com.smart.iosdialer.R;
import com.smart.iosdialer.ui.recyclerViewCommon.ContentItemBase;
import com.smart.iosdialer.ui.recyclerViewCommon.DeletableViewHolder;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

class FavoriteItem implements ContentItemBase {
    /**
     * Column order matters: the constructor reads _ID at 0, name at 1, number at 2, photo URI at 3
     * and lookup key at 4, while STARRED only serves the query and is not read here.
     */
    static final String[] PROJECTION = {
            ContactsContract.CommonDataKinds.Phone._ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_PRIMARY,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI,
            ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
            ContactsContract.CommonDataKinds.Phone.STARRED,
    };

    private final long _ID;
    private final String lookupKey;
    private final String userName;
    private final Drawable contactIcon;
    private final String number;

    /**
     * The photo is decoded here, on whatever thread builds the item, so binding later only sets a
     * ready drawable.
     */
    FavoriteItem(Context context, Cursor cursor) {
        this._ID=cursor.getLong(0);
        this.userName = cursor.getString(1);
        this.number = cursor.getString(2);
        this.lookupKey=cursor.getString(4);
        if (cursor.isNull(3)) {
            // No photo
            this.contactIcon = null;
        } else {
            String photoUri = cursor.getString(3);
            if (photoUri != null) {
                Uri uri = Uri.parse(photoUri);
                InputStream iStream = null;
                RoundedBitmapDrawable roundedDrawable = null;

                try {
                    iStream = context.getContentResolver().openInputStream(uri);
                    roundedDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), iStream);
                    Closeables.closeQuietly(iStream);
                    roundedDrawable.setCircular(true);

                } catch (FileNotFoundException e) {
                    // If the photo file cannot be opened, roundedDrawable stays null and the row
                    // falls back to initials.
                    e.printStackTrace();
                }


                this.contactIcon = roundedDrawable;
            }else{
                this.contactIcon=null;
            }

        }
    }

    @Override
    public long get_ID() {
        return _ID;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public String getNumber() {
        return number;
    }

    static class FavoriteViewHolder extends DeletableViewHolder<FavoriteItem> {
        /**
         * Set on each bind from the callback and cleared on unbind, so the click listener and
         * toggleInfoButton only work while the holder is bound.
         */
        private FavoritesFragment hostFragment;
        @BindView(R.id.txtRecyclerItemFavoriteName)
        TextView txtName;
        @BindView(R.id.txtRecyclerItemFavoriteNumber)
        TextView txtNumber;
        @BindView(R.id.imgCircledTextBackground)
        ImageView imgCircledImage;
        @BindView(R.id.btnRecyclerItemFavoriteInfo)
        ImageView btnInfo;
        @BindView(R.id.txtCircledTextText)
        TextView txtCircledText;

        public FavoriteViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            btnInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so the fragment looks up the item
                    // at the row's current position, not the one it had when the holder was built.
                    hostFragment.onInfoClicked(getAdapterPosition());
                }
            });
        }

        @Override
        public void bind(FavoriteItem item, DeletableViewHolderCallback<FavoriteItem> callback) {
            super.bind(item, callback);
            hostFragment = (FavoritesFragment) callback;

            txtName.setText(item.userName);
            txtNumber.setText(item.number);
            if (item.contactIcon != null) {
                imgCircledImage.setImageDrawable(item.contactIcon);
                // Clearing the text keeps initials from a previously bound item from showing over
                // the photo.
                txtCircledText.setText(null);
            } else {
                imgCircledImage.setImageResource(R.drawable.grey_circle);
                // Initials come from the first two whitespace-separated words, upper-cased: "anna
                // maria nowak" gives "AM" and "bob" gives "B".
                String[] initials = item.userName.trim().split("\\s+");
                if (initials.length > 1) {
                    txtCircledText.setText(""+Character.toUpperCase(initials[0].charAt(0)) + Character.toUpperCase(initials[1].charAt(0)));
                } else if (initials.length == 1) {
                    txtCircledText.setText(String.valueOf(Character.toUpperCase(initials[0].charAt(0))));
                } else {
                    txtCircledText.setText("?");
                }
            }
            toggleInfoButton(false);
        }

        /**
         * With animated false the button snaps to the state for the current mode. With true it
         * fades instead, and in edit mode it becomes unclickable at once but turns invisible only
         * when the fade to zero ends.
         */
        private void toggleInfoButton(boolean animated) {
            if (animated) {
                btnInfo.setVisibility(View.VISIBLE);
                if (!hostFragment.isEditModeOn()) {
                    btnInfo.animate().alpha(1f);
                    btnInfo.setClickable(true);
                } else {
                    btnInfo.setClickable(false);
                    btnInfo.animate().alpha(0f).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            btnInfo.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            } else {
                if (!hostFragment.isEditModeOn()) {
                    btnInfo.setClickable(true);
                    btnInfo.setVisibility(View.VISIBLE);
                } else {
                    btnInfo.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        protected ArraySet<Enum> update(FavoriteItem updatedItem, List<Object> payloads) {
            ArraySet<Enum> payload = super.update(updatedItem, payloads);

            // Only edit-mode and confirm-delete changes affect the info button; other payloads
            // leave it as it is.
            if (payload.contains(Payload.EditMode) || payload.contains(Payload.ConfirmDelete))
                toggleInfoButton(true);

            return payload;
        }

        @Override
        public void unbind() {
            super.unbind();
            btnInfo.setAlpha(1f);   // restore full opacity before cancelling any running fade
            // Dropping the end action before cancelling keeps a fade started for the old item from
            // hiding the button after the holder is reused.
            btnInfo.animate().withEndAction(null).cancel();
            hostFragment = null;
        }

        @Override
        protected void onItemViewNonEditClick() {
            // The fragment turns this position into a phone call.
            hostFragment.onItemClick(getAdapterPosition());
        }

        @Override
        protected int getConfirmDeleteButtonId() {
            // The base holder looks up these two ids in the row layout for its delete controls.
            return R.id.btnRecyclerItemFavoriteConfirmDelete;
        }

        @Override
        protected int getDeleteButtonId() {
            return R.id.btnRecyclerItemFavoriteDelete;
        }
    }

}
