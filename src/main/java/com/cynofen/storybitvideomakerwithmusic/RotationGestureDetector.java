/*
 * Tracks two pointers by ID and reports how far the line between them has turned since the second
 * finger went down. ACTION_POINTER_DOWN stores both positions as a fixed baseline, and each
 * ACTION_MOVE compares against it, stores rotation and calls the listener. Rotation is therefore
 * the total turn, not a per-event delta.
 */
package com.cynofen.storybitvideomakerwithmusic;

import android.view.MotionEvent;

public class RotationGestureDetector {
    private float secondX;
    private float secondY;
    private float firstX;
    private float firstY;

    public interface OnRotationListener {
        void onRotation(RotationGestureDetector rotationDetector);
    }

    private OnRotationListener listener;
    private float rotation;

    public float getRotation() {
        return rotation;
    }

    public RotationGestureDetector(OnRotationListener listener) {
        this.listener = listener;
    }

    private int primaryPointerId = -1;
    private int secondaryPointerId = -1;

    /**
     * @param fX first touch X
     * @param fY first touch Y
     * @param sX second touch X
     * @param sY second touch Y
     * @param nfX new first touch X
     * @param nfY new first touch Y
     * @param nsX new second touch X
     * @param nsY new second touch Y
     * @return rotation in degrees, normalized to the range -180..180
     */
    private float angleBetween(float fX, float fY, float sX, float sY, float nfX, float nfY, float nsX, float nsY) {
        // Each atan2 gives the direction of the vector from the second point to the first; a
        // baseline first (100,0), second (0,0) gives 0, and a new first (0,100) gives 90 degrees,
        // so the result is -90.
        float angle1 = (float) Math.atan2((fY - sY), (fX - sX));
        float angle2 = (float) Math.atan2((nfY - nsY), (nfX - nsX));
        float angle = ((float) Math.toDegrees(angle1 - angle2)) % 360;
        // After % 360 the value lies in (-360, 360); these steps fold it into -180..180, turning
        // 340 into -20.
        if (angle < -180.f) angle += 360.0f;
        if (angle > 180.f) angle -= 360.0f;
        return angle;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                primaryPointerId = event.getPointerId(event.getActionIndex());
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                secondaryPointerId = event.getPointerId(event.getActionIndex());

                int pid1 = event.findPointerIndex(primaryPointerId);
                int pid2 = event.findPointerIndex(secondaryPointerId);
                int pc = event.getPointerCount();


                // findPointerIndex gives -1 for an ID absent from the event; on failure the second
                // ID is dropped, so moves are ignored until another finger goes down.
                if (pid1 < 0 || pid1 >= pc || pid2 < 0 || pid2 >= pc) {
                    secondaryPointerId = -1;
                    break;
                }

                float x1 = event.getX(pid1);
                float y1 = event.getY(pid1);
                float x2 = event.getX(pid2);
                float y2 = event.getY(pid2);

                firstX = x1;
                firstY = y1;
                secondX = x2;
                secondY = y2;

                break;

            case MotionEvent.ACTION_MOVE:
                if (primaryPointerId == -1 || secondaryPointerId == -1) break;

                int newPi1 = event.findPointerIndex(primaryPointerId);
                int newPi2 = event.findPointerIndex(secondaryPointerId);
                int newPc = event.getPointerCount();


                if (newPi1 < 0 || newPi1 >= newPc || newPi2 < 0 || newPi2 >= newPc)
                    break;

                float nfX, nfY, nsX, nsY;

                nfX = event.getX(event.findPointerIndex(primaryPointerId));
                nfY = event.getY(event.findPointerIndex(primaryPointerId));
                nsX = event.getX(event.findPointerIndex(secondaryPointerId));
                nsY = event.getY(event.findPointerIndex(secondaryPointerId));

                // Passing both pairs in swapped roles reverses both vectors, which leaves their
                // angle difference unchanged.
                rotation = angleBetween(secondX, secondY, firstX, firstY, nsX, nsY, nfX, nfY);

                // Fire rotation listener
                if (listener != null)
                    listener.onRotation(this);

                break;
            // Clears the second ID whichever non-final pointer lifts, so rotation stops until a
            // new baseline is set.
            case MotionEvent.ACTION_POINTER_UP:
                secondaryPointerId = -1;
                break;

            case MotionEvent.ACTION_UP:
                primaryPointerId = -1;
                break;

            case MotionEvent.ACTION_CANCEL:
                primaryPointerId = secondaryPointerId = -1;
                break;
        }

        // Returns true for every event, including the ones it ignores.
        return true;
    }
}
