/*
 * Lists videos, one row per MusicItem in the list given to the constructor, each showing a Glide
 * thumbnail loaded from the file path, the title, and a duration text from FileUtils.getDuration.
 * Tapping a row stores the item's path in AdConfig.pendingAction and starts VideoPlay. Share sends
 * the file as a FileProvider content URI through a send chooser. Delete opens a confirmation
 * dialog kept in the adapter's dialog field; dialogReady keeps it to one open dialog at a time.
 * Confirming removes the item from the caller's list and deletes its file.
 */
package com.cynofen.storybitvideomakerwithmusic;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cynofen.storybitvideomakerwithmusic.activities.VideoPlay;
import com.cynofen.storybitvideomakerwithmusic.utils.MusicItem;
import com.cynofen.storybitvideomakerwithmusic.videolib.libffmpeg.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class VideoListAdapter  extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {
    /**
     * The caller's list, used in place, so removals made by the confirm listener also show in the
     * caller's list.
     */
    public ArrayList<MusicItem> videos;
    public Context context;
    /**
     * One delete dialog shared by all rows, recreated each time dialogReady allows one to open.
     */
    Dialog dialog;
    /**
     * True while no delete dialog is open. Opening a dialog clears it, and confirm, cancel and
     * dismiss each set it back.
     */
    boolean dialogReady = true;
    public VideoListAdapter(Context applicationContext, ArrayList<MusicItem> videoList) {
        super();
        this.videos = videoList;
        this.context = applicationContext;
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        holder.durationView.setText(FileUtils.getDuration(videos.get(position).getDuration()));
        Glide.with(this.context).load(videos.get(position).getFilePath()).
                into(holder.thumbnail);
        holder.titleView.setText(videos.get(position).getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Sets shared AdConfig flags. The video path reaches VideoPlay through the static
                // AdConfig.pendingAction field, not through an intent extra; the intent itself
                // carries no data.
                AdConfig.rateFlag = false;
                AdConfig.bannerLoaded = true;
                Intent intent = new Intent(context, VideoPlay.class);
                AdConfig.pendingAction = videos.get(position).filePath;
                context.startActivity(intent);
            }
        });
        // The listener keeps only the position. The title and path are read from the list again
        // when the dialog opens and when delete is confirmed.
        holder.deleteButton.setOnClickListener(new VideoDeleteClickListener(this, position));
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // getUriForFile throws IllegalArgumentException if the file lies outside the paths
                // configured for this provider authority.
                Uri uri1 = FileProvider.getUriForFile(
                        context,
                        "com.cynofen.storybitvideomakerwithmusic.provider",
                        new File(videos.get(position).filePath));
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("video/*");
                intent.putExtra("android.intent.extra.SUBJECT", context.getString(R.string.app_name));
                intent.putExtra("android.intent.extra.TITLE", videos.get(position).getTitle());
                intent.putExtra("android.intent.extra.STREAM", uri1);
                intent.putExtra(
                        "android.intent.extra.TEXT",
                        "\nTry this awesome application Click the link to Download now :-\n\n\"https://play.google.com/store/apps/details?id=" + context.getPackageName());
                context.startActivity(Intent.createChooser(intent, "Share Video"));
            }
        });
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's stored context. attachToRoot is false because RecyclerView
        // attaches the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The count follows the list directly, so a confirmed delete changes it at once.
        return videos.size();
    }

    /**
     * Handles one row's delete tap. position is the bind-time index, used both to build the prompt
     * and to choose which item to remove.
     */
    class VideoDeleteClickListener implements View.OnClickListener {
        final VideoListAdapter adapter;

        final int position;

        VideoDeleteClickListener(VideoListAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        public void onClick(View view) {
            // only one confirmation dialog is shown at a time
            if (adapter.dialogReady){
                adapter.dialogReady = false;
                // Builds a fresh dialog whose window fills the screen over a transparent
                // background.
                adapter.dialog = new Dialog(context);
                adapter.dialog.setContentView(R.layout.dialog_delete);
                // MATCH_PARENT in both directions over a transparent background, so the layout
                // draws its own background.
                adapter.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                adapter.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                adapter.dialog.getWindow().setGravity(Gravity.CENTER);
                adapter.dialog.setCancelable(true);
                adapter.dialog.show();
                Button btnok = (Button) adapter.dialog.findViewById(R.id.btnok);
                Button btncancel = (Button) adapter.dialog.findViewById(R.id.btncancel);
                TextView tvText = (TextView) adapter.dialog.findViewById(R.id.tvText);
                // The prompt names the item currently found at position.
                tvText.setText("Are you sure to delete "+ adapter.videos.get(position).title +" ?");
                btnok.setOnClickListener( new ConfirmVideoDeleteListener(this));
                btncancel.setOnClickListener(new CancelVideoDeleteListener(this));
            }
            // Set outside the guard, so the current dialog always has a dismiss listener. Because
            // the dialog is cancelable, closing it by back press or an outside tap still resets
            // dialogReady.
            adapter.dialog.setOnDismissListener(new VideoDialogDismissListener(this));
        }

        class ConfirmVideoDeleteListener implements View.OnClickListener {
            final VideoDeleteClickListener listener;

            ConfirmVideoDeleteListener(VideoDeleteClickListener listener) {
                this.listener = listener;
            }

            public void onClick(View view) {
                // remove returns the MusicItem taken out of the list, and its path names the file
                // to delete. The entry leaves the list before the delete runs, and nothing here
                // checks whether the file was removed.
                FileUtils.deleteFile(new File(adapter.videos.remove(position).filePath));
                adapter.notifyItemRemoved(position);
                // Rebinds every row, so the remaining rows get listeners carrying their shifted
                // positions.
                adapter.notifyDataSetChanged();
                Toast.makeText(adapter.context, "delete successfully", Toast.LENGTH_SHORT).show();
                adapter.dialogReady =true;
                adapter.dialog.dismiss();


            }
        }

        class CancelVideoDeleteListener implements View.OnClickListener {
            final VideoDeleteClickListener listener;

            CancelVideoDeleteListener(VideoDeleteClickListener listener) {
                this.listener = listener;
            }

            /**
             * Closes the dialog without touching the list or the file.
             */
            public void onClick(View view) {
                adapter.dialogReady =true;
                adapter.dialog.dismiss();
            }
        }

        class VideoDialogDismissListener implements DialogInterface.OnDismissListener {
            final VideoDeleteClickListener listener;

            VideoDialogDismissListener(VideoDeleteClickListener listener) {
                this.listener = listener;
            }

            /**
             * Fires on every way the dialog can close, so the next delete tap can open a new
             * dialog.
             */
            public void onDismiss(DialogInterface dialogInterface) {
                adapter.dialogReady =true;
            }
        }
    }


    /**
     * Holds the five views of item_video, found once for each inflated row.
     */
    public class VideoViewHolder  extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public ImageView deleteButton;

        public ImageView shareButton;

        public TextView titleView;

        public TextView durationView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.videoThumb);
            deleteButton = itemView.findViewById(R.id.item_delete);
            shareButton = itemView.findViewById(R.id.item_share);
            titleView = itemView.findViewById(R.id.videoTitle);
            durationView = itemView.findViewById(R.id.videoDuration);

        }
    }
}
