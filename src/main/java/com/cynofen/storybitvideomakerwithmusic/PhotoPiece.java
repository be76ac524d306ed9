/*
 * Places one photo of a collage on screen and keeps it there through edits, hit tests and drawing.
 * Three rectangles give its place: clipBounds is the layout cell moved by the screen offsets,
 * hitRect is that cell rounded out to whole pixels, and bounds is the cell after the spacing,
 * which the photo covers and is drawn into. layoutWith runs scaleTo, invalidateBorder and place in
 * that order, because both the rounded border and the placement read bounds. Every move, turn and
 * zoom is post-concatenated onto matrix. Grid pieces are then clamped so they keep covering
 * bounds, while scrapbook pieces move freely and are hit-tested through the inverse matrix.
 */
package com.cynofen.storybitvideomakerwithmusic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;

/**
 * One photo of a collage, in screen coordinates (layout points moved by the screen offsets).
 * In a grid the photo fills its cell, inset by the spacing, rounded by the corner effect and cut
 * by a mask shape if it has one. In a scrapbook it is the whole photo in a frame, moved, turned
 * and sized freely. matrix maps the photo's pixels to the screen.
 */
public class PhotoPiece {
    /**
     * Edits are post-concatenated, so each one acts in screen coordinates on top of everything
     * applied before it.
     */
    public Matrix matrix = new Matrix();
    /**
     * The layout cell, before the spacing.
     */
    public RectF clipBounds = new RectF();
    /**
     * Smallest whole-pixel Rect around clipBounds, set only in layoutWith, so the spacing never
     * changes it.
     */
    public Rect hitRect = new Rect();
    /**
     * The visible cell: the layout cell inset by the spacing.
     */
    public RectF bounds = new RectF();
    Bitmap bitmap;
    /**
     * Drawn with DST_IN over bounds, so the photo survives only where the mask is opaque.
     */
    Bitmap mask;
    /**
     * Drawn a third of the photo's width wide, centred on the top edge of the frame.
     */
    Bitmap overlay;
    /**
     * Stretched over the whole photo at alpha 60 of 255.
     */
    Bitmap texture;
    NinePatchDrawable ninePatch;
    boolean scrapBook;
    /**
     * Sides on the layout's outer edge (see LayoutItem.getIds); null means all sides.
     */
    int[] outerSides;
    /**
     * Starts at 0, so the constructor first lays the piece out with no spacing.
     */
    float inset;
    /**
     * Set by place; turning a grid photo and invalidateMatrix both keep a fitted photo fitted
     * instead of filling the cell.
     */
    boolean fitted;
    /**
     * The photo's scale when last placed, so getScale is 1 as placed.
     */
    float placedScale = 1;
    /**
     * Set to a 24th of the canvas width. For example, 1080 gives 45 px circles, and touches up to
     * 67.5 px away count as hits.
     */
    float handleRadius;
    Path path = new Path();
    /**
     * path with its corners rounded by the corner effect.
     */
    Path roundedPath = new Path();
    /**
     * Scratch array reused by currentScale, so it needs no allocation per call.
     */
    float[] values = new float[9];
    /**
     * Used only to hold the corner effect that getFillPath applies; it never draws.
     */
    Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * CLEAR erases whatever it covers to transparent.
     */
    Paint clearPaint = new Paint();
    Paint plainPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    Paint texturePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Its 4 px stroke is drawn in screen space, so zooming the photo does not change its width.
     */
    Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PhotoPiece(PointF[] quad, Bitmap bitmap, int[] ids, int offX, int offY, Bitmap mask, boolean scrapBook,
                      int index, boolean rebuilt, Bitmap overlay, Bitmap texture, int canvasWidth) {
        // The mask is set after the other constructor has already placed the photo. This is
        // harmless, since placement never reads mask.
        this(quad, bitmap, ids, offX, offY, scrapBook, index, rebuilt, overlay, texture, canvasWidth);
        this.mask = mask;
    }

    /**
     * index and rebuilt (built again after a delete) do not change how the photo is placed.
     */
    public PhotoPiece(PointF[] quad, Bitmap bitmap, int[] ids, int offX, int offY, boolean scrapBook,
                      int index, boolean rebuilt, Bitmap overlay, Bitmap texture, int canvasWidth) {
        this.bitmap = bitmap;
        this.overlay = overlay;
        this.texture = texture;
        // For example, a canvas width of 1080 gives a handle radius of 45.
        handleRadius = canvasWidth / 24f;
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        texturePaint.setAlpha(60);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(4);
        // Both w and h receive canvasWidth, and scaleTo ignores them. inset is still 0 here, so
        // bounds starts equal to clipBounds.
        layoutWith(quad, ids, offX, offY, scrapBook, index, canvasWidth, canvasWidth);
    }

    public void setNinePatch(NinePatchDrawable ninePatch) {
        this.ninePatch = ninePatch;
    }

    public void setCornerEffect(CornerPathEffect effect) {
        // The effect only takes hold once invalidateBorder rebuilds roundedPath, which the next
        // call does.
        shapePaint.setPathEffect(effect);
        invalidateBorder();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * keepPlace keeps the photo where it is (an edited copy of it); otherwise the new photo is
     * placed in the cell afresh.
     */
    public void setBitmap(Bitmap bitmap, boolean keepPlace) {
        this.bitmap = bitmap;
        // With keepPlace, the existing matrix is applied unchanged to the new bitmap. Otherwise
        // the matrix is reset, a grid photo is made to cover its cell, and a scrapbook photo is
        // fitted and then scaled.
        if (!keepPlace) {
            matrix.reset();
            place(!scrapBook);
        }
    }

    public void releaseBitmap() {
        // Checking isRecycled first means a second call does nothing. The field still refers to
        // the recycled bitmap afterwards.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Moves the piece to a new cell and places the photo again: filling the cell in a grid, fitted
     * and scaled by LayoutTemplate.scale in a scrapbook. ids null keeps the sides known before.
     */
    public void layoutWith(PointF[] quad, int[] ids, int offX, int offY, boolean scrapBook, int index, int w, int h) {
        this.scrapBook = scrapBook;
        if (ids != null) {
            outerSides = ids;
        }
        // Bounds of the quad, as LayoutItem.bounds computes them, moved by the offsets into screen
        // coordinates.
        clipBounds.set(LayoutItem.bounds(quad));
        clipBounds.offset(offX, offY);
        // For example, left 10.4 and right 99.2 give a hitRect running from 10 to 100.
        clipBounds.roundOut(hitRect);
        // Applies the current spacing to the new cell. invalidateBorder must come after it,
        // because the border path is built from bounds.
        scaleTo(inset, w, h);
        invalidateBorder();
        // After the reset, photoRect is the bare bitmap size, so place computes the scale from
        // scratch.
        matrix.reset();
        place(!scrapBook);
    }

    /**
     * Sets the spacing: a side on the layout's outer edge moves in by inset, a side between two
     * pieces by half of it, so every gap is inset wide. w and h are not needed here.
     */
    public void scaleTo(float inset, int w, int h) {
        this.inset = inset;
        // Side ids are 0 for left, 1 for top, 2 for right and 3 for bottom. For example, with
        // inset 20 and the left side outer, left moves in 20 and a shared right side moves in 10;
        // the neighbour also gives 10, making a 20 px gap. This does not rebuild roundedPath or
        // refill the photo, so callers follow it with invalidateBorder and invalidateMatrix.
        bounds.set(clipBounds.left + side(0), clipBounds.top + side(1), clipBounds.right - side(2), clipBounds.bottom - side(3));
    }

    /**
     * With outerSides null, every side counts as outer. Duplicate ids make no difference.
     */
    private float side(int id) {
        if (outerSides == null) {
            return inset;
        }
        for (int side : outerSides) {
            if (side == id) {
                return inset;
            }
        }
        return inset / 2;
    }

    public void invalidateBorder() {
        path.reset();
        path.addRect(bounds, Path.Direction.CW);
        // Applies shapePaint's corner effect to the rectangle. With no effect set, roundedPath is
        // simply the rectangle.
        shapePaint.getFillPath(path, roundedPath);
    }

    /**
     * Keeps a grid photo on its cell after the cell changed, filling it again unless fitted.
     */
    public void invalidateMatrix() {
        if (scrapBook) {
            return;
        }
        RectF r = photoRect();
        // The factor needed to cover the cell. For example, a 300x200 photo in a 400x200 cell
        // gives max(1.333, 1) = 1.333, making the photo 400x266.7.
        float s = Math.max(bounds.width() / r.width(), bounds.height() / r.height());
        // The photo is only ever enlarged, never shrunk, and a fitted photo is only shifted by
        // clamp.
        if (!fitted && s > 1) {
            matrix.postScale(s, s, r.centerX(), r.centerY());
        }
        clamp();
    }

    /**
     * Scales the photo, as it is turned, to cover the cell (or to fit inside it) and centres it.
     */
    private void place(boolean cover) {
        fitted = !cover;
        RectF r = photoRect();
        float sx = bounds.width() / r.width();
        float sy = bounds.height() / r.height();
        // For example, a 1000x500 bitmap in a 200x200 cell gives sx 0.2 and sy 0.4. Covering uses
        // 0.4 (400x200); fitting uses 0.2 (200x100).
        float s = cover ? Math.max(sx, sy) : Math.min(sx, sy);
        if (scrapBook) {
            s *= LayoutTemplate.scale;
        }
        // Scaling is about the photo's own on-screen centre and is followed by a move to the cell
        // centre. Because it builds on the current matrix, turns and mirrors survive, but any
        // earlier zoom is replaced.
        matrix.postScale(s, s, r.centerX(), r.centerY());
        matrix.postTranslate(bounds.centerX() - r.centerX(), bounds.centerY() - r.centerY());
        // Recorded so that getScale reads exactly 1 right after placement.
        placedScale = currentScale();
    }

    private RectF photoRect() {
        RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // mapRect returns the axis-aligned box around the mapped photo. For a photo turned 45°
        // this box is larger than the photo itself.
        matrix.mapRect(r);
        return r;
    }

    private float currentScale() {
        matrix.getValues(values);
        // The length of the mapped x unit vector. A scale s turned by any angle gives hypot(s·cos,
        // s·sin) = s, and mirroring does not change it. A non-uniform scaleBy would report only
        // the x scale.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    /**
     * Shifts a grid photo so that on each axis it covers the cell, or lies inside it where it is
     * smaller. Returns whether it had to move.
     */
    private boolean clamp() {
        RectF r = photoRect();
        float dx = shift(r.left, r.right, bounds.left, bounds.right);
        float dy = shift(r.top, r.bottom, bounds.top, bounds.bottom);
        matrix.postTranslate(dx, dy);
        // Moves of half a pixel or less do not count, so rounding noise is not reported as hitting
        // an edge.
        return Math.abs(dx) > 0.5f || Math.abs(dy) > 0.5f;
    }

    private static float shift(float start, float end, float low, float high) {
        // Equal widths count as larger. In either case at most one edge can be out, so only one
        // correction applies.
        boolean larger = end - start >= high - low;
        // Larger case: a photo at 150..650 over a cell at 100..400 gives -50, moving it to
        // 100..600. Smaller case: a photo at 50..150 gives +50, moving it to 100..200.
        if (larger ? start > low : start < low) {
            return low - start;
        }
        if (larger ? end < high : end > high) {
            return high - end;
        }
        return 0;
    }

    /**
     * 0 fits the photo inside the cell, 1 fills the cell, 2 centres the photo, 3 and 6 turn it
     * left and right, 4 and 5 mirror it across and down, 7 undoes turns and mirrors. 8 to 13 zoom
     * in and out and move it left, right, up and down; at a limit they return 1 to 6 (the message
     * codes of Collageactivty.showZoomLimitToast), otherwise 0 is returned.
     */
    public int applyStyle(int style) {
        RectF r = photoRect();
        float cx = r.centerX();
        float cy = r.centerY();
        // One step is a 20th of the cell's width, for example 20 px for a 400 px cell. Vertical
        // moves use this same width-based step.
        float step = bounds.width() / 20;
        int code = 0;
        if (style == 0 || style == 1) {
            place(style == 1);
        } else if (style == 2) {
            matrix.postTranslate(bounds.centerX() - cx, bounds.centerY() - cy);
        } else if (style == 3 || style == 6) {
            // style 3 turns by -90° and style 6 by +90°, both about the box centre.
            matrix.postRotate(style == 3 ? -90 : 90, cx, cy);
            if (!scrapBook) {
                // A grid photo is placed again after turning, so it fills or fits the turned
                // shape; any zoom is lost.
                place(!fitted);
            }
        } else if (style == 4 || style == 5) {
            // style 4 mirrors x and style 5 mirrors y. Mirroring leaves getScale unchanged.
            matrix.postScale(style == 4 ? -1 : 1, style == 5 ? -1 : 1, cx, cy);
        } else if (style == 7) {
            matrix.reset();
            place(!scrapBook);
        } else if (style == 8) {
            // Refused before scaling. For example, a scale of 3.8 would become 4.18, so the method
            // returns 1 and the matrix is untouched.
            if (getScale() * 1.1f > 4) {
                return 1;
            }
            matrix.postScale(1.1f, 1.1f, cx, cy);
        } else if (style == 9) {
            matrix.postScale(1 / 1.1f, 1 / 1.1f, cx, cy);
            // Zooming out is applied first, then undone when too small: below 0.2 of the placed
            // scale for a scrapbook photo, or smaller than the cell both ways for a grid photo.
            if (scrapBook ? getScale() < 0.2f : tooSmall()) {
                matrix.postScale(1.1f, 1.1f, cx, cy);
                return 2;
            }
        } else if (style >= 10 && style <= 13) {
            // style 10 moves left, 11 right, 12 up and 13 down.
            matrix.postTranslate(style == 10 ? -step : style == 11 ? step : 0, style == 12 ? -step : style == 13 ? step : 0);
            // When clamp has to pull the photo back, the move hit an edge. The code is style minus
            // 7, giving 3 to 6 for styles 10 to 13.
            if (!scrapBook && clamp()) {
                code = style - 7;
            }
        }
        if (!scrapBook) {
            // Covers every grid style; after a move it has already been clamped, so this second
            // pass shifts nothing.
            clamp();
        }
        return code;
    }

    /**
     * A grid photo smaller than its cell both ways is past the smallest zoom.
     */
    private boolean tooSmall() {
        RectF r = photoRect();
        // Only a photo short of the cell on both axes by more than half a pixel counts as too
        // small; covering one axis is enough to pass.
        return r.width() < bounds.width() - 0.5f && r.height() < bounds.height() - 0.5f;
    }

    public void fillMatrixValues(float[] values) {
        // The caller's array must hold at least nine values.
        matrix.getValues(values);
    }

    /**
     * The scale against the photo's last placement.
     */
    public float getScale() {
        // For example, a placed scale of 0.4 and a current scale of 0.6 give 1.5.
        return currentScale() / placedScale;
    }

    /**
     * The shorter side of the layout cell.
     */
    public float getDimension() {
        // Uses clipBounds, so the spacing does not shrink it.
        return Math.min(clipBounds.width(), clipBounds.height());
    }

    public float[] getCenter() {
        float[] center = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(center);
        return center;
    }

    public void translateBy(float dx, float dy) {
        // A grid photo stops at the cell edges because clamp runs after every drag step.
        matrix.postTranslate(dx, dy);
        if (!scrapBook) {
            clamp();
        }
    }

    public void rotateBy(float degrees) {
        float[] center = getCenter();
        // Turns about the photo's true centre, with no clamp even for grid pieces.
        matrix.postRotate(degrees, center[0], center[1]);
    }

    public void scaleBy(float sx, float sy) {
        float[] center = getCenter();
        // No limits or clamp apply here, unlike scaleAround and applyStyle.
        matrix.postScale(sx, sy, center[0], center[1]);
    }

    /**
     * Pinch zoom of a grid photo about (px, py), kept between its smallest and four times its
     * placed size.
     */
    public void scaleAround(float sx, float sy, float px, float py) {
        matrix.postScale(sx, sy, px, py);
        // The zoom is applied, then undone if it left the range. For example, a scale of 3.9 times
        // a pinch of 1.05 gives 4.095, so it is reverted.
        if (getScale() > 4 || tooSmall()) {
            matrix.postScale(1 / sx, 1 / sy, px, py);
        }
        clamp();
    }

    /**
     * The frame's width around a scrapbook photo, in photo pixels.
     */
    private float framePad() {
        // For example, an 800x600 photo gets a 30 px pad. Without a frame the hit area is exactly
        // the bare photo.
        return ninePatch == null ? 0 : Math.min(bitmap.getWidth(), bitmap.getHeight()) * 0.05f;
    }

    /**
     * Whether a screen point lies on the photo or its frame.
     */
    public boolean containsPoint(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        // The test runs in photo pixels, so a turned photo is hit on its own shape rather than on
        // its bounding box.
        inverse.mapPoints(point);
        float pad = framePad();
        return point[0] >= -pad && point[0] <= bitmap.getWidth() + pad && point[1] >= -pad && point[1] <= bitmap.getHeight() + pad;
    }

    /**
     * The rotate-and-size handle is at the frame's lower right corner.
     */
    public boolean hitRotateHandle(float x, float y) {
        float pad = framePad();
        return nearCorner(x, y, bitmap.getWidth() + pad, bitmap.getHeight() + pad);
    }

    /**
     * The delete handle is at the frame's upper left corner.
     */
    public boolean hitDeleteHandle(float x, float y) {
        float pad = framePad();
        return nearCorner(x, y, -pad, -pad);
    }

    private boolean nearCorner(float x, float y, float photoX, float photoY) {
        float[] corner = {photoX, photoY};
        matrix.mapPoints(corner);
        // The corner is mapped to the screen, so the distance is in screen pixels and independent
        // of zoom.
        return Math.hypot(x - corner[0], y - corner[1]) <= handleRadius * 1.5f;
    }

    /**
     * Draws a grid piece in a layer of its own: the photo clipped to the cell (its corners rounded
     * by the corner effect), then cut by the mask if any. The piece over the others (isOrder) first
     * clears its whole cell, so the spacing around it shows the background. w, h and saveCount are
     * not needed.
     */
    public void drawPiece(Canvas canvas, int w, int h, int saveCount, boolean isOrder) {
        if (isOrder) {
            // Drawn straight onto the canvas before the layer, so it clears the spacing as well as
            // the visible cell.
            canvas.drawRect(clipBounds, clearPaint);
        }
        // The layer confines the mask's DST_IN to this photo's pixels, leaving whatever lies
        // beneath untouched.
        int layer = canvas.saveLayer(bounds, null);
        canvas.clipPath(roundedPath);
        canvas.drawBitmap(bitmap, matrix, photoPaint);
        if (mask != null) {
            // The mask is stretched over the whole visible cell, whatever its own size.
            canvas.drawBitmap(mask, null, bounds, maskPaint);
        }
        canvas.restoreToCount(layer);
    }

    public void drawLayered(Canvas canvas, int w, int h, int saveCount, boolean isOrder) {
        drawPiece(canvas, w, h, saveCount, isOrder);
    }

    /**
     * Draws a scrapbook piece: frame, photo, texture and overlay; when selected also its outline
     * (green when the angle snapped) with the delete (red) and rotate (blue) handles.
     */
    public void drawOutline(Canvas canvas, int w, int h, boolean selected, boolean snapped) {
        float pad = framePad();
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        canvas.save();
        // From here on, drawing is in photo pixels, so the frame, texture and overlay follow every
        // move, turn and zoom.
        canvas.concat(matrix);
        if (ninePatch != null) {
            // The int casts truncate; for example, a pad of 30.6 gives -30 and bw + 30.
            ninePatch.setBounds((int) -pad, (int) -pad, (int) (bw + pad), (int) (bh + pad));
            ninePatch.draw(canvas);
        }
        canvas.drawBitmap(bitmap, 0, 0, plainPaint);
        if (texture != null) {
            canvas.drawBitmap(texture, null, new RectF(0, 0, bw, bh), texturePaint);
        }
        if (overlay != null) {
            float ow = bw / 3f;
            // Keeps the overlay's aspect. For example, bw 900 and a 200x100 overlay give ow 300
            // and oh 150, spanning y from -pad-75 to -pad+75.
            float oh = ow * overlay.getHeight() / overlay.getWidth();
            canvas.drawBitmap(overlay, null, new RectF((bw - ow) / 2, -pad - oh / 2, (bw + ow) / 2, -pad + oh / 2), plainPaint);
        }
        canvas.restore();
        if (selected) {
            // Frame corners run clockwise from the top left in photo pixels and are then mapped,
            // so the outline follows the turn.
            float[] corners = {-pad, -pad, bw + pad, -pad, bw + pad, bh + pad, -pad, bh + pad};
            matrix.mapPoints(corners);
            Path outline = new Path();
            outline.moveTo(corners[0], corners[1]);
            for (int i = 2; i < 8; i += 2) {
                outline.lineTo(corners[i], corners[i + 1]);
            }
            outline.close();
            outlinePaint.setColor(snapped ? Color.GREEN : Color.WHITE);
            canvas.drawPath(outline, outlinePaint);
            handlePaint.setColor(Color.RED);
            // The top-left circle matches hitDeleteHandle, and the lower-right circle at corners 4
            // and 5 matches hitRotateHandle.
            canvas.drawCircle(corners[0], corners[1], handleRadius, handlePaint);
            handlePaint.setColor(Color.BLUE);
            canvas.drawCircle(corners[4], corners[5], handleRadius, handlePaint);
        }
    }
}
