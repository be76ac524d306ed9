/*
 * Makes a Matrix serializable by writing its nine values as one float array and setting them back.
 * Matrix itself is not Serializable, so deserialization first builds an identity matrix with the
 * no-argument constructor, and readObject then overwrites all nine values.
 */
package com.cynofen.storybitvideomakerwithmusic;

import android.graphics.Matrix;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A Matrix that survives serialization (TextData is kept in Bundles): its nine values are written
 * out and set back.
 */
public class TransformMatrix extends Matrix implements Serializable {

    public TransformMatrix() {
        super();
    }

    public TransformMatrix(Matrix src) {
        super(src);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        float[] values = new float[9];
        getValues(values);
        // The array is written as a single object, so readObject must read it back as an object
        // and cast it.
        out.writeObject(values);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Fails with ClassCastException if the stream holds anything other than a float array.
        setValues((float[]) in.readObject());
    }
}
