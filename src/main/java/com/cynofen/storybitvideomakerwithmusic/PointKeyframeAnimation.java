/*
 * Produces the point for one keyframe at a given progress. A value callback can supply the point;
 * otherwise it interpolates linearly between the keyframe's start and end points.
 */
package com.cynofen.storybitvideomakerwithmusic;

import android.graphics.PointF;

import java.util.List;

public class PointKeyframeAnimation extends BaseKeyframeAnimation<PointF> {
    /**
     * The same object is overwritten and returned on every interpolated call, so a caller that
     * keeps a result must copy it before the next call.
     */
    private final PointF point = new PointF();

    public PointKeyframeAnimation(List<Keyframe<PointF>> pointValues) {
        super(pointValues);
    }

    @Override
    public PointF getValue(Keyframe<PointF> keyframe, float keyframeProgress) {
        PointF startValue;
        PointF endValue;
        if (keyframe.startValue != null && keyframe.endValue != null) {
            startValue = keyframe.startValue;
            endValue = keyframe.endValue;
            if (this.valueCallback != null) {
                // A non-null callback result replaces interpolation entirely; a null result falls
                // through to the linear blend.
                PointF value = this.valueCallback.getValueInternal(keyframe.startFrame, keyframe.endFrame, startValue, endValue, keyframeProgress, getLinearProgress(), getInterpolatedProgress());
                if (value != null) {
                    return value;
                }
            }
            // Example: start (0, 10), end (100, 20) and progress 0.25 give (25, 12.5). Progress
            // outside 0 to 1 extrapolates past the endpoints.
            this.point.set(startValue.x + ((endValue.x - startValue.x) * keyframeProgress), startValue.y + ((endValue.y - startValue.y) * keyframeProgress));
            return this.point;
        }
        throw new IllegalStateException("Missing values for keyframe.");
    }
}
