package com.smart.iosdialer.tab_fragments.contactDetails.dataRows;

import android.content.Context;
import android.content.res.Resources;
import android.provider.ContactsContract;

import com.google.common.base.Strings;
import com.smart.iosdialer.util.ContentCursor;

/**
 * A data row that has a type and an optional custom label next to its value, stored in the DATA1
 * to DATA3 columns.
 */
public abstract class ContactDetailsItemWithType extends ContactDetailsItem {
    // Type int vars
    public static final int TYPE_CUSTOM = ContactsContract.CommonDataKinds.BaseTypes.TYPE_CUSTOM;
    public static final int TYPE_NULL = -1;

    // Type string vars
    /** @see ContactsContract.CommonDataKinds */
    public static final String TYPE = ContactsContract.Data.DATA2;
    /** @see ContactsContract.CommonDataKinds */
    public static final String LABEL = ContactsContract.Data.DATA3;
    /** @see ContactsContract.CommonDataKinds */
    public static final String VALUE = ContactsContract.Data.DATA1;

    ContactDetailsItemWithType(int type) {
        super();
        contentValues.put(TYPE, type);
    }

    ContactDetailsItemWithType(ContentCursor cursor) {
        super(cursor);
        cursor.intoContentValues(contentValues, 1, 3);
    }

    @Override
    public boolean isEmpty() {
        // Only the value decides. A row with just a type set is still empty.
        return Strings.isNullOrEmpty(getData()); // it doesn't matter what type etc. we have, if the value is unset, we don't need it.
    }

    /** Gets a string version of the type of {@link #getData()} set.<br><br>
     *  For details, see {@link ContactsContract.CommonDataKinds} where each inheritor of {@link ContactsContract.CommonDataKinds.BaseTypes} has defined its own convenience constants. */
    public final String getLabel(Context context) {
        String customLabel = getCustomLabel();
        // A custom label takes precedence over the name of the type.
        if (!Strings.isNullOrEmpty(customLabel))
            return customLabel;

        return getLabelForType(context.getResources(), getType()).toString();
    }

    /** Gets the maximum type value of this item.<br><br>
     *  For details, see {@link ContactsContract.CommonDataKinds} where each inheritor of {@link ContactsContract.CommonDataKinds.BaseTypes } has defined its own convenience constants. */
    public abstract int getMaximumTypeValue();

    public abstract CharSequence getLabelForType(Resources resources, int type);

    public Integer getType() {
        // When no type is stored, this returns TYPE_NULL (-1) instead of null.
        return contentValues.get(TYPE) != null ? contentValues.getAsInteger(TYPE) : TYPE_NULL;
    }

    public String getCustomLabel() {
        // The label column counts only for TYPE_CUSTOM. Any other type uses its own name.
        return getType() == TYPE_CUSTOM ? contentValues.getAsString(LABEL) : null;
    }

    public void setTypeAndLabel(int type, String label) {
        contentValues.put(TYPE, type);
        contentValues.put(LABEL, label);
    }

    @Override
    public ClearPayload clearValues() {
        if (isEmpty()) {
            return ClearPayload.NOT_CLEARED;
        }
        else {
            // TYPE is kept, so the cleared row keeps its chosen type.
            contentValues.remove(VALUE);
            contentValues.remove(LABEL);
            return ClearPayload.CLEARED;
        }
    }

    @Override
    public String printValue(Context context) {
        if (isEmpty())
            return null;

        String label = getLabel(context);

        if (label == null)
            return null;

        // For example, label "Work" and data "12345" give "Work: 12345".
        return label + ": " + getData();
    }
}
