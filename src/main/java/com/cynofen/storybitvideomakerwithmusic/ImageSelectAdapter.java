/*
 * Binds the images of the application's current filter bucket into a RecyclerView and adds tapped
 * images to the application's selection, up to 20. Item data is not held locally: getItem and
 * getItemCount both query MyApplication with the current filter name, so the two calls must see
 * the same list. Selection state is shared through static fields on SelectImageActivity
 * (selectedImages, isFromSwap, fromPreview, imagePaths) and through the activity's
 * fromCameraNotification flag, which the constructor and each bind read. A tap adds an item to the
 * application, refreshes that row, then passes the view and item to the registered
 * OnItemClickListener, if there is one.
 */
package com.cynofen.storybitvideomakerwithmusic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.cynofen.storybitvideomakerwithmusic.activities.MyApplication;
import com.cynofen.storybitvideomakerwithmusic.activities.SelectImageActivity;
import com.cynofen.storybitvideomakerwithmusic.common.OnItemClickListener;
import com.cynofen.storybitvideomakerwithmusic.common.ScaleCardLayout;
import com.cynofen.storybitvideomakerwithmusic.utils.ImageItem;

public class ImageSelectAdapter extends RecyclerView.Adapter<ImageSelectAdapter.ImageViewHolder> {
    /**
     * Shared application instance that supplies the buckets, the filter name and the selected
     * items.
     */
    private MyApplication app = MyApplication.getInstance();
    private LayoutInflater inflater;
    private RequestManager glide;
    private OnItemClickListener<Object> itemClickListener;
    private ImageSelectionHelper selectionHelper;
    private SelectImageActivity activity;

    public ImageSelectAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.glide = Glide.with(context);
        // The context must be a SelectImageActivity; any other Context makes this cast throw
        // ClassCastException.
        this.activity = (SelectImageActivity) context;
        // When the activity was opened from the camera notification, swap mode is switched on and
        // the static selection is set to the list returned by getSelectedItems.
        if (this.activity.fromCameraNotification) {
            SelectImageActivity.isFromSwap = true;
            SelectImageActivity.selectedImages = this.app.getSelectedItems();
        }
        this.selectionHelper = new ImageSelectionHelper(this.activity);
    }

    public ImageItem getItem(int i) {
        // Looked up fresh on each call, so a change of filter name changes which item a position
        // maps to.
        return this.app.getItemsForBucket(this.app.getFilterName()).get(i);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ImageViewHolder(this.inflater.inflate(R.layout.item_image_select, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder imageViewHolder, final int i) {
        String countLabel;
        ImageItem item = getItem(i);
        imageViewHolder.countText.setSelected(true);
        TextView textView = imageViewHolder.countText;
        // A useCount of 0 hides the badge and the count; otherwise the count is zero-padded to two
        // digits, so 3 shows "03" and 12 shows "12".
        if (item.useCount == 0) {
            imageViewHolder.checkBadge.setVisibility(View.GONE);
            imageViewHolder.countText.setVisibility(View.GONE);
            countLabel = "";
        } else {
            countLabel = String.format("%02d", Integer.valueOf(item.useCount));
            imageViewHolder.checkBadge.setVisibility(View.VISIBLE);
            imageViewHolder.countText.setVisibility(View.VISIBLE);
        }
        textView.setText(countLabel);
        this.glide.load(item.path).into(imageViewHolder.thumbnail);
        // Swap mode is cleared as soon as the static selection is empty, so later binds skip the
        // loop below.
        if (SelectImageActivity.selectedImages.size() == 0) {
            SelectImageActivity.isFromSwap = false;
        }
        // In swap mode, a bound item whose path matches any selected item has its count label set
        // again from its own useCount.
        if (this.activity.fromCameraNotification && SelectImageActivity.isFromSwap) {
            int index = 0;
            while (index < this.app.getSelectedItems().size()) {
                if (this.app.getSelectedItems().get(index).path.equals(item.path)) {
                    imageViewHolder.countText.setText(String.format("%02d", Integer.valueOf(item.useCount)));
                }
                index++;
            }
        }
        // The listener is set on the overlay view and captures this bind's item and position i.
        imageViewHolder.selectedOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A thumbnail with no drawable, for example while Glide has not yet loaded one or
                // after a load fails, is refused with a toast.
                if (imageViewHolder.thumbnail.getDrawable() == null) {
                    Toast.makeText(ImageSelectAdapter.this.app, "image currpted or not support", Toast.LENGTH_SHORT).show();
                } else if (ImageSelectAdapter.this.app.getSelectedItems().size() == 20) {
                    Toast.makeText(ImageSelectAdapter.this.activity, "Select Maximum 20 images for Create Video", Toast.LENGTH_SHORT).show();
                } else if (SelectImageActivity.fromPreview) {
                    if (20 != ImageSelectAdapter.this.app.getSelectedItems().size()) {
                        // The path is added to the static path list before the item is added, in
                        // both branches.
                        SelectImageActivity.imagePaths.add(item.path);
                        if (ImageSelectAdapter.this.activity.fromCameraNotification) {
                            // In camera mode, the first selected item with the same path is added
                            // again and its shown count becomes its useCount plus one (useCount 1
                            // shows "02"); the method then returns without adding the tapped item.
                            int selectedIndex = 0;
                            while (selectedIndex < ImageSelectAdapter.this.app.getSelectedItems().size()) {
                                final ImageItem imageItem = ImageSelectAdapter.this.app.getSelectedItems().get(selectedIndex);
                                if (imageItem.path.equals(item.path)) {
                                    imageViewHolder.countText.setText(String.format("%02d", Integer.valueOf(imageItem.useCount + 1)));
                                    imageViewHolder.checkBadge.setVisibility(View.VISIBLE);
                                    imageViewHolder.countText.setVisibility(View.VISIBLE);
                                    ImageSelectAdapter.this.app.addItem(imageItem);
                                    ImageSelectAdapter.this.notifyItemChanged(i);
                                    if (ImageSelectAdapter.this.itemClickListener != null) {
                                        ImageSelectAdapter.this.itemClickListener.onItemClick(view, item);
                                        return;
                                    }
                                    return;
                                }
                                selectedIndex++;
                            }
                        }
                        // Reached when not in camera mode or when no selected path matched: the
                        // tapped item itself is added and its row rebound.
                        ImageSelectAdapter.this.app.addItem(item);
                        // notifyItemChanged uses the position captured at bind time, which can
                        // differ from the item's current position if the list has changed since.
                        ImageSelectAdapter.this.notifyItemChanged(i);
                        if (ImageSelectAdapter.this.itemClickListener != null) {
                            ImageSelectAdapter.this.itemClickListener.onItemClick(view, item);
                            return;
                        }
                        return;
                    }
                    Toast.makeText(ImageSelectAdapter.this.activity, "Select Maximum 20 images for Create Video", Toast.LENGTH_SHORT).show();
                } else {
                    SelectImageActivity.imagePaths.add(item.path);
                    if (ImageSelectAdapter.this.activity.fromCameraNotification) {
                        int selectedIndex = 0;
                        while (selectedIndex < ImageSelectAdapter.this.app.getSelectedItems().size()) {
                            final ImageItem imageItem = ImageSelectAdapter.this.app.getSelectedItems().get(selectedIndex);
                            if (imageItem.path.equals(item.path)) {
                                imageViewHolder.countText.setText(String.format("%02d", Integer.valueOf(imageItem.useCount + 1)));
                                imageViewHolder.checkBadge.setVisibility(View.VISIBLE);
                                imageViewHolder.countText.setVisibility(View.VISIBLE);
                                ImageSelectAdapter.this.app.addItem(imageItem);
                                ImageSelectAdapter.this.notifyItemChanged(i);
                                if (ImageSelectAdapter.this.itemClickListener != null) {
                                    ImageSelectAdapter.this.itemClickListener.onItemClick(view, item);
                                    return;
                                }
                                return;
                            }
                            selectedIndex++;
                        }
                    }
                    ImageSelectAdapter.this.app.addItem(item);
                    ImageSelectAdapter.this.notifyItemChanged(i);
                    if (ImageSelectAdapter.this.itemClickListener != null) {
                        ImageSelectAdapter.this.itemClickListener.onItemClick(view, item);
                    }
                }
            }
        });
    }

    /**
     * Only one listener is kept; a later call replaces it, and null turns the callback off.
     */
    public void setOnItemClickListener(OnItemClickListener<Object> listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Uses the same bucket lookup as getItem, so the count matches the positions getItem
        // accepts.
        return this.app.getItemsForBucket(this.app.getFilterName()).size();
    }

    /**
     * Caches the views of one item_image_select cell so each bind needs no view lookups.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        View itemRoot;
        ImageView thumbnail;
        ImageView checkBadge;
        TextView countText;
        ScaleCardLayout cardLayout;
        View selectedOverlay;

        public ImageViewHolder(View view) {
            super(view);
            this.itemRoot = view;
            this.thumbnail = (ImageView) view.findViewById(R.id.imageThumb);
            this.checkBadge = (ImageView) view.findViewById(R.id.checkBadge);
            this.countText = (TextView) view.findViewById(R.id.countText);
            this.cardLayout = (ScaleCardLayout) view.findViewById(R.id.scaleCard);
            this.selectedOverlay = view.findViewById(R.id.clickOverlay);
        }
    }
}
