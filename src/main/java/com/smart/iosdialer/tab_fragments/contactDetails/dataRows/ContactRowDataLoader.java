/*
 * Turns a contact's data cursor into the ordered list of detail rows for the editor. parse must
 * run once, and only then may addResultIntoList run, also once. parse groups the loaded items by
 * MIME type and gathers their type values and the group ids. addResultIntoList then lays out the
 * phone, email, groups and other sections, using up the per-MIME entries as it goes. mState
 * enforces this order.
 */
package com.smart.iosdialer.tab_fragments.contactDetails.dataRows;

import android.provider.ContactsContract.CommonDataKinds;
import android.support.v4.util.ArraySet;
import android.util.Log;

import com.google.common.base.Strings;
import com.smart.iosdialer.R;
import com.smart.iosdialer.tab_fragments.contactDetails.ContactFragment;
import com.smart.iosdialer.util.ArrayArrayMap;
import com.smart.iosdialer.util.ContentCursor;

import java.util.ArrayList;

public class ContactRowDataLoader {

    private static final String TAG = ContactRowDataLoader.class.getSimpleName();

    /**
     * Lifecycle states. Each public method checks mState and advances it, throwing when called out
     * of order.
     */
    private static final int STATE_READY = 0;
    private static final int STATE_PARSED = 1;
    private static final int STATE_INFLATED = 2;

    /**
     * Bit flags for addToList, combined with |. For example, FLAG_SKIP_HEADER | FLAG_FORCE_EMPTY
     * is 0x3.
     */
    private static final int FLAG_SKIP_HEADER = 0x1;
    private static final int FLAG_FORCE_EMPTY = 0x2;
    private static final int FLAG_DONT_REMOVE = 0x4;

    private final ContactFragment host;
    /**
     * Loaded items keyed by MIME type, kept in cursor order. addToList removes an entry once it
     * has placed it.
     */
    private final ArrayArrayMap.List<String, ContactDetailsItem> itemsList;
    /**
     * Type values already used for each MIME type, read when choosing the label of the trailing
     * empty item.
     */
    private final ArrayArrayMap.Set<String, Integer> labelsList;
    /**
     * Values from column data1 of the group-membership rows.
     */
    private ArraySet<Long> groups = new ArraySet<>();
    private final ContentCursor cursor;
    private ArrayList<ContactDetailsItem.MissingType> missed = new ArrayList<>();

    private int mState = STATE_READY;

    public ContactRowDataLoader(ContactFragment host, ContentCursor cursor) {
        this.host = host;
        this.cursor = cursor;
        itemsList = new ArrayArrayMap.List<>();
        labelsList = new ArrayArrayMap.Set<>();
    }

    public void parse() {
        if (mState > STATE_READY) {
            throw new IllegalStateException("Already parsed!");
        }
        ArraySet<String> missed_totest = new ArraySet<>();

        // A null cursor still counts as parsed and leaves every section to its empty defaults.
        if (cursor == null) {
            mState = STATE_PARSED;
            return;
        }
        // Rewinds the cursor so the loop sees every row even if the cursor was read before.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            String mime = cursor.getMime();
            if (Groups.MIME_TYPE.equalsIgnoreCase(mime)) {
                groups.add(cursor.getLong("data1"));
                continue;
            }
            // A null result means MimeUtil has no handler for this MIME type. Name, nickname and
            // photo rows are left out of the warning.
            ContactDetailsItem item = MimeUtil.loadItem(cursor);
            if (item != null) {
                itemsList.addValue(mime, item);
                if (item instanceof ContactDetailsItemWithType) {
                    labelsList.addValue(mime, ((ContactDetailsItemWithType) item).getType());
                }
            } else {
                if (!NameAndPhoto.MIME_TYPE.equalsIgnoreCase(mime) &&
                        !CommonDataKinds.Nickname.CONTENT_ITEM_TYPE.equalsIgnoreCase(mime) &&
                        !CommonDataKinds.Photo.CONTENT_ITEM_TYPE.equalsIgnoreCase(mime)) {
                    missed_totest.add(mime);
                }
            }
        }
        if (missed_totest.size() > 0) {
            Log.w(TAG, "loadDetailsList: unhandled contact mime rows ! " + missed_totest.toString());
        }
        mState = STATE_PARSED;
    }

    public void addResultIntoList(ArrayList<ContactDetailsItem> destList, ArrayList<ContactDetailsItem> editedEntities) {
        if (mState != STATE_PARSED) {
            throw new IllegalStateException("Already parsed or inflated: " + mState);
        }
        // phone number sections
        destList.add(new SectionHeader(R.string.numery));
        // A preset number takes the place of the phone rows from the cursor. Those rows then stay
        // in itemsList and are added by the later loop under their own section header.
        if (!addPresetPhoneNumberIfSet(destList)) {
            addToList(destList, PhoneNumber.MIME_TYPE, FLAG_SKIP_HEADER | FLAG_FORCE_EMPTY);
        }
        // email section
        destList.add(new SectionHeader(R.string.emaile));
        addToList(destList, Email.MIME_TYPE, FLAG_SKIP_HEADER | FLAG_FORCE_EMPTY);

        // groups
        destList.add(new SectionHeader(R.string.grupy_));
        destList.add(new Groups(groups));

        // edited
        destList.add(new SectionHeader(R.string.inne));
        destList.addAll(editedEntities);
        // loaded other data
        addToList(destList, Website.MIME_TYPE, 0);
        addToList(destList, Note.MIME_TYPE, 0);
        // anything else from cursor that is not on list
        for (String mime : itemsList.keySet()) {
            addToList(destList, mime, FLAG_DONT_REMOVE);
        }
        // missing mime types aid
        destList.addAll(missed);

        mState = STATE_INFLATED;
    }

    /**
     * Appends the entries of one MIME type and returns whether any existed. With no entries,
     * FLAG_FORCE_EMPTY adds a single empty item instead. With entries, it adds a section header
     * unless FLAG_SKIP_HEADER is set, then the entries, then, for typed items, one empty item with
     * a free label. On both return paths the finally block removes the MIME type from both maps
     * unless FLAG_DONT_REMOVE is set.
     */
    private boolean addToList(ArrayList<ContactDetailsItem> destList, String mimeType, int flags) {
        try {
            ArrayList<ContactDetailsItem> entityItems = itemsList.get(mimeType);
            if (entityItems == null || entityItems.size() <= 0) {
                if ((flags & FLAG_FORCE_EMPTY) == FLAG_FORCE_EMPTY) {
                    MimeUtil.MimeTypeStatic typeStatic = MimeUtil.getTypeStatic(mimeType);
                    destList.add(typeStatic.createEmptyItem(CommonDataKinds.Phone.TYPE_HOME));
                }
                return false;
            }
            MimeUtil.MimeTypeStatic typeStatic = MimeUtil.getTypeStatic(mimeType);
            ArraySet<Integer> labelPositions = labelsList.get(mimeType);
            if ((flags & FLAG_SKIP_HEADER) != FLAG_SKIP_HEADER) {
                destList.add(new SectionHeader(typeStatic.getSectionHeader()));
            }
            destList.addAll(entityItems);
            if (labelPositions != null) {
                // getFreeLabel chooses the empty row's label from the set of type values already
                // used.
                int label = typeStatic.getFreeLabel(labelPositions);
                destList.add(typeStatic.createEmptyItem(label));
            }
            return true;
        } finally {
            if ((flags & FLAG_DONT_REMOVE) != FLAG_DONT_REMOVE) {
                labelsList.remove(mimeType);
                itemsList.remove(mimeType);
            }
        }
    }

    private boolean addPresetPhoneNumberIfSet(ArrayList<ContactDetailsItem> processedList) {
        // A non-empty preset number gives a home number that holds it, followed by an empty mobile
        // number.
        String presetNumber = host.getPresetNumber();
        if (!Strings.isNullOrEmpty(presetNumber)) {
            PhoneNumber phoneNumber = new PhoneNumber(CommonDataKinds.Phone.TYPE_HOME);
            phoneNumber.getContentValues().put(CommonDataKinds.Phone.NUMBER, presetNumber);
            processedList.add(phoneNumber);
            // add an empty mobile number
            processedList.add(new PhoneNumber(CommonDataKinds.Phone.TYPE_MOBILE));
            return true;
        }
        return false;
    }
}
