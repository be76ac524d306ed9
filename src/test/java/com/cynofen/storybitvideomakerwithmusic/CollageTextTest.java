package com.cynofen.storybitvideomakerwithmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/**
 * Job 21, text on a collage: the text editor overlay and the font fragment joined as the collage
 * editor joins them (showTextEditor, its FontListener and apply/undo callback), in a plain host.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class CollageTextTest {

    /** Host: a canvas container and a font fragment container, as in the collage layout. */
    public static class Host extends AppCompatActivity {
        RelativeLayout canvas;
        FrameLayout fontContainer;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            canvas = new RelativeLayout(this);
            fontContainer = new FrameLayout(this);
            fontContainer.setId(View.generateViewId());
            root.addView(canvas);
            root.addView(fontContainer);
            setContentView(root);
        }
    }

    ActivityController<Host> controller;
    Host host;
    TextEditorView editor;
    FontFragment fontFragment;
    ArrayList<TextData> textItems = new ArrayList<>();
    ArrayList<TextData> applied;
    boolean undone;
    /** Where the collage's content sits on screen; the stickers are kept relative to it. */
    Matrix contentMatrix = new Matrix();

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(Host.class).setup();
        host = controller.get();
        contentMatrix.setTranslate(10, 20);
    }

    /** Stopped, so the process lifecycle (a static) is back in the background for the next test. */
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        idle();
    }

    void showTextEditor() {
        editor = new TextEditorView(host, textItems, contentMatrix, new OnSingleTapListener() {
            @Override
            public void onSingleTap(TextData item) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("text_data", item);
                showFontFragment(bundle);
            }
        });
        editor.setApplyTextListener(new AdsDataListener() {
            @Override
            public void onAdsDataLoaded(ArrayList<TextData> items) {
                for (TextData item : items) {
                    item.updateInverse(contentMatrix);
                }
                textItems = items;
                applied = items;
                host.canvas.removeView(editor);
            }

            @Override
            public void onAdsDataFailed() {
                undone = true;
                host.canvas.removeView(editor);
            }
        });
        host.canvas.addView(editor);
        idle();
    }

    void showFontFragment(Bundle bundle) {
        fontFragment = new FontFragment();
        fontFragment.setArguments(bundle);
        host.getSupportFragmentManager().beginTransaction().replace(host.fontContainer.getId(), fontFragment, "FONT_FRAGMENT").commit();
        fontFragment.setFontListener(new FontFragment.FontListener() {
            @Override
            public void onTextChanged(TextData text) {
                editor.addText(text);
                host.getSupportFragmentManager().beginTransaction().remove(fontFragment).commit();
            }
        });
        idle();
    }

    /** Types the text, picks a font and a colour in the fragment and presses Done. */
    void enterText(String text, String font, int color) {
        View view = fontFragment.getView();
        ((EditText) view.findViewById(R.id.font_text_input)).setText(text);
        LinearLayout fonts = view.findViewById(R.id.font_list);
        for (int i = 0; i < FontFragment.FONTS.length; i++) {
            if (FontFragment.FONTS[i].equals(font)) {
                fonts.getChildAt(i).performClick();
            }
        }
        LinearLayout colors = view.findViewById(R.id.color_list);
        for (int i = 0; i < FontFragment.COLORS.length; i++) {
            if (FontFragment.COLORS[i] == color) {
                colors.getChildAt(i).performClick();
            }
        }
        view.findViewById(R.id.font_done).performClick();
        idle();
    }

    StickerTextView sticker(int index) {
        return (StickerTextView) ((RelativeLayout) editor.findViewById(R.id.text_editor_container)).getChildAt(index);
    }

    int stickerCount() {
        return ((RelativeLayout) editor.findViewById(R.id.text_editor_container)).getChildCount();
    }

    /** A sticker-local point on screen. */
    static float[] onScreen(StickerTextView view, float x, float y) {
        float[] p = {x, y};
        view.textData.matrix.mapPoints(p);
        return p;
    }

    /** The middle of the text, in sticker-local coordinates. */
    static float[] middle(StickerTextView view) {
        TextData t = view.textData;
        return onScreen(view, t.spacing + t.paint.measureText(t.text) / 3, t.rotation - view.textBounds.height() / 3f);
    }

    /** A finger going down at from, through the given points, and up at the last one. */
    void drag(float[] from, float[]... to) {
        long down = SystemClock.uptimeMillis();
        editor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        float[] last = from;
        for (float[] p : to) {
            editor.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, p[0], p[1], 0));
            last = p;
        }
        editor.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, last[0], last[1], 0));
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static float angle(Matrix m) {
        float[] v = new float[9];
        m.getValues(v);
        return (float) Math.toDegrees(Math.atan2(v[3], v[0]));
    }

    @Test
    public void textIsAddedEditedMovedRotatedScaledAndApplied() throws Exception {
        showTextEditor();
        showFontFragment(new Bundle());
        enterText("Hello", "serif", Color.RED);
        assertEquals(1, stickerCount());
        StickerTextView view = sticker(0);
        assertEquals("Hello", view.textData.text);
        assertEquals(Typeface.create("serif", Typeface.NORMAL), view.textData.paint.getTypeface());
        assertEquals(Color.RED, view.textData.paint.getColor());
        assertNull(host.getSupportFragmentManager().findFragmentByTag("FONT_FRAGMENT"));

        // Move: a drag inside the text moves it by the finger's offset.
        float[] m = middle(view);
        drag(m, new float[]{m[0] + 50, m[1] + 30});
        float[] moved = middle(view);
        assertEquals(m[0] + 50, moved[0], 0.5f);
        assertEquals(m[1] + 30, moved[1], 0.5f);

        // Rotate and scale: the scale handle follows the finger, a quarter turn at twice the distance.
        TextData t = view.textData;
        float right = t.spacing - view.rectPaddingX + t.paint.measureText(t.text) + 2 * view.rectPaddingX;
        float bottom = t.rotation + view.rectPaddingY;
        float[] corner = onScreen(view, right, bottom);
        float[] c = onScreen(view, (t.spacing - view.rectPaddingX + right) / 2, (t.rotation - view.textBounds.height() - view.rectPaddingY + bottom) / 2);
        float[] target = {c[0] - 2 * (corner[1] - c[1]), c[1] + 2 * (corner[0] - c[0])};
        drag(corner, target);
        float[] handle = onScreen(view, right, bottom);
        assertEquals(target[0], handle[0], 5);
        assertEquals(target[1], handle[1], 5);
        assertEquals(2, view.getScale(), 0.05);
        assertEquals(90, angle(t.matrix), 2);

        // Edit: a tap on the text opens the font fragment with that text; the same text comes back.
        drag(middle(view));
        FontFragment edit = fontFragment;
        assertSame(view.textData, edit.getArguments().getSerializable("text_data"));
        assertEquals("Hello", ((EditText) edit.getView().findViewById(R.id.font_text_input)).getText().toString());
        enterText("World", "monospace", Color.BLUE);
        assertEquals(1, stickerCount());
        assertSame(t, view.textData);
        assertEquals("World", t.text);
        assertEquals("monospace", t.getFontName());
        assertEquals(Typeface.create("monospace", Typeface.NORMAL), t.paint.getTypeface());
        assertEquals(Color.BLUE, t.paint.getColor());

        // Apply hands back the texts, kept relative to the content (as the collage saves them).
        Matrix onCanvas = new Matrix(t.matrix);
        editor.findViewById(R.id.btn_textedit_apply).performClick();
        assertEquals(1, applied.size());
        assertEquals("World", applied.get(0).text);
        Matrix placed = new Matrix(applied.get(0).inverseMatrix);
        placed.postConcat(contentMatrix);
        float[] p = {right, bottom};
        float[] q = {right, bottom};
        placed.mapPoints(p);
        onCanvas.mapPoints(q);
        assertEquals(q[0], p[0], 0.01);
        assertEquals(q[1], p[1], 0.01);

        // The applied texts survive the saved state (serialized) with placement, colour and font.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(applied);
        @SuppressWarnings("unchecked")
        ArrayList<TextData> restored = (ArrayList<TextData>) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertTrue(restored.get(0).inverseMatrix.equals(applied.get(0).inverseMatrix));
        assertEquals(Color.BLUE, restored.get(0).paint.getColor());
        assertEquals(t.paint.getTextSize(), restored.get(0).paint.getTextSize(), 0);
        assertEquals("monospace", restored.get(0).getFontName());
    }

    @Test
    public void textIsDeletedAndUndoKeepsTheAppliedTexts() {
        showTextEditor();
        showFontFragment(new Bundle());
        enterText("Bye", "serif", Color.GREEN);
        editor.findViewById(R.id.btn_textedit_apply).performClick();
        ArrayList<TextData> before = textItems;

        // Reopened, the applied text is shown where it was; its delete handle asks, then removes it.
        showTextEditor();
        assertEquals(1, stickerCount());
        StickerTextView view = sticker(0);
        assertNotSame(before.get(0), view.textData);
        TextData t = view.textData;
        drag(onScreen(view, t.spacing - view.rectPaddingX, t.rotation - view.textBounds.height() - view.rectPaddingY));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, stickerCount());

        // Undo leaves the collage's texts as they were.
        editor.findViewById(R.id.undo_text_btn).performClick();
        assertTrue(undone);
        assertSame(before, textItems);
        assertEquals(1, textItems.size());
        assertEquals("Bye", textItems.get(0).text);

        // Deleted and applied, the collage has no text left.
        showTextEditor();
        view = sticker(0);
        t = view.textData;
        drag(onScreen(view, t.spacing - view.rectPaddingX, t.rotation - view.textBounds.height() - view.rectPaddingY));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        editor.findViewById(R.id.btn_textedit_apply).performClick();
        assertEquals(0, applied.size());
    }
}
