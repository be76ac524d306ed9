/*
 * Reads every image of the media store once into albums, then reuses one grid in two modes told
 * apart by openAlbum: album cells, and the photo cells of one album. Tapping photos adds them to
 * selected, which lives across album switches and numbers the chosen items in tap order. Next
 * copies their ids and orientations into parallel arrays for Collageactivty. Each mode switch
 * builds a fresh AlbumGridAdapter over the list shown, so grid positions index that same list.
 */
package com.cynofen.storybitvideomakerwithmusic.photocollage;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cynofen.storybitvideomakerwithmusic.AlbumGridAdapter;
import com.cynofen.storybitvideomakerwithmusic.R;
import com.cynofen.storybitvideomakerwithmusic.photocollage.item.ItemGroup;
import com.cynofen.storybitvideomakerwithmusic.photocollage.item.PhotoItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The collage's photo picker: the albums of the media store, then the photos of one album. One to
 * MAX_PHOTOS photos are chosen in order and handed to the collage editor, as a scrapbook when the
 * "is_scrap_book" extra is set.
 */
public class PhotoPickerActivity extends AppCompatActivity {
    public static final int MAX_PHOTOS = 10;

    GridView gridView;
    TextView titleView;
    TextView countView;
    AlbumGridAdapter adapter;
    boolean scrapBook;
    /** The albums, newest first; each holds its photos with their ids and orientations. */
    final List<ItemGroup> albums = new ArrayList<>();
    /** The album whose photos show, or null while the albums show. */
    ItemGroup openAlbum;
    /** The chosen photos in the order they were tapped. */
    final ArrayList<PhotoItem> selected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        scrapBook = getIntent().getBooleanExtra("is_scrap_book", false);
        gridView = (GridView) findViewById(R.id.picker_grid);
        titleView = (TextView) findViewById(R.id.picker_title);
        countView = (TextView) findViewById(R.id.picker_count);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match the list the current adapter was built on: albums in album mode,
                // openAlbum.items in photo mode.
                if (openAlbum == null) {
                    showAlbum(albums.get(position));
                } else {
                    // The cells are the very PhotoItem objects kept in the album, so a photo
                    // chosen earlier is the same object when its album is reopened and still
                    // carries its badge.
                    toggle(openAlbum.items.get(position));
                }
            }
        });
        findViewById(R.id.picker_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.picker_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditor();
            }
        });
        // loadAlbums must run first, since showAlbums reads albums; the count then shows 0/10.
        loadAlbums();
        showAlbums();
        updateCount();
    }

    /** Groups the media store's photos by album, newest first. */
    private void loadAlbums() {
        // The cursor reads below use these columns by index: 0 is the id, 1 the album name, 2 the
        // orientation.
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.ORIENTATION};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // Without a cursor the albums stay empty and the grid shows nothing.
        if (cursor == null) {
            return;
        }
        LinkedHashMap<String, ItemGroup> byTitle = new LinkedHashMap<>();
        while (cursor.moveToNext()) {
            String title = cursor.getString(1);
            // A null album name is a valid map key too, so such photos form one group.
            ItemGroup group = byTitle.get(title);
            if (group == null) {
                group = new ItemGroup();
                group.title = title;
                group.items = new ArrayList<>();
                byTitle.put(title, group);
            }
            long imageId = cursor.getLong(0);
            int orientation = cursor.getInt(2);
            // The ids, orientations and items of a group grow together, so they share indices.
            group.ids.add(imageId);
            group.orientations.add(orientation);
            // An empty path makes the grid cell a photo (no album row) with a selection badge.
            group.items.add(new PhotoItem(this, "", title, false, imageId, orientation));
        }
        cursor.close();
        albums.addAll(byTitle.values());
    }

    /** One cell per album: its title as the path, its photo count as the name, its newest photo. */
    private void showAlbums() {
        openAlbum = null;
        List<PhotoItem> cells = new ArrayList<>();
        for (ItemGroup group : albums) {
            // get(0) cannot fail: a group is made only when a row for it arrives.
            cells.add(new PhotoItem(this, group.title, String.valueOf(group.ids.size()), false, group.ids.get(0), group.orientations.get(0)));
        }
        adapter = new AlbumGridAdapter(this, cells, gridView);
        gridView.setAdapter(adapter);
        titleView.setText(R.string.collage_albums);
    }

    private void showAlbum(ItemGroup group) {
        openAlbum = group;
        adapter = new AlbumGridAdapter(this, group.items, gridView);
        gridView.setAdapter(adapter);
        titleView.setText(group.title);
    }

    /** Adds or removes a photo; the badges show the order of the chosen photos. */
    private void toggle(PhotoItem item) {
        // Example: with A, B and C chosen, tapping B removes it and clears its badge, and the
        // renumbering gives A 1 and C 2.
        if (selected.remove(item)) {
            item.position = 0;
        } else if (selected.size() >= MAX_PHOTOS) {
            Toast.makeText(this, "You can choose up to " + MAX_PHOTOS + " photos", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(item);
        }
        for (int i = 0; i < selected.size(); i++) {
            selected.get(i).position = i + 1;
        }
        // Rebinds the visible cells so their badges show the new numbers.
        adapter.notifyDataSetChanged();
        updateCount();
    }

    private void updateCount() {
        countView.setText(selected.size() + "/" + MAX_PHOTOS);
    }

    /** Starts the editor with the ids and orientations of the chosen photos, in order. */
    private void openEditor() {
        if (selected.isEmpty()) {
            Toast.makeText(this, "Choose at least one photo", Toast.LENGTH_SHORT).show();
            return;
        }
        long[] ids = new long[selected.size()];
        int[] orientations = new int[selected.size()];
        for (int i = 0; i < selected.size(); i++) {
            ids[i] = selected.get(i).imageId;
            orientations[i] = selected.get(i).orientation;
        }
        Intent intent = new Intent(this, Collageactivty.class);
        intent.putExtra("photo_id_list", ids);
        intent.putExtra("photo_orientation_list", orientations);
        intent.putExtra("is_scrap_book", scrapBook);
        // The picker stays underneath, so returning from the editor shows the same selection.
        startActivity(intent);
    }

    /** From an album's photos back to the albums; the chosen photos stay chosen. */
    @Override
    public void onBackPressed() {
        if (openAlbum != null) {
            showAlbums();
        } else {
            super.onBackPressed();
        }
    }
}
