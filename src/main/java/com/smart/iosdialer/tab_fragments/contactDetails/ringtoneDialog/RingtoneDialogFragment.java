/*
 * Full-screen dialog that lists the device's ringtones, plays the one tapped and returns the
 * choice to its target fragment. An AsyncTaskLoader reads the list off the UI thread and posts
 * progress to the loading text. onLoadFinished then builds the adapter, which is attached right
 * away or later in onCreateView, depending on which comes first. The picked item survives
 * recreation as its URI string, in arguments first and in saved state after that. Done reports
 * RESULT_OK with URI, name and the position from the arguments, or RESULT_CANCELED when nothing is
 * picked.
 */
package com.smart.iosdialer.tab_fragments.contactDetails.ringtoneDialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.common.base.Strings;
import com.smart.iosdialer.R;
import com.smart.iosdialer.ui.main.MainDialerActivity;

import java.util.ArrayList;

public class RingtoneDialogFragment extends DialogFragment implements LoaderManager.LoaderCallbacks<ArrayList<RingtoneItem>>
{
	public static final String EXTRA_NAME = "name";
	public static final String EXTRA_POSITION = "position";
	public static final String EXTRA_URI = "uri";

	private static final String TAG = "RingtoneDialogFragment";

	@BindView(R.id.recRingtoneFragmentList)
	RecyclerView recRecycler;

	@BindView(R.id.txtRingtoneFragmentLoading)
	TextView txtLoading;

	private Unbinder unbinder;

	private ArrayList<RingtoneItem> ringtones;
	private RingtoneAdapter mAdapter;
	private RingtoneManager mRingtoneMgr;
	/**
	 * Adapter position of the picked row, -1 while unknown. The adapter sets it on first bind and
	 * onItemClicked updates it.
	 */
	int pickedItemAdapterPosition = -1;
	private RingtoneItem pickedItem = null;

	public static RingtoneDialogFragment newInstance(int position, String uri)
	{
		Bundle args = new Bundle();
		args.putInt(EXTRA_POSITION, position);
		args.putString(EXTRA_URI, uri);

		RingtoneDialogFragment instance = new RingtoneDialogFragment();
		instance.setArguments(args);

		return instance;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mRingtoneMgr = new RingtoneManager(getContext());
		mRingtoneMgr.setType(RingtoneManager.TYPE_RINGTONE);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_Fullscreen);

		String uriString;
		// Saved state wins over the arguments, so a pick made before recreation is kept. A saved
		// null means nothing is picked.
		if (savedInstanceState != null) uriString = savedInstanceState.getString(EXTRA_URI);
		else                            uriString = getArguments().getString(EXTRA_URI);

		if (!Strings.isNullOrEmpty(uriString))
		{
			Uri uri = Uri.parse(uriString);
			// The picked item is only restored if the ringtone manager lists this URI; otherwise
			// pickedItem stays null.
			Ringtone ringtone = createRingtoneFromUri(uri);

			if (ringtone != null)
			{
				pickedItem = new RingtoneItem(ringtone.getTitle(getContext()), uri);
				pickedItem.ringtone = ringtone;
			}
		}

		if (mAdapter == null)
		{
			((RingtoneLoader)getLoaderManager().<ArrayList<RingtoneItem>>initLoader(0, null, this)).changeHost(this);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_ringtones, container, false);
		unbinder = ButterKnife.bind(this, v);

		// The list can already be loaded when the view is created again. An empty result replaces
		// the loading text with an error string instead of hiding it.
		if (ringtones != null)
		{
			if (ringtones.size() > 0) txtLoading.setVisibility(View.GONE);
			else                      txtLoading.setText(R.string.blad_dzwonkow);
		}

		MainDialerActivity.attachRecyclerToSharedRecycledPool(recRecycler, (MainDialerActivity)getActivity());
		recRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
		recRecycler.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

		if (mAdapter != null)
		{
			recRecycler.setAdapter(mAdapter);
		}

		return v;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		Loader<ArrayList<RingtoneItem>> loader = getLoaderManager().getLoader(0);
		// The loader is detached here so progress updates from a running load stop reaching views
		// that are about to be unbound.
		if (loader != null) ((RingtoneLoader)loader).changeHost(null);
		unbinder.unbind();
		unbinder = null;
	}

	RingtoneItem getPickedItem()
	{
		return pickedItem;
	}

	void onItemClicked(int position)
	{
		if (position < 0) return;
		boolean alreadyPauzedCurrentRingtone = pauseCurrentRingtone();

		// Tapping the picked row while it plays stops it and returns. If it was not playing, it
		// plays again from the start.
		if (pickedItemAdapterPosition == position)
		{
			if (alreadyPauzedCurrentRingtone) return;
		}
		else
		{
			// For a different row, the new row gets a TRUE payload to show its check and the old
			// row, if known, gets FALSE to hide it. The pick and its position then move to the
			// tapped row.
			mAdapter.notifyItemChanged(position, Boolean.TRUE);
			if (pickedItemAdapterPosition > -1) mAdapter.notifyItemChanged(pickedItemAdapterPosition, Boolean.FALSE);
			pickedItem = ringtones.get(position);
			pickedItemAdapterPosition = position;
		}

		if (pickedItem.ringtone == null)
		{
			// Ringtone objects are created lazily on first play and cached on the item. A URI the
			// manager cannot resolve is just not played.
			pickedItem.ringtone = createRingtoneFromUri(pickedItem.uri);
			if (pickedItem.ringtone == null) return;
		}
		pickedItem.ringtone.play();
	}

	@OnClick(R.id.btnRingtoneHeaderDone)
	void onRingtonePickerDone()
	{
		Intent i = new Intent();

		if (pickedItem == null)
		{
			// With no pick, the target still receives a result, RESULT_CANCELED with an empty
			// intent.
			getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, i);
		}
		else
		{
			i.putExtra(EXTRA_URI, pickedItem.uri.toString());
			i.putExtra(EXTRA_NAME, pickedItem.name);
			// The position from the arguments is passed back unchanged, so the caller can tell
			// which of its rows asked for the ringtone.
			i.putExtra(EXTRA_POSITION, getArguments().getInt(EXTRA_POSITION));

			getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
		}

		dismiss();
	}
	
	@OnClick(R.id.btnRingtoneHeaderCancel)
	void onRingtonePickerCancel()
	{
		dismiss();
	}
	
	private Ringtone createRingtoneFromUri(Uri uri)
	{
		// getRingtonePosition yields -1 for a URI not in this manager's ringtone list, which maps
		// to null here.
		int position = mRingtoneMgr.getRingtonePosition(uri);
		if (position > -1)
		{
			return mRingtoneMgr.getRingtone(position);
		}
		else return null;
	}

	private boolean pauseCurrentRingtone()
	{
		// Returns whether something was actually stopped; onItemClicked uses this to treat a tap
		// on the playing row as stop only.
		if (pickedItem != null && pickedItem.ringtone != null && pickedItem.ringtone.isPlaying())
		{
			pickedItem.ringtone.stop();
			return true;
		}
		return false;
	}
	
	@Override
	public Loader<ArrayList<RingtoneItem>> onCreateLoader(int id, Bundle args)
	{
		return new RingtoneLoader(this);
	}

	@Override
	public void onLoadFinished(Loader<ArrayList<RingtoneItem>> loader, ArrayList<RingtoneItem> data)
	{
		ringtones = data;
		mAdapter = new RingtoneAdapter(this, ringtones);
		// If the view does not exist yet, onCreateView attaches this adapter and handles the
		// loading text later.
		if (recRecycler != null)
		{
			recRecycler.setAdapter(mAdapter);
			txtLoading.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoaderReset(Loader<ArrayList<RingtoneItem>> loader)
	{
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Storing null explicitly makes onCreate see a saved state with no URI and start with no
		// pick, instead of falling back to the arguments.
		if (pickedItem != null) outState.putString(EXTRA_URI, pickedItem.uri.toString());
		else                    outState.putString(EXTRA_URI, null);
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
		// Cancelling makes loadInBackground stop at its next cancellation check and return the
		// rows read so far.
		getLoaderManager().getLoader(0).cancelLoad();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		pauseCurrentRingtone();
		// Playback is stopped before the manager's ringtone cursor is closed, since this dialog
		// owns that manager.
		mRingtoneMgr.getCursor().close();
	}

	private static class RingtoneLoader extends AsyncTaskLoader<ArrayList<RingtoneItem>>
	{
		private RingtoneDialogFragment host;

		private RingtoneLoader(RingtoneDialogFragment host)
		{
			super(host.getContext());
			// Loading starts as soon as the loader is constructed, rather than waiting for a start
			// call.
			forceLoad();
		}

		private void changeHost(RingtoneDialogFragment host)
		{
			this.host = host;
		}

		@Override
		public ArrayList<RingtoneItem> loadInBackground()
		{
			ArrayList<RingtoneItem> list = new ArrayList<>();
			// A separate RingtoneManager is used on the worker thread, and its cursor is closed in
			// the finally block below.
			RingtoneManager manager = new RingtoneManager(getContext());
			Cursor c = manager.getCursor();

			try
			{
				while (c.moveToNext())
				{
					// A cancelled load returns the partial list; the finally block still closes
					// the cursor.
					if (isLoadInBackgroundCanceled()) return list;
					updateProgressText(c.getPosition(), c.getCount());

					String name = c.getString(RingtoneManager.TITLE_COLUMN_INDEX);
					// Each item URI is the row's URI column with its id appended as a path
					// segment.
					Uri uri = Uri.withAppendedPath(Uri.parse(c.getString(RingtoneManager.URI_COLUMN_INDEX)), c.getString(RingtoneManager.ID_COLUMN_INDEX));
					
					list.add(new RingtoneItem(name, uri));
				}
			}
			finally
			{
				c.close();
			}

			return list;
		}

		private void updateProgressText(int pos, int count)
		{
			// The host is null between onDestroyView and the next changeHost call, and txtLoading
			// is null while the view is unbound, so no progress is shown then.
			if (host == null || host.txtLoading == null) return;
			final String text = getContext().getString(R.string.wczytywanie_dzwonk_w) + " " + pos + "/" + count;
			final TextView txtLoading = host.txtLoading;
			// loadInBackground runs off the UI thread, so setText is posted to the view's thread.
			// The text is built first, for example "… 3/40" for cursor position 3 of 40 rows.
			txtLoading.post(new Runnable()
			{
				@Override
				public void run()
				{
					txtLoading.setText(text);
				}
			});
		}
	}
}
