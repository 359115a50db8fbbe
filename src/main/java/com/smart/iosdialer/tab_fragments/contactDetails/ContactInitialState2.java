/*
 * Records which stored data rows a contact had when editing began, keyed by row ID with the MIME
 * type as the value. While saving, each row that is still present is popped so it survives.
 * Whatever remains is then handed out one row at a time as delete operations. restore() rebuilds
 * the working set from the snapshot taken in the constructor.
 */
package com.smart.iosdialer.tab_fragments.contactDetails;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;

import com.smart.iosdialer.tab_fragments.contactDetails.dataRows.ContactDetailsItem;

import java.util.List;

public class ContactInitialState2 {
    private static final String TAG = "ContactInitialState2";

    LongSparseArray<String> initialItems = new LongSparseArray<>();
    LongSparseArray<String> initialItemsCopy;

    ContactInitialState2(@Nullable List<ContactDetailsItem> initialItems) {
        if (initialItems == null) {
            // A null list leaves both sets empty, so pops return false and no deletes are
            // produced.
            initialItemsCopy = new LongSparseArray<>(); // init with empty one so any operations later on don't crash
            return;
        }

        for (ContactDetailsItem item : initialItems) {
            long id = item.get_ID();

            // Rows not yet stored carry an ID of -1 and are never tracked.
            if (id > -1)
                this.initialItems.put(id, item.getMimeType());
        }

        initialItemsCopy = this.initialItems.clone();
    }

    void restore() {
        // The snapshot is cloned so later pops never shrink it.
        initialItems = initialItemsCopy.clone();
    }

    boolean popWasInitialized(ContactDetailsItem currentItem) {
        // Unstored rows are never in the set; for a stored row, a true result removes its ID so
        // the row is not deleted later, and it is returned only once per ID.
        if (currentItem.get_ID() < 0) return false;

        int index = initialItems.indexOfKey(currentItem.get_ID());

        if (index >= 0) {
            initialItems.removeAt(index);
            return true;
        }
        return false;
    }

    @Nullable
    ContentProviderOperation popDeleteOperation() {
        // Example: with initial IDs 5 and 9 where only 9 was popped, the first call returns a
        // delete for row 5 and the next call returns null, so callers loop until null.
        if (initialItems.size() > 0) {
            ContentProviderOperation operation = ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                    .withSelection(ContactsContract.Data._ID + " = ?", new String[] { String.valueOf(initialItems.keyAt(0)) })
                    .build();
            initialItems.removeAt(0);
            return operation;
        }

        return null;
    }
}
