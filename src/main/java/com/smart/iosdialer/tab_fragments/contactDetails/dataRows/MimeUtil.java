/*
 * Maps each supported contact data mime type to a factory that creates empty items, loads items
 * from a cursor and builds view holders. Both maps are built lazily on first use. Lookups by mime
 * throw for unknown types, except loadItem, which returns null instead. View holder creation goes
 * from a layout id to the factory whose layout matches, and each match is cached.
 */
package com.smart.iosdialer.tab_fragments.contactDetails.dataRows;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.ArraySet;
import android.view.View;

import com.smart.iosdialer.util.ContentCursor;

import java.util.Set;

public abstract class MimeUtil {
    private static ArrayMap<String, MimeTypeStatic> typeMap;
    private static ArrayMap<Integer, MimeTypeStatic> viewHolderCreatorMap;

    //USAGE: for each new mime type
    private static ArrayMap<String, MimeTypeStatic> getTypeMap() {
        // Every supported mime type must be registered here, because getTypeStatic,
        // getAllAvailableMimes, loadItem and the view holder lookup see only these entries.
        if (typeMap == null) {
            typeMap = new ArrayMap<>();
            typeMap.put(PhoneNumber.MIME_TYPE, new PhoneNumber.PhoneMimeTypeStatic());
            typeMap.put(Email.MIME_TYPE, new Email.EmailMimeTypeStatic());
            typeMap.put(Relation.MIME_TYPE, new Relation.RelationMimeTypeStatic());
            typeMap.put(Note.MIME_TYPE, new Note.NoteMimeTypeStatic());
            typeMap.put(StructuredPostal.MIME_TYPE, new StructuredPostal.StructuredPostalMimeTypeStatic());
            typeMap.put(Event.MIME_TYPE, new Event.EventMimeTypeStatic());
            typeMap.put(Website.MIME_TYPE, new Website.WebsiteMimeTypeStatic());
        }

        return typeMap;
    }

    private static ArrayMap<Integer, MimeTypeStatic> getViewHolderCreatorMap() {
        if (viewHolderCreatorMap == null) {
            viewHolderCreatorMap = new ArrayMap<>();
        }

        return viewHolderCreatorMap;
    }

    @NonNull
    public static MimeTypeStatic getTypeStatic(String mime) {
        MimeTypeStatic mimeTypeStatic = getTypeMap().get(mime);
        if (mimeTypeStatic == null)
            throw new IllegalArgumentException("Undefined mime type");

        return mimeTypeStatic;
    }

    public static ArraySet<String> getAllAvailableMimes() {
        // Returns a new set built from the keys, so the caller can change it without altering the
        // registry.
        return new ArraySet<>(getTypeMap().keySet());
    }

    @StringRes
    public static int getMimeSectionHeaderText(String mime) {
        return getTypeStatic(mime).getSectionHeader();
    }

    static ContactDetailsViewHolder createViewHolder(View view, @LayoutRes int layoutId) {
        // The cache starts empty and fills as each layout is first seen, so the first holder for a
        // layout scans every factory.
        MimeTypeStatic typeStatic = getViewHolderCreatorMap().get(layoutId);
        if (typeStatic != null)
            return typeStatic.createViewHolder(view);

        for (MimeTypeStatic mimeTypeStatic : getTypeMap().values()) {
            if (mimeTypeStatic.getViewHolderLayout() == layoutId) {
                //found, save in cache for later use
                getViewHolderCreatorMap().put(layoutId, mimeTypeStatic);
                return mimeTypeStatic.createViewHolder(view);
            }
        }

        // Reached when no registered factory uses this layout; the message names the layout's
        // resource entry.
        throw new IllegalArgumentException("Unknown layout " + view.getResources().getResourceEntryName(layoutId));
    }

    static ContactDetailsItem loadItem(ContentCursor cursor) {
        MimeTypeStatic mimeTypeStatic = getTypeMap().get(cursor.getMime());
        if (mimeTypeStatic != null) {
            return mimeTypeStatic.loadItem(cursor);
        } else {
            return null;
        }
    }

    public abstract static class MimeTypeStatic {

        public abstract ContactDetailsItem createEmptyItem(int typeInt);

        public abstract ContactDetailsItem loadItem(ContentCursor cursor);

        public abstract ContactDetailsViewHolder createViewHolder(View view);

        public int getMaximumLabelValue() {
            return -1;
        }

        public final int getFreeLabel(Set<Integer> usedLabels) {
            // Label types are tried from 1 up to the maximum. With a maximum of 3 and used labels
            // {1, 3}, the result is 2, and with all three used it is TYPE_CUSTOM. The default
            // maximum of -1 skips the loop, so such types always get TYPE_CUSTOM.
            for (int i = 1; i <= getMaximumLabelValue(); i++) {
                if (!usedLabels.contains(i))
                    return i;
            }

            return ContactDetailsItemWithType.TYPE_CUSTOM;
        }

        @StringRes
        public abstract int getSectionHeader();

        @LayoutRes
        public abstract int getViewHolderLayout();

    }

}
