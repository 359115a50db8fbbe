// Stand-in for StickyLayoutManager (com.brandongogetap:stickyheaders, not served): a LinearLayoutManager
// that lays out the list and keeps a copy of the current section's header (the last StickyHeader item at
// or above the first visible row) on top of it, added to the RecyclerView's parent, pushed up by the next
// header as it scrolls in.
package com.brandongogetap.stickyheaders;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brandongogetap.stickyheaders.exposed.StickyHeader;
import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;
import com.brandongogetap.stickyheaders.exposed.StickyHeaderListener;

import java.util.List;

public class StickyLayoutManager extends LinearLayoutManager {
    private final StickyHeaderHandler headerHandler;
    private StickyHeaderListener listener;
    private boolean elevateHeaders;
    private RecyclerView recyclerView;
    private RecyclerView.ViewHolder header;
    private int headerPosition = RecyclerView.NO_POSITION;
    private final Runnable afterLayout = new Runnable() {
        @Override
        public void run() {
            updateHeader(true);
        }
    };

    public StickyLayoutManager(Context context, int orientation, boolean reverseLayout, StickyHeaderHandler headerHandler) {
        super(context, orientation, reverseLayout);
        this.headerHandler = headerHandler;
    }

    public void elevateHeaders(boolean elevateHeaders) {
        this.elevateHeaders = elevateHeaders;
    }

    public void setStickyHeaderListener(StickyHeaderListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeCallbacks(afterLayout);
        // the parent is detaching its children now: take the header out of it afterwards
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                detachHeader();
            }
        });
        recyclerView = null;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        if (recyclerView != null) { // the items may have changed; the parent is laying out its children now
            recyclerView.removeCallbacks(afterLayout);
            recyclerView.post(afterLayout);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        updateHeader(false);
        return scrolled;
    }

    private void updateHeader(boolean rebind) {
        List<?> items = headerHandler.getAdapterData();
        int first = findFirstVisibleItemPosition();
        if (recyclerView == null || recyclerView.getAdapter() == null || items == null || first == RecyclerView.NO_POSITION) {
            detachHeader();
            return;
        }
        int count = Math.min(items.size(), recyclerView.getAdapter().getItemCount());
        int section = RecyclerView.NO_POSITION;
        for (int i = Math.min(first, count - 1); i >= 0 && section == RecyclerView.NO_POSITION; i--) {
            if (items.get(i) instanceof StickyHeader) section = i;
        }
        if (section == RecyclerView.NO_POSITION) {
            detachHeader();
            return;
        }
        if (section != headerPosition) {
            detachHeader();
            attachHeader(section);
        } else if (rebind) {
            recyclerView.getAdapter().bindViewHolder(header, section);
        }
        // the next section's header pushes this one up
        float offset = 0;
        for (int i = section + 1; i <= findLastVisibleItemPosition() && i < count; i++) {
            View next = items.get(i) instanceof StickyHeader ? findViewByPosition(i) : null;
            if (next != null) {
                offset = Math.min(0, next.getTop() - header.itemView.getHeight());
                break;
            }
        }
        header.itemView.setTranslationY(offset);
    }

    @SuppressWarnings("unchecked")
    private void attachHeader(int position) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        header = adapter.createViewHolder(recyclerView, adapter.getItemViewType(position));
        adapter.bindViewHolder(header, position);
        headerPosition = position;
        if (elevateHeaders) header.itemView.setElevation(5 * header.itemView.getResources().getDisplayMetrics().density);
        ((ViewGroup) recyclerView.getParent()).addView(header.itemView);
        if (listener != null) listener.headerAttached(header.itemView, position);
    }

    private void detachHeader() {
        if (header == null) return;
        View view = header.itemView;
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        header = null;
        int position = headerPosition;
        headerPosition = RecyclerView.NO_POSITION;
        if (listener != null) listener.headerDetached(view, position);
    }
}
