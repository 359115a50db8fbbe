/*
 * Lists call log entries, either all calls or missed calls only, through a CursorLoader whose
 * query depends on mAllCallsShown. Header buttons switch the filter by restarting the loader,
 * toggle edit mode, or open a dialog that deletes the history currently shown. Rows call back with
 * adapter positions, which index into the inherited items list. While the fragment is resumed, a
 * Handler reposts a runnable every 5 seconds to refresh the relative times. The filter choice
 * survives recreation through the saved instance state.
 */
package com.smart.iosdialer.tab_fragments.last;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.support.annotation.Nullable;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.common.base.Strings;
import com.smart.iosdialer.R;
import com.smart.iosdialer.tab_fragments.contactDetails.ContactFragment;
import com.smart.iosdialer.ui.bottomDialog.BottomDialogClickableBuilder;
import com.smart.iosdialer.ui.main.MainDialerActivity;
import com.smart.iosdialer.ui.recyclerViewCommon.DeletableItemsFragment;
import com.smart.iosdialer.util.ContactUtil;
import com.smart.iosdialer.util.PermissionUtils;

import java.util.ArrayList;

public class LastFragment
        extends DeletableItemsFragment<LastCall, View>
        implements View.OnClickListener {
    private static final String TAG = "LastFragment";

    /**
     * 5000 ms, so relative times are refreshed every 5 seconds.
     */
    private static final int TIME_UPDATE_PERIOD_MS = 5000;
    private static final String SAVE_ALLCALLS_SHOWN = "SAVE_ALLCALLS_SHOWN";

    private Unbinder unbinder;
    private Handler mTimeHandler;
    /**
     * A single instance, so removeCallbacks in onPause cancels exactly what onResume and the
     * runnable itself posted.
     */
    private Runnable mTimeUpdateRunnable = new TimeUpdateRunnable();

    //Header
    private boolean mAllCallsShown = true; //If false - show missed calls only
    /**
     * Created in onCreateHeader and then used by onClick and setEditMode.
     */
    private Button btnAll, btnMissed;
    private TextView btnEdit, btnDeleteAll;

    //Text colors
    private int redColor;
    /**
     * Resolved in onCreateHeader and read by view holders through the getters when styling rows.
     */
    private int blackColor;

    @BindView(R.id.recLastCalls)
    RecyclerView recRecycler;

    //region Fragment lifecycle
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the filter. The default of true means all calls are shown.
        if (savedInstanceState != null) {
            mAllCallsShown = savedInstanceState.getBoolean(SAVE_ALLCALLS_SHOWN, true);
        }
        // A Handler created with no arguments uses the current thread's looper, here the main
        // thread, so refreshes run on the UI thread.
        mTimeHandler = new Handler();
    }

    @Nullable
    @Override
    protected View onCreateHeader(LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.header_last, null);

        btnAll = v.findViewById(R.id.btnLastHeaderAll);
        btnAll.setOnClickListener(this);
        btnMissed = v.findViewById(R.id.btnLastHeaderMissed);
        btnMissed.setOnClickListener(this);
        btnEdit = v.findViewById(R.id.btnLastHeaderEdit);
        btnEdit.setOnClickListener(this);
        btnDeleteAll = v.findViewById(R.id.btnLastHeaderDeleteAll);
        btnDeleteAll.setOnClickListener(this);


        //Header selection state update
        btnAll.setSelected(mAllCallsShown);
        // The two buttons act as a pair and always reflect the current filter.
        btnMissed.setSelected(!mAllCallsShown);

        //Color
        redColor = getActivity().getResources().getColor(R.color.red);
        blackColor = getActivity().getResources().getColor(R.color.black);
        return v;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_last, parent, false);

        // The unbinder is kept so onDestroyView can clear recRecycler.
        unbinder = ButterKnife.bind(this, v);
        MainDialerActivity.attachRecyclerToSharedRecycledPool(recRecycler);
        recRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        return v;
    }

    @Nullable
    @Override
    protected RecyclerView getRecyclerView() {
        return recRecycler;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling recRecycler makes updateTime stop touching the list once the view is gone.
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first refresh fires after one period. The runnable then reschedules itself.
        mTimeHandler.postDelayed(mTimeUpdateRunnable, TIME_UPDATE_PERIOD_MS);
    }

    @Override
    public void onPause() {
        super.onPause();
        mTimeHandler.removeCallbacks(mTimeUpdateRunnable);
    }
    //endregion


    @Override
    public void onClick(View v) {
        if (v == btnAll) {
            showOnlyMissedCalls(false);
        } else if (v == btnMissed) {
            showOnlyMissedCalls(true);
        } else if (v == btnEdit) {
            setEditMode(!isEditModeOn());
        } else if (v == btnDeleteAll) {
            showDeleteAllDialog();
        }
    }

    private void showOnlyMissedCalls(boolean showOnlyMissed) {
        // Returns early when the requested filter is already active. For example, when all calls
        // are shown (true) and showOnlyMissed is false, the values differ and nothing happens.
        // Asking for missed calls (true) makes them equal and switches the filter.
        if (mAllCallsShown != showOnlyMissed) return;


        mAllCallsShown = !showOnlyMissed;
        btnAll.setSelected(!showOnlyMissed);
        btnMissed.setSelected(showOnlyMissed);
        // Reruns onCreateLoader with loader id 0, which now builds the query for the new filter.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    protected void setEditMode(boolean editModeOn) {
        super.setEditMode(editModeOn);

        if (editModeOn) {
            btnEdit.setText(R.string.gotowe);
            btnDeleteAll.setVisibility(View.VISIBLE);
        } else {
            btnEdit.setText(R.string.edycja);
            btnDeleteAll.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * The position comes from the holder's getAdapterPosition and indexes the fragment's items.
     */
    void onItemClick(int adapterPosition) {
        LastCall call = items.get(adapterPosition);

        if (!Strings.isNullOrEmpty(call.getNumber())) {
            // ACTION_CALL dials immediately rather than opening the dialer, and it requires the
            // CALL_PHONE permission.
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel: " + call.getNumber()));
            startActivity(callIntent);
        } else {
            Log.e(TAG, "onItemClick: cannot call this number");
        }
    }


    private void showDeleteAllDialog() {
        new BottomDialogClickableBuilder(getContext())
                .addHeader(R.string.usu_historie_polaczen)
                .addButton(R.string.usu_akceptuj, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteAllAccepted();
                    }
                })
                .show();
    }

    private void deleteAllAccepted() {
        // If the check fails, a toast is shown and nothing is deleted.
        if (!PermissionUtils.checkWriteCallLogsPermission(getContext(), 1111)) {
            Toast.makeText(getContext(), getString(R.string.need_write_log_permission), Toast.LENGTH_SHORT).show();
            return;
        }

        ContentResolver contentResolver = getContext().getContentResolver();

        String where = null;
        String selectionArgs[] = null;
        // The delete mirrors the visible list. Under the missed filter only missed calls are
        // removed. Otherwise a null selection removes every call log row.
        if (!mAllCallsShown) {
            where = CallLog.Calls.TYPE + "= ?";
            selectionArgs = new String[]{String.valueOf(CallLog.Calls.MISSED_TYPE)};
        }

        int deletedRows = contentResolver.delete(CallLog.Calls.CONTENT_URI, where, selectionArgs);

        if (deletedRows == 0) {
            Log.e(TAG, "confirmDelete: Didn't manage to delete any calls?");
        } else {
            // Edit mode is left only when at least one row was deleted.
            setEditMode(false);
        }
    }


    @Override
    protected void performDeleteItem(LastCall itemToDelete) {
        ContentResolver contentResolver = getContext().getContentResolver();
        // Removes exactly one call log row, matched by its _ID.
        String where = CallLog.Calls._ID + " = ?";
        String selectionArgs[] = new String[]{String.valueOf(itemToDelete.get_ID())};

        int deletedRows = contentResolver.delete(CallLog.Calls.CONTENT_URI, where, selectionArgs);
        if (deletedRows == 0) {
            Log.e(TAG, "confirmDelete: Failed to delete missed call! " + itemToDelete.get_ID());
        }

    }

    //region Refresh time
    private class TimeUpdateRunnable implements Runnable {
        @Override
        public void run() {
            updateTime();
            // Removing any pending copy before posting keeps at most one scheduled run.
            mTimeHandler.removeCallbacks(this);
            mTimeHandler.postDelayed(this, TIME_UPDATE_PERIOD_MS);
        }
    }


    private void updateTime() {
        // recRecycler is null after onDestroyView, and adapter may not exist yet, so refreshes are
        // skipped in either case.
        if (recRecycler == null || adapter == null) return;
        // The Time payload makes each holder redraw only its date text.
        adapter.notifyChange(LastCall.LastCallPayload.Time);

    }
    //endregion

    //region Getters
    public int getRedColor() {
        return redColor;
    }

    public int getBlackColor() {
        return blackColor;
    }
    //endregion


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SAVE_ALLCALLS_SHOWN, mAllCallsShown);
    }


    //region Loader
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        String where = null;
        String selectionArgs[] = null;

        // Same filter as deleteAllAccepted, so deletion and display match.
        if (!mAllCallsShown) {
            where = CallLog.Calls.TYPE + " =?";
            selectionArgs = new String[]{String.valueOf(CallLog.Calls.MISSED_TYPE)};
        }
        // A descending _ID puts the most recently inserted calls first.
        return new CursorLoader(getContext(), CallLog.Calls.CONTENT_URI, LastCall.PROJECTION, where, selectionArgs, CallLog.Calls._ID + " DESC");
    }
    //endregion

    @Override
    protected LastAdapter createAdapter(ArrayList<LastCall> items) {
        return new LastAdapter(this, items);
    }

    @Override
    protected LastCall createItemFromCursor(Cursor c) {
        return new LastCall(c);
    }

    @Override
    protected int getOverlayContainer() {
        return R.id.layLastOverlay;
    }

    public void onInfoClick(int adapterPos) {
        LastCall call = items.get(adapterPos);

        // Looks the contact up again by number. If nothing matches, no detail overlay is opened.
        ContactUtil.Contact con = ContactUtil.queryContactWithNumber(getContext(), call.getNumber(), false);
        if (con != null) {
            addOverlayFragment(ContactFragment.newInstance(con.getLookupKey(), R.string.last));
        }
    }
}
