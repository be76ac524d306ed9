/*
 * Runs the collage editor on the first three photos in MediaStore, with the Intent extras the
 * picker sends, and tests its text overlay. openTextEditor adds a TextEditorView as the canvas's
 * last child, and the font fragment, found by tag, types the text. Touches go straight to the
 * overlay through drag, with points mapped from sticker coordinates by each TextData's matrix.
 * savedTexts cycles the activity through the background and reads the texts back through a Parcel,
 * and save decodes the written JPEG so darkPixels can tell whether black text was drawn into it.
 */
package com.cynofen.storybitvideomakerwithmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.cynofen.storybitvideomakerwithmusic.photocollage.Collageactivty;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * Job 21, text on a collage, in the collage editor as the picker starts it: its text button opens
 * the text overlay (TextEditorView) and the font fragment; a tap on a text edits it; Apply and
 * Undo, tapped where they show, hand the texts back to the editor, which keeps them in its saved state and draws them into
 * the saved picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class CollageTextTest {
    ActivityController<Collageactivty> controller;
    Collageactivty activity;
    TextEditorView editor;

    @Before
    public void setUp() {
        AdConfig.instance = null;
        AdConfig.getInstance(RuntimeEnvironment.getApplication());
        long[] ids = new long[3];
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, null, null, null)) {
            // With fewer than three images, the remaining ids stay 0.
            for (int i = 0; i < 3 && c.moveToNext(); i++) {
                ids[i] = c.getLong(0);
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Collageactivty.class)
                .putExtra("photo_id_list", ids).putExtra("photo_orientation_list", new int[3]).putExtra("is_scrap_book", false);
        controller = Robolectric.buildActivity(Collageactivty.class, intent).setup();
        activity = controller.get();
        // The canvas is filled asynchronously; up to 20 s of looper time is allowed for its first
        // child.
        assertTrue(AppHarness.runUntil(() -> canvas().getChildCount() > 0, 20));
        idle();
    }

    /** Stopped, so the process lifecycle (a static) is back in the background for the next test. */
    @After
    public void tearDown() {
        // The activity is taken through pause, stop and destroy so that static lifecycle state is
        // back in the background before the next test.
        controller.pause().stop().destroy();
        idle();
    }

    RelativeLayout canvas() {
        return activity.findViewById(R.id.clg_canvas);
    }

    /** The text button: the overlay over the canvas, and the font fragment for a new text. */
    void openTextEditor() {
        activity.findViewById(R.id.clg_button_text).performClick();
        idle();
        // The overlay is the most recently added child of the canvas.
        editor = (TextEditorView) canvas().getChildAt(canvas().getChildCount() - 1);
    }

    FontFragment fontFragment() {
        // Null once the fragment has closed, which the tests use to check that Done or Back
        // removed it.
        return (FontFragment) activity.getSupportFragmentManager().findFragmentByTag("FONT_FRAGMENT");
    }

    /**
     * The texts the editor keeps, as its saved state holds them (serialized through a Parcel)
     * when it goes to the background and back.
     */
    @SuppressWarnings("unchecked")
    ArrayList<TextData> savedTexts() {
        Bundle state = new Bundle();
        // Brings the activity to the background, captures its saved state and brings it back, as a
        // device would.
        controller.pause().stop().saveInstanceState(state).restart().start().resume();
        idle();
        Parcel parcel = Parcel.obtain();
        // Writing and reading the Bundle through a Parcel serializes its contents, so the returned
        // texts are copies decoded from the saved form, not the live objects.
        parcel.writeBundle(state);
        parcel.setDataPosition(0);
        Bundle back = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();
        return (ArrayList<TextData>) back.getSerializable("text_data");
    }

    /** Types the text, picks a font and a colour in the fragment and presses Done. */
    void enterText(String text, String font, int color) {
        View view = fontFragment().getView();
        ((EditText) view.findViewById(R.id.font_text_input)).setText(text);
        LinearLayout fonts = view.findViewById(R.id.font_list);
        // The row with the same index as the name in FONTS is clicked; a name not in the list
        // clicks nothing and leaves the fragment's choice as it was.
        for (int i = 0; i < FontFragment.FONTS.length; i++) {
            if (FontFragment.FONTS[i].equals(font)) {
                fonts.getChildAt(i).performClick();
            }
        }
        LinearLayout colors = view.findViewById(R.id.color_list);
        for (int i = 0; i < FontFragment.COLORS.length; i++) {
            // Colours are matched the same way, by index in COLORS.
            if (FontFragment.COLORS[i] == color) {
                colors.getChildAt(i).performClick();
            }
        }
        view.findViewById(R.id.font_done).performClick();
        idle();
    }

    StickerTextView sticker(int index) {
        // Stickers are the text container's children, in the order they were added.
        return (StickerTextView) ((RelativeLayout) editor.findViewById(R.id.text_editor_container)).getChildAt(index);
    }

    int stickerCount() {
        return ((RelativeLayout) editor.findViewById(R.id.text_editor_container)).getChildCount();
    }

    /** A sticker-local point on screen. */
    static float[] onScreen(StickerTextView view, float x, float y) {
        float[] p = {x, y};
        // The sticker's matrix maps its own coordinates to the overlay's, which is where touches
        // are dispatched.
        view.textData.matrix.mapPoints(p);
        return p;
    }

    /**
     * A point inside the text, on screen; off the box's centre, where StickerTextView.angle has no
     * answer.
     */
    static float[] middle(StickerTextView view) {
        TextData t = view.textData;
        // The point lies a third of the way along the text and a third of its height above the
        // baseline, inside the glyphs but away from the centre.
        return onScreen(view, t.x + t.paint.measureText(t.text) / 3, t.y - view.textBounds.height() / 3f);
    }

    /** A finger going down at from, through the given points, and up at the last one. */
    void drag(float[] from, float[]... to) {
        long down = SystemClock.uptimeMillis();
        editor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        // With no points given, the up lands where the down did, which is a tap.
        float[] last = from;
        for (float[] p : to) {
            // All events share one down time; the moves come 10 ms later and the up 20 ms later.
            editor.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, p[0], p[1], 0));
            last = p;
        }
        editor.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, last[0], last[1], 0));
        idle();
    }

    static void idle() {
        // Runs the main looper for one second of its clock, with nothing to wait for.
        AppHarness.runUntil(() -> false, 1);
    }

    /** The save button: the JPEG it writes, which the viewer is started on. */
    Bitmap save() {
        activity.findViewById(R.id.clg_button_save).performClick();
        // peek leaves the Intent in place while waiting; the next line then takes it.
        assertTrue(AppHarness.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 20));
        File file = new File(shadowOf(activity).getNextStartedActivity().getStringExtra("imagePath"));
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        // The file is removed once decoded so it does not stay in the saved folder after the test.
        file.delete();
        return saved;
    }

    /** Pixels near black: only text drawn in black makes them (the stand-in photos have none). */
    static int darkPixels(Bitmap b) {
        int n = 0;
        // Only every second pixel in each direction is sampled, so the count is about a quarter of
        // the dark pixels.
        for (int y = 0; y < b.getHeight(); y += 2) {
            for (int x = 0; x < b.getWidth(); x += 2) {
                int c = b.getPixel(x, y);
                // A pixel counts when all three channels are below 60.
                if (Color.red(c) < 60 && Color.green(c) < 60 && Color.blue(c) < 60) {
                    n++;
                }
            }
        }
        return n;
    }

    static float angle(Matrix m) {
        float[] v = new float[9];
        m.getValues(v);
        // For a matrix that only rotates and scales, atan2 of the y skew and the x scale is the
        // rotation: a quarter turn at scale 2 has x scale 0 and y skew 2, and atan2(2, 0) gives 90
        // degrees.
        return (float) Math.toDegrees(Math.atan2(v[3], v[0]));
    }

    @Test
    public void textIsAddedEditedMovedRotatedScaledAndApplied() throws Exception {
        openTextEditor();
        enterText("Hello", "serif", Color.BLACK);
        assertEquals(1, stickerCount());
        StickerTextView view = sticker(0);
        assertEquals("Hello", view.textData.text);
        // Typeface.create returns one cached object for the same family and style, so equality
        // shows that the family was applied.
        assertEquals(Typeface.create("serif", Typeface.NORMAL), view.textData.paint.getTypeface());
        assertEquals(Color.BLACK, view.textData.paint.getColor());
        // Done closes the fragment.
        assertNull(fontFragment());

        // Move: a drag inside the text moves it by the finger's offset.
        float[] m = middle(view);
        drag(m, new float[]{m[0] + 50, m[1] + 30});
        float[] moved = middle(view);
        // The 0.5 pixel tolerance covers float rounding in the matrix.
        assertEquals(m[0] + 50, moved[0], 0.5f);
        assertEquals(m[1] + 30, moved[1], 0.5f);

        // Rotate and scale: the scale handle follows the finger, a quarter turn at twice the distance.
        TextData t = view.textData;
        // The right edge of the padded box in sticker coordinates: the text's start less the
        // padding, plus the text width and padding on both sides.
        float right = t.x - view.rectPaddingX + t.paint.measureText(t.text) + 2 * view.rectPaddingX;
        // The bottom of the box is the baseline plus the vertical padding.
        float bottom = t.y + view.rectPaddingY;
        float[] corner = onScreen(view, right, bottom);
        // The box's centre, halfway between its left and right edges and between its top and
        // bottom.
        float[] c = onScreen(view, (t.x - view.rectPaddingX + right) / 2, (t.y - view.textBounds.height() - view.rectPaddingY + bottom) / 2);
        // The corner's offset from the centre is turned a quarter turn and doubled: an offset of
        // (30, 10) gives a target of (-20, 60) from the centre.
        float[] target = {c[0] - 2 * (corner[1] - c[1]), c[1] + 2 * (corner[0] - c[0])};
        drag(corner, target);
        float[] handle = onScreen(view, right, bottom);
        assertEquals(target[0], handle[0], 5);
        assertEquals(target[1], handle[1], 5);
        // A doubled distance must give a scale of 2 and the quarter turn an angle of 90 degrees,
        // with small tolerances for touch rounding.
        assertEquals(2, view.getScale(), 0.05);
        assertEquals(90, angle(t.matrix), 2);

        // Edit: a tap on the text opens the font fragment on that text; the same text comes back.
        drag(middle(view));
        // The fragment receives the sticker's own TextData, not a copy.
        assertSame(t, fontFragment().getArguments().getSerializable("text_data"));
        assertEquals("Hello", ((EditText) fontFragment().getView().findViewById(R.id.font_text_input)).getText().toString());
        enterText("World", "monospace", Color.BLACK);
        assertEquals(1, stickerCount());
        // Editing changes the existing TextData in place and adds no sticker.
        assertSame(t, view.textData);
        assertEquals("World", t.text);
        assertEquals(Typeface.create("monospace", Typeface.NORMAL), t.paint.getTypeface());

        // Apply: the editor keeps the text where it was put, in its saved state too, and draws it
        // into the saved picture (the photos have no black).
        float[] onCanvas = onScreen(view, right, bottom);
        AppHarness.tap(activity, editor.findViewById(R.id.btn_textedit_apply));
        // Apply removes the overlay from the canvas.
        assertEquals(-1, canvas().indexOfChild(editor));
        ArrayList<TextData> kept = savedTexts();
        assertEquals(1, kept.size());
        assertEquals("World", kept.get(0).text);
        assertEquals("monospace", kept.get(0).getFontName());
        assertEquals(Color.BLACK, kept.get(0).paint.getColor());
        assertEquals(t.paint.getTextSize(), kept.get(0).paint.getTextSize(), 0);
        openTextEditor();
        // Reopening rebuilds the sticker from the kept data, so the same local corner must land at
        // the same screen point.
        float[] reopened = onScreen(sticker(0), right, bottom);
        assertEquals(onCanvas[0], reopened[0], 0.5f);
        assertEquals(onCanvas[1], reopened[1], 0.5f);
        assertTrue(kept.get(0).inverseMatrix.equals(sticker(0).textData.inverseMatrix));
        AppHarness.tap(activity, editor.findViewById(R.id.btn_textedit_apply));
        // More than 50 sampled dark pixels means the black text was drawn into the saved picture.
        assertTrue(darkPixels(save()) > 50);
    }

    /** On a phone 1080 pixels wide, where the delete handle's reach is widest. */
    @Test
    @Config(qualifiers = "+xxhdpi")
    public void aTapAwayFromASelectedShortTextAsksNothing() {
        // The xxhdpi qualifier added to the 360 dp width makes the screen 1080 pixels wide.
        openTextEditor();
        enterText("i", "serif", Color.BLACK);
        StickerTextView view = sticker(0);
        // A short drag selects the text; a tap well below it does not ask to delete it.
        float[] m = middle(view);
        // A drag of 20 pixels inside the text selects it.
        drag(m, new float[]{m[0] + 20, m[1]});
        TextData t = view.textData;
        Dialog before = ShadowDialog.getLatestDialog();
        // A tap 150 pixels below the baseline, in sticker coordinates, is well outside a
        // one-letter text.
        drag(onScreen(view, t.x, t.y + 150));
        // No new dialog means the tap did not reach the delete handle.
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void textIsDeletedAndUndoKeepsTheAppliedTexts() {
        openTextEditor();
        enterText("Bye", "serif", Color.BLACK);
        // The first text is applied so the collage keeps it before the deletion steps.
        AppHarness.tap(activity, editor.findViewById(R.id.btn_textedit_apply));

        // Reopened (Back closes the font fragment for a new text), the text's delete handle asks,
        // then removes it.
        openTextEditor();
        // Back closes only the font fragment opened for a new text, leaving the overlay with the
        // applied sticker.
        activity.onBackPressed();
        idle();
        assertNull(fontFragment());
        assertEquals(1, stickerCount());
        StickerTextView view = sticker(0);
        TextData t = view.textData;
        // A tap at the padded box's top-left corner hits the delete handle, which opens a
        // confirmation dialog.
        drag(onScreen(view, t.x - view.rectPaddingX, t.y - view.textBounds.height() - view.rectPaddingY));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms the deletion.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, stickerCount());

        // Undo leaves the collage's texts as they were.
        AppHarness.tap(activity, editor.findViewById(R.id.undo_text_btn));
        assertEquals(-1, canvas().indexOfChild(editor));
        // Each savedTexts call takes the activity through the background again and reads a fresh
        // copy.
        assertEquals(1, savedTexts().size());
        assertEquals("Bye", savedTexts().get(0).text);

        // Deleted and applied, the collage has no text left.
        openTextEditor();
        activity.onBackPressed();
        idle();
        view = sticker(0);
        t = view.textData;
        drag(onScreen(view, t.x - view.rectPaddingX, t.y - view.textBounds.height() - view.rectPaddingY));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // This time the deletion is applied, so the collage keeps no text.
        AppHarness.tap(activity, editor.findViewById(R.id.btn_textedit_apply));
        assertEquals(0, savedTexts().size());
        // With no text, the saved picture has no dark pixels at all.
        assertEquals(0, darkPixels(save()));
    }
}
