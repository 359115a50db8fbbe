/*
 * Base RecyclerView holder for contact detail rows, together with the layout-to-holder factory, a
 * fallback holder for unknown MIME types and a typed variant with a label picker. Subclasses
 * supply their display, edit and delete views. When auto-binding is on, they also map TextViews to
 * content-value columns; the constructor walks the item view once to collect those views and
 * attaches watchers to the EditTexts. bind and update fill the views from a ContactDetailsItem
 * while a suppress flag stops the watchers from reporting that fill back to the ContactFragment.
 * Text the user types goes to the fragment through changeStringValue and is mirrored into the
 * other views of the same column.
 */
package com.smart.iosdialer.tab_fragments.contactDetails.dataRows;

import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.smart.iosdialer.R;
import com.smart.iosdialer.tab_fragments.contactDetails.ContactFragment;
import com.smart.iosdialer.util.ArrayArrayMap;

import java.util.ArrayList;

public abstract class ContactDetailsViewHolder<T extends ContactDetailsItem> extends RecyclerView.ViewHolder {

    /**
     * Views switched by setEditable. Each array comes from its getter at construction and may be
     * null, which setViewArrayVisibility treats as no views.
     */
    private final View[] displayViews;
    private final View[] editViews;
    private final View[] deleteViews;
    private ContactFragment fragment;
    /**
     * Maps each column name to every TextView that shows it. It is null unless
     * getIsAutoBindTextViews returns true.
     */
    private final ArrayArrayMap.List<String, TextView> boundTextViews; // only these with data type column
    /**
     * True while the holder sets text itself, so TextWatcherAdapter skips the fragment callback.
     * onRecycled also sets it.
     */
    private boolean mSuppressEditTextListeners;

    public ContactDetailsViewHolder(View itemView) {
        super(itemView);
        // Views are bound before the getters below run, so subclass overrides may return their
        // @BindView fields. These getters run inside the base constructor, before any subclass
        // constructor body, so they must not depend on state set there.
        ButterKnife.bind(this, itemView);
        this.displayViews = getDisplayViews();
        this.editViews = getEditViews();
        this.deleteViews = getDeleteViews();
        if (getIsAutoBindTextViews()) {
            boundTextViews = new ArrayArrayMap.List<>();
            findAndBindTextViews((ViewGroup) itemView);
        } else {
            boundTextViews = null;
        }
    }

    /**
     * Depth-first walk of the view tree. A TextView is registered when getTextViewDataPosition
     * names a column for it and is not searched further; other ViewGroups are searched
     * recursively. Several views may share one column, such as a display TextView and its
     * EditText.
     */
    private void findAndBindTextViews(ViewGroup viewGroup) {
        for (int a = 0; a < viewGroup.getChildCount(); ++a) {
            View child = viewGroup.getChildAt(a);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                String dataColumnName = getTextViewDataPosition(textView);
                if (dataColumnName != null) {
                    boundTextViews.addValue(dataColumnName, textView);
                    // Only EditTexts get a watcher. Plain TextViews of the same column are updated
                    // through that watcher.
                    if (child instanceof EditText) {
                        ((EditText) child).addTextChangedListener(new TextWatcherAdapter(dataColumnName));
                    }
                }
            } else if (child instanceof ViewGroup) {
                findAndBindTextViews((ViewGroup) child);
            }
        }
    }

    // region String Responsibility

    /**
     * Return the data column bound to the given text view, or null if it isn't bound
     *
     * @param view the textView with just declared data-type
     * @return column name or null
     */
    @Nullable
    String getTextViewDataPosition(TextView view) {
        // The base default binds no view to any column.
        return null;
    }

    boolean getIsAutoBindTextViews() {
        return false;
    }

    // endregion

    public final void bind(ContactFragment fragment, T contactDetailsItem) {
        this.fragment = fragment;
        // Listeners are muted while the item fills the views. Otherwise each setText on a bound
        // EditText would call changeStringValue and write the same value back to the fragment.
        mSuppressEditTextListeners = true;
        if (getIsAutoBindTextViews()) {
            onBindTextViews(contactDetailsItem);
        }
        onBind(contactDetailsItem);
        mSuppressEditTextListeners = false;
    }

    /**
     * Copies each column's value from the item's ContentValues into all of its views. A column
     * absent from the values gives null text, which empties the view.
     */
    void onBindTextViews(T contactDetailsItem) {
        for (String dataColumnName : boundTextViews.keySet()) {
            String value = contactDetailsItem.getContentValues().getAsString(dataColumnName);
            ArrayList<TextView> textViews = boundTextViews.get(dataColumnName);
            if (textViews != null) {
                for (TextView textView : textViews) {
                    textView.setText(value);
                }
            }
        }
    }

    abstract void onBind(T item);

    /**
     * Drops the fragment reference and keeps listeners muted until the next bind unmutes them.
     */
    public void onRecycled() {
        fragment = null;
        mSuppressEditTextListeners = true;
    }
    // region common setup

    /**
     * Allow hiding whole view for empty items. Used only for TypedViewHolders.
     *
     * @return flag
     */
    boolean isHiddenIfEmpty() {
        return false;
    }

    /**
     * Switch the views visibility to allow displaying the item in edit mode.
     *
     * @param editable if true item should be editable
     * @param item     the item, when in edit mode we display tha remove button only if the item isn't empty
     */
    public void setEditable(boolean editable, T item) {
        // Stays false in edit mode, so an item is collapsed only while it is displayed.
        boolean empty = false;
        if (editable) {
            setViewArrayVisibility(displayViews, View.GONE);
            setViewArrayVisibility(editViews, View.VISIBLE);
            // In edit mode an empty item shows no delete button.
            if (item.isEmpty()) {
                setViewArrayVisibility(deleteViews, View.GONE);
            } else {
                setViewArrayVisibility(deleteViews, View.VISIBLE);
            }
        } else {
            setViewArrayVisibility(deleteViews, View.GONE);
            setViewArrayVisibility(displayViews, View.VISIBLE);
            setViewArrayVisibility(editViews, View.GONE);
            empty = item.isEmpty();
        }
        // Collapsing sets a zero height through new layout params. For example, a TypedViewHolder
        // with an empty item outside edit mode gets height 0; otherwise it gets WRAP_CONTENT.
        if (isHiddenIfEmpty()) {
            itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    empty ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    final ContactFragment getFragment() {
        return fragment;
    }

    private void setViewArrayVisibility(View[] views, int visibility) {
        if (views != null) {
            for (View v : views) {
                v.setVisibility(visibility);
            }
        }
    }

    View[] getDisplayViews() {
        return null;
    }

    View[] getEditViews() {
        return null;
    }

    View[] getDeleteViews() {
        return null;
    }

    // endregion

    // region update

    public final void update(T contactDetailsItem, Object payload) {
        // Applies the same muting as bind, for partial refreshes that carry a payload.
        mSuppressEditTextListeners = true;
        onUpdate(contactDetailsItem, payload);
        mSuppressEditTextListeners = false;
    }

    @CallSuper
    void onUpdate(T contactDetailsItem, Object payload) {
        // Payloads are dispatched as follows: the CLEARED constant is matched by identity, then a
        // ContentChangedPayload, then a String column name that has bound views. Any other payload
        // is only logged.
        if (payload == ContactDetailsItem.ClearPayload.CLEARED) {
            onClear();
        } else if (payload instanceof ContactDetailsItem.ContentChangedPayload) {
            onContentChanged((ContactDetailsItem.ContentChangedPayload) payload);
        } else if (boundTextViews != null && boundTextViews.containsKey(payload)) {
            // Here the payload is a column name, so only that column's views are refreshed.
            String value = contactDetailsItem.getContentValues().getAsString((String) payload);
            for (TextView textView : boundTextViews.get(payload)) {
                textView.setText(value);
            }
        } else {
            Log.e("ContactDetailsVH", "onUpdate: unhandled payload type (" + payload.getClass().getName() + ") for " + getClass().getSimpleName());
        }
    }

    /**
     * Hides the delete views and empties every bound text view.
     */
    void onClear() {
        if (deleteViews != null && deleteViews.length > 0) {
            setViewArrayVisibility(deleteViews, View.GONE);
        }
        if (boundTextViews == null) {
            return;
        }
        for (String dataColumnName : boundTextViews.keySet()) {
            ArrayList<TextView> arrayList = boundTextViews.get(dataColumnName);
            if (arrayList != null) {
                for (TextView textView : arrayList) {
                    textView.setText(null);
                }
            }
        }
    }

    /**
     * Shows the delete views only when the payload reports the item as non-empty.
     */
    void onContentChanged(ContactDetailsItem.ContentChangedPayload changedPayload) {
        if (deleteViews != null && deleteViews.length > 0) {
            setViewArrayVisibility(deleteViews, changedPayload.isEmpty ? View.GONE : View.VISIBLE);
        }
    }
    // endregion

    public static ContactDetailsViewHolder create(View itemView, @LayoutRes int viewLayout) {
        // Maps a layout resource to its holder. Layouts not listed here are passed on to
        // MimeUtil.createViewHolder.
        switch (viewLayout) {
            case R.layout.recycler_contact_details_add:
                return new AddButton.AddButtonViewHolder(itemView);
            case R.layout.recycler_contact_details_groups:
                return new Groups.GroupsViewHolder(itemView);
            case R.layout.recycler_contact_details_item_section:
                return new SectionHeader.SectionHeaderViewHolder(itemView);
            case R.layout.recycler_contact_details_name:
                return new NameAndPhoto.NameAndPhotoViewHolder(itemView);
            case R.layout.recycler_contact_details_ringtone:
                return new Ringtone.RingtoneViewHolder(itemView);
            case R.layout.recycler_contact_details_tools:
                return new Tools.ToolsViewHolder(itemView);
            case R.layout.recycler_item_missing:
                return new MissingViewHolder(itemView);
            default:
                return MimeUtil.createViewHolder(itemView, viewLayout);
        }
    }

    /**
     * This class used to indicate missing (not yet handled) mime type by displaying the mime type itself.
     */
    static final class MissingViewHolder extends ContactDetailsViewHolder {

        @BindView(R.id.txtRecyclerContactDetailMissing)
        TextView txtMissing;

        public MissingViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Displays the item's MIME type as plain text, with no auto-binding and no edit views.
         */
        @Override
        void onBind(ContactDetailsItem item) {
            txtMissing.setText(item.getMimeType());
        }
    }

    /**
     * Watcher for one column's EditText. It keeps the column name so an edit can be reported and
     * mirrored without looking the view up again.
     */
    private class TextWatcherAdapter implements TextWatcher {
        final String dataColumn;

        public TextWatcherAdapter(String dataColumn) {
            this.dataColumn = dataColumn;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reports the new text to the fragment, with the current adapter position, only when
            // the change does not come from bind or update.
            if (!mSuppressEditTextListeners) {
                getFragment().changeStringValue(getAdapterPosition(), dataColumn, s.toString());
            }
            // Mirrors the text into the column's non-EditText views, so typing in an email
            // EditText also updates its display TextView. This runs even while listeners are
            // muted.
            if (boundTextViews != null) {
                for (TextView textView : boundTextViews.get(dataColumn)) {
                    if (!(textView instanceof EditText)) {
                        textView.setText(s);
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    // region TypedViewHolder
    abstract static class TypedViewHolder extends ContactDetailsViewHolder<ContactDetailsItemWithType> {
        /**
         * Edit-mode label picker. It is required: a null result from getEditTypeLabel makes the
         * constructor throw.
         */
        private TextView txtTypeLabel;
        /**
         * Optional display-mode copy of the label; it may be null.
         */
        private TextView txtDisplayTypeLabel;

        public TypedViewHolder(View itemView) {
            super(itemView);
            txtTypeLabel = getEditTypeLabel();
            if (txtTypeLabel == null) {
                throw new NullPointerException("Override getEditTypeLabel to provide type and label picker.");
            }
            txtTypeLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the label asks the fragment to pick a new type for the row at this
                    // adapter position.
                    getFragment().showLabelPickerDialog(getAdapterPosition());
                }
            });
            txtDisplayTypeLabel = getDisplayTypeLabel();
        }

        @Override
        void onUpdate(ContactDetailsItemWithType item, Object payload) {
            // A String payload equal to ContactDetailsItemWithType.TYPE, ignoring case, refreshes
            // only the label. Every other payload goes to the base dispatch.
            if (payload instanceof String && ((String) payload).equalsIgnoreCase(ContactDetailsItemWithType.TYPE)) {
                onNewLabel(item.getLabel(itemView.getContext()));
            } else {
                super.onUpdate(item, payload);
            }
        }

        @Override
        @CallSuper
        void onBind(ContactDetailsItemWithType item) {
            // The label text comes from the item's type, resolved against this view's context.
            String labelStr = item.getLabel(itemView.getContext());
            txtTypeLabel.setText(labelStr);
            if (txtDisplayTypeLabel != null) {
                txtDisplayTypeLabel.setText(labelStr);
            }
        }

        void onNewLabel(String label) {
            txtTypeLabel.setText(label);
            if (txtDisplayTypeLabel != null) {
                txtDisplayTypeLabel.setText(label);
            }
        }

        @Nullable
        TextView getDisplayTypeLabel() {
            return null;
        }

        abstract TextView getEditTypeLabel();

        @Override
        boolean isHiddenIfEmpty() {
            // Typed rows collapse to zero height when they are empty outside edit mode.
            return true;
        }
    }
    // endregion
}
