/*
 * Lists the albums held by the application object, reading bucketNames and the per-bucket items
 * live on every bind rather than keeping a copy. A tap makes that album the application's filter,
 * unticks the select-all box, shows the selected-images panel and then tells the optional listener
 * which bucket was chosen. Whoever changes the bucket list has to notify this adapter.
 */
package com.cynofen.storybitvideomakerwithmusic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.cynofen.storybitvideomakerwithmusic.activities.ImageSelectFragment;
import com.cynofen.storybitvideomakerwithmusic.activities.MyApplication;
import com.cynofen.storybitvideomakerwithmusic.activities.SelectImageActivity;
import com.cynofen.storybitvideomakerwithmusic.common.OnItemClickListener;
import com.cynofen.storybitvideomakerwithmusic.utils.ImageItem;

import java.util.ArrayList;

/**
 * The picker's albums: one cell per bucket of the application, with its newest photo and its
 * photo count. Tapping an album makes it the filter and shows its photos over the albums.
 */
public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.AlbumViewHolder> {
    /**
     * Holds the shared bucket list and the photos; the item count and every bind read it directly.
     */
    private MyApplication app = MyApplication.getInstance();
    private LayoutInflater inflater;
    private RequestManager glide;
    private OnItemClickListener<Object> itemClickListener;

    public ImageListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.glide = Glide.with(context);
    }

    public void setOnItemClickListener(OnItemClickListener<Object> listener) {
        this.itemClickListener = listener;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new AlbumViewHolder(this.inflater.inflate(R.layout.item_bucket, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        // The position indexes bucketNames, which is also where getItemCount takes its size from,
        // so the two stay in step.
        final String bucketName = this.app.bucketNames.get(position);
        ArrayList<ImageItem> items = this.app.getItemsForBucket(bucketName);
        holder.name.setText(bucketName);
        holder.count.setText(String.valueOf(items.size()));
        // The cover is the bucket's first item, so every listed bucket needs at least one photo.
        this.glide.load(items.get(0).path).into(holder.cover);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter is set before the listener runs, so the listener already sees the new
                // album as the filter.
                app.setFilterName(bucketName);
                // These are static views on the fragment and the activity, so both screens must
                // have been created before an album is tapped.
                ImageSelectFragment.selectAllCheckBox.setChecked(false);
                SelectImageActivity.selectedImagesLayout.setVisibility(View.VISIBLE);
                // The listener is optional; without one a tap still sets the filter and shows the
                // panel.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, bucketName);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.app.bucketNames.size();
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView name;
        TextView count;

        public AlbumViewHolder(View view) {
            super(view);
            this.cover = view.findViewById(R.id.albumCover);
            this.name = view.findViewById(R.id.albumName);
            this.count = view.findViewById(R.id.albumCount);
        }
    }
}
