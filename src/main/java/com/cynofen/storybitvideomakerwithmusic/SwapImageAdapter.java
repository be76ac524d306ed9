/*
 * Lists the selected images for reordering and removal, followed by a trailing add cell that opens
 * SelectImageActivity for a result. The images field holds the list that app.getSelectedItems()
 * returned at construction, while moveItem and the remove buttons act through app on whatever that
 * call returns at that moment. Whether the add cell appears depends on totalCount, which is fixed
 * at construction to the selected count plus one. getItemCount, onBindViewHolder and moveItem all
 * treat index images.size() as the add cell. A removal refreshes the whole list and passes the
 * removed position and item to clickListener.
 */
package com.cynofen.storybitvideomakerwithmusic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cynofen.storybitvideomakerwithmusic.activities.MyApplication;
import com.cynofen.storybitvideomakerwithmusic.activities.SelectImageActivity;
import com.cynofen.storybitvideomakerwithmusic.activities.SwapImage_Activity;
import com.cynofen.storybitvideomakerwithmusic.common.OnItemClickListener;
import com.cynofen.storybitvideomakerwithmusic.utils.ImageItem;

import java.util.ArrayList;
import java.util.Collections;

public class SwapImageAdapter extends RecyclerView.Adapter<SwapImageAdapter.SwapImageViewHolder> {

    public OnItemClickListener<Object> clickListener;
    SwapImage_Activity activity;
    private RequestManager glide;
    ArrayList<ImageItem> images;
    private LayoutInflater inflater;
    public MyApplication app;
    Context context;
    /**
     * Set only in the constructor. Example: with 5 images at construction it is 6, so the add cell
     * shows while the list holds at most 5 images and disappears once it holds 6.
     */
    private int totalCount;


    public class SwapImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView actionButton;
        public View doneView;
        public ImageView imageView;
        public ProgressBar progressBar;
        public ImageView removeButton;
        View rootView;

        public SwapImageViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.progressBar = view.findViewById(R.id.progressBar);
            this.imageView = view.findViewById(R.id.imageView);
            this.removeButton = view.findViewById(R.id.remove_button);
            this.actionButton = view.findViewById(R.id.action_button);
            this.doneView = view.findViewById(R.id.done_container);
        }
    }

    /**
     * Context, inflater and Glide come from the Activity argument, while the picker is started
     * from the SwapImage_Activity.
     */
    public SwapImageAdapter(Activity activity, SwapImage_Activity swapImage_Activity) {
        this.context = activity;
        this.activity = swapImage_Activity;
        this.app = MyApplication.getInstance();
        this.inflater = LayoutInflater.from(activity);
        this.glide = Glide.with(activity);
        ArrayList<ImageItem> selectedItems = this.app.getSelectedItems();
        this.images = selectedItems;
        this.totalCount = selectedItems.size() + 1;
    }

    /**
     * A position past the end returns an empty ImageItem instead of throwing, so binding still has
     * an item to load.
     */
    public ImageItem getImageAt(int position) {
        if (this.images.size() > position) {
            return this.images.get(position);
        }
        return new ImageItem();
    }

    public boolean hasMoreItems() {
        return this.totalCount > this.images.size();
    }

    public void onBindViewHolder(final SwapImageViewHolder holder, final int position) {
        holder.rootView.setVisibility(View.VISIBLE);
        // The add cell is the index just after the last image, and it exists only while
        // hasMoreItems holds, the same condition getItemCount uses.
        if (hasMoreItems() && position == this.images.size()) {
            // Trailing cell: opens the picker to add more images
            holder.doneView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Example: with 12 images selected, the picker is told 8 more may be added,
                    // counted against a cap of 20.
                    int remaining = 20 - app.getSelectedItems().size();
                    Intent intent = new Intent(activity, SelectImageActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    intent.putExtra("extra_from_preview", true);
                    intent.putExtra("extra_from_intimg", remaining);
                    // The result comes back to the SwapImage_Activity under request code 102.
                    activity.startActivityForResult(intent, 102);
                }
            });
            // The add cell shows a fixed drawable with both buttons hidden, and it returns before
            // the image branch sets any listeners.
            holder.actionButton.setVisibility(View.GONE);
            holder.removeButton.setVisibility(View.GONE);
            this.glide.load(Integer.valueOf(R.drawable.add_more)).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(holder.imageView);
            return;
        }
        final ImageItem item = getImageAt(position);
        // A holder last bound as the trailing cell is undone: no picker on tap, the action shown.
        holder.doneView.setOnClickListener(null);
        holder.actionButton.setVisibility(View.VISIBLE);
        this.glide.load(item.path).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(holder.imageView);
        // With insertBeforeLast set, the first and last cells can't be removed, and no cell can
        // while the count is 4 or fewer. Otherwise removal needs a count above 2. Example: 3
        // images plus the add cell make a count of 4, so no remove button shows.
        if (MyApplication.insertBeforeLast) {
            if (position == 0 || position == getItemCount() - 1) {
                holder.removeButton.setVisibility(View.GONE);
            } else if (getItemCount() <= 4) {
                holder.removeButton.setVisibility(View.GONE);
            } else {
                holder.removeButton.setVisibility(View.VISIBLE);
            }
        } else if (getItemCount() <= 2) {
            holder.removeButton.setVisibility(View.GONE);
        } else {
            holder.removeButton.setVisibility(View.VISIBLE);
        }
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // While this cell's progress bar is visible, removal is refused with a toast.
                if (holder.progressBar.getVisibility() == View.VISIBLE) {
                    Toast.makeText(context, "please_wait_untill_this_process_compelete", Toast.LENGTH_SHORT).show();
                    return;
                }
                MyApplication myApplication = app;
                // Lowers selectionLimit to one below the removed position, but not below 0. For
                // example, removing position 3 with a limit of 10 leaves 2.
                myApplication.selectionLimit = Math.min(myApplication.selectionLimit, Math.max(0, position - 1));
                MyApplication.autoSaveEnabled = true;
                app.removeSelectedItem(position);
                // The removed position reaches the click listener as a string tag on the button.
                v.setTag(position + "");
                if (clickListener != null) {
                    // The item passed is the one captured when this cell was bound.
                    clickListener.onItemClick(v, item);
                }
                // A full refresh is needed because a removal shifts later positions, changes which
                // cells may show the remove button, and makes the positions captured in the
                // listeners stale.
                notifyDataSetChanged();
            }
        });
    }

    public SwapImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.item_swap, parent, false);
        SwapImageViewHolder viewHolder = new SwapImageViewHolder(view);
        if (getItemViewType(viewType) == 1) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        return viewHolder;
    }

    /**
     * Holds the adapter's lock so that two moves can't interleave their swap and notify. A move
     * from or to the add cell at images.size() is ignored.
     */
    public void moveItem(int from, int to) {
        synchronized (this) {
            if (from != this.images.size()) {
                if (to != this.images.size()) {
                    Collections.swap(this.app.getSelectedItems(), from, to);
                    notifyItemMoved(from, to);
                }
            }
        }
    }

    public void setClickListener(OnItemClickListener<Object> onItemClickListener) {
        this.clickListener = onItemClickListener;
    }

    public int getItemCount() {
        // A null list shows no cells. Otherwise the add cell adds one while hasMoreItems holds;
        // for example, 5 images with a totalCount of 6 give 6.
        return this.images == null ? 0 : hasMoreItems() ? this.images.size() + 1 : this.images.size();
    }
}
