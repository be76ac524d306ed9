/*
 * Lists PhotoItem entries in a grid, showing either a path-and-count info row or a numbered badge
 * in each cell, and loads each cell's thumbnail off the main thread. getView calls loadBitmap,
 * which asks cancelPotentialWork whether the ImageView already has a task for the same key. If it
 * does not, loadBitmap installs an AsyncDrawable that shows the shared placeholder and holds a
 * weak link to a new BitmapLoadTask. When that task finishes, it sets its bitmap only if the
 * view's current drawable still points back to it, so a recycled cell does not show another
 * position's image.
 */
package com.cynofen.storybitvideomakerwithmusic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynofen.storybitvideomakerwithmusic.photocollage.item.PhotoItem;

import java.lang.ref.WeakReference;
import java.util.List;

public class AlbumGridAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * Public list read directly by getCount, getItem and getView; changes to it show up on the
     * next getView.
     */
    public List<PhotoItem> items;
    GridView gridView;
    Bitmap placeholder;

    public AlbumGridAdapter(Context context, List<PhotoItem> list, GridView gridView) {
        this.items = list;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.gridView = gridView;
        // Decoded once and shared by every AsyncDrawable as the image shown while a load runs.
        this.placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.clg_material_1);
        this.context = context;
    }

    /**
     * Returns true when a new load should start: either no task is attached, or the attached one
     * has a different key and is cancelled first. Returns false only when the attached task has
     * the same nonzero key. The task's key is set inside doInBackground, so a task that has not
     * started yet reads 0 and is replaced even for the same position, and so is every task for
     * position 0.
     */
    public static boolean cancelPotentialWork(long key, ImageView imageView) {
        BitmapLoadTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        if (bitmapWorkerTask == null) {
            return true;
        }
        long currentKey = bitmapWorkerTask.key;
        if (currentKey != 0 && currentKey == key) {
            return false;
        }
        bitmapWorkerTask.cancel(true);
        return true;
    }

    /**
     * Finds the task through the ImageView's drawable; returns null for a null view or for any
     * drawable other than AsyncDrawable, such as the plain bitmap drawable that onPostExecute
     * sets.
     */
    public static BitmapLoadTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView == null) {
            return null;
        }
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof AsyncDrawable) {
            return ((AsyncDrawable) drawable).getBitmapWorkerTask();
        }
        return null;
    }

    public void loadBitmap(long key, ImageView imageView, PhotoItem albumItem) {
        if (cancelPotentialWork(key, imageView)) {
            BitmapLoadTask bitmapLoadTask = new BitmapLoadTask(imageView, albumItem);
            // Installing the drawable before execute ties the view to this task, which
            // onPostExecute and later calls to cancelPotentialWork rely on.
            imageView.setImageDrawable(new AsyncDrawable(this.context.getResources(), this.placeholder, bitmapLoadTask));
            bitmapLoadTask.execute(new Long[]{Long.valueOf(key)});
        }
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are the positions themselves, and getView passes the same value to loadBitmap as the
        // task key.
        return (long) i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AlbumViewHolder albumViewHolder;
        if (view == null) {
            // Inflated without a parent, so the grid does not resolve the root's layout attributes
            // from XML.
            view = this.inflater.inflate(R.layout.item_album, null);
            albumViewHolder = new AlbumViewHolder();
            albumViewHolder.nameText = (TextView) view.findViewById(R.id.album_name);
            albumViewHolder.countText = (TextView) view.findViewById(R.id.album_count);
            albumViewHolder.iconView = (ImageView) view.findViewById(R.id.album_thumb);
            albumViewHolder.rowView = view.findViewById(R.id.album_info);
            albumViewHolder.badgeText = (TextView) view.findViewById(R.id.photo_badge);
            // The holder stored in the tag lets recycled views skip findViewById on later calls.
            view.setTag(albumViewHolder);
        } else {
            albumViewHolder = (AlbumViewHolder) view.getTag();
        }
        String path = this.items.get(i).getPath();
        // A null or empty path marks an entry shown without the info row; its badge shows position
        // when positive (position 2 shows "2") and is hidden when position is 0 or less.
        if (path == null || path.length() == 0) {
            if (albumViewHolder.rowView.getVisibility() == View.VISIBLE) {
                albumViewHolder.rowView.setVisibility(View.GONE);
            }
            if (this.items.get(i).position > 0) {
                albumViewHolder.badgeText.setText(String.valueOf(this.items.get(i).position));
                if (albumViewHolder.badgeText.getVisibility() == View.INVISIBLE) {
                    albumViewHolder.badgeText.setVisibility(View.VISIBLE);
                }
            } else if (albumViewHolder.badgeText.getVisibility() == View.VISIBLE) {
                albumViewHolder.badgeText.setVisibility(View.INVISIBLE);
            }
        } else {
            if (albumViewHolder.rowView.getVisibility() == View.GONE) {
                albumViewHolder.rowView.setVisibility(View.VISIBLE);
            }
            albumViewHolder.nameText.setText(this.items.get(i).getPath());
            // The path goes to the name text, while the name field is shown in the count text with
            // " files" appended.
            albumViewHolder.countText.setText(this.items.get(i).name + " files");
            if (albumViewHolder.badgeText.getVisibility() == View.VISIBLE) {
                albumViewHolder.badgeText.setVisibility(View.INVISIBLE);
            }
        }
        String str = "getView------: ";
        StringBuilder sb3 = new StringBuilder();
        sb3.append(str);
        sb3.append(this.items.get(i).getBitmap());
        // Runs on every bind, including for recycled views, so a view's old task is cancelled when
        // it was loading another position.
        loadBitmap(i, albumViewHolder.iconView, this.items.get(i));
        return view;
    }

    static class AlbumViewHolder {
        View rowView;
        ImageView iconView;
        TextView badgeText;
        TextView countText;
        TextView nameText;
    }

    static class AsyncDrawable extends BitmapDrawable {
        /**
         * Weak so the drawable does not keep a finished or cancelled task alive;
         * getBitmapWorkerTask then yields null.
         */
        private final WeakReference<BitmapLoadTask> taskRef;

        public AsyncDrawable(Resources resources, Bitmap bitmap, BitmapLoadTask bitmapLoadTask) {
            super(resources, bitmap);
            this.taskRef = new WeakReference<>(bitmapLoadTask);
        }

        public BitmapLoadTask getBitmapWorkerTask() {
            return this.taskRef.get();
        }
    }

    class BitmapLoadTask extends AsyncTask<Long, Void, Bitmap> {
        /**
         * Stays 0 until doInBackground runs with the key passed to execute.
         */
        public long key = 0;
        /**
         * Weak so a pending task does not keep a discarded cell view in memory; get() may then
         * return null.
         */
        private final WeakReference<ImageView> imageViewRef;
        private PhotoItem albumItem;

        public BitmapLoadTask(ImageView imageView, PhotoItem albumItem) {
            this.imageViewRef = new WeakReference<>(imageView);
            this.albumItem = albumItem;
        }

        @Override
        public Bitmap doInBackground(Long... keys) {
            this.key = keys[0].longValue();
            // Runs on a background thread, so whatever getBitmap does happens off the UI thread.
            return this.albumItem.getBitmap();
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            // A cancelled task's result is dropped, so it cannot overwrite a cell that has already
            // been rebound.
            if (isCancelled()) {
                bitmap = null;
            }
            if (bitmap != null) {
                ImageView imageView = this.imageViewRef.get();
                // Sets the bitmap only if the view still holds this task's AsyncDrawable; if the
                // view reference was cleared, getBitmapWorkerTask(null) returns null and the check
                // fails.
                if (this == AlbumGridAdapter.getBitmapWorkerTask(imageView)) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }
}
