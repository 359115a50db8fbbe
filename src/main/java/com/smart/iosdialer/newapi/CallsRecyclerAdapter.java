/*
 * Shows each entry of calls as a row with a display name. An active call's row shows a running
 * chronometer; a call in any other state shows a text label. Names come from the hosting context,
 * which is cast to ContactInfoCache, and fall back to the raw number when no contact is found. The
 * calls field is package-visible and assigned from outside, and the adapter has no setter or
 * notify call of its own.
 */
package com.smart.iosdialer.newapi;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.telecom.Call;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.smart.iosdialer.R;
import com.smart.iosdialer.newapi.interfaces.ContactInfoCache;
import com.smart.iosdialer.util.ContactUtil;
import com.smart.iosdialer.util.fixedSize.FixedSizeChronometer;

import java.util.List;

@RequiresApi(Build.VERSION_CODES.M)
public class CallsRecyclerAdapter extends RecyclerView.Adapter<CallsRecyclerAdapter.CallViewHolder> {
    private final Context context;
    /**
     * Stays null until assigned, and getItemCount reports zero rows while it is null.
     */
    List<Call> calls;

    public CallsRecyclerAdapter(Context context) {
        this.context = context;
    }

    private String getCallDisplayName(Call call) {
        String displayName;
        String handle = Utils.getNumberFromUri(call.getDetails().getHandle());
        // The cast throws ClassCastException if the context passed to the constructor does not
        // implement ContactInfoCache.
        ContactUtil.Contact contact = ((ContactInfoCache) context).getContact(handle);
        if (contact != null) {
            displayName = contact.getName();
        } else {
            displayName = handle;
        }

        return displayName;
    }

    @NonNull
    @Override
    public CallViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.recycler_call_item, viewGroup, false);
        return new CallViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CallViewHolder holder, int position) {
        // The holder keeps this back-reference only while it is bound, because onViewRecycled
        // clears it.
        holder.adapter = this;
        Call call = calls.get(position);
        holder.name.setText(getCallDisplayName(call));

        int state = call.getState();
        if (state == Call.STATE_ACTIVE) {
            // The base comes from the call's connect time as converted by Utils, so a rebound row
            // shows the time elapsed since connection.
            holder.chrono.setBase(Utils.getCallConnectTimeInSystemClock(call));
            holder.setSelected(true);
        } else {
            // In a non-active state the chronometer is hidden but keeps whatever base it had
            // before.
            holder.state.setText(Utils.stateToStringResource(state));
            holder.setSelected(false);
        }
    }

    @Override
    public void onViewRecycled(@NonNull CallViewHolder holder) {
        holder.adapter = null;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull CallViewHolder holder) {
        // A chronometer ticks only while its row is on screen, and onViewDetachedFromWindow stops
        // it again.
        holder.chrono.start();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull CallViewHolder holder) {
        holder.chrono.stop();
    }

    @Override
    public int getItemCount() {
        return calls != null ? calls.size() : 0;
    }

    static class CallViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView name;
        private final TextView state;
        private final FixedSizeChronometer chrono;

        private CallsRecyclerAdapter adapter;

        CallViewHolder(View item) {
            super(item);
            name = item.findViewById(R.id.txtRecCallerName);
            state = item.findViewById(R.id.txtRecCallState);
            chrono = item.findViewById(R.id.txtRecCallChronometer);
            // These flags are the starting state. Later, setSelected changes only the name's
            // selected flag and the visibility of the two views.
            chrono.setSelected(true);
            state.setSelected(false);
            item.setOnClickListener(this);
        }

        /**
         * Exactly one of chrono and state is visible. INVISIBLE rather than GONE keeps the hidden
         * view's space in the layout.
         */
        void setSelected(boolean active) {
            name.setSelected(active);
            if (active) {
                chrono.setVisibility(View.VISIBLE);
                state.setVisibility(View.INVISIBLE);
            } else {
                chrono.setVisibility(View.INVISIBLE);
                state.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View view) {
        }
    }
}
