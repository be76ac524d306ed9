/*
 * Holds image adjustment values in an internal scale, and most setters take an input whose neutral
 * point is 50; the getters convert back. reset restores the neutral values, copyFrom and the copy
 * constructor copy every field, and isSameAs compares the visual fields. The parcel constructor
 * and writeToParcel handle the same fifteen fields in the same order, so a new field must be added
 * to both at the same position.
 */
package com.cynofen.storybitvideomakerwithmusic.photocollage.lib;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageAdjustments implements Serializable, Parcelable {
    public static final Creator<ImageAdjustments> CREATOR = new Creator<ImageAdjustments>() {
        @Override
        public ImageAdjustments createFromParcel(Parcel parcel) {
            return new ImageAdjustments(parcel);
        }

        @Override
        public ImageAdjustments[] newArray(int i) {
            return new ImageAdjustments[i];
        }
    };
    /**
     * Static, so Java serialization and parceling do not write it, and numbering restarts at 0 in
     * each process.
     */
    public static AtomicInteger sIdCounter = new AtomicInteger();
    public float alpha = 0.0f;
    public int extra;
    public int flip;
    public int mirror;
    public float opacity = 0.0f;
    public int rotation;
    public int serialNumber;
    public int skew;
    public int stretch;
    public int tilt;
    public float tint = 0.0f;
    public int type = 0;
    public int vignette = 0;
    public int offsetX;
    public int zoom;

    @Override
    public int describeContents() {
        return 0;
    }

    public ImageAdjustments() {
        reset();
        // Only this constructor draws from the counter; the parcel and copy constructors take
        // serialNumber from their source, so a copy shares its original's number.
        this.serialNumber = sIdCounter.getAndIncrement();
        this.type = 0;
    }

    public ImageAdjustments(Parcel parcel) {
        this.rotation = parcel.readInt();
        this.skew = parcel.readInt();
        this.tilt = parcel.readInt();
        this.stretch = parcel.readInt();
        this.offsetX = parcel.readInt();
        this.extra = parcel.readInt();
        this.flip = parcel.readInt();
        this.mirror = parcel.readInt();
        this.zoom = parcel.readInt();
        this.type = parcel.readInt();
        this.opacity = parcel.readFloat();
        this.vignette = parcel.readInt();
        this.alpha = parcel.readFloat();
        this.tint = parcel.readFloat();
        this.serialNumber = parcel.readInt();
    }

    public ImageAdjustments(ImageAdjustments adj) {
        copyFrom(adj);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.rotation);
        dest.writeInt(this.skew);
        dest.writeInt(this.tilt);
        dest.writeInt(this.stretch);
        dest.writeInt(this.offsetX);
        dest.writeInt(this.extra);
        dest.writeInt(this.flip);
        dest.writeInt(this.mirror);
        dest.writeInt(this.zoom);
        dest.writeInt(this.type);
        dest.writeFloat(this.opacity);
        dest.writeInt(this.vignette);
        dest.writeFloat(this.alpha);
        dest.writeFloat(this.tint);
        dest.writeInt(this.serialNumber);
    }

    public int getOffsetX() {
        return this.offsetX + 50;
    }

    public int getVignette() {
        return this.vignette * 4;
    }

    public int getRotation() {
        int value;
        // Dividing by the factor setRotation used on that side restores its input: -30/3+50 gives
        // 40 and 50/5+50 gives 60.
        if (this.rotation < 0) {
            value = this.rotation / 3;
        } else {
            value = this.rotation / 5;
        }
        return value + 50;
    }

    public int getSkew() {
        // Through setSkew the stored skew is always even, so halving is exact: setSkew(55) stores
        // 10 and this returns 55.
        return (this.skew / 2) + 50;
    }

    public int getAlpha() {
        // Inverse of setAlpha: setAlpha(305) stores 1.0, and 1.0*255+50 gives 305; the cast
        // truncates toward zero.
        return (int) (this.alpha * 255.0f + 50.0f);
    }

    public int getTint() {
        return (int) (this.tint * 255.0f + 50.0f);
    }

    public int getSerialNumber() {
        return this.serialNumber;
    }

    public int getOpacity() {
        return (int) (this.opacity * 100.0f);
    }

    public int getTilt() {
        return (this.tilt / 2) + 50;
    }

    public boolean isSameAs(ImageAdjustments other) {
        // type and serialNumber are left out, so copies and instances with different numbers
        // compare equal when their values match; floats are compared with ==.
        if (this.skew == other.skew && this.rotation == other.rotation && this.stretch == other.stretch
                && this.tilt == other.tilt && this.offsetX == other.offsetX && this.opacity == other.opacity
                && this.vignette == other.vignette && this.alpha == other.alpha && this.tint == other.tint
                && this.flip == other.flip && this.zoom == other.zoom && this.mirror == other.mirror
                && this.extra == other.extra) {
            return true;
        }
        return false;
    }

    public void reset() {
        // type and serialNumber are kept, stretch returns to 50 and every other value returns to
        // 0.
        this.rotation = 0;
        this.skew = 0;
        this.tilt = 0;
        this.stretch = 50;
        this.offsetX = 0;
        this.extra = 0;
        this.flip = 0;
        this.mirror = 0;
        this.zoom = 0;
        this.opacity = 0.0f;
        this.vignette = 0;
        this.alpha = 0.0f;
        this.tint = 0.0f;
    }

    public void copyFrom(ImageAdjustments other) {
        this.rotation = other.rotation;
        this.tilt = other.tilt;
        this.skew = other.skew;
        this.stretch = other.stretch;
        this.offsetX = other.offsetX;
        this.extra = other.extra;
        this.flip = other.flip;
        this.mirror = other.mirror;
        this.zoom = other.zoom;
        this.opacity = other.opacity;
        this.vignette = other.vignette;
        this.alpha = other.alpha;
        this.tint = other.tint;
        this.type = other.type;
        this.serialNumber = other.serialNumber;
    }

    /**
     * Negative offsets are scaled by 3 and positive ones by 5, so setRotation(40) stores -30 and
     * setRotation(60) stores 50.
     */
    public void setRotation(int value) {
        if (value - 50 < 0) {
            this.rotation = (value - 50) * 3;
        } else {
            this.rotation = (value - 50) * 5;
        }
    }

    public void setVignette(int value) {
        // Divides by 4, caps at 25, then truncates. setVignette(60) stores 15, which getVignette
        // reads back as 60. setVignette(200) stores 25, read back as 100. setVignette(7) stores 1,
        // read back as 4.
        float vignetteIrregular = ((float) value) / 4.0f;
        if (vignetteIrregular > 25.0f) {
            vignetteIrregular = 25.0f;
        }
        this.vignette = (int) vignetteIrregular;
    }

    public void setSkew(int value) {
        this.skew = (value - 50) * 2;
    }

    public void setAlpha(int value) {
        // Maps 50 to 0.0 and 305 to 1.0; an input of 0 gives about -0.196.
        this.alpha = ((float) (value - 50)) / 255.0f;
    }

    public void setTint(int value) {
        this.tint = ((float) (value - 50)) / 255.0f;
    }

    public void setStretch(int value) {
        // Stored unchanged, unlike the other setters; callers read it straight from the public
        // field.
        this.stretch = value;
    }

    public void setOpacity(int value) {
        // Stores a fraction, so 75 becomes 0.75, which getOpacity turns back into 75.
        this.opacity = ((float) value) / 100.0f;
    }

    public void setOffsetX(int value) {
        // setOffsetX(50) stores 0, and getOffsetX adds the 50 back.
        this.offsetX = value - 50;
    }

    public void setTilt(int value) {
        this.tilt = (value - 50) * 2;
    }
}
