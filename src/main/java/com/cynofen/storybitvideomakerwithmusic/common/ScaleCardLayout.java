/*
 * CardView that measures itself to a width-to-height ratio read from XML attributes, shrinking to
 * fit the available height when needed.
 */
package com.cynofen.storybitvideomakerwithmusic.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import com.cynofen.storybitvideomakerwithmusic.R;
import com.cynofen.storybitvideomakerwithmusic.activities.MyApplication;

public class ScaleCardLayout extends CardView {

	/**
	 * These values are overwritten in the constructor by the attribute values, or by
	 * MyApplication's output size when the attributes are absent.
	 */
	public int ratioWidth = 360, ratioHeight = 640;

	public ScaleCardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs) {

		// Reads the ratio through the PreviewImageView styleable attributes.
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.PreviewImageView);
		ratioHeight = attributes.getInt(R.styleable.PreviewImageView_ratio_height, MyApplication.outputHeight);
		ratioWidth = attributes.getInt(R.styleable.PreviewImageView_ratio_width, MyApplication.outputWidth);

		//don't forget this
		attributes.recycle();
	}

	/**
	 * The width is taken from the spec, and the height is derived as ratioWidth × width /
	 * ratioHeight; both are then forced with EXACTLY specs.
	 */
	@SuppressWarnings("SuspiciousNameCombination")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (ratioWidth == ratioHeight)
			super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		int spec_width = MeasureSpec.getSize(widthMeasureSpec);
		int spec_height = MeasureSpec.getSize(heightMeasureSpec);
		int width = spec_width;
		// Example with 360 and 640: a spec of 1080×500 gives a height of 360 × 1080 / 640 = 607,
		// which exceeds 500. So the height becomes 500 and the width 640 × 500 / 360 = 888.
		int height = ratioWidth * width / ratioHeight;
		if (height > spec_height) {
			height = spec_height;
			width = ratioHeight * height / ratioWidth;
		}
		int w = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		super.onMeasure(w, h);
	}
}
