/*
 * Shows the fixed colour table as swatches. The cell at the selected position gets selectedColor
 * as its background and every other cell gets defaultColor. The whole adapter shares one click
 * listener, which finds the tapped position through the attached RecyclerView, redraws the
 * previous and the new selection, and passes the chosen ARGB value to the listener.
 */
package com.cynofen.storybitvideomakerwithmusic;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Strip of colour swatches with one highlighted selection. A click reports the colour value.
 */
public class ColorAdapter2 extends StubAdapter<ResourceImageAdapter.ImageViewHolder> implements View.OnClickListener {
    /**
     * Adapter positions index straight into this array, so its order is the order on screen and
     * its length is the item count. For example, position 5 is 0xFFFF9800.
     */
    static final int[] colors = {
            Color.WHITE, Color.BLACK, Color.LTGRAY, Color.DKGRAY, Color.RED, 0xFFFF9800, Color.YELLOW,
            0xFF8BC34A, Color.GREEN, 0xFF009688, Color.CYAN, Color.BLUE, 0xFF673AB7, Color.MAGENTA,
            0xFFE91E63, 0xFF795548
    };
    RecyclerView recyclerView;
    ResourceImageAdapter.SelectionListener listener;
    int defaultColor;
    int selectedColor;
    /**
     * -1 means nothing is selected, so every cell is bound with defaultColor.
     */
    int selectedPosition = -1;

    public ColorAdapter2(ResourceImageAdapter.SelectionListener listener, int defaultColor, int selectedColor) {
        this.listener = listener;
        this.defaultColor = defaultColor;
        this.selectedColor = selectedColor;
    }

    @Override
    public void reset() {
        // Only the index is cleared here, with no notify call, so cells already drawn keep their
        // highlight until they are bound again.
        selectedPosition = -1;
    }

    @Override
    public ResourceImageAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_view_layout, null);
        // One listener serves every cell, so the click handler has to work out which position it
        // came from.
        view.setOnClickListener(this);
        return new ResourceImageAdapter.ImageViewHolder(view, false);
    }

    @Override
    public void onBindViewHolder(ResourceImageAdapter.ImageViewHolder holder, int position) {
        holder.imageView.setImageDrawable(new ColorDrawable(colors[position]));
        holder.itemView.setBackgroundColor(position == selectedPosition ? selectedColor : defaultColor);
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // onClick needs this reference to turn a view into a position, so the adapter has to be
        // attached before any click arrives.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onClick(View view) {
        int position = recyclerView.getChildAdapterPosition(view);
        // The old cell is redrawn so that it goes back to defaultColor. For example, with 2
        // selected and a tap on 5, cell 2 is rebound plain, cell 5 is rebound highlighted, and the
        // listener receives colors[5].
        if (selectedPosition >= 0) {
            notifyItemChanged(selectedPosition);
        }
        selectedPosition = position;
        notifyItemChanged(position);
        listener.onItemSelected(colors[position]);
    }
}
