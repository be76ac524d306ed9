/*
 * Shows the application's selected photos in selection order, read live from getSelectedItems. The
 * caller's expanded flag decides at bind time whether each cell shows its remove button. A remove
 * tap takes the item out of the application's selection, refreshes the whole list and passes the
 * removed item to the optional listener.
 */
package com.cynofen.storybitvideomakerwithmusic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.cynofen.storybitvideomakerwithmusic.activities.MyApplication;
import com.cynofen.storybitvideomakerwithmusic.common.OnItemClickListener;
import com.cynofen.storybitvideomakerwithmusic.utils.ImageItem;

/**
 * The picker's selected-photos panel: the application's selection in order. While the panel is
 * expanded each photo shows a remove button, which takes it out of the selection.
 */
public class ImageSelectionHelper extends RecyclerView.Adapter<ImageSelectionHelper.SelectedViewHolder> {
    /**
     * Buttons change only when cells are bound, so a caller that flips this flag has to notify the
     * adapter afterwards.
     */
    public boolean expanded;
    private MyApplication app = MyApplication.getInstance();
    private LayoutInflater inflater;
    private RequestManager glide;
    private OnItemClickListener<Object> itemClickListener;

    public ImageSelectionHelper(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.glide = Glide.with(context);
    }

    public void setOnItemClickListener(OnItemClickListener<Object> listener) {
        this.itemClickListener = listener;
    }

    @Override
    public SelectedViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SelectedViewHolder(this.inflater.inflate(R.layout.item_selected_image, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final SelectedViewHolder holder, int position) {
        // The position indexes the application's selection, the same list getItemCount measures.
        final ImageItem item = this.app.getSelectedItems().get(position);
        this.glide.load(item.path).into(holder.image);
        holder.removeButton.setVisibility(this.expanded ? View.VISIBLE : View.GONE);
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than taken from the bind, because
                // earlier removals shift the rows. For example, after row 0 is removed, the item
                // bound at 2 sits at 1.
                app.removeSelectedItem(holder.getAdapterPosition());
                // Every row after the removed one moves up, so the whole list is redrawn.
                notifyDataSetChanged();
                if (itemClickListener != null) {
                    // The listener gets the item captured at bind time, which is the one just
                    // removed.
                    itemClickListener.onItemClick(view, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.app.getSelectedItems().size();
    }

    public class SelectedViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView removeButton;

        public SelectedViewHolder(View view) {
            super(view);
            this.image = view.findViewById(R.id.selectedImage);
            this.removeButton = view.findViewById(R.id.removeSelected);
        }
    }
}
