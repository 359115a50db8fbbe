/*
 * Lists everything blocked from two stores: contact IDs from BlockedDatabaseHelper, shown by
 * display name, followed by typed numbers from RealmController. Tapping a row removes that entry
 * from the store it came from. The add button blocks the trimmed number from the text field. Each
 * change calls loadBlocked again, which reloads both lists and rebuilds the adapter, so the rows
 * and the lists used to map positions come from the same read.
 */
package com.smart.iosdialer.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.smart.iosdialer.R;
import com.smart.iosdialer.realm.RealmController;
import com.smart.iosdialer.tab_fragments.contacts.BlockedDatabaseHelper;

import java.util.ArrayList;

/**
 * Blocked contacts and numbers: a tap on a row unblocks it, a typed number gets blocked.
 */
public class BlockedActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private BlockedDatabaseHelper database;
    /**
     * Contact IDs in the order of the first rows of the list; onItemClick maps a position below
     * their count to an entry here.
     */
    private ArrayList<Integer> blockedContacts;
    /**
     * Numbers shown after all contact rows; a row's index in here is its position minus
     * blockedContacts.size().
     */
    private ArrayList<String> blockedNumbers;
    private ListView lstBlocked;
    private EditText editNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocked);
        database = new BlockedDatabaseHelper(this);
        editNumber = findViewById(R.id.editBlockedNumber);
        findViewById(R.id.btnBlockedAdd).setOnClickListener(this);
        lstBlocked = findViewById(R.id.lstBlocked);
        lstBlocked.setOnItemClickListener(this);
        loadBlocked();
    }

    /**
     * Replaces both fields on every call, so onItemClick resolves positions against the lists
     * behind the rows currently shown.
     */
    private void loadBlocked() {
        blockedContacts = database.getBlockedContacts();
        blockedNumbers = RealmController.getInstance().getBlockedNumbers();
        ArrayList<String> rows = new ArrayList<>();
        for (int contactId : blockedContacts) {
            rows.add(queryContactName(contactId));
        }
        // Numbers go after every contact row, and onItemClick depends on this order.
        rows.addAll(blockedNumbers);
        lstBlocked.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    /**
     * Looks up the display name by _ID and falls back to the ID as text when the cursor is null or
     * empty or the name is null, e.g. contact 42 with no match shows as "42".
     */
    private String queryContactName(int contactId) {
        String name = null;
        Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts.DISPLAY_NAME},
                ContactsContract.Contacts._ID + "=?", new String[]{String.valueOf(contactId)}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) name = cursor.getString(0);
            cursor.close();
        }
        return name != null ? name : String.valueOf(contactId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: with 2 blocked contacts and 3 numbers, position 1 unblocks the second contact,
        // and position 3 unblocks blockedNumbers.get(1).
        if (position < blockedContacts.size()) {
            database.unblock(blockedContacts.get(position));
        } else {
            RealmController.getInstance().unblockNumber(blockedNumbers.get(position - blockedContacts.size()));
        }
        loadBlocked();
    }

    @Override
    public void onClick(View v) {
        String number = editNumber.getText().toString().trim();
        // A blank or whitespace-only entry only shows the hint toast and blocks nothing.
        if (number.isEmpty()) {
            Toast.makeText(this, R.string.wpisz_numer, Toast.LENGTH_SHORT).show();
            return;
        }
        RealmController.getInstance().blockNumber(number);
        editNumber.setText(null);
        loadBlocked();
    }
}
