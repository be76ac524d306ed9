/*
 * Holds one text overlay's string, paint, position, font name and two transforms. matrix places
 * the text, while inverseMatrix is rebuilt by updateInverse from a view matrix. The constructors
 * set the starting paint, setFont swaps the typeface through FontLoader, and the copy constructor
 * duplicates an existing overlay.
 */
package com.cynofen.storybitvideomakerwithmusic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;

import java.io.Serializable;

public class TextData implements Serializable {
    public TransformMatrix inverseMatrix;
    public TextPaint paint;
    public String text;
    public boolean textSet;
    public float x;
    public float y;
    private String fontName;
    public float textSize;
    public TransformMatrix matrix;

    /**
     * Uses red anti-aliased paint at the given size and keeps textSize in step with the paint. The
     * text starts as the placeholder, with textSet false.
     */
    public TextData(float textSize) {
        this.text = "Preview Text";
        this.matrix = new TransformMatrix();
        this.paint = new TextPaint();
        this.textSet = false;
        this.paint.setAntiAlias(true);
        this.paint.setColor(Color.RED);
        this.textSize = textSize;
        this.paint.setTextSize(textSize);
        this.fontName = null;
    }

    /**
     * Default overlay: white anti-aliased paint at size 60, with textSize stored to match.
     */
    public TextData() {
        this.text = "Preview Text";
        this.matrix = new TransformMatrix();
        this.paint = new TextPaint();
        this.textSet = false;
        this.paint.setAntiAlias(true);
        this.paint.setColor(Color.WHITE);
        this.paint.setTextSize(60.0f);
        this.textSize = 60.0f;
        this.fontName = null;
    }

    /**
     * Copies matrix, paint and any inverse into new objects, so later edits to one overlay's
     * transforms do not move the other's. textSet stays false even when the source's was true, and
     * fontName is copied only when the source has one.
     */
    public TextData(TextData textData) {
        this.text = "Preview Text";
        this.textSet = false;
        this.matrix = new TransformMatrix(textData.matrix);
        this.paint = new TextPaint(textData.paint);
        this.paint.setAntiAlias(true);
        this.text = new String(textData.text);
        this.textSize = textData.textSize;
        this.x = textData.x;
        this.y = textData.y;
        if (textData.inverseMatrix != null) {
            this.inverseMatrix = new TransformMatrix(textData.inverseMatrix);
        }
        if (textData.fontName != null) {
            this.fontName = textData.fontName;
        }
    }

    /**
     * Inverts the given matrix into a new TransformMatrix, then preConcat applies this overlay's
     * own matrix first, so points go through matrix and then through the view's inverse. If the
     * view matrix cannot be inverted, invert returns false and leaves the new matrix as it was
     * built from the argument.
     */
    public void updateInverse(Matrix matrix) {
        TransformMatrix transformMatrix = new TransformMatrix(matrix);
        matrix.invert(transformMatrix);
        transformMatrix.preConcat(this.matrix);
        this.inverseMatrix = transformMatrix;
    }

    /**
     * A null name clears fontName but keeps the current typeface and textSet. A non-null name sets
     * textSet even when FontLoader returns no typeface; in that case the paint keeps its old one.
     */
    public void setFont(String fontName, Context context) {
        this.fontName = fontName;
        if (fontName != null) {
            Typeface typeface = FontLoader.getTypeface(context, fontName);
            if (typeface != null) {
                this.paint.setTypeface(typeface);
            }
            this.textSet = true;
        }
    }

    public String getFontName() {
        return this.fontName;
    }
}
