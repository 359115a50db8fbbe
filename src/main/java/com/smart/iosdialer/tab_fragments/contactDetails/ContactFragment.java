/*
 * Shows one contact, or a blank new one, as rows in a RecyclerView, lets the user edit them and
 * writes the result back to the contacts provider in a single batch. loadAndFillData queries the
 * contact's entity rows, builds the name-and-photo row at index 0, a tools row, a ringtone row and
 * the parsed data rows, then hands that list to ContactDetailsAdapter. The list contactItems is
 * shared by the adapter and every edit method here; each change to it is followed by a matching
 * notify call so positions stay in step. Editing an existing contact must start with startEditing,
 * which snapshots the rows, because saveContact and getSaveOperations consult that snapshot to
 * pick update, insert or delete operations. Between onResume and onPause a ContentObserver reloads
 * the rows whenever contacts change, unless an edit is in progress.
 */
package com.smart.iosdialer.tab_fragments.contactDetails;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.FileProvider;
import android.support.v4.util.ArraySet;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.crashlytics.android.Crashlytics;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.common.base.Strings;
import com.smart.iosdialer.R;
import com.smart.iosdialer.account.ContactsAccount;
import com.smart.iosdialer.account.DefaultPhoneAccountUtil;
import com.smart.iosdialer.tab_fragments.contactDetails.dataRows.AddButton;
import com.smart.iosdialer.tab_fragments.contactDetails.dataRows.ContactDetailsItem;
import com.smart.iosdialer.tab_fragments.contactDetails.dataRows.ContactDetailsItemWithType;
import com.smart.iosdialer.tab_fragments.contactDetails.dataRows.ContactRowDataLoader;
import com.smart.iosdialer.tab_fragments.contactDetails.dataRows.Groups;
import com.smart.iosdialer.tab_fragments.contactDetails.dataRows.MimeUtil;
import com.smart.iosdialer.tab_fragments.contactDetails.dataRows.NameAndPhoto;
import com.smart.iosdialer.tab_fragments.contactDetails.dataRows.Ringtone;
import com.smart.iosdialer.tab_fragments.contactDetails.dataRows.SectionHeader;
import com.smart.iosdialer.tab_fragments.contactDetails.dataRows.Tools;
import com.smart.iosdialer.tab_fragments.contactDetails.ringtoneDialog.RingtoneDialogFragment;
import com.smart.iosdialer.tab_fragments.contacts.BlockedDatabaseHelper;
import com.smart.iosdialer.ui.bottomDialog.BottomDialogCheckableBuilder;
import com.smart.iosdialer.ui.bottomDialog.BottomDialogClickableBuilder;
import com.smart.iosdialer.ui.main.MainDialerActivity;
import com.smart.iosdialer.ui.tabbedFragments.TabbedFragment;
import com.smart.iosdialer.util.AdsConstants;
import com.smart.iosdialer.util.BitmapUtil;
import com.smart.iosdialer.util.ContentCursor;
import com.smart.iosdialer.util.GroupsUtil;
import com.smart.iosdialer.util.PermissionUtils;
import com.smart.iosdialer.util.SharedPrefsManager;
import com.socks.library.KLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class ContactFragment extends TabbedFragment<View> implements View.OnClickListener {
    /**
     * loadAndFillData always inserts the NameAndPhoto row at this index, so every name or photo
     * refresh notifies this position, and validateEmptyLabelledItems reads its mime type as the
     * starting section.
     */
    protected static final int ADAPTER_NAME_POSITION = 0;
    private static final String ARG_BACK_TEXT = "ARG_BACK_TEXT";
    private static final String ARG_CONTACT_LOOKUP = "ARG_CONTACT_LOOKUP";
    private static final String ARG_NEW_CONTACT_FLAG = "ARG_NEW_CONTACT_FLAG";
    private static final String ARG_PRESET_NUMBER = "ARG_PRESET_NUMBER";
    /**
     * Request codes that onActivityResult switches on; the ringtone code is also passed as the
     * target request code of the ringtone dialog.
     */
    protected static final int CAPTURE_PHOTO = 200;
    protected static final int PICK_RINGTONE_PHONE = 300;
    protected static final int SELECT_PHOTO = 100;
    private static final String TAG = "ContactFragment";
    @StringRes
    private int backTextResource;
    /**
     * Set by takePhoto; the camera writes into this file through capturedPhotoUri, and
     * onActivityResult reads the URI from this field because, for CAPTURE_PHOTO, it takes nothing
     * from the result intent.
     */
    File capturedPhoto;
    Uri capturedPhotoUri;
    private ArrayList<ContactDetailsItem> contactItems;
    private NameAndPhoto contactNameAndPhoto;
    private InterstitialAd interstitialAdmobAd;
    private com.facebook.ads.InterstitialAd interstitialFBAd;
    private ViewGroup layHeaderEditContainer;
    private ViewGroup layHeaderInfoContainer;
    private ViewGroup layNewContactHeaderContainer;
    /**
     * Null for a new contact until saveContact reads it from the first inserted raw contact;
     * getContactUri and the "lookup =?" selections in getSaveOperations are built from it.
     */
    private String lookupKey;
    private ContactDetailsAdapter mAdapter;
    private ContactObserver mContactObserver;
    private ContentCursor mCursor;
    private BlockedDatabaseHelper mDatabase;
    /**
     * Built by startEditing, or empty for a new contact in loadAndFillData; saveContact calls
     * restore on it after any failure and drops it after a successful save.
     */
    private ContactInitialState2 mInitialEditState;
    /**
     * Can change after creation: loadContactName sets it when the contact has no rows, and
     * saveContact clears it after the first successful insert.
     */
    boolean mIsNewContact;
    @BindView(R.id.recContactInfoRecycler)
    RecyclerView recEditContainer;
    private TextView txtHeaderAccept;
    private TextView txtHeaderBack;
    private TextView txtHeaderCancel;
    private TextView txtHeaderEdit;
    private TextView txtNewContactHeaderCancel;
    private TextView txtNewContactHeaderDone;
    private Unbinder unbinder;
    /**
     * -1 means not read yet; loadContactName fills both ids only while they are negative, so later
     * reloads keep the first values, and doDeleteContact refuses to run while the raw id is still
     * -1.
     */
    private int mRawContactId = -1;
    private int mContactId = -1;

    /**
     * Reloads the rows after a contacts change, but only while the fragment is attached and not
     * editing; reloading during an edit would replace contactItems and throw away the user's
     * unsaved values.
     */
    private class ContactObserver extends ContentObserver {
        public ContactObserver(Handler handler) {
            super(handler);
        }

        /**
         * Forwards to the two-argument form so both callback variants apply the same checks.
         */
        public void onChange(boolean selfChange) {
            onChange(selfChange, null);
        }

        public void onChange(boolean selfChange, Uri uri) {
            if (ContactFragment.this.getContext() != null && ContactFragment.this.mAdapter != null && !ContactFragment.this.mAdapter.isEditing()) {
                ContactFragment.this.loadAndFillData();
            }
        }
    }

    /**
     * Factory for an empty contact; no lookup key is stored, so onCreate reads null for it, and a
     * non-empty presetValue makes saveContact close this fragment after a successful save.
     */
    public static ContactFragment newContactInstance(@Nullable String presetValue, @StringRes int backTextResource) {
        Bundle args = new Bundle(3);
        args.putBoolean(ARG_NEW_CONTACT_FLAG, true);
        args.putString(ARG_PRESET_NUMBER, presetValue);
        args.putInt(ARG_BACK_TEXT, backTextResource);
        ContactFragment fragment = new ContactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory for an existing contact; the new-contact flag is not put, so onCreate reads false
     * for it.
     */
    public static ContactFragment newInstance(String lookup, @StringRes int backTextResource) {
        Bundle args = new Bundle(2);
        args.putString(ARG_CONTACT_LOOKUP, lookup);
        args.putInt(ARG_BACK_TEXT, backTextResource);
        ContactFragment fragment = new ContactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the factory arguments, so the fragment must be created through one of the two
     * factories; without arguments getArguments returns null here.
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mDatabase = new BlockedDatabaseHelper(getContext());
        this.lookupKey = getArguments().getString(ARG_CONTACT_LOOKUP);
        this.mIsNewContact = getArguments().getBoolean(ARG_NEW_CONTACT_FLAG);
        this.backTextResource = getArguments().getInt(ARG_BACK_TEXT);
    }

    /**
     * Inflates a header holding three containers (new-contact bar, info bar with back/edit, edit
     * bar with cancel/accept); only the visibility changes below are made here, and later mode
     * switches toggle the same containers.
     */
    @Nullable
    protected View onCreateHeader(LayoutInflater layoutInflater, @Nullable Bundle savedInstanceState) {
        View header = layoutInflater.inflate(R.layout.header_contact_info, null);
        this.layNewContactHeaderContainer = (ViewGroup) header.findViewById(R.id.layContactHeaderNew);
        this.txtNewContactHeaderCancel = (TextView) header.findViewById(R.id.txtEditContactHeaderCancel);
        this.txtNewContactHeaderCancel.setOnClickListener(this);
        this.txtNewContactHeaderDone = (TextView) header.findViewById(R.id.txtEditContactHeaderDone);
        this.txtNewContactHeaderDone.setOnClickListener(this);
        this.layHeaderInfoContainer = (ViewGroup) header.findViewById(R.id.layContactHeaderInfo);
        this.txtHeaderBack = (TextView) header.findViewById(R.id.btnContactHeaderBack);
        this.txtHeaderBack.setOnClickListener(this);
        this.txtHeaderBack.setText(this.backTextResource);
        this.txtHeaderEdit = (TextView) header.findViewById(R.id.btnContactHeaderEdit);
        this.txtHeaderEdit.setOnClickListener(this);
        this.layHeaderEditContainer = (ViewGroup) header.findViewById(R.id.layContactHeaderEdit);
        this.txtHeaderCancel = (TextView) header.findViewById(R.id.btnContactHeaderCancel);
        this.txtHeaderCancel.setOnClickListener(this);
        this.txtHeaderAccept = (TextView) header.findViewById(R.id.btnContactHeaderAccept);
        this.txtHeaderAccept.setOnClickListener(this);
        if (this.mIsNewContact) {
            this.layNewContactHeaderContainer.setVisibility(View.VISIBLE);
            this.layHeaderInfoContainer.setVisibility(View.GONE);
        } else if (this.mAdapter != null && this.mAdapter.isEditing()) {
            this.layHeaderEditContainer.setVisibility(View.VISIBLE);
            this.layHeaderInfoContainer.setVisibility(View.GONE);
        }
        return header;
    }

    /**
     * On first creation mAdapter is usually still null because data is loaded in onResume;
     * loadAndFillData attaches the adapter later when the recycler has none.
     */
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_contact_info, null);
        this.unbinder = ButterKnife.bind(this, root);
        this.recEditContainer.setAdapter(this.mAdapter);
        this.recEditContainer.setLayoutManager(new LinearLayoutManager(getContext()));
        MainDialerActivity.attachRecyclerToSharedRecycledPool(this.recEditContainer);
        return root;
    }

    public void onDestroyView() {
        super.onDestroyView();
        this.unbinder.unbind();
        this.unbinder = null;
    }

    /**
     * A fresh observer is registered on each resume and unregistered in onPause, so notifications
     * only arrive while the fragment is visible; the reload is skipped while editing so that
     * returning from the camera or photo picker keeps unsaved edits.
     */
    public void onResume() {
        super.onResume();
        this.mContactObserver = new ContactObserver(new Handler());
        getContext().getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, false, this.mContactObserver);
        if (this.mAdapter == null || !this.mAdapter.isEditing()) {
            loadAndFillData();
        }
    }

    public void onPause() {
        super.onPause();
        if (this.mContactObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(this.mContactObserver);
            this.mContactObserver = null;
        }
    }

    /**
     * Rebuilds contactItems from scratch: open the entity cursor, build the name row, build the
     * detail rows, put the name at index 0, then either create the adapter or swap its data. The
     * cursor is closed on every path once the rows are built; when an existing contact cannot be
     * queried, the user is told and sent back.
     */
    private void loadAndFillData() {
        this.mCursor = initializeCursor();
        // A null cursor is expected for a new contact; loadContactName may also turn an existing
        // contact with no rows into a new one and null the cursor, and loadDetailsList then works
        // without it.
        if (this.mIsNewContact || this.mCursor != null) {
            try {
                this.contactNameAndPhoto = loadContactName();
                this.contactItems = loadDetailsList();
                this.contactItems.add(ADAPTER_NAME_POSITION, this.contactNameAndPhoto);
                if (this.mAdapter == null) {
                    this.mAdapter = new ContactDetailsAdapter(this, this.contactItems, this.mIsNewContact);
                    if (this.mIsNewContact) {
                        // A new contact never goes through startEditing, so an empty initial state
                        // is created here for saveContact and getSaveOperations to consult.
                        this.mInitialEditState = new ContactInitialState2(null);
                    }
                    // Covers the case where the view was created before this first load and the
                    // recycler was given a null adapter.
                    if (this.recEditContainer != null && this.recEditContainer.getAdapter() == null) {
                        this.recEditContainer.setAdapter(this.mAdapter);
                    }
                } else {
                    this.mAdapter.changeDataSet(this.contactItems);
                }
                if (this.mCursor != null) {
                    this.mCursor.close();
                    this.mCursor = null;
                }
            } catch (RuntimeException e) {
                // The back navigation is posted to the view's queue so it runs after this method
                // returns instead of in the middle of a lifecycle callback such as onResume.
                Toast.makeText(getContext(), "Error loading the contact.", Toast.LENGTH_SHORT).show();
                getView().post(new Runnable() {
                    public void run() {
                        ContactFragment.this.getActivity().onBackPressed();
                    }
                });
                if (this.mCursor != null) {
                    this.mCursor.close();
                    this.mCursor = null;
                }
            } catch (Throwable th) {
                // close the cursor before passing the error on
                if (this.mCursor != null) {
                    this.mCursor.close();
                    this.mCursor = null;
                }
                throw th;
            }
        } else {
            // Reached only for an existing contact whose query failed; initializeCursor has
            // already sent that failure to Crashlytics.
            Log.e(TAG, "loadAndFillData: failed to initialize the cursor!");
            Toast.makeText(getContext(), "Error loading the contact.", Toast.LENGTH_SHORT).show();
            getView().post(new Runnable() {
                public void run() {
                    ContactFragment.this.getActivity().onBackPressed();
                }
            });
        }
    }

    /**
     * The cursor returned here is closed by loadAndFillData, not by this method. A null query
     * result or one with fewer than two columns is logged to Crashlytics and turned into null; a
     * missing lookup key on an existing contact throws to the caller instead.
     */
    @SuppressLint({"Recycle"})
    ContentCursor initializeCursor() {
        if (this.mIsNewContact) {
            return null;
        }
        ContentResolver resolver = getContext().getContentResolver();
        if (this.lookupKey != null) {
            // Appending "entities" to the contact lookup URI gives one row per data row of every
            // raw contact in the contact, with raw contact and contact columns repeated on each.
            Uri uri = Uri.withAppendedPath(getContactUri(), "entities");
            try {
                Cursor query = resolver.query(uri, null, null, null, null);
                if (query == null) {
                    throw new NullPointerException("Contact was not found");
                } else if (query.getColumnCount() >= 2) {
                    return new ContentCursor(query);
                } else {
                    throw new IllegalArgumentException("Not enough columns available: " + query.getColumnCount());
                }
            } catch (RuntimeException exception) {
                Crashlytics.logException(exception);
                return null;
            }
        }
        throw new IllegalArgumentException("Missing lookupKey!");
    }

    /**
     * Returns the row shown at index 0. For an existing contact the account and ids come from the
     * first entity row, and the name row is the first row whose mime matches
     * NameAndPhoto.MIME_TYPE; a contact with rows but no name row gets an empty name row under the
     * same account.
     */
    NameAndPhoto loadContactName() {
        ContactsAccount account;
        if (this.mIsNewContact) {
            account = ContactAccountUtil.getLastSelectedAccount(getContext());
            return new NameAndPhoto(account);
        } else if (this.mCursor.moveToFirst()) {
            String accountName = this.mCursor.getString("account_name");
            String accountType = this.mCursor.getString("account_type");
            account = new ContactsAccount(accountName, accountType);
            ContactsAccount phone = DefaultPhoneAccountUtil.getPhoneAccount(getContext());
            // When the raw contact belongs to the device's phone account, the account is tagged
            // with the phone special type.
            if (account.equals(phone)) {
                account.setSpecialType(ContactsAccount.SPECIALTYPE_PHONE);
            }
            if (this.mRawContactId < 0) {
                // Only the first row's raw contact is recorded, so for a contact joined from
                // several raw contacts, deletion and the raw contact id passed to insert
                // operations use that one.
                this.mRawContactId = this.mCursor.getInt(this.mCursor.getColumnIndex("raw_contact_id"));
            }
            if (this.mContactId < 0) {
                this.mContactId = this.mCursor.getInt(this.mCursor.getColumnIndex("contact_id"));
            }
            if (this.lookupKey == null) {
                this.lookupKey = this.mCursor.getString(this.mCursor.getColumnIndex("lookup"));
            }
            // photo_uri is a contact-level column repeated on every entity row, so reading it from
            // the first row covers the whole contact.
            String photoUriString = this.mCursor.getString("photo_uri");
            Uri photoUri = photoUriString != null ? Uri.parse(photoUriString) : null;
            // A do-while so that the first row, where the cursor already sits, is checked before
            // moving on.
            do {
                if (NameAndPhoto.MIME_TYPE.equalsIgnoreCase(this.mCursor.getMime())) {
                    return new NameAndPhoto(account, this.mCursor, photoUri);
                }
            } while (this.mCursor.moveToNext());
            NameAndPhoto result = new NameAndPhoto(account);
            Log.i(TAG, "loadContactName: this contact has no name row - adding");
            return result;
        } else {
            // The query worked but returned no rows, so the fragment switches to new-contact mode
            // and a later save inserts instead of updating; nulling the cursor here makes the
            // close in loadAndFillData a no-op.
            Log.e(TAG, "loadContactName: this contact has no rows - becoming a new contact");
            this.mIsNewContact = true;
            this.mCursor.close();
            this.mCursor = null;
            account = ContactAccountUtil.getLastSelectedAccount(getContext());
            return new NameAndPhoto(account);
        }
    }

    /**
     * Rewinds the cursor because loadContactName left it at the name row or past the end. The list
     * comes out as the tools row first, then what ContactRowDataLoader merges from the cursor and
     * the ringtone row, then an AddButton only if some mime from MimeUtil.getAllAvailableMimes has
     * no row yet; after loadAndFillData inserts the name, the tools row sits at index 1.
     */
    ArrayList<ContactDetailsItem> loadDetailsList() {
        if (this.mCursor != null) {
            this.mCursor.moveToFirst();
        }
        Tools tools = loadTools();
        ArrayList<ContactDetailsItem> items = new ArrayList();
        items.add(tools);
        ArrayList<ContactDetailsItem> loadedItems = loadColumnItems();
        ContactRowDataLoader contactRowDataLoader = new ContactRowDataLoader(this, this.mCursor);
        contactRowDataLoader.parse();
        contactRowDataLoader.addResultIntoList(items, loadedItems);
        if (getMissingMimes(items).size() > 0) {
            items.add(new AddButton());
        }
        return items;
    }

    /**
     * Starred and send-to-voicemail come from the first entity row, where they are contact
     * columns; blocked status comes from the local blocked-number database keyed by mContactId.
     * Without a cursor all three use the Tools defaults.
     */
    private Tools loadTools() {
        if (this.mCursor != null) {
            return new Tools(this.mCursor.getInt(this.mCursor.getColumnIndex("starred")) > 0, this.mDatabase.isBlocked(this.mContactId), this.mCursor.getInt(this.mCursor.getColumnIndex("send_to_voicemail")) > 0);
        }
        return new Tools();
    }

    /**
     * The only row built from contact columns rather than data rows: the call ringtone, read from
     * custom_ringtone, or a default ringtone row when there is no cursor.
     */
    private ArrayList<ContactDetailsItem> loadColumnItems() {
        ArrayList<ContactDetailsItem> list = new ArrayList();
        if (this.mCursor == null) {
            list.add(new Ringtone.CallRingtone());
        } else {
            list.add(new Ringtone.CallRingtone(getContext(), this.mCursor.getString(this.mCursor.getColumnIndex("custom_ringtone"))));
        }
        return list;
    }

    /**
     * A null account clears the name row's account and disables the new-contact Done button, so a
     * new contact cannot be saved without an account. A real account is remembered as the last
     * choice for the next new contact and passed as the change payload for the name row.
     */
    void setAccount(ContactsAccount account) {
        if (account == null) {
            this.contactNameAndPhoto.setAccount(null);
            this.txtNewContactHeaderDone.setEnabled(false);
            return;
        }
        this.contactNameAndPhoto.setAccount(account);
        ContactAccountUtil.setLastSelectedAccount(getContext(), account);
        this.mAdapter.notifyItemChanged(ADAPTER_NAME_POSITION, account);
        this.txtNewContactHeaderDone.setEnabled(true);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnContactHeaderAccept:
                // Both header buttons stay disabled while saveContact runs. The header returns to
                // the info bar only when the save reports success; on failure it stays in edit
                // mode over the restored snapshot.
                this.txtHeaderAccept.setEnabled(false);
                this.txtHeaderEdit.setEnabled(false);
                if (saveContact()) {
                    this.layHeaderInfoContainer.setVisibility(View.VISIBLE);
                    this.layHeaderEditContainer.setVisibility(View.GONE);
                }
                this.txtHeaderAccept.setEnabled(true);
                this.txtHeaderEdit.setEnabled(true);
                return;
            case R.id.btnContactHeaderBack:
                getActivity().onBackPressed();
                return;
            // Cancel reloads from the provider so that the edited values held in contactItems are
            // replaced by the stored ones.
            case R.id.btnContactHeaderCancel:
                cancelEditing(true);
                return;
            case R.id.btnContactHeaderEdit:
                startEditing();
                return;
            case R.id.txtEditContactHeaderCancel:
                getActivity().onBackPressed();
                return;
            case R.id.txtEditContactHeaderDone:
                // The new-contact header is not switched here; saveContact switches it itself
                // after the first successful insert.
                this.txtNewContactHeaderDone.setEnabled(false);
                saveContact();
                this.txtNewContactHeaderDone.setEnabled(true);
                return;
            default:
                return;
        }
    }

    /**
     * Walks the rows once, tracking runs of adjacent rows with the same mime. At the start of each
     * new run, and after the last run if it holds labelled rows, addEmptyLabelledItem is asked to
     * put a blank row at that boundary, which it only does when the row before is not already a
     * blank row of the previous run's mime. takenTypes gathers the types of a run's rows after its
     * first and is cleared at each boundary. Needs at least the name row plus one more.
     */
    void validateEmptyLabelledItems() {
        if (this.contactItems.size() >= 2) {
            Set<Integer> takenTypes = new ArraySet();
            String sectionMime = this.contactItems.get(ADAPTER_NAME_POSITION).getMimeType();
            boolean hadLabelledItem = false;
            for (int i = 1; i < this.contactItems.size(); i++) {
                ContactDetailsItem currentItem = this.contactItems.get(i);
                if (!hadLabelledItem || !sectionMime.equalsIgnoreCase(currentItem.getMimeType())) {
                    addEmptyLabelledItem(i, sectionMime, takenTypes);
                    takenTypes.clear();
                    sectionMime = currentItem.getMimeType();
                    hadLabelledItem = currentItem instanceof ContactDetailsItemWithType;
                } else {
                    takenTypes.add(((ContactDetailsItemWithType) currentItem).getType());
                }
            }
            if (hadLabelledItem) {
                addEmptyLabelledItem(this.contactItems.size(), sectionMime, takenTypes);
            }
        }
    }

    /**
     * Inserts a blank row of the given mime at position unless the row already at position has
     * that mime or the row just before is already an empty row of it; position must be at least 1
     * because the row before it is read. A null takenTypes is rebuilt from every other row of that
     * mime, which are all cast to labelled rows, and the new row gets a label type from
     * getFreeLabel that avoids those types.
     */
    void addEmptyLabelledItem(int position, String mime, @Nullable Set<Integer> takenTypes) {
        if (position >= this.contactItems.size() || !this.contactItems.get(position).getMimeType().equalsIgnoreCase(mime)) {
            ContactDetailsItem previousItem = this.contactItems.get(position - 1);
            if (!previousItem.getMimeType().equalsIgnoreCase(mime) || !previousItem.isEmpty()) {
                if (takenTypes == null) {
                    takenTypes = new ArraySet();
                    for (int i = 0; i < this.contactItems.size(); i++) {
                        if (i != position) {
                            ContactDetailsItem item = this.contactItems.get(i);
                            if (item.getMimeType().equalsIgnoreCase(mime)) {
                                takenTypes.add(((ContactDetailsItemWithType) item).getType());
                            }
                        }
                    }
                }
                MimeUtil.MimeTypeStatic mimeTypeStatic = MimeUtil.getTypeStatic(mime);
                ContactDetailsItem newItem = mimeTypeStatic.createEmptyItem(mimeTypeStatic.getFreeLabel(takenTypes));
                this.contactItems.add(position, newItem);
                this.mAdapter.notifyItemInserted(position);
            }
        }
    }

    /**
     * With a null mime the row is removed outright. Otherwise the row at position is removed only
     * when the row after it does not share the mime and the row before it does; a position past
     * the end passes the checks and is then ignored by removeItemAtPosition.
     */
    void removeEmptyLabelledItem(int position, String mime) {
        if (mime == null) {
            removeItemAtPosition(position, true);
        } else if (position < this.contactItems.size() - 1 && this.contactItems.get(position + 1).getMimeType().equalsIgnoreCase(mime)) {
        } else {
            if (position > 0 && this.contactItems.get(position - 1).getMimeType().equalsIgnoreCase(mime)) {
                removeItemAtPosition(position, true);
            }
        }
    }

    /**
     * Out-of-range positions are ignored. With deleteWithoutSiblingsToo the row is removed only if
     * another row shares its mime; the last row of a mime is instead cleared and refreshed with
     * clearValues as payload, so its section stays visible. Without the flag the row is always
     * removed.
     */
    public void removeItemAtPosition(int position, boolean deleteWithoutSiblingsToo) {
        if (position < this.contactItems.size() && position >= 0) {
            ContactDetailsItem item = this.contactItems.get(position);
            if (deleteWithoutSiblingsToo) {
                String mime = this.contactItems.get(position).getMimeType();
                boolean hasSiblings = false;
                for (int i = 0; i < this.contactItems.size(); i++) {
                    if (i != position && this.contactItems.get(i).getMimeType().equalsIgnoreCase(mime)) {
                        hasSiblings = true;
                        break;
                    }
                }
                if (hasSiblings) {
                    this.contactItems.remove(position);
                    this.mAdapter.notifyItemRemoved(position);
                    return;
                }
                this.mAdapter.notifyItemChanged(position, this.contactItems.get(position).clearValues());
                return;
            }
            this.contactItems.remove(position);
            this.mAdapter.notifyItemRemoved(position);
        }
    }

    /**
     * Offers one button per mime that has no row yet, using its section header text minus a
     * trailing colon. availableMimesLeft is fixed when the dialog is built: if exactly one mime
     * was missing, picking it leaves nothing to add, so the add button is removed as well.
     */
    public void addNewMimeSection(final int clickedItemPosition) {
        ArraySet<String> missingMime = getMissingMimes(this.contactItems);
        final int availableMimesLeft = missingMime.size();
        if (availableMimesLeft > 0) {
            BottomDialogClickableBuilder builder = new BottomDialogClickableBuilder(getContext());
            for (final String mime : missingMime) {
                String stringValue = getString(MimeUtil.getMimeSectionHeaderText(mime));
                if (stringValue.endsWith(":")) {
                    stringValue = stringValue.substring(0, stringValue.length() - 1);
                }
                builder.addButton(stringValue, new View.OnClickListener() {
                    public void onClick(View v) {
                        ContactFragment.this.onNewSectionPicked(mime, clickedItemPosition, availableMimesLeft == 1);
                    }
                });
            }
            builder.show();
        }
    }

    /**
     * When the add button is removed first, the header and the blank row take its place at
     * clickedItemPosition; otherwise they go in before it and the button moves down by two. The
     * blank row starts with label type 1.
     */
    void onNewSectionPicked(String mime, int clickedItemPosition, boolean removeAddButton) {
        if (removeAddButton) {
            this.contactItems.remove(clickedItemPosition);
            this.mAdapter.notifyItemRemoved(clickedItemPosition);
        }
        MimeUtil.MimeTypeStatic mimeType = MimeUtil.getTypeStatic(mime);
        this.contactItems.add(clickedItemPosition, new SectionHeader(mimeType.getSectionHeader()));
        this.contactItems.add(clickedItemPosition + 1, mimeType.createEmptyItem(1));
        this.mAdapter.notifyItemRangeInserted(clickedItemPosition, 2);
    }

    /**
     * Starts from the full set of mimes and removes each row's mime; rows sharing a mime or with a
     * mime outside the set have no further effect.
     */
    private ArraySet<String> getMissingMimes(ArrayList<ContactDetailsItem> items) {
        ArraySet<String> leftoverMimes = MimeUtil.getAllAvailableMimes();
        Iterator it = items.iterator();
        while (it.hasNext()) {
            leftoverMimes.remove(((ContactDetailsItem) it.next()).getMimeType());
        }
        return leftoverMimes;
    }

    /**
     * The snapshot is taken before editing is switched on, so getSaveOperations later compares
     * against the values as they were before any edit; a second call while editing keeps the first
     * snapshot.
     */
    void startEditing() {
        if (!this.mAdapter.isEditing()) {
            this.mInitialEditState = new ContactInitialState2(this.contactItems);
            this.mAdapter.setEditing(true);
            this.layHeaderInfoContainer.setVisibility(View.GONE);
            this.layHeaderEditContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With reloadChangedData false, as on back press and after deletion, the edited values stay in
     * contactItems until the next reload.
     */
    void cancelEditing(boolean reloadChangedData) {
        if (this.mAdapter.isEditing()) {
            this.mAdapter.setEditing(false);
            if (reloadChangedData) {
                loadAndFillData();
            }
            this.layHeaderInfoContainer.setVisibility(View.VISIBLE);
            this.layHeaderEditContainer.setVisibility(View.GONE);
        }
    }

    /**
     * When shown as an overlay inside a TabbedFragment, asks that parent to remove it, then
     * refreshes the header.
     */
    void closeFragment() {
        if (getParentFragment() != null) {
            ((TabbedFragment) getParentFragment()).removeOverlayFragment();
        }
        notifyHeaderChanged();
    }

    /**
     * Asks for confirmation, with the contact's printed name in the dialog header, before
     * doDeleteContact runs.
     */
    public void deleteContact() {
        new BottomDialogClickableBuilder(getContext()).addHeader(getString(R.string.usun) + " " + this.contactNameAndPhoto.printValue(getContext()) + "?").addButton(R.string.usu_kontakt, new View.OnClickListener() {
            public void onClick(View v) {
                ContactFragment.this.doDeleteContact();
            }
        }).show();
    }

    /**
     * Deletes only the raw contact recorded by loadContactName, through its RawContacts URI. After
     * a successful delete the adapter is dropped so onBackPressed, the observer and later resumes
     * no longer treat the fragment as editing, and the back press is posted so it runs after this
     * click handler. A delete that removes no rows is only logged.
     */
    private void doDeleteContact() {
        if (PermissionUtils.checkWriteContacts(getContext(), 1222)) {
            if (this.mRawContactId == -1) {
                Log.e(TAG, "doDeleteContact: invalid contact id?");
                return;
            }
            Uri uri = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, this.mRawContactId);
            int result = getContext().getContentResolver().delete(uri, null, null);
            Log.d(TAG, "doDeleteContact: deleted " + result + " rows from content resolver.");
            if (result > 0) {
                Toast.makeText(getContext(), "Contact deleted.", Toast.LENGTH_SHORT).show();
                cancelEditing(false);
                this.mAdapter = null;
                getView().post(new Runnable() {
                    public void run() {
                        ContactFragment.this.getActivity().onBackPressed();
                    }
                });
                return;
            }
            return;
        }
        Toast.makeText(getContext(), getString(R.string.write_contacts), Toast.LENGTH_SHORT).show();
    }

    /**
     * Take and pick start the camera or gallery flows handled in onActivityResult; clearing only
     * nulls the photo URI in the name row and refreshes its photo, so nothing reaches the provider
     * until the contact is saved.
     */
    public void showPhotoPickerDialog(boolean canClearPhoto) {
        BottomDialogClickableBuilder dialogClickableBuilder = new BottomDialogClickableBuilder(getContext()).addButton(R.string.zr_b_zdj_cie, new View.OnClickListener() {
            public void onClick(View v) {
                ContactFragment.this.takePhoto();
            }
        }).addButton(R.string.wybierz_zdj_cie, new View.OnClickListener() {
            public void onClick(View v) {
                ContactFragment.this.selectPhoto();
            }
        });
        if (canClearPhoto) {
            dialogClickableBuilder.addButton(R.string.usun_zdjecie, new View.OnClickListener() {
                public void onClick(View v) {
                    ContactFragment.this.contactNameAndPhoto.setPhotoUri(null);
                    ContactFragment.this.mAdapter.notifyItemChanged(ContactFragment.ADAPTER_NAME_POSITION, NameAndPhoto.Payload.PHOTO);
                }
            });
        }
        dialogClickableBuilder.show();
    }

    /**
     * One button per writeable account; picking one goes through setAccount, which also remembers
     * it for the next new contact.
     */
    public void showAccountPickerDialog() {
        BottomDialogClickableBuilder dialogClickableBuilder = new BottomDialogClickableBuilder(getContext());
        for (final ContactsAccount acc : DefaultPhoneAccountUtil.getWriteableAccounts(getContext())) {
            dialogClickableBuilder.addAccountButton(acc, new View.OnClickListener() {
                public void onClick(View v) {
                    ContactFragment.this.setAccount(acc);
                }
            });
        }
        dialogClickableBuilder.show();
    }

    /**
     * The row position goes into the dialog so the result can be applied to the same row; the
     * target fragment and request code route that result back to onActivityResult. The row at
     * clickedPosition must be a Ringtone.
     */
    public void showRingtonePickerDialog(int clickedPosition) {
        RingtoneDialogFragment ringtoneDialogFragment = RingtoneDialogFragment.newInstance(clickedPosition, ((Ringtone) this.contactItems.get(clickedPosition)).getRingtoneUri());
        ringtoneDialogFragment.setTargetFragment(this, PICK_RINGTONE_PHONE);
        ringtoneDialogFragment.show(getFragmentManager(), "ringDialog");
    }

    /**
     * Stores the new column value in the row, then refreshes the row with the payload it reports.
     * For a labelled row, a value that leaves the row empty may drop the row after it, and a
     * non-empty value makes sure a blank row of the same mime follows, so typing into the only
     * blank phone row adds a fresh blank phone row below it.
     */
    public void changeStringValue(int position, String columnName, String value) {
        ContactDetailsItem item = this.contactItems.get(position);
        item.getContentValues().put(columnName, value);
        ContactDetailsItem.ContentChangedPayload payload = item.getOnContentChangedPayload();
        this.mAdapter.notifyItemChanged(position, payload);
        if (item instanceof ContactDetailsItemWithType) {
            if (payload.isEmpty) {
                removeEmptyLabelledItem(position + 1, item.getMimeType());
            } else {
                addEmptyLabelledItem(position + 1, item.getMimeType(), null);
            }
        }
    }

    /**
     * Blocking goes through the local database and its result decides whether the tools row is
     * updated. Starred and send-to-voicemail are written to the aggregate contact; when that
     * update changes a row the method returns without touching the tools row, which picks up the
     * new value on the next loadAndFillData.
     */
    public void toolClicked(int position, Tools.Payload payload) {
        boolean success;
        Tools tool = (Tools) this.contactItems.get(position);
        ContentValues values = new ContentValues();
        switch (payload) {
            case BLOCKED:
                success = block(!tool.isBlocked());
                break;
            case SEND_CONTACT:
                if (!sendContact()) {
                    Log.e(TAG, "toolClicked: failed to send contact");
                }
                success = false;
                break;
            case STARRED:
                // Users without premium get a Facebook interstitial when toggling the favourite
                // flag, with AdMob tried if that load fails.
                if (!SharedPrefsManager.isPremiumUser(getContext())) {
                    loadFBInterstitial();
                }
                values.put("starred", !tool.isStarred());
                success = false;
                break;
            case VOICEMAIL:
                values.put("send_to_voicemail", !tool.isSendToVoicemail());
                success = false;
                break;
            default:
                success = false;
                break;
        }
        if (values.size() > 0) {
            // Only the starred and voicemail branches put values, so only they reach the provider
            // update.
            success = getContext().getContentResolver().update(getContactUri(), values, null, null) > 0;
            if (success) {
                return;
            }
        }
        if (success) {
            tool.update(payload);
            this.mAdapter.notifyItemChanged(position, payload);
            return;
        }
        Log.e(TAG, "toolClicked: something went wrong while updating " + payload);
    }

    /**
     * Each call creates a new ad object and shows it as soon as it loads; a load error hands over
     * to loadAdmob.
     */
    private void loadFBInterstitial() {
        this.interstitialFBAd = new com.facebook.ads.InterstitialAd(getContext(), AdsConstants.FB_INTERSTITIAL_FAV);
        this.interstitialFBAd.setAdListener(new InterstitialAdListener() {
            public void onInterstitialDisplayed(Ad ad) {
            }

            public void onInterstitialDismissed(Ad ad) {
            }

            public void onError(Ad ad, AdError adError) {
                KLog.e(adError.getErrorMessage());
                ContactFragment.this.loadAdmob();
            }

            public void onAdLoaded(Ad ad) {
                ContactFragment.this.interstitialFBAd.show();
            }

            public void onAdClicked(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {
            }
        });
        this.interstitialFBAd.loadAd();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The context check matters because this runs from the Facebook ad callback, which may arrive
     * after the fragment has been detached.
     */
    private void loadAdmob() {
        if (getContext() != null) {
            this.interstitialAdmobAd = new InterstitialAd(getContext());
            this.interstitialAdmobAd.setAdUnitId(AdsConstants.ADMOB_INTERSTITIAL_FAV);
            this.interstitialAdmobAd.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    ContactFragment.this.interstitialAdmobAd.show();
                }

                public void onAdFailedToLoad(int errorCode) {
                }

                public void onAdClosed() {
                }

                public void onAdOpened() {
                }

                public void onAdLeftApplication() {
                }
            });
            this.interstitialAdmobAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Keyed by the aggregate contact id, and returns whether the database call succeeded.
     */
    private boolean block(boolean block) {
        if (block) {
            return this.mDatabase.block(this.mContactId);
        }
        return this.mDatabase.unblock(this.mContactId);
    }

    /**
     * Builds plain text section by section: each SectionHeader starts a block "\n<header>\n",
     * every following row whose printed value is non-null adds "<value>\n", and a block is kept
     * only if at least one of its rows printed something. Rows before the first header form a
     * block without a header line. For header H1 with value v1, then header H2 whose rows all
     * print null, the text is "\nH1\nv1\n".
     */
    private boolean sendContact() {
        StringBuilder allContent = new StringBuilder();
        StringBuilder sectionContent = new StringBuilder();
        boolean hasContent = false;
        Iterator it = this.contactItems.iterator();
        while (it.hasNext()) {
            ContactDetailsItem item = (ContactDetailsItem) it.next();
            if (item instanceof SectionHeader) {
                if (hasContent) {
                    allContent.append(sectionContent);
                }
                sectionContent = new StringBuilder();
                hasContent = false;
                sectionContent.append("\n").append(item.printValue(getContext())).append("\n");
            } else {
                String data = item.printValue(getContext());
                if (data != null) {
                    hasContent = true;
                    sectionContent.append(data).append("\n");
                }
            }
        }
        if (hasContent) {
            allContent.append(sectionContent);
        }
        startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, allContent.toString()));
        return true;
    }

    /**
     * Offers each type from 1 up to the row's maximum that no other row of the same mime uses,
     * plus a custom-label field; type 0 means custom, so it is never taken from the button list
     * and the field always appears, prefilled with the current custom label. For example, with
     * other phone rows using types 1 and 3 and a maximum of 3, only type 2 gets a button.
     */
    public void showLabelPickerDialog(final int position) {
        final ContactDetailsItemWithType labelledItem = (ContactDetailsItemWithType) this.contactItems.get(position);
        String mime = labelledItem.getMimeType();
        Set<Integer> takenTypes = new ArraySet();
        for (int i = 0; i < this.contactItems.size(); i++) {
            if (i != position) {
                ContactDetailsItem item = this.contactItems.get(i);
                if (mime.equalsIgnoreCase(item.getMimeType())) {
                    takenTypes.add(((ContactDetailsItemWithType) item).getType());
                }
            }
        }
        BottomDialogClickableBuilder builder = new BottomDialogClickableBuilder(getContext());
        for (int j = 1; j <= labelledItem.getMaximumTypeValue(); j++) {
            if (!takenTypes.contains(j)) {
                final int type = j;
                builder.addButton(labelledItem.getLabelForType(getContext().getResources(), j).toString(), new View.OnClickListener() {
                    public void onClick(View v) {
                        labelledItem.setTypeAndLabel(type, null);
                        ContactFragment.this.mAdapter.notifyItemChanged(position, ContactDetailsItemWithType.TYPE);
                    }
                });
            }
        }
        BottomDialogClickableBuilder.OnEditTextAcceptedListener editTextAcceptedListener = new BottomDialogClickableBuilder.OnEditTextAcceptedListener() {
            public void onEditTextAccepted(String editTextValue) {
                labelledItem.setTypeAndLabel(0, editTextValue);
                ContactFragment.this.mAdapter.notifyItemChanged(position, ContactDetailsItemWithType.TYPE);
            }
        };
        builder.addEditText(labelledItem.getLabelForType(getContext().getResources(), 0).toString(), labelledItem.getCustomLabel(), editTextAcceptedListener);
        builder.show();
    }

    /**
     * The checked group ids are written into the Groups row when the dialog is dismissed. Group
     * ids and titles are read from columns 0 and 1 of the cursor, which is closed in finally even
     * if building the check boxes fails; new groups typed in the dialog are created through
     * createGroup, and the returned id becomes the new check box's id.
     */
    public void showSelectGroupsDialog(final int position) {
        BottomDialogCheckableBuilder builder = new BottomDialogCheckableBuilder(getContext(), new BottomDialogCheckableBuilder.OnCheckableDialogListener() {
            public void onCheckableDialogDismissed(ArraySet<Long> checkedIds) {
                ((Groups) ContactFragment.this.contactItems.get(position)).editGroups(checkedIds);
                ContactFragment.this.mAdapter.notifyItemChanged(position, Groups.Payload.GROUPS);
            }
        });
        Cursor cursor = GroupsUtil.createAllGroupCursor(getContext());
        if (cursor == null) {
            Log.e(TAG, "showSelectGroupsDialog: failed to create cursor");
            Toast.makeText(getContext(), "Error reading device groups", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            ArraySet<Long> checked = ((Groups) this.contactItems.get(position)).getGroups();
            while (cursor.moveToNext()) {
                Long id = cursor.getLong(0);
                builder.addCheckBox(id, cursor.getString(1), checked.contains(id));
            }
        } finally {
            cursor.close();
        }
        builder.withAddCheckBoxEditText(new BottomDialogCheckableBuilder.OnAddCheckBoxListener() {
            public long onAddCheckBoxEditTextAccepted(String editTextValue) {
                return ContactFragment.this.createGroup(editTextValue);
            }
        }).show();
    }

    /**
     * Groups are created only under a Google account: the contact's own account if it is one,
     * otherwise the first writeable Google account; with none, the user is told and -1 is
     * returned. The new group's id is parsed from the last path segment of the URI the insert
     * returns.
     */
    private long createGroup(String groupName) {
        ContactsAccount account;
        ContentValues values = new ContentValues(4);
        values.put("title", groupName);
        values.put("should_sync", true);
        ContactsAccount preferredAccount = this.contactNameAndPhoto.getAccount();
        if (preferredAccount.isGoogle()) {
            account = preferredAccount;
        } else {
            account = null;
            Iterator it = DefaultPhoneAccountUtil.getWriteableAccounts(getContext()).iterator();
            while (it.hasNext()) {
                ContactsAccount accountToTest = (ContactsAccount) it.next();
                if (accountToTest.isGoogle()) {
                    account = accountToTest;
                    break;
                }
            }
        }
        if (account == null) {
            Toast.makeText(getContext(), "Need a google account to create group", Toast.LENGTH_SHORT).show();
            return -1;
        }
        values.put("account_name", account.name);
        values.put("account_type", account.type);
        return Long.parseLong(getContext().getContentResolver().insert(ContactsContract.Groups.CONTENT_URI, values).getLastPathSegment());
    }

    /**
     * ACTION_CALL places the call directly instead of opening the dialer. Uri.fromParts encodes
     * the number, so characters such as '#' stay part of it instead of starting a fragment.
     */
    public void callNumber(int clickedPosition) {
        startActivity(new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", this.contactItems.get(clickedPosition).getData(), null)));
    }

    public void openUrl(int position) {
        String data = this.contactItems.get(position).getData();
        try {
            Uri uri = Uri.parse(data);
            if (Strings.isNullOrEmpty(uri.getScheme())) {
                uri = Uri.parse("http://" + data);
            }
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), "Malformed address or browser missing.", Toast.LENGTH_SHORT).show();
        }
    }

    public void messageNumber(int clickedPosition) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", this.contactItems.get(clickedPosition).getData(), null)));
    }

    public void emailAddress(int clickedPosition) {
        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", this.contactItems.get(clickedPosition).getData(), null)));
    }

    /**
     * The image file and its FileProvider URI are prepared first and passed as EXTRA_OUTPUT, so
     * the camera writes the full-size image there; onActivityResult reads it back through
     * capturedPhotoUri. If the file cannot be created, no camera intent is sent.
     */
    private void takePhoto() {
        this.capturedPhoto = null;
        try {
            this.capturedPhoto = BitmapUtil.createImageFile();
            this.capturedPhotoUri = FileProvider.getUriForFile(getContext(), "com.smart.iosdialer.fileprovider", this.capturedPhoto);
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, this.capturedPhotoUri);
            startActivityForResult(takePictureIntent, CAPTURE_PHOTO);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Failed to prepare file for a photo.", Toast.LENGTH_SHORT).show();
        }
    }

    private void selectPhoto() {
        startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), SELECT_PHOTO);
    }

    /**
     * Ignores every result that is not RESULT_OK. A picked photo's URI comes from the result
     * intent, a captured one from capturedPhotoUri. A ringtone result carries the name, URI and
     * row position; if the row at that position is no longer a Ringtone, the cast fails and the
     * result is dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Uri uri;
            switch (requestCode) {
                case SELECT_PHOTO:
                case CAPTURE_PHOTO:
                    if (requestCode == SELECT_PHOTO) {
                        uri = data.getData();
                    } else {
                        uri = this.capturedPhotoUri;
                    }
                    try {
                        setNewPhoto(uri);
                        return;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return;
                    }
                case PICK_RINGTONE_PHONE:
                    try {
                        String ringtoneName = data.getExtras().getString(RingtoneDialogFragment.EXTRA_NAME);
                        String ringtoneUri = data.getExtras().getString(RingtoneDialogFragment.EXTRA_URI);
                        int pos = data.getExtras().getInt(RingtoneDialogFragment.EXTRA_POSITION);
                        ((Ringtone) this.contactItems.get(pos)).setRingtone(ringtoneName, ringtoneUri);
                        this.mAdapter.notifyItemChanged(pos, Ringtone.Payload.Ringtone);
                        return;
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                        return;
                    }
                default:
                    return;
            }
        }
    }

    /**
     * The photo is only applied while the adapter exists, is editing and has a name row; a result
     * that arrives after the edit ended or the fragment was rebuilt is refused with a toast.
     */
    private void setNewPhoto(Uri imageUri) throws FileNotFoundException {
        Log.d(TAG, "setNewPhoto: " + imageUri);
        if (this.mAdapter == null || !this.mAdapter.isEditing() || this.contactNameAndPhoto == null) {
            Toast.makeText(getContext(), "Activity closed while taking the photo, try again", Toast.LENGTH_SHORT).show();
            return;
        }
        this.contactNameAndPhoto.setPhotoUri(imageUri);
        this.mAdapter.notifyItemChanged(ADAPTER_NAME_POSITION, NameAndPhoto.Payload.PHOTO);
    }

    /**
     * A contact with an empty name row is not saved. Every failure path (no operations, no
     * permission, no results, provider error) restores the edit snapshot and returns false;
     * success ends editing, drops the snapshot, and for a contact opened with a preset number also
     * closes the fragment.
     */
    final boolean saveContact() {
        if (this.contactNameAndPhoto.isEmpty()) {
            Toast.makeText(getContext(), "Nothing to save", Toast.LENGTH_SHORT).show();
            return false;
        }
        ArrayList<ContentProviderOperation> operations = getSaveOperations();
        if (operations == null || operations.isEmpty()) {
            Toast.makeText(getContext(), "Failed saving", Toast.LENGTH_SHORT).show();
            this.mInitialEditState.restore();
            return false;
        }
        try {
            if (PermissionUtils.checkWriteContacts(getContext(), 1222)) {
                ContentProviderResult[] results = getActivity().getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
                if (results.length > 0) {
                    this.mAdapter.setEditing(false);
                    ContentResolver resolver = getContext().getContentResolver();
                    Uri uri = results[0].uri;
                    // Only the first save of a new contact gets here: results[0] is treated as the
                    // new raw contact's URI, the header switches to the info bar, and the
                    // new-contact flag is removed from the arguments so a rebuilt fragment loads
                    // the saved contact.
                    if (uri != null && this.lookupKey == null) {
                        this.mIsNewContact = false;
                        this.layNewContactHeaderContainer.setVisibility(View.GONE);
                        this.layHeaderInfoContainer.setVisibility(View.VISIBLE);
                        getArguments().remove(ARG_NEW_CONTACT_FLAG);
                        Uri contactUri = ContactsContract.RawContacts.getContactLookupUri(resolver, uri);
                        if (contactUri == null) {
                            // Without a lookup URI the new contact cannot be reopened here, so the
                            // fragment closes and the save is reported as failed to the header.
                            closeFragment();
                            return false;
                        }
                        Log.d(TAG, "saveContact: got new uri: " + contactUri);
                        // A contact lookup URI has the form .../contacts/lookup/<key>/<id>, so the
                        // segment after "lookup" is the key that getContactUri needs from now on.
                        this.lookupKey = getPathArgument(contactUri, "lookup");
                    }
                } else {
                    Toast.makeText(getContext(), "Failed to add contact", Toast.LENGTH_SHORT).show();
                    this.mInitialEditState.restore();
                    return false;
                }
            } else {
                Toast.makeText(getContext(), getString(R.string.write_contacts), Toast.LENGTH_SHORT).show();
                this.mInitialEditState.restore();
                return false;
            }
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Failed saving", Toast.LENGTH_SHORT).show();
            this.mInitialEditState.restore();
            return false;
        }
        this.mInitialEditState = null;
        if (Strings.isNullOrEmpty(getArguments().getString(ARG_PRESET_NUMBER))) {
            return true;
        }
        closeFragment();
        return true;
    }

    /**
     * Builds the lookup URI from the key alone, without a contact id.
     */
    Uri getContactUri() {
        return Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, this.lookupKey);
    }

    // returns the path segment that follows the given one
    private String getPathArgument(Uri uri, String path) {
        // Matching ignores case and uses the first match; null comes back when the segment is
        // absent or is the last one. For the segments [contacts, lookup, KEY, 42] and "lookup",
        // the result is "KEY".
        boolean lastWasPath = false;
        for (String segment : uri.getPathSegments()) {
            if (lastWasPath) {
                return segment;
            }
            if (segment.equalsIgnoreCase(path)) {
                lastWasPath = true;
            }
        }
        return null;
    }

    /**
     * Orders the batch as: contact-level update (existing contacts only), then each row's update
     * or insert operations, then every delete operation the snapshot yields until it returns null.
     * Contact-level values from all rows are merged into the name row's columns before the update
     * is built.
     */
    private ArrayList<ContentProviderOperation> getSaveOperations() {
        ArrayList<ContentProviderOperation> saveOperations = new ArrayList();
        String[] contactLookup = new String[]{this.lookupKey};
        // For a new contact this is 0, the index of the first operation in the batch, used as a
        // back-reference; nothing comes before the first row's insert because the contact update
        // is skipped when lookupKey is null. For an existing contact it is the raw contact id.
        int rawContactReference = this.mIsNewContact ? saveOperations.size() : this.mRawContactId;
        this.contactNameAndPhoto.columnsContent.putAll(getContactUpdateValues());
        if (this.lookupKey != null) {
            saveOperations.add(ContentProviderOperation.newUpdate(getContactUri()).withValues(this.contactNameAndPhoto.columnsContent).build());
        }
        Iterator it = this.contactItems.iterator();
        while (it.hasNext()) {
            ContactDetailsItem item = (ContactDetailsItem) it.next();
            // Rows that can hold several data rows emit both update and insert operations; the
            // snapshot is still consulted for them so its record of them is consumed before
            // deletes are drained.
            if (item.isMultiRow()) {
                this.mInitialEditState.popWasInitialized(item);
                item.inflateUpdateOperation(saveOperations, "lookup =?", contactLookup, getContext());
                item.inflateInsertOperation(saveOperations, rawContactReference, this.mIsNewContact, getContext());
            } else if (this.mInitialEditState.popWasInitialized(item)) {
                item.inflateUpdateOperation(saveOperations, "lookup =?", contactLookup, getContext());
            } else {
                item.inflateInsertOperation(saveOperations, rawContactReference, this.mIsNewContact, getContext());
            }
        }
        while (true) {
            ContentProviderOperation deleteOperation = this.mInitialEditState.popDeleteOperation();
            if (deleteOperation == null) {
                return saveOperations;
            }
            saveOperations.add(deleteOperation);
        }
    }

    /**
     * Each row adds its contact-level columns, with false as the flag, into one shared
     * ContentValues; when two rows set the same column, the later row's value wins.
     */
    private ContentValues getContactUpdateValues() {
        ContentValues values = new ContentValues();
        Iterator it = this.contactItems.iterator();
        while (it.hasNext()) {
            ((ContactDetailsItem) it.next()).inflateContentValues(values, false);
        }
        return values;
    }

    /**
     * While an existing contact is being edited, back leaves edit mode without reloading and
     * consumes the event; new contacts and non-editing screens fall through to the default
     * handling.
     */
    public boolean onBackPressed() {
        if (this.mAdapter == null || !this.mAdapter.isEditing() || this.mIsNewContact) {
            return super.onBackPressed();
        }
        cancelEditing(false);
        return true;
    }

    public String getPresetNumber() {
        // Returns null when the fragment was created by newInstance, which never stores a preset
        // number.
        return getArguments().getString(ARG_PRESET_NUMBER);
    }

    public boolean isNewContact() {
        // Reflects the current mode, which can change after creation through loadContactName and
        // saveContact.
        return this.mIsNewContact;
    }
}
