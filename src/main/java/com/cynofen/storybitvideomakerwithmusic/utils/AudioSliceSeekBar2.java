/*
 * Draws a horizontal bar with two draggable thumbs that mark a range from 0 to maxValue, plus an
 * optional playhead bitmap. The thumbs' pixel positions are the working state: touches and the
 * setters move them, each change clamps them to the padded bar, and updateProgress turns them back
 * into the leftProgress and rightProgress values sent to the listener. Bitmap sizes, y positions,
 * the minimum pixel gap and the starting thumb ends are computed in init on each window focus
 * change, so drawing and setter calls before that work with zeroed fields. progressToPx maps the
 * other way, for the setters and the indicator.
 */
package com.cynofen.storybitvideomakerwithmusic.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.cynofen.storybitvideomakerwithmusic.R;

public class AudioSliceSeekBar2 extends AppCompatImageView {
    private int leftProgress;
    private int rightProgress;
    /**
     * Gap in progress units that setLeftProgress and setRightProgress keep between the two thumbs;
     * init also turns it into minThumbGap.
     */
    private int minProgressGap;
    /**
     * Pixel gap that stops a drag short of the other thumb; it is only set in init.
     */
    private int minThumbGap;
    private int indicatorY;
    private int thumbY;
    private int indicatorX;
    private OnRangeChangeListener listener;
    private boolean indicatorVisible;
    private boolean sliceBlocked;
    private Paint rectPaint;
    private int activeColor;
    private int lineHalfHeight;
    private int inactiveColor;
    private int padding;
    private Paint bitmapPaint;
    private int rectBottom;
    private int rectTop;
    private Bitmap indicatorBitmap;
    private Bitmap leftThumbBitmap;
    private Bitmap rightThumbBitmap;
    private int leftThumbX;
    private int rightThumbX;
    private int thumbHalfWidth;
    private int indicatorHalfWidth;
    /**
     * 0 means no thumb is held, 1 the left one and 2 the right one; it is set on touch down and
     * cleared on up or when a drag comes too close to the other thumb.
     */
    private int selectedThumb;
    private int maxValue = 100;

    /**
     * Receives values in 0..maxValue after every touch event and every setter call, but only while
     * a listener is set.
     */
    public interface OnRangeChangeListener {
        void onRangeChanged(int leftProgress, int rightProgress);
    }

    public AudioSliceSeekBar2(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.rectPaint = new Paint();
        this.bitmapPaint = new Paint();
        this.inactiveColor = getResources().getColor(R.color.colorGray);
        this.lineHalfHeight = 3;
        this.minProgressGap = 7;
        this.activeColor = getResources().getColor(android.R.color.black);
        this.indicatorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_player_playhead);
        this.padding = 10;
        this.leftThumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.play_cursor);
        this.rightThumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.play_cursor);
    }

    // Converts a progress value into an x coordinate on the bar.
    private int progressToPx(int progress) {
        // Maps progress linearly onto the width between the paddings and truncates the result:
        // with width 1020, padding 10 and maxValue 100, progress 50 gives 1000 / 100 * 50 + 10 =
        // 510.
        double width = getWidth();
        int padding = this.padding;
        double usableWidth = width - (2.0 * padding);
        double max = this.maxValue;
        return ((int) ((usableWidth / max) * progress)) + padding;
    }

    // Converts the thumb positions back into progress values.
    private void updateProgress() {
        // This is the inverse of progressToPx with integer division, so it truncates: x 515 on a
        // 1020-wide bar gives 100 * 505 / 1000 = 50. Only the touch handler and the setters call
        // it, and only when a listener is set.
        this.leftProgress = (this.maxValue * (this.leftThumbX - this.padding)) / (getWidth() - (this.padding * 2));
        this.rightProgress = (this.maxValue * (this.rightThumbX - this.padding)) / (getWidth() - (this.padding * 2));
    }

    public int getLeftProgress() {
        return this.leftProgress;
    }

    public int getRightProgress() {
        return this.rightProgress;
    }

    public int getSelectedThumb() {
        return this.selectedThumb;
    }

    public void hideIndicator() {
        this.indicatorVisible = false;
        invalidate();
    }

    private void init() {
        // This scaling runs on every focus change; the thumbs are 30x55 pixels and the playhead is
        // 15x20.
        this.leftThumbBitmap = Bitmap.createScaledBitmap(this.leftThumbBitmap, 30, 55, false);
        this.rightThumbBitmap = Bitmap.createScaledBitmap(this.rightThumbBitmap, 30, 55, false);
        this.indicatorBitmap = Bitmap.createScaledBitmap(this.indicatorBitmap, 15, 20, false);
        // Raises the layout height to the thumb height when the view is shorter; the positions
        // below still use the current getHeight().
        if (this.leftThumbBitmap.getHeight() > getHeight()) {
            getLayoutParams().height = this.leftThumbBitmap.getHeight();
        }
        // Thumb tops sit 4px above the centre line, so the 55px thumbs hang mostly below the bar,
        // while the playhead is centred vertically.
        this.thumbY = (getHeight() / 2) - 4;
        this.indicatorY = (getHeight() / 2) - (this.indicatorBitmap.getHeight() / 2);
        this.thumbHalfWidth = this.leftThumbBitmap.getWidth() / 2;
        this.indicatorHalfWidth = this.indicatorBitmap.getWidth() / 2;
        // Thumbs go to the ends only while one of them is still at 0 or off the bar, as after a
        // progress set before layout, so later focus changes keep dragged positions.
        if (this.leftThumbX < this.padding || this.rightThumbX < this.padding) {
            this.leftThumbX = this.padding;
            this.rightThumbX = getWidth() - this.padding;
        }
        // This is minProgressGap in pixels with both paddings taken off: width 1020 gives
        // progressToPx(7) = 80, minus 20 = 60px.
        this.minThumbGap = progressToPx(this.minProgressGap) - (this.padding * 2);
        // The bar is 2 * lineHalfHeight = 6px tall around the vertical centre.
        this.rectTop = (getHeight() / 2) - this.lineHalfHeight;
        this.rectBottom = (getHeight() / 2) + this.lineHalfHeight;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bar is grey outside the thumbs and black between them; it uses the thumb x values
        // directly, so it follows a drag without any progress conversion.
        this.rectPaint.setColor(this.inactiveColor);
        canvas.drawRect(new Rect(this.padding, this.rectTop, this.leftThumbX, this.rectBottom), this.rectPaint);
        canvas.drawRect(new Rect(this.rightThumbX, this.rectTop, getWidth() - this.padding, this.rectBottom), this.rectPaint);
        this.rectPaint.setColor(this.activeColor);
        canvas.drawRect(new Rect(this.leftThumbX, this.rectTop, this.rightThumbX, this.rectBottom), this.rectPaint);
        // A blocked slice still shows the range but hides both thumbs, and onTouchEvent ignores
        // input in that state.
        if (!this.sliceBlocked) {
            canvas.drawBitmap(this.leftThumbBitmap, this.leftThumbX - this.thumbHalfWidth, this.thumbY, this.bitmapPaint);
            canvas.drawBitmap(this.rightThumbBitmap, this.rightThumbX - this.thumbHalfWidth, this.thumbY, this.bitmapPaint);
        }
        if (this.indicatorVisible) {
            canvas.drawBitmap(this.indicatorBitmap, this.indicatorX - this.indicatorHalfWidth, this.indicatorY, this.bitmapPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // While blocked, events are still consumed (the method returns true) but move nothing and
        // notify no one.
        if (!this.sliceBlocked) {
            int x = (int) motionEvent.getX();
            int action = motionEvent.getAction();
            // On down, a touch on or left of the left thumb takes the left one, and a touch on or
            // right of the right thumb takes the right one.
            if (action == MotionEvent.ACTION_DOWN) {
                int left = this.leftThumbX;
                int half = this.thumbHalfWidth;
                if (x >= left - half && x <= left + half) {
                    this.selectedThumb = 1;
                } else if (x < left - half) {
                    this.selectedThumb = 1;
                } else {
                    int right = this.rightThumbX;
                    // A touch inside the right thumb's bounds, or to its right, takes the right
                    // thumb.
                    if (x < right - half || x > right + half) {
                        if (x <= right + half) {
                            // Touch between the thumbs: pick the closer one
                            int leftEdge = left - half;
                            // Both distances are measured from the thumbs' left edges. With left
                            // 100, right 300, half 15 and a touch at 200, the left distance is 115
                            // and the right is 85, so the right thumb is taken; ties also go
                            // right.
                            int distanceToLeft = x - leftEdge;
                            int rightEdge = right - half;
                            int distanceToRight = rightEdge - x;
                            if (distanceToLeft < distanceToRight) {
                                this.selectedThumb = 1;
                            } else if (distanceToLeft > distanceToRight) {
                                this.selectedThumb = 2;
                            } else {
                                this.selectedThumb = 2;
                            }
                        } else {
                            this.selectedThumb = 2;
                        }
                    } else {
                        this.selectedThumb = 2;
                    }
                }
            } else if (action != MotionEvent.ACTION_UP) {
                // Only move events drag a thumb; other actions such as cancel fall through to the
                // clamping and the notification.
                if (action == MotionEvent.ACTION_MOVE) {
                    int left = this.leftThumbX;
                    int half = this.thumbHalfWidth;
                    int gap = this.minThumbGap;
                    // Release the thumb when it would come too close to the other one
                    if ((x <= left + half + gap && this.selectedThumb == 2) || (x >= (this.rightThumbX - half) - gap && this.selectedThumb == 1)) {
                        // Once a thumb is released, later moves in the same gesture move nothing
                        // until the next down.
                        this.selectedThumb = 0;
                    }
                    int selected = this.selectedThumb;
                    if (selected == 1) {
                        // The thumb centre follows the raw finger x; clamping happens below.
                        this.leftThumbX = x;
                    } else if (selected == 2) {
                        this.rightThumbX = x;
                    }
                }
            } else {
                this.selectedThumb = 0;
            }
            // Both thumbs are clamped into [padding, width - padding] after every event, so
            // dragging off either end pins the thumb at that end of the bar.
            if (this.leftThumbX < this.padding) {
                this.leftThumbX = this.padding;
            }
            if (this.rightThumbX < this.padding) {
                this.rightThumbX = this.padding;
            }
            if (this.leftThumbX > getWidth() - this.padding) {
                this.leftThumbX = getWidth() - this.padding;
            }
            if (this.rightThumbX > getWidth() - this.padding) {
                this.rightThumbX = getWidth() - this.padding;
            }
            invalidate();
            // The listener is called on down and up events too, not only on move.
            OnRangeChangeListener onRangeChangeListener = this.listener;
            if (onRangeChangeListener != null) {
                updateProgress();
                onRangeChangeListener.onRangeChanged(this.leftProgress, this.rightProgress);
            }
        }
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Each focus change runs init again, which recomputes sizes from the current width and
        // height.
        init();
    }

    public void setLeftProgress(int progress) {
        // Moves only if the new value stays minProgressGap below the stored rightProgress, which
        // updateProgress refreshes only while a listener is set; otherwise the call only clamps
        // and notifies. Before layout a width of 0 makes the clamps pin both thumbs at -padding,
        // and init then resets them.
        if (progress < this.rightProgress - this.minProgressGap) {
            this.leftThumbX = progressToPx(progress);
        }
        if (this.leftThumbX < this.padding) {
            this.leftThumbX = this.padding;
        }
        if (this.rightThumbX < this.padding) {
            this.rightThumbX = this.padding;
        }
        if (this.leftThumbX > getWidth() - this.padding) {
            this.leftThumbX = getWidth() - this.padding;
        }
        if (this.rightThumbX > getWidth() - this.padding) {
            this.rightThumbX = getWidth() - this.padding;
        }
        invalidate();
        if (this.listener != null) {
            updateProgress();
            this.listener.onRangeChanged(this.leftProgress, this.rightProgress);
        }
    }

    public void setMaxValue(int maxValue) {
        // Affects only later conversions; the thumbs keep their pixel positions, and minThumbGap
        // keeps its value until init runs again.
        this.maxValue = maxValue;
    }

    public void setRightProgress(int progress) {
        // Same as setLeftProgress on the other side: the thumb moves only when the value is above
        // the stored leftProgress plus minProgressGap.
        if (progress > this.leftProgress + this.minProgressGap) {
            this.rightThumbX = progressToPx(progress);
        }
        if (this.leftThumbX < this.padding) {
            this.leftThumbX = this.padding;
        }
        if (this.rightThumbX < this.padding) {
            this.rightThumbX = this.padding;
        }
        if (this.leftThumbX > getWidth() - this.padding) {
            this.leftThumbX = getWidth() - this.padding;
        }
        if (this.rightThumbX > getWidth() - this.padding) {
            this.rightThumbX = getWidth() - this.padding;
        }
        invalidate();
        if (this.listener != null) {
            updateProgress();
            this.listener.onRangeChanged(this.leftProgress, this.rightProgress);
        }
    }

    public void setSeekBarChangeListener(OnRangeChangeListener onRangeChangeListener) {
        this.listener = onRangeChangeListener;
    }

    public void setSliceBlocked(boolean blocked) {
        // While blocked, the thumbs are hidden and touch input is ignored until this is set back
        // to false.
        this.sliceBlocked = blocked;
        invalidate();
    }

    public void showIndicator(int progress) {
        this.indicatorVisible = true;
        // The position comes from the current width and nothing recomputes it later, so a call
        // before layout places the indicator by a width of 0.
        this.indicatorX = progressToPx(progress);
        invalidate();
    }
}
