/*
 * Draws one text sticker and lets the user select, drag, rotate, scale and delete it by touch. The
 * text, paint, position and transform matrix live in a TextData. bounds is a box in the sticker's
 * own untransformed coordinates, so each hit test first maps the screen touch through the inverse
 * of that matrix. On ACTION_DOWN, onTouchEvent decides whether the finger hit the delete corner,
 * the scale corner or the box; ACTION_MOVE then either rotates and scales about the box centre or
 * drags, and TapGestureListener handles taps. The two corner icons have their own matrices, scaled
 * by the inverse of the sticker's scale so they keep their size on screen.
 */
package com.cynofen.storybitvideomakerwithmusic;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

public class StickerTextView extends View {
    AdsDataListener applyListener;
    Bitmap bottomRightBitmap;
    Matrix bottomRightMatrix;
    Paint borderPaint;
    /**
     * Box around the text in untransformed sticker coordinates. Its top-left corner is the delete
     * handle and its bottom-right corner is the scale handle.
     */
    private RectF bounds;
    Paint removeHandlePaint;
    Paint scaleHandlePaint;
    Paint selectedBorderPaint;
    float bitmapWidth;
    float touchPadding;
    float rectPaddingX;
    /**
     * Scratch pair reused for two things. It first holds the touch mapped into sticker
     * coordinates; after ACTION_DOWN it holds the box centre in screen coordinates, which is the
     * pivot for rotating and scaling during ACTION_MOVE.
     */
    float[] touchPoints;
    /**
     * Places the top-left icon in sticker coordinates; the canvas then applies the text matrix on
     * top of it.
     */
    Matrix topLeftMatrix;
    Bitmap topLeftBitmap;
    OnSingleTapListener singleTapListener;
    TextData textData;
    Rect textBounds;
    TextEditorView.RemoveTextListener removeTextListener;
    ViewSelectedListener viewSelectedListener;
    float scaleHitRadius;
    float rectPaddingY;
    boolean insideText;
    /**
     * Cached uniform scale of the text matrix from getScale(). Hit radii and the handle size are
     * divided by it so they stay constant in screen pixels.
     */
    float scale;
    GestureDetector gestureDetector;

    float handleSize;
    boolean scaleHandleTouched;

    Paint bitmapPaint;

    PointF downPoint;
    Matrix tempMatrix;
    Matrix inverseMatrix;
    /**
     * Screen position of the latest ACTION_DOWN.
     */
    PointF touchDownPoint;

    boolean touching;

    /**
     * Screen position of the latest ACTION_DOWN. A drag measures its total offset from here.
     */
    PointF lastTouch;

    /**
     * Screen point that the last applied scale step was measured from.
     */
    PointF lastPinchPoint;
    /**
     * Negated angle of the finger around the box centre at the previous step, in whole degrees.
     */
    private double lastAngle;
    /**
     * Copy of the text matrix taken on ACTION_DOWN. Each drag step restarts from it.
     */
    Matrix savedMatrix;
    /**
     * Whether the border and handles are drawn and whether the delete handle answers touches. The
     * hit-test methods also set it to true as a side effect.
     */
    public boolean textSelected;
    /**
     * Scratch buffer for the nine matrix values read in getScale().
     */
    float[] matrixValues;

    public StickerTextView(Context context, TextData newTextData, Bitmap bitmapStartScale, Bitmap bitmapEndScale) {
        super(context);
        handleSize = 30.0f;
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        downPoint = new PointF();
        touchPadding = 5.0f;
        tempMatrix = new Matrix();
        inverseMatrix = new Matrix();
        scaleHandleTouched = false;
        insideText = false;
        touching = false;
        rectPaddingY = 30.0f;
        rectPaddingX = 10.0f;
        lastTouch = new PointF();
        touchPoints = new float[2];
        scaleHitRadius = 40.0f;
        removeHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        topLeftMatrix = new Matrix();
        scale = 1.0f;
        bottomRightMatrix = new Matrix();
        touchDownPoint = new PointF();
        lastAngle = 0.0;
        savedMatrix = new Matrix();
        textSelected = false;
        matrixValues = new float[9];
        scaleHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lastPinchPoint = new PointF();
        // Screen width and height stand in for the layout area when placing new text and sizing
        // the handles.
        float textSize = context.getResources().getDimension(R.dimen.text_size_default);
        float templateWidth = (float) getResources().getDisplayMetrics().widthPixels;
        float templateHeight = (float) getResources().getDisplayMetrics().heightPixels;
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(2011028957);
        removeHandlePaint.setColor(getResources().getColor(R.color.sticker_remove_handle));
        scaleHandlePaint.setColor(getResources().getColor(R.color.sticker_scale_handle));
        bitmapPaint.setFilterBitmap(true);
        selectedBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedBorderPaint.setColor(2011028957);
        textBounds = new Rect();
        // With no TextData supplied, a new one is made at the default size and measured with the
        // placeholder text; 12 is that placeholder's length.
        if (newTextData == null) {
            this.textData = new TextData(textSize);
            this.textData.paint.getTextBounds("Preview Text", 0, 12, this.textBounds);
            // Centres the text horizontally and puts its baseline a third of the way down. On a
            // 1080x1920 screen with text 300 wide, that is x 390 and y 640.
            this.textData.x = (templateWidth / 2.0f) - ((float) (this.textBounds.width() / 2));
            this.textData.y = templateHeight / 3.0f;
        } else {
            this.textData = newTextData;
            // A saved font name is loaded, and the paint keeps its current typeface if the lookup
            // returns null.
            if (newTextData.getFontName() != null) {
                Typeface font = FontLoader.getTypeface(context, this.textData.getFontName());
                if (font != null) {
                    this.textData.paint.setTypeface(font);
                }
            }
            this.textData.paint.getTextBounds(this.textData.text, 0, this.textData.text.length(), this.textBounds);
        }
        // Box in the sticker's own unscaled coordinates around the baseline at (x, y).
        // For example, x 100, y 400, text 200x40 and padding 10/30 give
        // (90, 330, 320, 430).
        this.bounds = new RectF(this.textData.x - this.rectPaddingX, (this.textData.y - ((float) this.textBounds.height())) - this.rectPaddingY, (this.textData.x + ((float) this.textBounds.width())) + (this.rectPaddingX * 2.0f), this.textData.y + this.rectPaddingY);
        this.gestureDetector = new GestureDetector(context, new TapGestureListener());
        // Handle radius is a twentieth of the screen width, for example 54 on a 1080-wide screen,
        // which gives a touch padding of 27. touchPadding is taken before the fallback, so it
        // keeps its small value when handleSize is replaced by 30.
        this.handleSize = templateWidth / 20.0f;
        this.touchPadding = this.handleSize / 2.0f;
        if (this.handleSize <= 5.0f) {
            this.handleSize = this.rectPaddingY;
        }
        this.topLeftBitmap = bitmapStartScale;
        this.bottomRightBitmap = bitmapEndScale;
        // A null start bitmap throws here. This width sets the icon size and both centring offsets
        // for both icons.
        this.bitmapWidth = (float) bitmapStartScale.getWidth();
        this.topLeftMatrix.reset();
        this.bottomRightMatrix.reset();
        // Makes the icon 2 × handleSize across. For example, 108 / a 216-wide bitmap gives 0.5.
        float scaleFactor = (this.handleSize * 2.0f) / this.bitmapWidth;
        this.topLeftMatrix.postScale(scaleFactor, scaleFactor);
        // Shifts each scaled icon back by half its size so it is centred on its corner of the box.
        this.topLeftMatrix.postTranslate(this.bounds.left - ((this.bitmapWidth * scaleFactor) / 2.0f), this.bounds.top - ((this.bitmapWidth * scaleFactor) / 2.0f));
        this.bottomRightMatrix.postScale(scaleFactor, scaleFactor);
        this.bottomRightMatrix.postTranslate(this.bounds.right - ((this.bitmapWidth * scaleFactor) / 2.0f), this.bounds.bottom - ((this.bitmapWidth * scaleFactor) / 2.0f));
        this.scale = getScale();
        // Undoes the text matrix's scale around each corner, so a sticker already at scale 2 still
        // shows icons at their base screen size.
        this.bottomRightMatrix.postScale(1.0f / this.scale, 1.0f / this.scale, this.bounds.right, this.bounds.bottom);
        this.topLeftMatrix.postScale(1.0f / this.scale, 1.0f / this.scale, this.bounds.left, this.bounds.top);
    }


    public boolean getTextSelected() {
        return this.textSelected;
    }

    // Angle in degrees of point (px1, py1) around the center (px2, py2).
    private int angle(float px1, float py1, float px2, float py2) {
        // Splits the plane into four quadrants, with y growing downward. A point right of the
        // centre gives 0, below gives 90, left gives 180 and above gives 270, so the angle grows
        // clockwise on screen. The atan argument's denominator is positive in every branch, and
        // the result is truncated to whole degrees.
        if (px1 >= px2 && py1 < py2) {
            double x = (double) (px1 - px2);
            double y = (double) (py2 - py1);
            return ((int) Math.toDegrees(Math.atan(x / y))) + 270;
        } else if (px1 > px2 && py1 >= py2) {
            double x2 = (double) (py1 - py2);
            double y2 = (double) (px1 - px2);
            return (int) Math.toDegrees(Math.atan(x2 / y2));
        } else if (px1 <= px2 && py1 > py2) {
            double x3 = (double) (px2 - px1);
            double y3 = (double) (py1 - py2);
            return ((int) Math.toDegrees(Math.atan(x3 / y3))) + 90;
        } else if (px1 < px2 && py1 <= py2) {
            double x4 = (double) (py2 - py1);
            double y4 = (double) (px2 - px1);
            return ((int) Math.toDegrees(Math.atan(x4 / y4))) + 180;
        } else {
            // Reached only when the point equals the centre exactly.
            throw new IllegalArgumentException();
        }
    }

    /**
     * The dialog can be cancelled. "No" does nothing, and "yes" removes selectedView.
     */
    public void confirmDelete(Context context, final View selectedView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.delete_text_message).setCancelable(true).setPositiveButton(context.getString(android.R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int n) {
                StickerTextView.this.deleteView(selectedView);
            }
        }).setNegativeButton(context.getString(android.R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int n) {
            }
        });
        builder.create().show();
    }

    /**
     * Removal and the listener call happen only while the view has a parent. removeTextListener
     * must already be set, or this throws.
     */
    public void deleteView(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
            this.removeTextListener.removeSelectedText();
        }
    }

    /**
     * Distance is checked squared in sticker coordinates against 40 / scale, so the hit radius
     * stays 40 screen pixels: at scale 2 it is 20 units. A hit also selects the sticker.
     */
    public boolean isOnScaleHandle(float x, float y) {
        if (((x - this.bounds.right) * (x - this.bounds.right)) + ((y - this.bounds.bottom) * (y - this.bounds.bottom)) >= (this.scaleHitRadius * this.scaleHitRadius) / (this.scale * this.scale)) {
            return false;
        }
        this.textSelected = true;
        return true;
    }

    /**
     * Uses a radius of (handleSize + touchPadding) / scale around the top-left corner, for example
     * (54 + 27) / 1 = 81.
     */
    public boolean isOnRemoveHandle(float x, float y) {
        if (((x - this.bounds.left) * (x - this.bounds.left)) + ((y - this.bounds.top) * (y - this.bounds.top)) >= ((this.handleSize + this.touchPadding) * (this.handleSize + this.touchPadding)) / (this.scale * this.scale)) {
            return false;
        }
        this.textSelected = true;
        return true;
    }

    /**
     * Edges are excluded, so a point exactly on the border counts as outside.
     */
    public boolean isInsideText(float x, float y) {
        if (x <= this.bounds.left || x >= this.bounds.right || y <= this.bounds.top || y >= this.bounds.bottom) {
            return false;
        }
        this.textSelected = true;
        return true;
    }

    /**
     * singleTapListener must be set before a tap lands inside the text.
     */
    public void notifyTextTapped() {
        this.singleTapListener.onSingleTap(this.textData);
    }


    /**
     * Reads the scale-x and skew-y entries. For a uniform scale s rotated by θ these are s·cosθ
     * and s·sinθ, so the root of their squares gives s, for example 2 for a 90° turn at double
     * size.
     */
    public float getScale() {
        this.textData.matrix.getValues(this.matrixValues);
        return (float) Math.sqrt((double) ((this.matrixValues[0] * this.matrixValues[0]) + (this.matrixValues[3] * this.matrixValues[3])));
    }

    public void onDraw(Canvas canvas) {
        // Replaces the canvas transform, so everything below is drawn in sticker coordinates. The
        // text is drawn last so it sits above the border and handles.
        canvas.setMatrix(this.textData.matrix);
        if (this.textSelected) {
            if (this.touching) {
                canvas.drawRect(this.bounds, this.selectedBorderPaint);
            } else {
                canvas.drawRect(this.bounds, this.borderPaint);
            }
            // Dividing by scale cancels the matrix's scale, so the circle keeps handleSize pixels
            // on screen.
            float radius = this.handleSize / this.scale;
            canvas.drawCircle(this.bounds.right, this.bounds.bottom, radius, this.scaleHandlePaint);
            canvas.drawCircle(this.bounds.left, this.bounds.top, radius, this.removeHandlePaint);
            canvas.drawBitmap(this.bottomRightBitmap, this.bottomRightMatrix, this.bitmapPaint);
            canvas.drawBitmap(this.topLeftBitmap, this.topLeftMatrix, this.bitmapPaint);
        }
        canvas.drawText(this.textData.text, this.textData.x, this.textData.y, this.textData.paint);
    }

    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.touching = true;
                this.touchPoints[0] = x;
                this.touchPoints[1] = y;
                // Maps the screen touch into sticker coordinates so the tests can use the
                // untransformed bounds.
                this.textData.matrix.invert(this.inverseMatrix);
                this.inverseMatrix.mapPoints(this.touchPoints, this.touchPoints);
                // The delete handle is tested only while the sticker is selected; because of
                // short-circuiting, otherwise the scale and box tests run.
                if (!this.textSelected || !isOnRemoveHandle(this.touchPoints[0], this.touchPoints[1])) {
                    this.insideText = isInsideText(this.touchPoints[0], this.touchPoints[1]);
                    this.scaleHandleTouched = isOnScaleHandle(this.touchPoints[0], this.touchPoints[1]);
                    this.touchDownPoint.set(x, y);
                    this.lastTouch.set(x, y);
                    this.lastPinchPoint.set(x, y);
                    // From here touchPoints holds the box centre mapped to the screen; ACTION_MOVE
                    // rotates and scales around it.
                    this.touchPoints[0] = this.bounds.centerX();
                    this.touchPoints[1] = this.bounds.centerY();
                    this.textData.matrix.mapPoints(this.touchPoints, this.touchPoints);
                    this.lastAngle = (double) (-angle(x, y, this.touchPoints[0], this.touchPoints[1]));
                    // Snapshot for dragging, so each move applies the total offset to this copy
                    // instead of adding up per-step deltas.
                    this.savedMatrix.set(this.textData.matrix);
                    if (this.scaleHandleTouched || this.insideText) {
                        this.viewSelectedListener.onViewSelected(this);
                        postInvalidate();
                        return this.gestureDetector.onTouchEvent(event);
                    }
                } else {
                    confirmDelete(getContext(), this);
                    return true;
                }
                // Returning false for a touch that hit nothing means the rest of this gesture is
                // not delivered to this view, so stickers underneath can receive it.
                return false;
            // After clearing the flags, UP still goes on to the gesture detector, which needs it
            // to recognise taps.
            case MotionEvent.ACTION_UP:
                this.touching = false;
                this.insideText = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The scale handle, or a touch outside the box, rotates and scales about the
                // centre; a touch inside the box drags.
                if (this.scaleHandleTouched || !this.insideText) {
                    float angle = (float) (-angle(x, y, this.touchPoints[0], this.touchPoints[1]));
                    // lastAngle − angle equals the new angle minus the old one. Moving the finger
                    // from 10° to 25° rotates the sticker 15° clockwise, matching the clockwise
                    // angle().
                    this.textData.matrix.postRotate((float) (this.lastAngle - ((double) angle)), this.touchPoints[0], this.touchPoints[1]);
                    this.lastAngle = (double) angle;
                    float newDistance = (float) Math.sqrt((double) (((this.touchPoints[0] - x) * (this.touchPoints[0] - x)) + ((this.touchPoints[1] - y) * (this.touchPoints[1] - y))));
                    // Ratio of the finger's distance from the centre now to its distance at the
                    // last applied step. For example, 120 / 100 gives 1.2.
                    float distance = newDistance / ((float) Math.sqrt((double) (((this.lastPinchPoint.x - this.touchPoints[0]) * (this.lastPinchPoint.x - this.touchPoints[0])) + ((this.lastPinchPoint.y - this.touchPoints[1]) * (this.lastPinchPoint.y - this.touchPoints[1])))));
                    this.scale = getScale();
                    // Below scale 0.8 only enlarging steps are applied, so shrinking stops once
                    // the scale falls under 0.8. One step can still end below it, for example 0.85
                    // × 0.9 = 0.765.
                    if (this.scale >= 0.8f || (this.scale < 0.8f && distance > 1.0f)) {
                        this.textData.matrix.postScale(distance, distance, this.touchPoints[0], this.touchPoints[1]);
                        this.lastPinchPoint.set(x, y);
                        this.scale = getScale();
                        // Shrinks the icons by the same ratio about their corners so they keep
                        // their size on screen.
                        this.bottomRightMatrix.postScale(1.0f / distance, 1.0f / distance, this.bounds.right, this.bounds.bottom);
                        this.topLeftMatrix.postScale(1.0f / distance, 1.0f / distance, this.bounds.left, this.bounds.top);
                        break;
                    }
                } else {
                    // lastTouch is not updated while moving, so the offset is always measured from
                    // the down point.
                    this.textData.matrix.set(this.savedMatrix);
                    this.textData.matrix.postTranslate(x - this.lastTouch.x, y - this.lastTouch.y);
                    break;
                }
                break;
        }
        // Pointer and cancel actions have no case of their own; they only redraw and reach the
        // gesture detector.
        postInvalidate();
        return this.gestureDetector.onTouchEvent(event);
    }

    public void setApplyInterface(AdsDataListener applyTextListener) {
        this.applyListener = applyTextListener;
    }

    /**
     * Adopts the given matrix object as the sticker's transform and refreshes scale, which the hit
     * tests and handle radius divide by.
     */
    public void setMatrix(TransformMatrix matrix) {
        this.textData.matrix = matrix;
        this.scale = getScale();
    }

    /**
     * Empty input shows the placeholder instead. A null argument throws.
     */
    public void setMessage(CharSequence s) {
        if (s.length() == 0) {
            this.textData.text = "Preview Text";
        } else {
            this.textData.text = s.toString();
        }
        float oldRight = this.bounds.right;
        // Only the right edge moves: the box becomes left + measured text width + 2 × padding. For
        // example, left 90 and text 250 give right 360.
        this.bounds.right = this.bounds.left + this.textData.paint.measureText(this.textData.text) + (this.rectPaddingX * 2.0f);
        // Moves the scale icon by the same horizontal change so it stays on the new corner.
        this.bottomRightMatrix.postTranslate(this.bounds.right - oldRight, 0.0f);
        postInvalidate();
    }

    /**
     * Swaps in the new TextData object and fits the box width to its text the same way setMessage
     * does; textBounds and the box height are left unchanged.
     */
    public void setNewTextData(TextData newTextData) {
        this.textData = newTextData;
        float oldRight = this.bounds.right;
        this.bounds.right = this.bounds.left + newTextData.paint.measureText(newTextData.text) + (this.rectPaddingX * 2.0f);
        this.bottomRightMatrix.postTranslate(this.bounds.right - oldRight, 0.0f);
        postInvalidate();
    }

    /**
     * Fits the box and the scale handle to the current text and redraws.
     */
    public void refreshText() {
        setNewTextData(this.textData);
    }

    public void setRemoveTextListener(TextEditorView.RemoveTextListener removeTextListener) {
        this.removeTextListener = removeTextListener;
    }

    public void setSingleTapListener(OnSingleTapListener onSingleTapListener) {
        this.singleTapListener = onSingleTapListener;
    }

    public void setTextColor(int color) {
        this.textData.paint.setColor(color);
        postInvalidate();
    }

    public void setTextSelected(boolean isSelected) {
        this.textSelected = isSelected;
        postInvalidate();
    }

    public void setViewSelectedListener(ViewSelectedListener listener) {
        this.viewSelectedListener = listener;
    }

    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        private TapGestureListener() {
        }

        /**
         * A touch that misses both the box and the scale handle deselects the sticker, and
         * returning false tells the detector not to follow the gesture.
         */
        public boolean onDown(MotionEvent e) {
            if (StickerTextView.this.scaleHandleTouched || StickerTextView.this.insideText) {
                return true;
            }
            StickerTextView.this.textSelected = false;
            return false;
        }

        /**
         * Maps the tap again because ACTION_DOWN overwrote touchPoints with the screen centre. A
         * tap inside the box selects the sticker and reports it to the tap listener; a tap outside
         * deselects it.
         */
        public boolean onSingleTapUp(MotionEvent e) {
            StickerTextView.this.touchPoints[0] = e.getX();
            StickerTextView.this.touchPoints[1] = e.getY();
            StickerTextView.this.textData.matrix.invert(StickerTextView.this.inverseMatrix);
            StickerTextView.this.inverseMatrix.mapPoints(StickerTextView.this.touchPoints, StickerTextView.this.touchPoints);
            StickerTextView.this.insideText = StickerTextView.this.isInsideText(StickerTextView.this.touchPoints[0], StickerTextView.this.touchPoints[1]);
            if (StickerTextView.this.insideText) {
                StickerTextView.this.textSelected = true;
                StickerTextView.this.notifyTextTapped();
            } else {
                StickerTextView.this.textSelected = false;
            }
            return StickerTextView.this.scaleHandleTouched || StickerTextView.this.insideText;
        }

        /**
         * Same hit test and selection as a single tap, but the double tap is always reported as
         * consumed.
         */
        public boolean onDoubleTap(MotionEvent e) {
            StickerTextView.this.touchPoints[0] = e.getX();
            StickerTextView.this.touchPoints[1] = e.getY();
            StickerTextView.this.textData.matrix.invert(StickerTextView.this.inverseMatrix);
            StickerTextView.this.inverseMatrix.mapPoints(StickerTextView.this.touchPoints, StickerTextView.this.touchPoints);
            StickerTextView.this.insideText = StickerTextView.this.isInsideText(StickerTextView.this.touchPoints[0], StickerTextView.this.touchPoints[1]);
            if (StickerTextView.this.insideText) {
                StickerTextView.this.textSelected = true;
                StickerTextView.this.notifyTextTapped();
            } else {
                StickerTextView.this.textSelected = false;
            }
            return true;
        }
    }
}
