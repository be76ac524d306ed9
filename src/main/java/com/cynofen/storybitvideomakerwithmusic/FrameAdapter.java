/*
 * Feeds a RecyclerView a fixed list of frame drawables, each shown as an image with a checkbox.
 * PreviewActivity owns which frame is applied: every bind reads getAppliedFrameId to set the
 * checkbox, and a tap on a different frame reports it through onFrameSelected. The adapter only
 * tracks selectedPosition, so it knows which previously selected row to redraw after a tap.
 */
package com.cynofen.storybitvideomakerwithmusic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.cynofen.storybitvideomakerwithmusic.activities.MyApplication;
import com.cynofen.storybitvideomakerwithmusic.activities.PreviewActivity;
import com.cynofen.storybitvideomakerwithmusic.videolib.libffmpeg.FileUtils;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
    /**
     * Read on every bind and every tap, so checkbox state always follows the activity's current
     * applied frame id.
     */
    PreviewActivity activity;
    private MyApplication application;
    private int[] frameIds;
    private RequestManager glideManager;
    private LayoutInflater inflater;
    /**
     * Adapter position of the last row picked here; it starts at 0, the first entry, and only taps
     * in this adapter change it.
     */
    int selectedPosition;

    @Override
    public int getItemCount() {
        // Fixed by the array built in the constructor: one entry plus 24 numbered frames gives 25
        // rows.
        return this.frameIds.length;
    }

    public int getFrameId(int n) {
        return this.frameIds[n];
    }

    public FrameAdapter(PreviewActivity activity) {
        // Order matters, because adapter position n shows frameIds[n] and selectedPosition indexes
        // this array.
        frameIds = new int[] {
            R.drawable.frame_none,
            R.drawable.frame_1,
            R.drawable.frame_2,
            R.drawable.frame_3,
            R.drawable.frame_4,
            R.drawable.frame_5,
            R.drawable.frame_6,
            R.drawable.frame_7,
            R.drawable.frame_8,
            R.drawable.frame_9,
            R.drawable.frame_10,
            R.drawable.frame_11,
            R.drawable.frame_12,
            R.drawable.frame_13,
            R.drawable.frame_14,
            R.drawable.frame_15,
            R.drawable.frame_16,
            R.drawable.frame_17,
            R.drawable.frame_18,
            R.drawable.frame_19,
            R.drawable.frame_20,
            R.drawable.frame_21,
            R.drawable.frame_22,
            R.drawable.frame_23,
            R.drawable.frame_24
        };
        selectedPosition = 0;
        this.activity = activity;
        application = MyApplication.getInstance();
        inflater = LayoutInflater.from(activity);
        glideManager = Glide.with(activity);
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
        // Inflates with attachToRoot false because RecyclerView attaches item views itself.
        return new FrameViewHolder(inflater.inflate(R.layout.recycler_item_frame, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(FrameViewHolder frameViewHolder, final int n) {
        final int frameId = getFrameId(n);
        // FIT_XY stretches the drawable to fill the view, ignoring its aspect ratio.
        frameViewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Glide receives the drawable resource id boxed as an Integer and loads it with the
        // application context.
        Glide.with(application).load(Integer.valueOf(frameId)).into(frameViewHolder.imageView);
        // A row is checked when its frame id equals the activity's getAppliedFrameId() value.
        frameViewHolder.checkBox.setChecked(frameId == this.activity.getAppliedFrameId());
        // The listener captures frameId and n from this bind; rebinding the holder replaces it
        // with one for the new position.
        frameViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the frame that is already applied does nothing.
                if (frameId != FrameAdapter.this.activity.getAppliedFrameId()) {
                    // The two rebinds queued below re-read getAppliedFrameId, so their checkboxes
                    // show whatever applied id onFrameSelected leaves behind.
                    FrameAdapter.this.activity.onFrameSelected(frameId);
                    // Every entry, the first ("no frame") too, moves the selection and deletes the
                    // frame file. Redraws the previously selected row before selectedPosition
                    // moves, so its checkbox clears.
                    FrameAdapter.this.notifyItemChanged(FrameAdapter.this.selectedPosition);
                    // For example, with row 3 selected, a tap on row 7 redraws rows 3 and 7, then
                    // sets selectedPosition to 7.
                    FrameAdapter.this.notifyItemChanged(n);
                    FrameAdapter.this.selectedPosition = n;
                    FileUtils.deleteFile(FileUtils.frameFile);
                }
            }
        });
    }

    /**
     * Looks up the item views once per holder, so each bind reuses them without searching the
     * layout again.
     */
    public class FrameViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        public View container;
        public ImageView imageView;
        private View rootView;
        private TextView titleView;

        public FrameViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.themeCheckbox);
            imageView = view.findViewById(R.id.imageView);
            titleView = view.findViewById(R.id.titleView);
            container = view.findViewById(R.id.container);
            rootView = view;
        }
    }
}
