/*
 * RecyclerView that swaps visibility with a separate empty view depending on whether its adapter
 * has items. It does this through a data observer moved onto each new adapter in setAdapter.
 */
package com.cynofen.storybitvideomakerwithmusic.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyRecyclerView extends RecyclerView {
    private View emptyView;

    /**
     * Only a full onChanged (and setAdapter) re-checks the count; range-specific notifications
     * fall through to the base observer's empty methods. Nothing happens until both an adapter and
     * an empty view are set.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            Adapter adapter = getAdapter();
            if (adapter != null && emptyView != null) {
                // With zero items, the empty view is shown and this list is removed from layout
                // with GONE; otherwise the reverse.
                if (adapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer is detached from the previous adapter so its later changes no longer toggle
        // this view.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        // Syncs visibility right away, since attaching an adapter sends no change notification.
        dataObserver.onChanged();
    }

    /**
     * Takes effect at the next change or setAdapter call, so call this before setAdapter to get
     * the correct initial state.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
