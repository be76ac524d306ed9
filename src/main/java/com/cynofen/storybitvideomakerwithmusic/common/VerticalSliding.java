/*
 * Stacks two children at the top-left. The content is measured shorter by the drag view's height;
 * the panel is measured at full height and moved only through its translationY, which is (1 -
 * slideOffset) times the slide range. The touch handlers share the tracking, dragging, downY and
 * downOffset state set by startTracking, so a gesture that onInterceptTouchEvent takes over
 * partway continues in onTouchEvent with the values from its down. A drag moves the offset freely,
 * a release or tap settles it at 0 or 1, and the listener is told of each change.
 */
package com.cynofen.storybitvideomakerwithmusic.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A slide-up panel. The first child is the main content; the second is the panel, which covers
 * the whole layout when expanded. Collapsed, only the panel's drag view (at its top) shows below
 * the content. Dragging the drag view moves the panel; tapping it expands or collapses it.
 */
public class VerticalSliding extends ViewGroup {

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);
    }

    private View dragView;
    private PanelSlideListener panelSlideListener;
    private boolean dragViewTouchEvents;
    // 0 is collapsed, 1 is expanded.
    private float slideOffset;
    private boolean tracking;
    /**
     * Set once the finger has moved more than touchSlop vertically; at the up it tells a drag from
     * a tap.
     */
    private boolean dragging;
    private float downY;
    /**
     * The offset when the finger went down; moves are measured from downY against it, so the panel
     * follows from wherever it started.
     */
    private float downOffset;
    private final int touchSlop;

    public VerticalSliding(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The bar that drags the panel; a tap on it expands or collapses the panel. */
    public void setDragView(View view) {
        this.dragView = view;
        // When drag view touches are not enabled, onInterceptTouchEvent takes the down, so this
        // listener does not fire and the up handler toggles instead; when they are enabled, a tap
        // reaches the drag view and toggles here.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                settle(isPanelExpanded() ? 0f : 1f);
            }
        });
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.panelSlideListener = listener;
    }

    /**
     * When enabled, the drag view's own children still receive their taps; the panel only takes
     * over once the touch becomes a drag.
     */
    public void setEnableDragViewTouchEvents(boolean enabled) {
        this.dragViewTouchEvents = enabled;
    }

    public boolean isPanelExpanded() {
        return slideOffset == 1f;
    }

    public void collapsePanel() {
        settle(0f);
    }

    private View getPanel() {
        return getChildAt(1);
    }

    private int getCollapsedHeight() {
        return dragView == null ? 0 : dragView.getMeasuredHeight();
    }

    /** How far the panel moves between collapsed and expanded. */
    private int getSlideRange() {
        return getMeasuredHeight() - getCollapsedHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // The panel is measured first because the drag view inside it sets the collapsed height
        // that the content's height depends on; at least two children are required, and any
        // further ones are neither measured nor laid out.
        getPanel().measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        getChildAt(0).measure(exactWidth, MeasureSpec.makeMeasureSpec(height - getCollapsedHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getChildAt(0);
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        getPanel().layout(0, 0, getPanel().getMeasuredWidth(), getPanel().getMeasuredHeight());
        // Applied again because a new size changes the slide range the translation is computed
        // from.
        applyOffset(slideOffset);
    }

    private void applyOffset(float offset) {
        slideOffset = offset;
        getPanel().setTranslationY((1f - offset) * getSlideRange());
    }

    /** Puts the panel fully collapsed (0) or expanded (1) and tells the listener. */
    private void settle(float offset) {
        applyOffset(offset);
        if (panelSlideListener != null) {
            panelSlideListener.onPanelSlide(getPanel(), offset);
            if (offset == 1f) {
                panelSlideListener.onPanelExpanded(getPanel());
            } else {
                panelSlideListener.onPanelCollapsed(getPanel());
            }
        }
    }

    private boolean isInDragView(MotionEvent ev) {
        if (dragView == null) {
            return false;
        }
        int[] drag = new int[2];
        int[] self = new int[2];
        dragView.getLocationInWindow(drag);
        getLocationInWindow(self);
        // Window locations include the panel's translation, so the touch, given relative to this
        // view, is shifted by this view's own position before the comparison.
        float x = ev.getX() + self[0];
        float y = ev.getY() + self[1];
        return x >= drag[0] && x < drag[0] + dragView.getWidth() && y >= drag[1] && y < drag[1] + dragView.getHeight();
    }

    /** A touch goes down: the panel follows it only if it starts on the drag view. */
    private void startTracking(MotionEvent ev) {
        tracking = isInDragView(ev);
        dragging = false;
        downY = ev.getY();
        downOffset = slideOffset;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(ev);
                return tracking && !dragViewTouchEvents;
            case MotionEvent.ACTION_MOVE:
                // Takes over a touch that began on the drag view once it moves past the slop; from
                // then on the moves go to onTouchEvent with the downY recorded here.
                return tracking && Math.abs(ev.getY() - downY) > touchSlop;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(ev);
                return tracking;
            case MotionEvent.ACTION_MOVE:
                if (tracking && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Example: from downOffset 0 with a range of 880, moving the finger up 440 px
                    // gives 0 - (-440 / 880) = 0.5; moving it down lowers the offset.
                    float offset = downOffset - (ev.getY() - downY) / getSlideRange();
                    applyOffset(Math.max(0f, Math.min(1f, offset)));
                    if (panelSlideListener != null) {
                        panelSlideListener.onPanelSlide(getPanel(), slideOffset);
                    }
                }
                return tracking;
            case MotionEvent.ACTION_UP:
                if (tracking) {
                    // A drag settles on the nearer end; a tap toggles.
                    if (dragging) {
                        settle(slideOffset > 0.5f ? 1f : 0f);
                    } else {
                        settle(isPanelExpanded() ? 0f : 1f);
                    }
                }
                tracking = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled tap leaves the panel where it was; only a drag is settled.
                if (dragging) {
                    settle(slideOffset > 0.5f ? 1f : 0f);
                }
                tracking = false;
                return true;
            default:
                return tracking;
        }
    }
}
