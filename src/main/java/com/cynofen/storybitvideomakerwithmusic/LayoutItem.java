/*
 * Describes one layout as a list of four-corner quads, one per piece, plus optional mask entries
 * and the index of the piece drawn on top. getIds compares each piece's bounding box with the box
 * around all the pieces to find which of its sides lie on the layout's outer edge.
 */
package com.cynofen.storybitvideomakerwithmusic;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * One layout variant: a quad of four corners per piece, in pixels.
 */
public class LayoutItem {
    public List<PointF[]> points;
    /**
     * Masked pieces: width is the piece index, height the mask drawable id.
     */
    public List<Size> sizes = new ArrayList<>();
    /**
     * Index of the piece drawn over the others, -1 for none.
     */
    int order = -1;

    public LayoutItem(List<PointF[]> points) {
        this.points = points;
    }

    /**
     * The sides of piece index (0 left, 1 top, 2 right, 3 bottom) that lie on the layout's outer
     * edge. The spacing insets these by a full step and the inner sides by half a step, so the gaps
     * between pieces match the margin.
     */
    public int[] getIds(int index) {
        // The outer box starts as the first piece's box and is grown to take in every piece, the
        // first one again included.
        RectF all = bounds(points.get(0));
        for (PointF[] quad : points) {
            all.union(bounds(quad));
        }
        RectF piece = bounds(points.get(index));
        int[] sides = new int[4];
        int count = 0;
        // Each test uses <= or >=, so a piece that reaches the edge exactly counts. Example:
        // halves (0,0)-(50,100) and (50,0)-(100,100) give [0,1,3] for index 0 and [1,2,3] for
        // index 1.
        if (piece.left <= all.left) sides[count++] = 0;
        if (piece.top <= all.top) sides[count++] = 1;
        if (piece.right >= all.right) sides[count++] = 2;
        if (piece.bottom >= all.bottom) sides[count++] = 3;
        // At most four sides match, and the array is cut to the number found.
        int[] result = new int[count];
        System.arraycopy(sides, 0, result, 0, count);
        return result;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    static RectF bounds(PointF[] quad) {
        // Starting from the first corner, instead of an empty RectF, keeps (0,0) out of the box.
        // The quad needs at least one point.
        RectF rect = new RectF(quad[0].x, quad[0].y, quad[0].x, quad[0].y);
        for (PointF p : quad) {
            rect.union(p.x, p.y);
        }
        return rect;
    }
}
