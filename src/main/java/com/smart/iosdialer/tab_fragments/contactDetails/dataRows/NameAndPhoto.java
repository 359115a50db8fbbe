/*
 * Models the structured-name row of a contact in the contact details list, together with the
 * contact's photo and account, and renders it through a nested view holder. The name lives in the
 * inherited contentValues: data1 holds the display name, data2 is read as the name and data3 as
 * the surname. The photo is tracked as a URI, a lazily decoded bitmap and a dirty flag. When
 * saving, the onInflate methods append ContentProviderOperations for the name row, and add a photo
 * row only after setPhotoUri has been called. The view holder shows initials until prepareBitmaps
 * succeeds, then the rounded photo, and rebinds only some parts depending on the update payload.
 */
package com.smart.iosdialer.tab_fragments.contactDetails.dataRows;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.common.base.Strings;
import com.smart.iosdialer.R;
import com.smart.iosdialer.account.ContactsAccount;
import com.smart.iosdialer.util.BitmapUtil;
import com.smart.iosdialer.util.ContentCursor;
import com.smart.iosdialer.util.ObjectUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class NameAndPhoto extends ContactDetailsItem {

    @NonNull
    @Override
    public String getMimeType() {
        return MIME_TYPE;
    }

    @Override
    public int getViewHolderType() {
        return R.layout.recycler_contact_details_name;
    }

    private static final String TAG = "NameAndPhoto";
    public static final String MIME_TYPE = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE;
    /**
     * Update payload that makes onUpdate rebind only the photo, not the whole row.
     */
    public enum Payload {
        PHOTO
    }

    /**
     * Extra columns written into the raw contact insert built in onInflateInsertOperation, next to
     * the account type and name.
     */
    public final ContentValues columnsContent = new ContentValues();

    /**
     * Account the contact belongs to. It may be null, which the view holder shows as a red
     * warning, and only a new contact may change it through setAccount.
     */
    private ContactsAccount account;
    /**
     * If true, this contact was created by user so we can change its account.
     */
    private final boolean isNewContact;

    /**
     * Used for a contact that does not exist yet: there is no cursor and no photo URI, and account
     * changes are allowed.
     */
    public NameAndPhoto(ContactsAccount account) {
        this.account = account;
        isNewContact = true;
    }

    /**
     * Loads an existing name row from the cursor. data1 is copied only when present, while data2
     * and data3 are stored even if they are null.
     */
    public NameAndPhoto(ContactsAccount account, ContentCursor cursor, Uri photoUri) {
        super(cursor);
        this.account = account;

        final String name = cursor.getData(1);
        if (name != null) {
            contentValues.put("data1", name);
        }

        contentValues.put("data2", cursor.getData(2));
        contentValues.put("data3", cursor.getData(3));

        this.photoUri = photoUri;
        // A null photo URI means the contact has no photo row yet, so its raw contact id is kept
        // for inserting one later. Otherwise the id stays -1 and the existing photo row is
        // updated.
        if (photoUri == null) {
            photoRawContactId = cursor.getLong("raw_contact_id");
        }

        isNewContact = false;
    }

    // For photos
    @Nullable
    private Uri photoUri;
    // If photo is set and we need to store it in database.
    private boolean isDirtyPhoto;
    /**
     * Decoded bitmap cache filled by prepareBitmaps. setPhotoUri resets it so that a new URI is
     * read again.
     */
    private Bitmap originalPhoto;
    // The raw contact that gets a new photo row, or -1 if the contact has a photo row to update.
    private long photoRawContactId = -1;

    @Override
    public boolean isEmpty() {
        // Only data2 and data3 count, so a row that has just a display name in data1 is still
        // empty.
        return Strings.isNullOrEmpty(getName()) && Strings.isNullOrEmpty(getSurname());
    }

    @Override
    public String printValue(Context context) {
        String name = getName();
        String surname = getSurname();

        name = (name == null ? "" : name);
        surname = (surname == null ? "" : surname);
        return (name + " " + surname).trim();
    }

    @Override
    public boolean isContentTheSame(@NonNull ContactDetailsItem otheritem) {
        // Beyond the base comparison, both rows must share the account. Their photo URIs must also
        // match, unless this row has a pending photo change.
        if (super.isContentTheSame(otheritem)) {
            NameAndPhoto other = (NameAndPhoto) otheritem;
            return ObjectUtils.nullableEquals(account, other.account) && (
                ObjectUtils.nullableEquals(photoUri, other.photoUri) || isDirtyPhoto);
        }

        return false;
    }

    @Override
    void onInflateInsertOperation(ArrayList<ContentProviderOperation> ops, Context context) {
        // The raw contact itself goes into the list first, carrying the account and
        // columnsContent. The name row and any photo row from makeInsertBuilder follow it.
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
            .withValue("account_type", account.type)
            .withValue("account_name", account.name)
            .withValues(columnsContent);
        ops.add(builder.build());

        ops.add(makeNameAndSurnameOperation(makeInsertBuilder()));

        // A photo row is written only when setPhotoUri was called, so a new contact without a
        // chosen photo gets no photo row.
        if (isDirtyPhoto) {
            ContentProviderOperation.Builder b = makeInsertBuilder(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
            ops.add(makePhotoOperation(b, context));
        }
    }

    @Override
    public void onInflateUpdateOperation(ArrayList<ContentProviderOperation> ops, Context context) {
        ops.add(makeNameAndSurnameOperation(makeUpdateBuilder()));

        if (isDirtyPhoto) {
            // With photoRawContactId at -1 the existing photo row is updated. Otherwise a new Data
            // row with the Photo mime type is inserted for the raw contact that had none.
            ContentProviderOperation.Builder b = photoRawContactId < 0 ? makeUpdateBuilder(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE, null, null)
                : ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValue("raw_contact_id", photoRawContactId)
                    .withValue("mimetype", ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
            ops.add(makePhotoOperation(b, context));
        }
    }

    @NonNull
    private ContentProviderOperation makeNameAndSurnameOperation(ContentProviderOperation.Builder b) {
        return b
            .withValues(contentValues)
            .withValue("data1", printValue(null))
            .build();
    }

    private ContentProviderOperation makePhotoOperation(ContentProviderOperation.Builder b, Context context) {
        // The photo is scaled to a height of 200 dp, and the width keeps the aspect ratio.
        // Example: density 2 gives a size of 400, so a 1000x800 bitmap becomes 500x400 before PNG
        // encoding, where the quality argument has no effect.
        if (originalPhoto != null) {
            // This size looks suitable.
            final int size = (int) (200 * context.getResources().getDisplayMetrics().density);
            final Bitmap bitmap = Bitmap.createScaledBitmap(originalPhoto, (int) (originalPhoto.getWidth() * size / (double) originalPhoto.getHeight()), size, true);
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

            return b.withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, out.toByteArray()).build();
        } else {
            // Or we are supposed to unset photo!
            return b.withValue(ContactsContract.CommonDataKinds.Photo.PHOTO,  null).build();
        }
    }



    /**
     * A null URI also marks the photo dirty and empties the cache, so the next save writes a null
     * photo and clears it.
     */
    public void setPhotoUri(@Nullable Uri uri) {
        photoUri = uri;
        isDirtyPhoto = true;
        // Photo must be read again.
        originalPhoto = null;
    }

    public void setAccount(ContactsAccount account) {
        // Existing contacts keep the account they were loaded with, and trying to change it
        // throws.
        if (!isNewContact) {
            throw new IllegalStateException("Cannot change account of existing contact!");
        }
        this.account = account;
    }

    public ContactsAccount getAccount() {
        return account;
    }

    /**
     * Call this method before trying to bind photo to the viewholder.
     * @return true if we can bind bitmaps from now on, or false otherwise.
     */
    public boolean prepareBitmaps(Context context) {
        // Returns true once a bitmap is cached or has just been decoded from photoUri. A failed
        // read prints the error and returns false, leaving the cache empty so the next call tries
        // again.
        if (originalPhoto != null) {
            // Easy.
            return true;
        } else if (photoUri != null) {
            try {
                originalPhoto = BitmapUtil.loadBitmapFromUri(context, photoUri);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            // We have nowhere to load from.
            return false;
        }
    }

    /**
     * Both getters may return null, for example when the cursor held no value for data2 or data3.
     */
    public String getName() {
        return contentValues.getAsString("data2");
    }

    public String getSurname() {
        return contentValues.getAsString("data3");
    }

    /**
     * Binds one NameAndPhoto row: the account line, a circular photo or an initials placeholder,
     * and the name and surname views. Text views are auto-bound, because getIsAutoBindTextViews
     * returns true and getTextViewDataPosition maps them to data2 and data3.
     */
    static class NameAndPhotoViewHolder extends ContactDetailsViewHolder<NameAndPhoto> {
        @BindView(R.id.layRecyclerContactDetailAccount)
        View layAccount;
        @BindView(R.id.imgRecyclerContactDetailAccountIcon)
        ImageView imgAccountIcon;
        @BindView(R.id.txtRecyclerContactDetailAccountName)
        TextView txtAccountName;
        @BindView(R.id.txtRecyclerContactDetailPhotoHint)
        TextView txtPhotoHint;
        @BindView(R.id.imgRecyclerContactDetailPhoto)
        ImageView imgPhoto;
        @BindView(R.id.txtRecyclerContactDetailName)
        TextView txtName;
        @BindView(R.id.txtRecyclerContactDetailSurname)
        TextView txtSurname;
        @BindView(R.id.txtRecyclerContactDetailNameEdit)
        EditText editName;
        @BindView(R.id.txtRecyclerContactDetailSurnameEdit)
        EditText editSurname;
        @BindView(R.id.txtCircledTextText)
        TextView txtCircledText;

        /**
         * True while imgPhoto shows a real photo. bindPhoto sets it, the photo picker receives it,
         * and setEditable uses it to keep the hint hidden.
         */
        private boolean isPhotoBound = false;

        public NameAndPhotoViewHolder(View itemView) {
            super(itemView);

            // Tapping the photo opens the fragment's photo picker and tells it whether a photo is
            // currently shown. setEditable makes the view clickable only in edit mode.
            imgPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFragment().showPhotoPickerDialog(isPhotoBound);
                }
            });
        }

        @Override
        void onBind(NameAndPhoto data) {
            // bindPhoto runs after bindCircledText and decides whether the initials view is
            // visible at all.
            bindCircledText(data);
            bindPhoto(data);
            bindAccountOnClicks(data);
            bindAccountDetails(data);
        }

        private void bindCircledText(NameAndPhoto data) {
            // Initials come from the name, then the surname, so "ann" and "lee" give "AL". When
            // both are empty, each space-separated token of data1 adds its initial: "john paul
            // smith" gives "JPS", and empty tokens from double spaces are skipped.
            StringBuilder builder = new StringBuilder();

            appendInitial(builder, data.getName());
            appendInitial(builder, data.getSurname());

            if (builder.length() < 1) {
                // There were no name fields! Try the DATA1
                String data1 = data.getDataAsString(1);

                if (data1 != null) {
                    for (String nameToken : data1.split(" ")) {
                        appendInitial(builder, nameToken);
                    }
                }
            }

            if (builder.length() > 0) {
                txtCircledText.setText(builder.toString());
            } else {
                // With no initials at all, the text is cleared rather than left over from a
                // previously bound row.
                txtCircledText.setText(null);
            }
        }

        private void appendInitial(StringBuilder builder, String token) {
            if (!Strings.isNullOrEmpty(token)) {
                builder.append(Character.toUpperCase(token.charAt(0)));
            }
        }

        private void bindAccountOnClicks(NameAndPhoto data) {
            // Without an account the row is not clickable. Only a new contact that has an account
            // gets the account picker.
            if (data.account == null) {
                layAccount.setClickable(false);
                layAccount.setOnClickListener(null);
            } else if (data.isNewContact) {
                layAccount.setClickable(true);
                layAccount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getFragment().showAccountPickerDialog();
                    }
                });
            }
        }

        void bindAccountDetails(NameAndPhoto data) {
            if (data.account == null) {
                // With no account the line turns red. The message tells a new contact (no account
                // can store it) apart from an existing one (unknown source).
                if (data.isNewContact) {
                    txtAccountName.setText("No account that can store contacts!");
                } else {
                    txtAccountName.setText("Unknown contact source");
                }
                imgAccountIcon.setImageResource(R.drawable.red);
                txtAccountName.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.red));
            } else {
                data.account.loadAccountIconInto(imgAccountIcon);
                txtAccountName.setText(data.account.loadText(itemView.getContext()));
            }
        }

        @Nullable
        @Override
        String getTextViewDataPosition(TextView textView) {
            // The display view and the edit view of a field map to the same key: data2 for the
            // name, data3 for the surname.
            if ((textView == editName) || (textView == txtName)) {
                return "data2";
            } else if ((textView == editSurname) || (textView == txtSurname)) {
                return "data3";
            } else {
                return super.getTextViewDataPosition(textView);
            }
        }

        @Override
        View[] getDisplayViews() {
            return new View[] {
                txtName, txtSurname
            };
        }

        @Override
        View[] getEditViews() {
            // txtPhotoHint is grouped with the edit views, so its visibility follows edit mode.
            return new View[] {
                editName, editSurname, txtPhotoHint
            };
        }

        void bindPhoto(NameAndPhoto data) {
            final Context context = itemView.getContext();
            // Bind the photo, or the hint.
            if (data.prepareBitmaps(context)) {
                // When a bitmap is available, the hint and the initials are hidden and the photo
                // is drawn as an anti-aliased circle.
                txtPhotoHint.setVisibility(View.INVISIBLE);
                txtCircledText.setVisibility(View.INVISIBLE);
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), data.originalPhoto);
                drawable.setAntiAlias(true);
                drawable.setCircular(true);
                imgPhoto.setImageDrawable(drawable);
                isPhotoBound = true;
            } else {
                // No photo from there.
                txtPhotoHint.setVisibility(View.VISIBLE);
                txtCircledText.setVisibility(View.VISIBLE);
                imgPhoto.setImageResource(R.drawable.empty_circle);
                isPhotoBound = false;
            }

        }

        @Override
        public void setEditable(boolean isEditable, NameAndPhoto data) {
            super.setEditable(isEditable, data);

            // The photo view should be clickable as long as we are in editable state.
            imgPhoto.setClickable(isEditable);

            // This runs after the base class has handled the edit views, which include
            // txtPhotoHint, so a shown photo keeps the hint hidden.
            if (isEditable && isPhotoBound) {
                // The hint should not be visible if we currently have photo.
                txtPhotoHint.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        void onUpdate(NameAndPhoto item, Object payload) {
            // An account payload rebinds only the account line, and PHOTO rebinds only the photo.
            // Any other payload goes to the base update and then recomputes the initials, since
            // the name may have changed.
            if (payload instanceof ContactsAccount) {
                bindAccountDetails(item);

            } else if (payload == Payload.PHOTO) {
                bindPhoto(item);

            } else {
                super.onUpdate(item, payload);
                bindCircledText(item);
            }
        }

        @Override
        boolean getIsAutoBindTextViews() {
            return true;
        }


    }

}
