/*
 * Builds a sticker for every passed TextData, each placed by its own inverse matrix followed by
 * the shared matrix. The constructor, addText and the two inner handlers keep selectedIndex in
 * step with textViews. Apply drops entries still holding the placeholder text and hands
 * textDataList to applyTextListener.onAdsDataLoaded; undo refills textDataList from the untouched
 * copies and calls onAdsDataFailed. The context must be an Activity, since keyboard hiding casts
 * it, and setApplyTextListener must be called before apply or undo is clicked.
 */
package com.cynofen.storybitvideomakerwithmusic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Editing overlay that hosts one StickerTextView per TextData and works on copies of the
 * stickers it receives.
 */
public class TextEditorView extends RelativeLayout implements View.OnClickListener {

    Context context;
    OnSingleTapListener singleTapListener;
    AdsDataListener applyTextListener;
    RelativeLayout container;
    RelativeLayout.LayoutParams layoutParams;
    ArrayList<StickerTextView> textViews;
    ArrayList<TextData> textDataList;
    ArrayList<TextData> originalTextDataList;
    Bitmap frameBitmap;
    Bitmap borderBitmap;
    /**
     * Index into textViews of the selected sticker; it becomes -1 once removeSelectedText empties
     * the list.
     */
    int selectedIndex = 0;
    RemoveTextListener removeTextHandler = new RemoveTextHandler();
    ViewSelectedListener viewSelectedListener = new ViewSelectedHandler();

    public TextEditorView(Context context, ArrayList<TextData> textDataList, Matrix matrix, OnSingleTapListener singleTapListener) {
        super(context);
        this.context = context;
        this.singleTapListener = singleTapListener;

        // Decoded first because every sticker built below receives frameBitmap and borderBitmap.
        loadBitmaps();

        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.text_editor_view, this);
        container = findViewById(R.id.text_editor_container);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        this.textViews = new ArrayList<>();
        this.textDataList = new ArrayList<>();
        this.originalTextDataList = new ArrayList<>();
        // keep separate copies: one for editing, one to restore on undo
        for (int i = 0; i < textDataList.size(); i++) {
            this.originalTextDataList.add(new TextData(textDataList.get(i)));
            this.textDataList.add(new TextData(textDataList.get(i)));
        }

        for (int i = 0; i < this.textDataList.size(); i++) {
            StickerTextView editableTextView = new StickerTextView(this.context, this.textDataList.get(i), frameBitmap, borderBitmap);
            editableTextView.setSingleTapListener(singleTapListener);
            editableTextView.setViewSelectedListener(viewSelectedListener);
            editableTextView.setRemoveTextListener(new RemoveTextHandler());
            container.addView(editableTextView, layoutParams);
            textViews.add(editableTextView);

            // Applies the sticker's stored inverseMatrix first and then the passed matrix, since
            // set followed by postConcat gives matrix times inverseMatrix.
            TransformMatrix m = new TransformMatrix();
            m.set(this.textDataList.get(i).inverseMatrix);
            m.postConcat(matrix);
            editableTextView.setMatrix(m);
        }

        // The last sticker starts selected; with three stickers selectedIndex becomes 2.
        if (!textViews.isEmpty()) {
            textViews.get(textViews.size() - 1).setTextSelected(true);
            selectedIndex = textViews.size() - 1;
        }

        TextView applyBtn = this.findViewById(R.id.btn_textedit_apply);
        applyBtn.setOnClickListener(this);
        TextView undoBtn = this.findViewById(R.id.undo_text_btn);
        undoBtn.setOnClickListener(this);

    }

    public void addText(TextData newTextData) {
        // An entry that List.contains finds, by TextData.equals, updates the currently selected
        // sticker instead of adding a new one.
        if (textDataList.contains(newTextData)) {
            textViews.get(selectedIndex).setNewTextData(newTextData);
        } else {
            for (int i = 0; i < textViews.size(); i++) {
                textViews.get(i).setTextSelected(false);
            }

            // The new sticker is appended, so its index is the old size: with two stickers it
            // becomes 2.
            selectedIndex = textViews.size();
            loadBitmaps();
            StickerTextView editableTextView = new StickerTextView(context, newTextData, frameBitmap, borderBitmap);
            editableTextView.setSingleTapListener(singleTapListener);
            editableTextView.setViewSelectedListener(viewSelectedListener);
            editableTextView.setRemoveTextListener(new RemoveTextHandler());
            textViews.add(editableTextView);
            container.addView(editableTextView);
            // Stores the sticker's own textData reference, which removeSelectedText later passes
            // to textDataList.remove.
            textDataList.add(editableTextView.textData);
            editableTextView.setTextSelected(true);
            editableTextView.refreshText();
        }

    }

    public void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing is hidden when there is no input manager or no focused view to take a window
        // token from.
        if (imm != null && activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void loadBitmaps() {
        // Decodes only when a bitmap is missing or recycled, so repeated calls reuse the same
        // bitmaps.
        if (frameBitmap == null || frameBitmap.isRecycled()) {
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_border);
        }
        if (borderBitmap == null || borderBitmap.isRecycled()) {
            borderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.t_del);
        }
    }

    @Override
    public void onClick(View view) {
        hideKeyboard((Activity) context);
        int id = view.getId();
        // Add-text clicks only hide the keyboard here.
        if (id != R.id.add_text) {
            if (id == R.id.btn_textedit_apply) {
                for (int i = 0; i < textDataList.size(); i++) {
                    // Strips entries whose text is exactly the placeholder before reporting; i--
                    // rechecks the slot the removal shifted into, so two placeholders at indices 1
                    // and 2 are both removed.
                    if (textDataList.get(i).text.compareTo("Preview Text") == 0) {
                        textDataList.remove(i);
                        i--;
                    }
                }
                applyTextListener.onAdsDataLoaded(textDataList);
            } else if (id == R.id.undo_text_btn) {
                // Replaces edited entries with the original copies made in the constructor, not
                // with the caller's objects.
                textDataList.clear();
                for (int i = 0; i < originalTextDataList.size(); i++) {
                    textDataList.add(originalTextDataList.get(i));
                }
                applyTextListener.onAdsDataFailed();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hideKeyboard((Activity) context);
        return true;
    }

    public void setApplyTextListener(AdsDataListener applyTextListener) {
        this.applyTextListener = applyTextListener;
    }

    public void setSingleTapListener(OnSingleTapListener singleTapListener) {
        this.singleTapListener = singleTapListener;
    }

    public interface RemoveTextListener {
        void removeSelectedText();
    }

    /**
     * Removes the sticker at selectedIndex from the container, textViews and textDataList;
     * selectedIndex must point at a live sticker whenever the list is non-empty.
     */
    class RemoveTextHandler implements RemoveTextListener {

        @Override
        public void removeSelectedText() {
            if (!textViews.isEmpty()) {
                StickerTextView textSticker = textViews.get(selectedIndex);
                container.removeView(textSticker);
                textViews.remove(textSticker);
                textDataList.remove(textSticker.textData);
                // Selection moves to the last remaining sticker; with none left the index becomes
                // -1 and nothing is selected.
                selectedIndex = textViews.size() - 1;
                if (!textViews.isEmpty()) {
                    textViews.get(selectedIndex).setTextSelected(true);
                }
            }
        }
    }

    class ViewSelectedHandler implements ViewSelectedListener {

        @Override
        public void onViewSelected(StickerTextView textSticker) {
            // indexOf gives -1 for a sticker not in textViews, and then every sticker is
            // deselected.
            selectedIndex = textViews.indexOf(textSticker);
            for (int i = 0; i < textViews.size(); i++) {
                if (selectedIndex != i) {
                    textViews.get(i).setTextSelected(false);
                }
            }
        }
    }
}
