/*
 * Shows a row of swatch images in a RecyclerView and tracks one selected index, painting that row
 * with the clg_selected color and the others with the background passed in. Rows are built in
 * onCreateViewHolder with the adapter as their click handler. onBindViewHolder sets each row's
 * image and background, while onClick and selectPosition repaint just the old and new rows without
 * a rebind. All three selection paths share selectedPosition and report the new index to the
 * PositionListener, which must be set before any of them runs.
 */
package com.cynofen.storybitvideomakerwithmusic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder> implements View.OnClickListener {
    /**
     * Starts at 0, so the first swatch is drawn as selected until another index is chosen.
     */
    private int selectedPosition;
    /**
     * Entries are drawable resource ids, since each is handed to setImageResource.
     */
    public int[] colors;

    ColorClickListener clickListener;
    int unselectedBackground;
    /**
     * Row view last painted as selected by selectPosition or onClick, kept so selectPosition can
     * repaint it with the unselected background.
     */
    View selectedView;
    PositionListener positionListener;
    RecyclerView recyclerView;
    int secondaryValue;
    int swatchSize = 100;

    public static class ColorHolder extends RecyclerView.ViewHolder {
        public ImageView swatch;
        ColorClickListener colorListener;

        public ColorHolder(View view) {
            super(view);
            swatch = (ImageView) view.findViewById(R.id.swatch_image);
        }

        public void setColor(int color) {
            this.swatch.setImageResource(color);
        }

        public void setColorListener(ColorClickListener clickListener) {
            this.colorListener = clickListener;
        }
    }

    public ColorAdapter(int [] colors, ColorClickListener clickListener, int unselectedBackground, int secondary, int swatch_size) {
        this.colors = colors;
        this.clickListener = clickListener;
        this.unselectedBackground = unselectedBackground;
        this.secondaryValue = secondary;
        this.swatchSize = swatch_size;
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, int position) {

        holder.setColor(colors[position]);

        if (this.selectedPosition == position) {
            // background resource of the selected swatch
            holder.itemView.setBackgroundResource(R.color.clg_selected);
        } else {
            holder.itemView.setBackgroundResource(this.unselectedBackground);
        }
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_swatch, null);
        ColorHolder holder = new ColorHolder((view));
        holder.setColorListener(clickListener);
        // Every row shares this adapter as its click listener, and onClick works out the row's
        // index from the clicked view.
        view.setOnClickListener(this);
        return holder;
    }

    public interface ColorClickListener {
        void onColorClicked(int position);
    }

    public void setSelectedPosition(int pos) {
        // Unlike selectPosition, this only stores the index and notifies; no row is repainted
        // here.
        this.selectedPosition = pos;
        positionListener.onPositionChanged(pos);
    }

    public void selectPosition(int pos) {
        if (this.selectedView != null) {
            this.selectedView.setBackgroundResource(this.unselectedBackground);
        }

        // The holder is looked up by adapter position. When that row is not laid out, only the
        // stored position changes, and the row gets its background when it is bound.
        RecyclerView.ViewHolder holder = this.recyclerView.findViewHolderForAdapterPosition(pos);
        this.selectedView = holder == null ? null : holder.itemView;

        if (this.selectedView != null) {
            this.selectedView.setBackgroundResource(R.color.clg_selected);
        }
        setSelectedPosition(pos);
    }

    public interface PositionListener {
        void onPositionChanged(int position);
    }

    public void setPositionListener(PositionListener listener) {
        this.positionListener = listener;
    }

    @Override
    public int getItemCount() {
        return this.colors.length;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // selectPosition and onClick read recyclerView, so they need the adapter attached first.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onClick(View v) {
        int position = this.recyclerView.getChildPosition(v);

        // The old row is cleared through the stored index before that index is overwritten below.
        RecyclerView.ViewHolder previousHolder = this.recyclerView.findViewHolderForPosition(this.selectedPosition);
        if (previousHolder != null) {
            View previousView = previousHolder.itemView;
            if (previousView != null) {
                previousHolder.itemView.setBackgroundResource(this.unselectedBackground);
            }
        }

        this.selectedPosition = position;
        // The position listener hears the change before the color click listener does.
        this.positionListener.onPositionChanged(position);
        v.setBackgroundResource(R.color.clg_selected);
        this.selectedView = v;
        this.clickListener.onColorClicked(position);
    }
}
