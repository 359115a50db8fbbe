/*
 * Holds a contact's custom ringtone as a display title plus a URI string, and shows it as a row
 * with a pick button and a delete icon. The base class resolves the title through RingtoneManager
 * when it is constructed, compares items by URI and treats a missing title as empty. CallRingtone
 * writes its URI into ContentValues under its MIME type key, or a null to clear it, while
 * SmsRingtone just returns true. The holder sends pick and delete clicks to the fragment by
 * adapter position and refreshes itself on clear or ringtone payloads.
 */
package com.smart.iosdialer.tab_fragments.contactDetails.dataRows;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.common.base.Strings;
import com.smart.iosdialer.R;
import com.smart.iosdialer.util.ObjectUtils;

import java.util.ArrayList;

public abstract class Ringtone extends ContactDetailsItem {
    /**
     * Title shown on the pick button. When it is null or empty, isEmpty returns true and the
     * button shows the default text.
     */
    private String ringtoneName;
    private String ringtoneUri;

    Ringtone(){}

    /**
     * If the URI is unknown to RingtoneManager, getRingtonePosition gives -1 and ringtoneName
     * stays null. The item then counts as empty while still keeping the URI. A null URI leaves
     * both fields null.
     */
    Ringtone(Context context, String ringtoneUri) {
        if(ringtoneUri != null) {
            RingtoneManager manager = new RingtoneManager(context);
            int location = manager.getRingtonePosition(Uri.parse(ringtoneUri));
            if (location > -1) {
                // Ringtone is known to the RingtoneManager, so its title can be resolved
                ringtoneName = manager.getRingtone(location).getTitle(context);
                this.ringtoneUri = ringtoneUri;
            }
            // Closes the cursor the manager used for the position lookup, whether or not the
            // ringtone was found.
            manager.getCursor().close();
        }
        this.ringtoneUri = ringtoneUri;
    }

    @Override
    public boolean isEmpty() {
        return Strings.isNullOrEmpty(ringtoneName);
    }

    /**
     * Sets title and URI together, so the two describe the same ringtone.
     */
    public void setRingtone(String ringtoneName, String ringtoneUri){
        this.ringtoneName = ringtoneName;
        this.ringtoneUri = ringtoneUri;
    }

    @Override
    public ClearPayload clearValues() {
        ringtoneName = null;
        ringtoneUri = null;
        return ClearPayload.CLEARED;
    }

    public String getRingtoneName(){
        return ringtoneName;
    }

    public String getRingtoneUri(){
        return ringtoneUri;
    }

    @Override
    public boolean isContentTheSame(ContactDetailsItem other) {
        // Sameness rests on the URI alone, so items with equal URIs but different titles count as
        // the same content. Either URI may be null, for example after clearValues.
        if(other instanceof Ringtone){
            return ObjectUtils.nullableEquals(ringtoneUri, ((Ringtone) other).ringtoneUri);
        }
        return false;
    }

    @Override
    public int getViewHolderType() {
        return R.layout.recycler_contact_details_ringtone;
    }

    @Override
    void onInflateInsertOperation(ArrayList<ContentProviderOperation> operations, Context context) {

    }

    @Override
    public void onInflateUpdateOperation(ArrayList<ContentProviderOperation> operations, Context context) {

    }

    /**
     * Update payload that the holder's onUpdate treats like CLEARED, rebinding the row.
     */
    public enum Payload {
        Ringtone
    }

    public static class SmsRingtone extends Ringtone {
        public static final String MIME_TYPE = "custom_ringtone_sms";

        @NonNull
        @Override
        public String getMimeType() {
            return MIME_TYPE;
        }

        @Override
        public boolean inflateContentValues(ContentValues values, boolean clear) {
            return true;
        }
    }

    public static class CallRingtone extends Ringtone {
        public static final String MIME_TYPE = "custom_ringtone";

        public CallRingtone() {
            super();
        }

        public CallRingtone(Context context, String ringtoneUri) {
            super(context, ringtoneUri);
        }

        @Override
        public boolean inflateContentValues(ContentValues values, boolean clear) {
            if(clear){
                values.putNull(getMimeType());
            } else {
                values.put(getMimeType(), getRingtoneUri());
            }
            return true;
        }

        @NonNull
        @Override
        public String getMimeType() {
            return MIME_TYPE;
        }
    }

    /**
     * Row holder shared by both ringtone kinds. Clicks resolve the adapter position only when they
     * happen.
     */
    static class RingtoneViewHolder extends ContactDetailsViewHolder<Ringtone>{

        public RingtoneViewHolder(View itemView) {
            super(itemView);
            btnPickRingtone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFragment().showRingtonePickerDialog(getAdapterPosition());
                }
            });
            btnDeleteRingtone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFragment().removeItemAtPosition(getAdapterPosition(), true);
                }
            });
        }

        @BindView(R.id.txtRecyclerContactDetailRingtoneTitle) TextView txtTitle;
        @BindView(R.id.btnRecyclerContactDetailRingtoneButton) Button btnPickRingtone;
        @BindView(R.id.imgRecyclerContactDetailRingtoneDelete) ImageView btnDeleteRingtone;
        @Override
        View[] getDeleteViews() {
            return new View[]{
                    btnDeleteRingtone
            };
        }

        @Override
        void onBind(Ringtone data) {
            // The title depends on the subclass: CallRingtone gets R.string.dzwonek, and any other
            // ringtone item gets R.string.sms_mms.
            if(data.getMimeType().equals(CallRingtone.MIME_TYPE)){
                txtTitle.setText(R.string.dzwonek);
            } else {
                txtTitle.setText(R.string.sms_mms);
            }

            // A ringtone with no resolved or set title shows R.string.domy_lny instead of a blank
            // button.
            if(Strings.isNullOrEmpty(data.ringtoneName)){
                btnPickRingtone.setText(R.string.domy_lny);
            } else{
                btnPickRingtone.setText(data.ringtoneName);
            }
        }

        @Override
        public void setEditable(boolean editable, Ringtone item) {
            super.setEditable(editable, item);
            btnPickRingtone.setClickable(editable);
        }

        @Override
        void onUpdate(Ringtone data, Object payload) {
            // Both a clear and a ringtone change rebind the whole row, then show the delete icon
            // only when a title is set. For example, after clearValues the name is null, so the
            // icon is hidden. Any other payload goes to the base update.
            if (payload == ClearPayload.CLEARED || payload == Payload.Ringtone) {
                onBind(data);
                if(Strings.isNullOrEmpty(data.ringtoneName)){
                    btnDeleteRingtone.setVisibility(View.GONE);
                } else{
                    btnDeleteRingtone.setVisibility(View.VISIBLE);
                }
            } else {
                super.onUpdate(data, payload);
            }
        }
    }
}
