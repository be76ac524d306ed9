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

/**
 * Shows a fixed list of frame drawables; selectedPosition tracks the last row picked so its
 * checkbox can be redrawn.
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
    PreviewActivity activity;
    private MyApplication application;
    private int[] frameIds;
    private RequestManager glideManager;
    private LayoutInflater inflater;
    int selectedPosition;

    @Override
    public int getItemCount() {
        return this.frameIds.length;
    }

    public int getFrameId(int n) {
        // n must lie in 0..getItemCount()-1, or the array access throws.
        return this.frameIds[n];
    }

    public FrameAdapter(PreviewActivity activity) {
        frameIds = new int[] {
            2131165722,
            2131165581,
            2131165592,
            2131165598,
            2131165599,
            2131165600,
            2131165601,
            2131165602,
            2131165603,
            2131165604,
            2131165582,
            2131165583,
            2131165584,
            2131165585,
            2131165586,
            2131165587,
            2131165588,
            2131165589,
            2131165590,
            2131165591,
            2131165593,
            2131165594,
            2131165595,
            2131165596,
            2131165597
        };
        selectedPosition = 0;
        this.activity = activity;
        application = MyApplication.getInstance();
        inflater = LayoutInflater.from(activity);
        glideManager = Glide.with(activity);
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
        return new FrameViewHolder(inflater.inflate(R.layout.recycler_item_frame, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(FrameViewHolder frameViewHolder, final int n) {
        final int frameId = getFrameId(n);
        frameViewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(application).load(Integer.valueOf(frameId)).into(frameViewHolder.imageView);
        // A row is checked when its frame id equals the activity's getImageDuration() value.
        frameViewHolder.checkBox.setChecked(frameId == this.activity.getImageDuration());
        frameViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the frame that is already current does nothing.
                if (frameId != FrameAdapter.this.activity.getImageDuration()) {
                    FrameAdapter.this.activity.onThemeSelected(frameId);
                    // Every entry, the first ("no frame") too, moves the selection and deletes the
                    // frame file. Redraws the previously selected row before selectedPosition
                    // moves, so its checkbox clears.
                    FrameAdapter.this.notifyItemChanged(FrameAdapter.this.selectedPosition);
                    FrameAdapter.this.notifyItemChanged(n);
                    // Update only after both rows are notified, or the old row would never be
                    // refreshed.
                    FrameAdapter.this.selectedPosition = n;
                    FileUtils.deleteFile(FileUtils.frameFile);
                }
            }
        });
    }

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
