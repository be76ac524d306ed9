/*
 * Shows drawable resources as RecyclerView cells and keeps one highlighted cell, painting each
 * background with either the default or the selected color. The adapter is the click listener for
 * every cell it inflates. onAttachedToRecyclerView must run before any click, because onClick
 * finds positions through the stored RecyclerView. A click clears the old highlight, sends the
 * listener either the resource id or the position, and, if selection updating is on, makes the
 * clicked cell the new highlight, which onBindViewHolder repaints when the cell is recycled.
 */
package com.cynofen.storybitvideomakerwithmusic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class ResourceImageAdapter extends StubAdapter<ResourceImageAdapter.ImageViewHolder> implements View.OnClickListener {
    RecyclerView mRecyclerView;
    int mSelectedColor;
    /**
     * Index of the highlighted cell. It starts at 0, so the first cell is highlighted until a
     * click or reset; -1 after reset matches no position.
     */
    public int mSelectedItemPosition;
    public int[] mThumbIds;
    boolean mUpdateSelection = true;
    /**
     * Controls both what the listener receives (resource id or position) and whether holders crop
     * their images.
     */
    boolean mUseResourceIds = false;
    int mdefaultColor;
    SelectionListener mlisten;

    public interface SelectionListener {
        void onItemSelected(int i);
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        private int imageResId;
        public ImageView imageView;

        /**
         * cropToFill is mUseResourceIds. When set, images are cropped to fill the cell.
         */
        public ImageViewHolder(View view, boolean cropToFill) {
            super(view);
            this.imageView = view.findViewById(R.id.image);
            if (cropToFill) {
                this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

        public void showImage(int i) {
            this.imageResId = i;
            this.imageView.setImageResource(i);
        }
    }

    public ResourceImageAdapter(int[] thumbIds, SelectionListener selectionListener, int defaultColor, int selectedColor, boolean useResourceIds, boolean updateSelection) {
        this.mThumbIds = thumbIds;
        this.mlisten = selectionListener;
        this.mdefaultColor = defaultColor;
        this.mSelectedColor = selectedColor;
        this.mUseResourceIds = useResourceIds;
        this.mUpdateSelection = updateSelection;
    }

    @Override
    public void reset() {
        // Binds that run after this paint every cell in the default color, because -1 is never a
        // valid position.
        this.mSelectedItemPosition = -1;
    }

    public void onBindViewHolder(ImageViewHolder imageViewHolder, int i) {
        imageViewHolder.showImage(this.mThumbIds[i]);
        // A recycled holder keeps its last background, so the else branch is what clears a stale
        // highlight.
        if (this.mSelectedItemPosition == i) {
            imageViewHolder.itemView.setBackgroundColor(this.mSelectedColor);
        } else {
            imageViewHolder.itemView.setBackgroundColor(this.mdefaultColor);
        }
    }

    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With a null parent, the layout's root parameters are not resolved against the
        // RecyclerView.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_view_layout, null);
        ImageViewHolder imageViewHolder = new ImageViewHolder(inflate, this.mUseResourceIds);
        inflate.setOnClickListener(this);
        return imageViewHolder;
    }

    public void setResourceIds(int[] iArr) {
        this.mThumbIds = iArr;
    }

    public int getItemCount() {
        return this.mThumbIds.length;
    }

    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
    }

    public void onClick(View view) {
        // Position of the tapped cell, looked up through the RecyclerView stored in
        // onAttachedToRecyclerView.
        int childPosition = this.mRecyclerView.getChildPosition(view);
        // Only a holder that is currently laid out gets repainted here. An off-screen one gets the
        // default color when it is bound again, and position -1 finds no holder.
        RecyclerView.ViewHolder selectedHolder = this.mRecyclerView.findViewHolderForPosition(this.mSelectedItemPosition);
        if (selectedHolder != null) {
            View view2 = selectedHolder.itemView;
            if (view2 != null) {
                view2.setBackgroundColor(this.mdefaultColor);
            }
        }
        // Example: with thumb ids {a, b, c}, a tap on the third cell reports c in resource-id mode
        // and 2 otherwise.
        if (this.mUseResourceIds) {
            this.mlisten.onItemSelected(this.mThumbIds[childPosition]);
        } else {
            this.mlisten.onItemSelected(childPosition);
        }
        // When this is false, the old highlight is still cleared above, but no new one is set and
        // mSelectedItemPosition keeps its value.
        if (this.mUpdateSelection) {
            this.mSelectedItemPosition = childPosition;
            view.setBackgroundColor(this.mSelectedColor);
        }
    }
}
