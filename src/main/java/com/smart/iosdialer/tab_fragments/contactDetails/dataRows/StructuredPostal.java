/*
 * Represents one postal address of a contact as content values in the Android contacts
 * structured-postal format, and shows it through a view holder with a display form and an edit
 * form. The nested factory creates a row either empty with a type or loaded from a cursor. It also
 * makes the holder and supplies the layout and section header. The address parts live in columns
 * data4 to data10: isEmpty and clearValues both walk that range, and the holder maps each text
 * view to one of those columns by name. All three must therefore agree on the same column numbers.
 */
package com.smart.iosdialer.tab_fragments.contactDetails.dataRows;

import android.content.res.Resources;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;

import com.google.common.base.Strings;
import com.smart.iosdialer.R;
import com.smart.iosdialer.util.ContentCursor;

/**
 * Postal Address row.
 */
public class StructuredPostal extends ContactDetailsItemWithType {

    /**
     * Serves both as the view type from getViewHolderType and as the layout from the factory's
     * getViewHolderLayout, so the two always match.
     */
    private static final int LAYOUT = R.layout.recycler_contact_details_postal;
    /**
     * Highest type number offered. In the contacts provider TYPE_HOME is 1, TYPE_WORK 2 and
     * TYPE_OTHER 3, so this is 3, with TYPE_CUSTOM (0) below it.
     */
    private static final int MAX_LABEL = ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER;

    public static final String MIME_TYPE = ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE;

    private StructuredPostal(int typeLabel) {
        super(typeLabel);
    }

    private StructuredPostal(ContentCursor cursor) {
        super(cursor);
        // Reads columns 4 to 10 into the row's values. In this format those are street, PO box,
        // neighborhood, city, region, postcode and country.
        cursor.intoContentValues(contentValues, 4, 10);
    }

    @Override
    public boolean isEmpty() {
        // The bound 11 is exclusive, so i runs from 4 to 10, the same columns the cursor
        // constructor loads. A row holding only a formatted address in data1 or a label in data3
        // still counts as empty.
        for (int i = 4; i < 11; i++)
            if (!Strings.isNullOrEmpty(getDataAsString(i)))
                return false;

        return true;
    }

    @Override
    public ClearPayload clearValues() {

        // An empty row is left as it is and reported NOT_CLEARED, so callers can tell that nothing
        // changed.
        if (isEmpty())
            return ClearPayload.NOT_CLEARED;

        // Removes the formatted address (data1), the custom label and data4 to data10. The type
        // column (data2) is not removed, so a cleared row keeps its type.
        contentValues.remove(ContactsContract.CommonDataKinds.StructuredPostal.DATA);
        contentValues.remove(ContactsContract.CommonDataKinds.StructuredPostal.LABEL);
        for (int i = 4; i < 11; i++) {
            contentValues.remove("data" + i);
        }

        return ClearPayload.CLEARED;
    }

    @Override
    public CharSequence getLabelForType(Resources res, int typeLabel) {
        // No custom label is passed, so the text depends on the type number alone.
        return ContactsContract.CommonDataKinds.StructuredPostal.getTypeLabel(res, typeLabel, null);
    }

    @Override
    public int getMaximumTypeValue() {
        return MAX_LABEL;
    }

    @NonNull
    @Override
    public String getMimeType() {
        return MIME_TYPE;
    }

    @Override
    public int getViewHolderType() {
        return LAYOUT;
    }

    /**
     * Factory that builds empty or cursor-loaded postal rows and their holders. It returns the
     * same MAX_LABEL and LAYOUT values as the row itself.
     */
    static final class StructuredPostalMimeTypeStatic extends MimeUtil.MimeTypeStatic {

        @Override
        public ContactDetailsItem createEmptyItem(int typeLabel) {
            return new StructuredPostal(typeLabel);
        }

        @Override
        public ContactDetailsItem loadItem(ContentCursor cursor) {
            return new StructuredPostal(cursor);
        }

        @Override
        public ContactDetailsViewHolder createViewHolder(View view) {
            return new StructuredPostalViewHolder(view);
        }

        @Override
        public int getMaximumLabelValue() {
            return MAX_LABEL;
        }

        @Override
        public int getSectionHeader() {
            return R.string.adresy;
        }

        @Override
        public int getViewHolderLayout() {
            return LAYOUT;
        }
    }

    /**
     * View Holder for the StructuredPostal Data Row.
     */
    static class StructuredPostalViewHolder extends ContactDetailsViewHolder.TypedViewHolder {

        @BindView(R.id.imgRecyclerContactDetailPostalDelete)
        ImageView btnDelete;

        @BindView(R.id.layRecyclerContactDetailPostalContainer)
        ViewGroup layDisplayContainer;

        @BindViews({R.id.layRecyclerContactDetailPostalEditContainer, R.id.layRecyclerContactDetailPostalEditLabelContainer})
        ViewGroup[] editContainers;

        @BindView(R.id.txtRecyclerContactDetailPostalLabel)
        TextView txtLabel;

        @BindView(R.id.txtRecyclerContactDetailPostalStreet)
        TextView txtStreet;

        @BindView(R.id.txtRecyclerContactDetailPostalCity)
        TextView txtCity;

        @BindView(R.id.txtRecyclerContactDetailPostalCountry)
        TextView txtCountry;

        @BindView(R.id.txtRecyclerContactDetailPostalLabelEdit)
        TextView txtEditlabel;

        @BindView(R.id.txtRecyclerContactDetailPostalPobox)
        TextView txtPobox;

        @BindView(R.id.txtRecyclerContactDetailPostalNeighborhood)
        TextView txtNeighborhood;

        @BindView(R.id.txtRecyclerContactDetailPostalRegion)
        TextView txtRegion;

        @BindView(R.id.txtRecyclerContactDetailPostalPostcode)
        TextView txtPostcode;


        @BindView(R.id.edtRecyclerContactDetailPostalStreet)
        EditText edtStreet;

        @BindView(R.id.edtRecyclerContactDetailPostalCity)
        EditText edtCity;

        @BindView(R.id.edtRecyclerContactDetailPostalCountry)
        EditText edtCountry;

        @BindView(R.id.edtRecyclerContactDetailPostalPobox)
        EditText edtPobox;

        @BindView(R.id.edtRecyclerContactDetailPostalNeighborHood)
        EditText edtNeighborhood;

        @BindView(R.id.edtRecyclerContactDetailPostalRegion)
        EditText edtRegion;

        @BindView(R.id.edtRecyclerContactDetailPostalPostCode)
        EditText edtPostcode;


        /**
         * btnDelete must already be bound when super returns, or the listener line below would
         * throw.
         */
        public StructuredPostalViewHolder(View v) {
            super(v);

            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than kept from binding, so it
                    // still points at this row after rows above it are added or removed.
                    getFragment().removeItemAtPosition(getAdapterPosition(), true);
                }
            });

        }

        @Override
        TextView getEditTypeLabel() {
            return txtEditlabel;
        }

        @Override
        @Nullable
        TextView getDisplayTypeLabel() {
            return txtLabel;
        }

        @Override
        View[] getDisplayViews() {
            // Display mode shows the whole read-only container plus the type label.
            return new View[]{layDisplayContainer, txtLabel};
        }

        @Override
        View[] getEditViews() {
            // Returns the bound array itself, holding the edit container and the edit-label
            // container.
            return editContainers;
        }

        @Override
        View[] getDeleteViews() {
            return new View[]{btnDelete};
        }

        @Override
        boolean getIsAutoBindTextViews() {
            return true;
        }

        @Override
        @Nullable
        String getTextViewDataPosition(TextView tv) {

            String position;

            // The display view and the edit view of one field map to the same column. For example,
            // both city views give data7, which is the contacts City column.
            if (tv == txtStreet || tv == edtStreet) {
                position = "data4";

            } else if (tv == txtCity || tv == edtCity) {
                position = "data7";

            } else if (tv == txtCountry || tv == edtCountry) {
                position = "data10";

            } else if (tv == txtPobox || tv == edtPobox) {
                position = "data5";

            } else if (tv == txtNeighborhood || tv == edtNeighborhood) {
                position = "data6";

            } else if (tv == txtRegion || tv == edtRegion) {
                position = "data8";

            } else if (tv == txtPostcode || tv == edtPostcode) {
                position = "data9";

            } else
                //noinspection UnnecessaryLocalVariable
                position = super.getTextViewDataPosition(tv);

            return position;
        }


        @Override
        void onBindTextViews(ContactDetailsItemWithType item) {
            super.onBindTextViews(item);
        }
    }

}
