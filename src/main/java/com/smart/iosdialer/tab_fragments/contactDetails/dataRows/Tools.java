package com.smart.iosdialer.tab_fragments.contactDetails.dataRows;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.smart.iosdialer.R;

import java.util.ArrayList;

/**
 * Data Row for Tools. Only has a single Data Row, and not a saved row.
 */
public class Tools extends ContactDetailsItem {

    /**
     * Change payloads for partial rebinds. SEND_CONTACT only travels from a click to the fragment:
     * getChangePayload never returns it and update ignores it.
     */
    public enum Payload {
        STARRED,
        BLOCKED,
        VOICEMAIL,
        SEND_CONTACT
    }

    private static final String TAG = "Tools";

    public static final String MIME_TYPE = "contactDetails.Tools";

    private boolean isStarred;
    private boolean isBlocked;
    private boolean isSendToVoicemail;

    public Tools() {
    }

    public Tools(boolean isStarred, boolean isBlocked, boolean isSendToVoicemail) {
        this.isStarred = isStarred;
        this.isBlocked = isBlocked;
        this.isSendToVoicemail = isSendToVoicemail;
    }

    /**
     * Adds no operations. The flags are held only in this item, and no contact data row is written
     * for them.
     */
    @Override
    void onInflateInsertOperation(ArrayList<ContentProviderOperation> operations, Context context) {
        // nothing
    }

    @Override
    public void onInflateUpdateOperation(ArrayList<ContentProviderOperation> operations, Context context) {
        // nothing
    }

    /**
     * ToolsViewHolder. Only has a single row with all the tools.
     */
    static class ToolsViewHolder extends ContactDetailsViewHolder<Tools> implements View.OnClickListener {

        @BindView(R.id.layRecyclerContactDetailToolContainer)
        ViewGroup layContainer;

        @BindView(R.id.imgRecyclerContactDetailToolStar)
        ImageView imgStar;

        @BindView(R.id.txtRecyclerContactDetailToolBlock)
        TextView txtBlock;

        @BindView(R.id.txtRecyclerContactDetailToolVoiceMail)
        TextView txtToVoicemail;

        @BindView(R.id.txtRecyclerContactDetailToolSendContact)
        TextView txtSendContact;

        public ToolsViewHolder(View view) {
            super(view);

            // all tool clicks are handled in onClick
            imgStar.setOnClickListener(this);
            txtBlock.setOnClickListener(this);
            txtToVoicemail.setOnClickListener(this);
            txtSendContact.setOnClickListener(this);
        }

        @Override
        View[] getDisplayViews() {
            return new View[]{layContainer};
        }

        @Override
        void onBind(Tools item) {

            imgStar.setSelected(item.isStarred());

            setBlockedText(item);

            setVoicemailText(item);
        }

        void setBlockedText(Tools item) {
            if (item.isBlocked()) {
                txtBlock.setText(R.string.odblokuj_osobe);
            } else {
                txtBlock.setText(R.string.blokuj_te_osobe);
            }
        }

        void setVoicemailText(Tools item) {
            if (item.isSendToVoicemail()) {
                txtToVoicemail.setText(R.string.do_poczty_glosowej_koniec);
            } else {
                txtToVoicemail.setText(R.string.do_poczty_glosowej);
            }
        }

        /**
         * Only STARRED, BLOCKED and VOICEMAIL rebind a single view. SEND_CONTACT, null and any
         * other payload go to super.
         */
        @Override
        void onUpdate(Tools item, Object payload) {

            if (payload == Tools.Payload.STARRED) {
                imgStar.setSelected(item.isStarred());

            } else if (payload == Tools.Payload.BLOCKED) {
                setBlockedText(item);

            } else if (payload == Tools.Payload.VOICEMAIL) {
                setVoicemailText(item);

            } else {
                super.onUpdate(item, payload);
            }
        }

        /**
         * Every tool view shares this listener, so any other view throws. The adapter position may
         * be NO_POSITION (-1) while the row is going away, and it is passed on as is.
         */
        @Override
        public void onClick(View view) {
            Tools.Payload clickPayload = null;

            if (view == imgStar) {
                clickPayload = Payload.STARRED;

            } else if (view == txtBlock) {
                clickPayload = Payload.BLOCKED;

            } else if (view == txtToVoicemail) {
                clickPayload = Payload.VOICEMAIL;

            } else if (view == txtSendContact) {
                clickPayload = Payload.SEND_CONTACT;

            } else {
                throw new IllegalArgumentException("unknown click view");
            }

            getFragment().toolClicked(getAdapterPosition(), clickPayload);
        }
    }

    // ------------------------------------------ implementation for ContactDetailsItem ---------------------------------------//

    @Override
    public boolean isContentTheSame(ContactDetailsItem newItem) {

        // Throws ClassCastException if newItem is not a Tools, so callers must compare a Tools
        // only with another Tools.
        Tools other = (Tools) newItem;

        // check all booleans
        return isStarred == other.isStarred && isBlocked == other.isBlocked && isSendToVoicemail == other.isSendToVoicemail;
    }

    /**
     * Method to compare this old Tools with a new Tools. Either the old and new are the same, which case return a null payload.
     * If only one boolean has changed, then return that boolean. Otherwise return a null and notify everything.
     */
    public Object getChangePayload(Tools newTools) {

        // null while no boolean differs
        Object payload = null;

        // check each boolean; if exactly one differs, its enum value is the payload. if more than one differs,
        // return null as the payload

        if (isStarred != newTools.isStarred)
            payload = Payload.STARRED;

        // For example, if starred and blocked both flip, the result is null; if only blocked
        // flips, it is BLOCKED. A null result is therefore ambiguous, and isContentTheSame tells
        // "no change" from "several changes".
        if (isBlocked != newTools.isBlocked) {
            // payload already set means two booleans differ, which means return a null payload for all
            if (payload != null) {
                return null;

            } else {
                payload = Payload.BLOCKED;
            }
        }

        if (isSendToVoicemail != newTools.isSendToVoicemail) {
            if (payload != null) {
                return null;

            } else {
                payload = Payload.VOICEMAIL;
            }
        }

        // Reached with at most one difference, so the payload here is null only when nothing
        // changed.
        return payload;
    }

    /**
     * Toggles the flag named by the payload, and SEND_CONTACT changes nothing. A null payload
     * throws NullPointerException at the switch.
     */
    public void update(Payload payload) {

        switch (payload) {
            case STARRED:
                isStarred = !isStarred;
                break;

            case BLOCKED:
                isBlocked = !isBlocked;
                break;

            case VOICEMAIL:
                isSendToVoicemail = !isSendToVoicemail;
                break;

            default:
                break;
        }
    }

    public boolean isStarred() {
        return isStarred;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public boolean isSendToVoicemail() {
        return isSendToVoicemail;
    }

    @Override
    public boolean isEmpty() {
        // there is never a item in the tool item.
        return false;
    }

    @NonNull
    @Override
    public String getMimeType() {
        return MIME_TYPE;
    }

    @Override
    public int getViewHolderType() {
        return R.layout.recycler_contact_details_tools;
    }
}
