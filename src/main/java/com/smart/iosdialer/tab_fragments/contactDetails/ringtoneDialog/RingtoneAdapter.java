/*
 * Shows the loaded ringtone list as one row layout per item, with a check mark on the row equal to
 * the dialog's picked item. It shares state with RingtoneDialogFragment both ways. Rows read
 * getPickedItem and may fill in pickedItemAdapterPosition. Clicks call back into the fragment,
 * which sends Boolean payloads to toggle check marks without a full rebind.
 */
package com.smart.iosdialer.tab_fragments.contactDetails.ringtoneDialog;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.smart.iosdialer.R;

import java.util.ArrayList;
import java.util.List;

class RingtoneAdapter extends RecyclerView.Adapter<RingtoneAdapter.RingtoneViewHolder>
{
	private final RingtoneDialogFragment host;
	private final ArrayList<RingtoneItem> items;

	RingtoneAdapter(RingtoneDialogFragment host, ArrayList<RingtoneItem> items)
	{
		this.host = host;
		this.items = items;
	}

	@Override
	public RingtoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// The view type is the layout resource id from getItemViewType, so it is inflated
		// directly.
		View v = inflater.inflate(viewType, parent, false);

		return new RingtoneViewHolder(v);
	}

	@Override
	public void onBindViewHolder(RingtoneViewHolder holder, @SuppressLint("RecyclerView") int position)
	{
		RingtoneItem item = items.get(position);
		// The holder gets the fragment on bind and loses it in onViewRecycled, so a pooled holder
		// does not keep a reference to the dialog.
		holder.host = host;
		holder.txtName.setText(item.name);

		if (item.equals(host.getPickedItem()))
		{
			holder.imgChecked.setVisibility(View.VISIBLE);
			// The picked row's position is unknown (-1) until that row is first bound. The first
			// bind that matches records it, and later binds of the same item leave it alone.
			if (host.pickedItemAdapterPosition < 0) host.pickedItemAdapterPosition = position;
		}
		else
		{
			holder.imgChecked.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onBindViewHolder(RingtoneViewHolder holder, int position, List<Object> payloads)
	{
		// With no payload this is a full rebind. Otherwise only the first payload counts:
		// Boolean.TRUE shows the check and Boolean.FALSE hides it. These are the constants the
		// fragment passes, so identity comparison matches them, and any other payload changes
		// nothing.
		if (payloads.size() < 1) onBindViewHolder(holder, position);
		else
		{
			Object o = payloads.get(0);
			if      (o == Boolean.TRUE)  holder.imgChecked.setVisibility(View.VISIBLE);
			else if (o == Boolean.FALSE) holder.imgChecked.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onViewRecycled(RingtoneViewHolder holder)
	{
		holder.host = null;
	}

	@Override
	public int getItemCount()
	{
		return items.size();
	}

	@Override
	public int getItemViewType(int position)
	{
		return R.layout.list_ringtone_item;
	}

	static class RingtoneViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		private RingtoneDialogFragment host;

		@BindView(R.id.txtRingtoneName)
		TextView txtName;

		@BindView(R.id.imgRingtoneCheck)
		ImageView imgChecked;

		public RingtoneViewHolder(View v)
		{
			super(v);
			ButterKnife.bind(this, v);
			v.setOnClickListener(this);
		}
		
		@Override
		public void onClick(View v)
		{
			// Forwards the row's current adapter position; the fragment ignores negative
			// positions.
			host.onItemClicked(getAdapterPosition());
		}
	}
}
