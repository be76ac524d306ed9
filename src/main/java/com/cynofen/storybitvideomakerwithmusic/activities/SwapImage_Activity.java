/*
 * Shows the chosen photos in a three-column grid backed by SwapImageAdapter and lets them be
 * reordered by dragging. An ItemTouchHelper reports each step of a drag to the adapter's moveItem
 * and rebinds every cell when the held cell is dropped. The adapter is replaced rather than
 * updated, both at start and after the picker returns with request code 102. The Next button hands
 * the arrangement to PreviewActivity.
 */
package com.cynofen.storybitvideomakerwithmusic.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.cynofen.storybitvideomakerwithmusic.R;
import com.cynofen.storybitvideomakerwithmusic.SwapImageAdapter;
import com.yandex.metrica.YandexMetrica;

/**
 * Arranges the selected photos before the preview: hold and drag a photo to move it, tap its
 * remove button to drop it, or the trailing cell to pick more. "Next" opens PreviewActivity.
 */
public class SwapImage_Activity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private SwapImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swap_image);
        YandexMetrica.reportEvent("SwapImage_Activity_onCreate");
        recyclerView = findViewById(R.id.swapRecyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        setupAdapter();
        // Drag is allowed in all four directions because in a grid the neighbouring cells also lie
        // to the left and right; the swipe flags are 0, so swiping never happens and onSwiped
        // stays empty.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {
            @Override
            public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                // Called for each cell the held one passes over, so a long drag arrives as a chain
                // of single moves; returning true tells the helper the move took place, so it
                // keeps following the cell at its new position.
                adapter.moveItem(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void clearView(RecyclerView rv, RecyclerView.ViewHolder viewHolder) {
                super.clearView(rv, viewHolder);
                // The cells' remove buttons hold the position they were bound at: bind them again.
                adapter.notifyDataSetChanged();
            }
        }).attachToRecyclerView(recyclerView);
        findViewById(R.id.nextButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SwapImage_Activity.this, PreviewActivity.class));
            }
        });
    }

    /** The adapter counts its cells once, so a new one is built whenever the selection grows. */
    private void setupAdapter() {
        adapter = new SwapImageAdapter(this, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker reopened by the "add more" cell; its picks are already in the selection.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            setupAdapter();
        }
    }
}
