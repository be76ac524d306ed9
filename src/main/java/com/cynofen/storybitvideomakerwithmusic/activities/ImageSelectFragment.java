/*
 * Shows the images of the bucket named by MyApplication's filterName in a three-column grid and
 * lets the user add them to the selection that MyApplication holds. onCreateView finds the views,
 * creates the grid adapter and the selection adapter, and takes the application singleton. The
 * select-all checkbox and item clicks then refresh the count label and layout that
 * SelectImageActivity exposes as static fields. The grid adapter and checkbox are static too, so
 * each new view replaces the instances set by any earlier one.
 */
package com.cynofen.storybitvideomakerwithmusic.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynofen.storybitvideomakerwithmusic.ImageSelectAdapter;
import com.cynofen.storybitvideomakerwithmusic.ImageSelectionHelper;
import com.cynofen.storybitvideomakerwithmusic.R;
import com.cynofen.storybitvideomakerwithmusic.common.OnItemClickListener;
import com.cynofen.storybitvideomakerwithmusic.utils.ImageItem;

public class ImageSelectFragment extends Fragment {
    private RecyclerView recyclerView;
    public static ImageSelectAdapter imageAdapter;
    private MyApplication application;
    private ImageSelectionHelper selectedAdapter;
    public static CheckBox selectAllCheckBox;
    ImageView progressView;
    Button clearButton;

    /**
     * Adds every image of the bucket named by getFilterName to the shared selection, in bucket
     * order, up to the limit of 20. Images already selected are added again, and their useCount
     * rises.
     */
    private void selectAllImages() {
        int i = 0;
        // Stops when every bucket image has been visited or the selection holds 20 items; with 30
        // images in the bucket and 5 already selected, it adds images 0 to 14 and then stops at
        // 20.
        while (getImageCount() != i && application.getSelectedItems().size() < 20) {
            application.addItem(getImageAt(i));
            // The label and both adapters are refreshed on every pass, not once after the loop.
            SelectImageActivity.selectedCountText.setText(String.valueOf(application.getSelectedItems().size()));
            imageAdapter.notifyDataSetChanged();
            selectedAdapter.notifyDataSetChanged();

            i++;
        }
        // Hides the progress view that the checkbox listener made visible before calling this.
        progressView.setVisibility(View.GONE);
    }

    /**
     * Looks the bucket up again on each call; an index past the bucket's size makes ArrayList.get
     * throw.
     */
    public ImageItem getImageAt(int i) {
        MyApplication app = application;
        return app.getItemsForBucket(app.getFilterName()).get(i);
    }

    /**
     * An unknown bucket name yields an empty list, so the count is 0 and selectAllImages adds
     * nothing.
     */
    public int getImageCount() {
        MyApplication app = application;
        return app.getItemsForBucket(app.getFilterName()).size();
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_image_select, viewGroup, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.imageRecyclerView);

        selectAllCheckBox = (CheckBox) rootView.findViewById(R.id.selectAllCheckbox);
        // Set before the listener is attached below, so this reset triggers no selection.
        selectAllCheckBox.setChecked(false);
        progressView = (ImageView) rootView.findViewById(R.id.imageProgressView);
        clearButton = (Button) rootView.findViewById(R.id.clearButton);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only hides the selected-images layout; the items in the selection stay as they
                // are.
                SelectImageActivity.selectedImagesLayout.setVisibility(View.GONE);
            }
        });

        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton,
                                         boolean isChecked) {
                // Only the checked state acts; unchecking the box leaves the selection unchanged.
                if (selectAllCheckBox.isChecked()) {
                    progressView.setVisibility(View.VISIBLE);
                    ImageSelectFragment.this.
                            selectAllImages();
                }
            }
        });

        imageAdapter = new ImageSelectAdapter(getContext());
        selectedAdapter = new ImageSelectionHelper(getContext());

        // The listeners above read application only when they fire, which happens after this
        // assignment.
        application = MyApplication.getInstance();

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(imageAdapter);

        // The handler changes no selection itself; it only refreshes the count label and the
        // selection list.
        imageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item) {
                SelectImageActivity.selectedCountText.setText(String.valueOf(application.getSelectedItems().size()));
                selectedAdapter.notifyDataSetChanged();

            }
        });
        return rootView;
    }
}
