/*
 * Holds one call log row and turns it into list-row content. The constructor reads columns by
 * index in PROJECTION order. The nested holder shows name and number text, colours the row by call
 * type, and shows relative time. The display name comes from the call log's cached name, or else
 * from a contact lookup by number that runs once and is kept in resolvedName. The holder takes its
 * host fragment from the bind callback and uses it for clicks and colours. A Time payload redraws
 * only the date text.
 */
package com.smart.iosdialer.tab_fragments.last;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.util.ArraySet;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.base.Strings;
import com.smart.iosdialer.R;
import com.smart.iosdialer.ui.recyclerViewCommon.ContentItemBase;
import com.smart.iosdialer.ui.recyclerViewCommon.DeletableViewHolder;
import com.smart.iosdialer.util.ContactUtil;

import java.util.List;

class LastCall implements ContentItemBase {

    private final long _ID;
    private final int type;
    private final String cachedName;
    private final String number;
    private final long date;


    /**
     * Lazy variable
     */
    @Nullable
    private String resolvedName = null;


    /**
     * The constructor reads columns by position (0 _ID, 1 TYPE, 2 CACHED_NAME, 3 NUMBER, 4 DATE),
     * so any change to this order must be mirrored there.
     */
    static String[] PROJECTION = {
            CallLog.Calls._ID,
            CallLog.Calls.TYPE,
            CallLog.Calls.CACHED_NAME,
            CallLog.Calls.NUMBER,
            CallLog.Calls.DATE
    };


    /**
     * Expects a cursor on a row queried with PROJECTION. Name and number may be null and are kept
     * as null rather than read as strings.
     */
    LastCall(Cursor cursor) {
        _ID = cursor.getLong(0);
        type = cursor.getInt(1);
        if (!cursor.isNull(2)) {
            cachedName = cursor.getString(2);
        } else {
            cachedName = null;
        }

        if (!cursor.isNull(3)) {
            number = cursor.getString(3);
        } else {
            number = null;
        }
        date = cursor.getLong(4);
    }

    @Override
    public long get_ID() {
        return _ID;
    }

    public String getNumber() {
        return number;
    }

    @Nullable
    private String getCallName(Context c) {
        if (cachedName != null) {
            return cachedName;
        }


        if (resolvedName == null) {
            ContactUtil.Contact contact = ContactUtil.queryContactWithNumber(c, number, false);
            if (contact == null) {
                resolvedName = "";
            } else {
                resolvedName = contact.getName();
            }
        }

        // Both "no contact found" and a contact with an empty name end up here and are reported as
        // null, which setCallText treats as an unknown caller.
        if (resolvedName.length() < 1) {
            return null;
        }

        return resolvedName;
    }


    static class LastCallViewHolder extends DeletableViewHolder<LastCall> {
        @BindView(R.id.imgRecyclerItemLastCall)
        ImageView imgCall;
        @BindView(R.id.txtRecyclerItemLastName)
        TextView txtMain;
        @BindView(R.id.txtRecyclerItemLastNumber)
        TextView txtSecondary;
        @BindView(R.id.txtRecyclerItemLastDate)
        TextView txtDate;
        @BindView(R.id.moreInfoButton)
        ImageView moreInfoButton;

        /**
         * Set on every bind from the callback and cleared on unbind. Both click paths and
         * setCallType dereference it, so they assume the holder is bound.
         */
        private LastFragment hostFragment;


        public LastCallViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The listener is attached once per holder. It reads getAdapterPosition at click time,
            // so it reports the row's current position even after items shift.
            moreInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hostFragment.onInfoClick(getAdapterPosition());
                }
            });

        }

        @Override
        public void bind(LastCall item, DeletableViewHolderCallback<LastCall> callback) {
            super.bind(item, callback);
            // The callback passed by the adapter must be the LastFragment, or this cast fails.
            hostFragment = (LastFragment) callback;
            setCallText(item);
            setCallType(item);
            setDateText(item);


        }


        @Override
        protected void onItemViewNonEditClick() {
            hostFragment.onItemClick(getAdapterPosition());
        }


        /**
         * Picks one of three layouts. With no name and an empty or null number, it shows the
         * R.string.zastrzezony text and hides the secondary line. With no name but a number, the
         * number goes on the main line and R.string.nieznany on the secondary. With a name, it
         * shows the name and then the number.
         */
        void setCallText(LastCall item) {

            String displayNumber = item.number == null ? null : item.number.trim();
            // A leading "+" is dropped only from trimmed numbers longer than 9 characters. For
            // example, a 12-character "+48123456789" becomes "48123456789", while "+1234" stays as
            // is.
            if (displayNumber != null && displayNumber.startsWith("+") && displayNumber.length() > 9) {
                displayNumber = displayNumber.substring(1);
            }

            if (item.getCallName(itemView.getContext()) == null) {
                // This checks the raw number, not displayNumber, so a number made only of spaces
                // counts as present and is shown as blank text.
                if (Strings.isNullOrEmpty(item.number)) {
                    txtMain.setText(R.string.zastrzezony);
                    txtSecondary.setVisibility(View.GONE);
                } else {
                    txtMain.setText(displayNumber);
                    txtSecondary.setText(R.string.nieznany);
                    txtSecondary.setVisibility(View.VISIBLE);
                }

            } else {
                // This second getCallName call returns the stored name without another contact
                // query.
                txtMain.setText(item.getCallName(itemView.getContext()));
                txtSecondary.setText(displayNumber);
                txtSecondary.setVisibility(View.VISIBLE);

            }


        }


        void setDateText(LastCall item) {
            // The text is relative to the current time with second resolution, so it goes stale.
            // The fragment's timer redraws it through the Time payload.
            CharSequence formattedTime = DateUtils.getRelativeTimeSpanString(item.date, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
            txtDate.setText(formattedTime);
        }


        void setCallType(LastCall item) {
            // Holders are recycled, so icon and colours are reset first. Otherwise a row that last
            // showed a missed call would keep red text. Only outgoing calls show the icon. Any
            // type other than missed stays black.
            imgCall.setVisibility(View.INVISIBLE);
            txtMain.setTextColor(hostFragment.getBlackColor());
            txtSecondary.setTextColor(hostFragment.getBlackColor());

            if (item.type == CallLog.Calls.MISSED_TYPE) {

                //Red color of name for missed calls
                txtMain.setTextColor(hostFragment.getRedColor());
                txtSecondary.setTextColor(hostFragment.getRedColor());
            } else if (item.type == CallLog.Calls.OUTGOING_TYPE) {
                imgCall.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void unbind() {
            super.unbind();
            // Drops the fragment reference so a recycled holder does not keep it.
            hostFragment = null;
        }

        @Override
        protected ArraySet<Enum> update(LastCall item, List<Object> payload) {
            // The base class handles its own payloads. Here only LastCallPayload entries matter
            // and other objects are skipped. Time redraws the date alone, avoiding a full rebind
            // and any contact lookup.
            ArraySet<Enum> updated = super.update(item, payload);

            for (Object payloadItem : payload) {
                if (!(payloadItem instanceof LastCallPayload)) {
                    continue;
                }

                final LastCallPayload payloadType = (LastCallPayload) payloadItem;
                switch (payloadType) {
                    case Time:
                        setDateText(item);
                        break;
                }
            }
            return updated;
        }

        @IdRes
        @Override
        protected int getConfirmDeleteButtonId() {
            // Ids of the row layout's buttons, which the base holder uses for its delete and
            // confirm-delete flow.
            return R.id.btnRecyclerItemLastConfirmDelete;
        }

        @IdRes
        @Override
        protected int getDeleteButtonId() {
            return R.id.btnRecyclerItemLastDelete;
        }
    }

    /**
     * Payload values passed through notifyChange to ask for a partial row refresh.
     */
    enum LastCallPayload {
        Time
    }
}
