/*
 * Queries the contacts provider's groups table and returns cursors sorted by title: one for
 * non-favorites, non-deleted groups of the ACCOUNT_GOOGLE account type, one for a given set of
 * group ids, and one that also carries member counts, while getGroupName reads a single title.
 * Each cursor-returning method leaves the open cursor to the caller to close. When the resolver
 * yields a null cursor, the method logs, shows a short Toast and returns null, so callers must
 * handle null and call from a thread that can show a Toast.
 */
package com.smart.iosdialer.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.Toast;

import java.util.Collection;
import java.util.Iterator;

public abstract class GroupsUtil {

  private static final String TAG = "GroupsUtil";
  public static final String ACCOUNT_GOOGLE = "com.google";

  /**
   * Column order for group-membership rows of the Data table: index 0 contact id, 1 display name,
   * 2 lookup key, 3 group row id, 4 MIME type.
   */
  public static final String[] MEMBERSHIP_PROJECTION = new String[] {
      ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DISPLAY_NAME_PRIMARY,
      ContactsContract.Data.LOOKUP_KEY, ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID,
      ContactsContract.Data.MIMETYPE };

  public static Cursor createAllGroupCursor(Context context) {
    // Excludes the favorites group and deleted groups, and keeps only groups whose account type is
    // ACCOUNT_GOOGLE.
    return internalCreateGroupCursor(context,
        ContactsContract.Groups.FAVORITES + " =? AND "
            + ContactsContract.Groups.DELETED + " = ? AND " + ContactsContract.Groups.ACCOUNT_TYPE + " = ?",
        new String[] { "0", "0", ACCOUNT_GOOGLE });
  }

  /**
   * Builds one placeholder per id, e.g. ids 5 and 9 give "favorites =0 AND _id IN (?, ?)" with
   * args {"5", "9"}. This query does not filter on the deleted flag or the account type.
   */
  public static Cursor createSelectedGroupCursor(Context context, Collection<Long> collection) {
    StringBuilder sb = new StringBuilder();
    sb.append(ContactsContract.Groups.FAVORITES).append(" =0 AND ");
    // The array is sized from collection.size(), so the collection must not change while it is
    // iterated.
    String[] whereArgs = new String[collection.size()];
    int i = 0;

    Iterator<Long> it = collection.iterator();
    for (; it.hasNext(); i++) {
      long grpId = it.next();
      if (i == 0) {
        sb.append(ContactsContract.Groups._ID).append(" IN (?");
      } else {
        sb.append(", ?");
      }

      whereArgs[i] = String.valueOf(grpId);
    }
    if (i == 0) {
      // no groups given: an empty list matches nothing
      sb.append(ContactsContract.Groups._ID).append(" IN (");
    }
    sb.append(")");
    return internalCreateGroupCursor(context, sb.toString(), whereArgs);
  }

  private static Cursor internalCreateGroupCursor(Context context, String whereClause, String[] whereArgs) {
    // Load the list of groups
    Cursor groupsCursor = context.getContentResolver().query(ContactsContract.Groups.CONTENT_URI,
        new String[] { ContactsContract.Groups._ID, ContactsContract.Groups.TITLE,
            ContactsContract.Groups.FAVORITES },
        whereClause, whereArgs, ContactsContract.Groups.TITLE + " ASC");
    if (groupsCursor == null) {
      Log.e(TAG, "showSelectGroupsDialog: failed to create cursor");
      Toast.makeText(context, "Error reading device groups", Toast.LENGTH_SHORT).show();
      return null;
    }

    return groupsCursor;
  }

  /**
   * Uses the same filter as createAllGroupCursor but reads the summary URI, so the cursor also
   * carries SUMMARY_COUNT, the number of members per group, at column index 3.
   */
  public static Cursor createNonEmptyGroupCursor(Context context) {
    String whereClause = ContactsContract.Groups.FAVORITES + " =? AND "
        + ContactsContract.Groups.DELETED + " = ? AND " + ContactsContract.Groups.ACCOUNT_TYPE + " = ?";
    String[] whereArgs = new String[] { "0", "0", ACCOUNT_GOOGLE };
    String sortOrder = ContactsContract.Groups.TITLE + " ASC";
    // Load the list of groups
    Cursor groupsCursor = context.getContentResolver().query(ContactsContract.Groups.CONTENT_SUMMARY_URI,
        new String[] { ContactsContract.Groups._ID, ContactsContract.Groups.TITLE,
            ContactsContract.Groups.FAVORITES, ContactsContract.Groups.SUMMARY_COUNT },
        whereClause, whereArgs, sortOrder);
    if (groupsCursor == null) {
      Log.e(TAG, "createNonEmptyGroupCursor: failed to create cursor");
      Toast.makeText(context, "Error reading device groups", Toast.LENGTH_SHORT).show();
      return null;
    }
    return groupsCursor;
  }

  public static String getGroupName(Context context, long groupId) {
    Cursor groupCursor = context.getContentResolver().query(ContactsContract.Groups.CONTENT_URI,
        new String[] { ContactsContract.Groups._ID, ContactsContract.Groups.TITLE },
        ContactsContract.Groups._ID + " =?", new String[] { String.valueOf(groupId) }, null);
    if (groupCursor == null) {
      Log.e(TAG, "getGroupName");
      Toast.makeText(context, "Error reading device groups", Toast.LENGTH_SHORT).show();
      return null;
    }
    try {
      if (!groupCursor.moveToFirst()) {
        Log.e(TAG, "getGroupName: no title for selected group!");
        return null;
      }
      // Index 1 is TITLE in the two-column projection above; the finally block closes the cursor
      // on every path past the null check.
      return groupCursor.getString(1);
    } finally {
      groupCursor.close();
    }
  }

}
