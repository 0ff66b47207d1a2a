/*
 * Shows an image through a RoundDrawable built from a bitmap plus the current border color, border
 * width and circle flag. Every image setter funnels into the four-argument setImageBitmap, which
 * caches the bitmap in mBitmap; drawables and resources are converted to a bitmap first. Border
 * and circle settings are plain fields read on the next image call, except the int setBorderColor,
 * which rebuilds the drawable from mBitmap at once.
 */
package com.norlelor.video.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initAttrs(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initAttrs(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

		initAttrs(context, attrs);
	}

	/**
	 * If the superclass constructor already passed an image through the overridden setters,
	 * mBitmap holds it. Re-applying it here rebuilds the drawable after field initializers such as
	 * mIsCircle = true have run, because during the superclass constructor that flag still read
	 * false.
	 */
	private void initAttrs(Context context, AttributeSet attrs) {
		if (mBitmap != null) {
			setImageBitmap(mBitmap);
		}
	}

	private RoundDrawable roundDrawable;
	private int mBorderColor;
	private int mBorderWidth;
	private boolean mIsCircle = true;
	Bitmap mBitmap;

	private static Bitmap drawableToBitmap(Drawable drawable) {

		if (drawable == null) {
			return null;
		}

		// A BitmapDrawable supplies its bitmap directly; any other Drawable is drawn onto a new bitmap.
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Intrinsic sizes are -1 for drawables without a fixed size, such as a ColorDrawable, and
		// createBitmap rejects sizes below 1, so such drawables become 1 x 1.
		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	public int getBorderColor() {
		return mBorderColor;
	}

	public int getBorderWidth() {
		return mBorderWidth;
	}

	public boolean isCircle() {
		return mIsCircle;
	}

	/**
	 * Color.parseColor throws IllegalArgumentException for an unknown string; the value is only
	 * stored and shows on the next image set.
	 */
	public void setBorderColor(String mBorderColor) {

		this.mBorderColor = Color.parseColor(mBorderColor);
	}

	/**
	 * Stored only; applied when the next image setter builds a drawable.
	 */
	public void setBorderWidth(int mBorderWidth) {

		this.mBorderWidth = mBorderWidth;
	}

	public void setCircle(boolean mIsCircle) {

		this.mIsCircle = mIsCircle;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {

		setImageBitmap(bm, mBorderColor, mBorderWidth, mIsCircle);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {

		setImageDrawable(drawable, mBorderColor, mBorderWidth, mIsCircle);
	}

	@Override
	public void setImageResource(int resId) {

		setImageResource(resId, mBorderColor, mBorderWidth, mIsCircle);
	}

	public void setBorderColor(int mBorderColor) {

		this.mBorderColor = mBorderColor;

		// Rebuilds the drawable from the bitmap cached by the last image setter.
		roundDrawable = new RoundDrawable(mBitmap, mBorderColor, mBorderWidth, mIsCircle);

		super.setImageDrawable(roundDrawable);
	}

	public void setImageBitmap(Bitmap bm, int mBorderColor, int mBorderWidth, boolean mIsCircle) {

		this.mBitmap = bm;

		roundDrawable = new RoundDrawable(bm, mBorderColor, mBorderWidth, mIsCircle);

		super.setImageDrawable(roundDrawable);
	}

	public void setImageDrawable(Drawable drawable, int mBorderColor, int mBorderWidth, boolean mIsCircle) {

		this.mBitmap = drawableToBitmap(drawable);

		setImageBitmap(mBitmap, mBorderColor, mBorderWidth, mIsCircle);
	}

	public void setImageResource(int resId, int mBorderColor, int mBorderWidth, boolean mIsCircle) {
		
		// getResources().getDrawable throws Resources.NotFoundException for an unknown id.
		setImageDrawable(getResources().getDrawable(resId), mBorderColor, mBorderWidth, mIsCircle);
	}


}
