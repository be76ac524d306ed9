/*
 * Makes a text paint serializable by writing its flags, colour and text size by hand and reading
 * them back. android.text.TextPaint is not Serializable, so deserialization runs its public
 * no-argument constructor to give a default paint, and readObject then restores the three values.
 */
package com.cynofen.storybitvideomakerwithmusic;

import android.graphics.Paint;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A text Paint that survives serialization with its flags, colour and size. The typeface is not
 * kept: StickerTextView sets it again from TextData's font name.
 */
public class TextPaint extends android.text.TextPaint implements Serializable {

    public TextPaint() {
        super();
    }

    public TextPaint(Paint paint) {
        super(paint);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Written in a fixed order: an int, an int, then a float. readObject must read them in
        // exactly this order.
        out.writeInt(getFlags());
        out.writeInt(getColor());
        out.writeFloat(getTextSize());
    }

    private void readObject(ObjectInputStream in) throws IOException {
        // Everything not written out, such as the typeface and style, keeps the default from the
        // no-argument constructor.
        setFlags(in.readInt());
        setColor(in.readInt());
        setTextSize(in.readFloat());
    }
}
