/*
 * Adapter for any ViewHolder type that always reports zero items, so RecyclerView has nothing to
 * create or bind; onCreateViewHolder returns null and reset does nothing.
 */
package com.cynofen.storybitvideomakerwithmusic;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class StubAdapter<VH extends RecyclerView.ViewHolder>  extends RecyclerView.Adapter<VH> {
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public void reset() {
    }
}
