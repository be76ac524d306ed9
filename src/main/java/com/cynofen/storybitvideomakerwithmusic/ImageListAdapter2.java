/*
 * Shows saved image files in a RecyclerView, one row per path in the list given to the
 * constructor, each with a Glide thumbnail and open, delete and share actions. onBindViewHolder
 * wires each row's listeners to that row's File and position. Tapping the thumbnail opens
 * CollageImageViewActivity with the absolute path, and share sends the image as a FileProvider
 * content URI through a send chooser. Delete opens a confirmation dialog kept in the adapter's
 * dialog field. The dialogReady flag is cleared when the dialog opens and set again on confirm,
 * cancel or dismiss, so a second dialog cannot open while one is up.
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
import com.cynofen.storybitvideomakerwithmusic.photocollage.CollageImageViewActivity;

import java.io.File;
import java.util.ArrayList;

public class ImageListAdapter2 extends RecyclerView.Adapter<ImageListAdapter2.ImageViewHolder> {
    private LayoutInflater inflater;

    /**
     * The caller's own list, not a copy, so removals made by the confirm listener also change the
     * caller's list.
     */
    ArrayList<String> imagePaths;

    Context context;
    /**
     * One confirmation dialog shared by all rows, replaced by a new Dialog each time dialogReady
     * lets one open.
     */
    Dialog dialog;
    /**
     * True while no delete dialog is open. It is cleared when one opens and set back by the
     * confirm, cancel and dismiss listeners so the next delete tap can open a dialog.
     */
    boolean dialogReady = true;
    public ImageListAdapter2(Context context, ArrayList<String> imagePaths) {

        inflater = LayoutInflater.from(context);
        this.imagePaths = imagePaths;
        this.context = context;

    }


    /**
     * Handles one row's delete tap. It holds the row's File and the position it had at bind time,
     * and the confirm listener uses that position as the list index to remove.
     */
    class ImageDeleteClickListener implements View.OnClickListener {
        final ImageListAdapter2 adapter;

        final File file;

        final int position;

        ImageDeleteClickListener(ImageListAdapter2 adapter, File file, int position) {
            this.adapter = adapter;
            this.file = file;
            this.position = position;
        }

        public void onClick(View view) {

                // only one confirmation dialog is shown at a time
                if (adapter.dialogReady){
                    adapter.dialogReady = false;
                    // Each delete tap that passes the guard builds a fresh dialog. Its window
                    // fills the screen over a transparent background, so the layout supplies its
                    // own look.
                    adapter.dialog = new Dialog(context);
                    adapter.dialog.setContentView(R.layout.dialog_delete);
                    adapter.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    adapter.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    adapter.dialog.getWindow().setGravity(Gravity.CENTER);
                    adapter.dialog.setCancelable(true);
                    adapter.dialog.show();
                    Button btnok = (Button) adapter.dialog.findViewById(R.id.btnok);
                    Button btncancel = (Button) adapter.dialog.findViewById(R.id.btncancel);
                    TextView tvText = (TextView) adapter.dialog.findViewById(R.id.tvText);
                    tvText.setText("Are you sure to delete "+file.getName()+" ?");
                    // The nested listeners are inner classes, so they reach file, position and
                    // adapter through this enclosing instance.
                    btnok.setOnClickListener( new ImageDeleteClickListener.ConfirmImageDeleteListener(this));
                    btncancel.setOnClickListener(new ImageDeleteClickListener.CancelImageDeleteListener(this));
                }
                // This runs whether or not a new dialog opened. Because the dialog is cancelable,
                // closing it by back press or an outside tap still resets dialogReady through this
                // listener.
                adapter.dialog.setOnDismissListener(new ImageDeleteClickListener.ImageDialogDismissListener(this));
        }

        class ConfirmImageDeleteListener implements View.OnClickListener {
            final ImageListAdapter2.ImageDeleteClickListener listener;

            ConfirmImageDeleteListener(ImageListAdapter2.ImageDeleteClickListener listener) {
                this.listener = listener;
            }

            public void onClick(View view) {
                // The entry goes when its file is deleted or already gone. When the delete fails,
                // the entry stays and the dialog remains open.
                if (!file.exists() || file.delete()){
                    // Removes by index, so position must still point at this row's path when
                    // confirm is tapped.
                    adapter.imagePaths.remove(position);
                    adapter.notifyItemRemoved(position);
                    // notifyDataSetChanged after notifyItemRemoved rebinds every row, so the rows
                    // that remain get new listeners carrying their shifted positions.
                    adapter.notifyDataSetChanged();
                    Toast.makeText(adapter.context, "delete successfully", Toast.LENGTH_SHORT).show();
                    adapter.dialogReady =true;
                    adapter.dialog.dismiss();
                }
            }
        }

        class CancelImageDeleteListener implements View.OnClickListener {
            final ImageListAdapter2.ImageDeleteClickListener listener;

            CancelImageDeleteListener(ImageListAdapter2.ImageDeleteClickListener listener) {
                this.listener = listener;
            }

            /**
             * Closes the dialog without touching the file or the list.
             */
            public void onClick(View view) {
                adapter.dialogReady =true;
                adapter.dialog.dismiss();
            }
        }

        class ImageDialogDismissListener implements DialogInterface.OnDismissListener {
            final ImageListAdapter2.ImageDeleteClickListener listener;

            ImageDialogDismissListener(ImageListAdapter2.ImageDeleteClickListener listener) {
                this.listener = listener;
            }

            /**
             * Fires on every way the dialog can close, so the next delete tap can always open a
             * new dialog.
             */
            public void onDismiss(DialogInterface dialogInterface) {
                adapter.dialogReady =true;
            }
        }
    }


    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        // Each bind builds a File from the path at this position, and the listeners below capture
        // it along with position.
        File file = new File(imagePaths.get(position));
        holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(file.getAbsolutePath()).into(holder.thumbnail);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the shared AdConfig.nativeLoaded flag, then passes the absolute path to the
                // viewer under the "imagePath" extra.
                AdConfig.nativeLoaded = true;
                Intent intent = new Intent(context, CollageImageViewActivity.class);
                intent.putExtra("imagePath", file.getAbsolutePath());
                context.startActivity(intent);
            }
        });
        holder.deleteButton.setOnClickListener(new ImageDeleteClickListener(this, file, position));
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // getUriForFile throws IllegalArgumentException if the file lies outside the paths
                // configured for this provider authority.
                Uri uri1 = FileProvider.getUriForFile(
                        context,
                        "com.cynofen.storybitvideomakerwithmusic.provider",
                        new File(file.getAbsolutePath()));
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("image/*");
                intent.putExtra("android.intent.extra.SUBJECT", context.getString(R.string.app_name));
                intent.putExtra("android.intent.extra.TITLE", file.getName());
                intent.putExtra("android.intent.extra.STREAM", uri1);
                // The text extra adds a store link built from this app's package name.
                intent.putExtra(
                        "android.intent.extra.TEXT",
                        "\nTry this awesome application Click the link to Download now :-\n\n\"https://play.google.com/store/apps/details?id=" + context.getPackageName());
                context.startActivity(Intent.createChooser(intent, "Share Video"));
            }
        });
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_saved_image, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The count follows the list directly, so a confirmed delete changes it at once.
        return imagePaths.size();
    }

    /**
     * Finds the three views of item_saved_image once for each inflated row.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public ImageView deleteButton;

        public ImageView shareButton;

        ImageViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.saved_image);

            this.deleteButton = itemView.findViewById(R.id.item_delete);

            this.shareButton = itemView.findViewById(R.id.item_share);
        }
    }
}
