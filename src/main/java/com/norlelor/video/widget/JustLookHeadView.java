/*
 * Builds a horizontal row of image views that overlap from the left edge, and lets callers swap
 * each image's background later. setImagesCount stores the size, spacing and drawable ids, then
 * creates the views. mListImages holds those views with index 0 leftmost. updateImage and
 * updateCircleImage act on that list, so they do nothing until views have been built.
 */
package com.norlelor.video.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlelor.video.widget.util.LogUtils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class JustLookHeadView extends FrameLayout {
	private static final AtomicInteger CONTENT_ID = new AtomicInteger(125125409);

	private Context mContext;

	private String textString;
	private int bgDrawableId;

	private int mCircleResid;
	private int mImageDivide;
	private int mImageWidth;
	private int mImageHeight;

	private int lastViewId = -1;

	private TextView mContentTxtView;

	private ArrayList<MyImageView> mListImages = new ArrayList<MyImageView>();

	private int mImagesCount;

	private boolean mComButton = true;

	private String TAG = "player/widget/JustLookHeadView";

	public JustLookHeadView(Context context) {
		this(context, null);
	}

	public JustLookHeadView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public JustLookHeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	/**
	 * Creates views from the last index down to 0 and inserts each at the front of the list, so
	 * list index i always has a left margin of i spacing steps. Later children draw on top in a
	 * FrameLayout, so index 0, added last, ends up above the others.
	 */
	private void initHeaderView() {
		mListImages.clear();

		for (int i = mImagesCount - 1; i >= 0; --i) {
			MyImageView imageView = new MyImageView(mContext);
			imageView.setClipChildren(false);
			imageView.setClipToPadding(false);
			imageView.setBackgroundResource(bgDrawableId);
			imageView.setImageResource(mCircleResid);
			imageView.setFocusable(false);

			LayoutParams imgLp = new LayoutParams(mImageWidth, mImageHeight);

			// With mComButton false, every image keeps the full spacing and full opacity.
			if (!mComButton) {
				imgLp.setMargins(mImageDivide * i, 0, 0, 0);
			} else {
				int divideValue = mImageDivide;
				// More than two images get half the spacing and fade by 0.35 per step: three
				// images with spacing 40 get margins 0, 20 and 40 and alphas 1.0, 0.65 and 0.3.
				if (mImagesCount > 2) {
					divideValue /= 2;
					imageView.setAlpha(1.0F - i * 0.35F);
				}
				imgLp.setMargins(divideValue * i, 0, 0, 0);
			}

			mListImages.add(0, imageView);

			addView(imageView, imgLp);
		}
	}

	public ArrayList<MyImageView> getImageViews() {
		return mListImages;
	}

	public void setBorderColor(int color) {
		// Only children that are RoundImageView instances take the color; other children are
		// skipped.
		for (int i = 0; i < this.getChildCount(); i++) {
			if (this.getChildAt(i) instanceof RoundImageView) {
				((RoundImageView) this.getChildAt(i)).setBorderColor(color);
			}
		}

		invalidate();
	}

	public void setImagesCount(boolean isComBk, int imagesCount, int imageWidth,
			int imageHeight, int imageDivide, int circleResid,
			int backgroundDrawableId) {

		mComButton = isComBk;
		mImagesCount = imagesCount;
		mImageWidth = imageWidth;
		mImageHeight = imageHeight;
		mImageDivide = imageDivide;
		mCircleResid = circleResid;
		bgDrawableId = backgroundDrawableId;

		// A zero count stores the settings but builds no views.
		if (imagesCount != 0)
			initHeaderView();
	}

	public void updateCircleImage(int imageResId) {
		LogUtils.d(TAG, "updateCircleImage imageResId=" + imageResId);
		for (int i = 0; i < mListImages.size(); i++) {
			mListImages.get(i).setImageResource(imageResId);
		}
	}

	public void updateImage(Bitmap bitmap, int iIndex,
			MyImageView.OnDrawableClearListener listener) {
		LogUtils.d(TAG, "updateImage position=" + iIndex);
		// An index at or past the list size is ignored. The bitmap replaces the view's background
		// and leaves the resource set from mCircleResid as its image.
		if (mListImages != null && mListImages.size() > iIndex) {
			mListImages.get(iIndex).setOnDrawableClearListener(listener);
			mListImages.get(iIndex)
					.setBackgroundDrawable(new BitmapDrawable(bitmap));
			mListImages.get(iIndex).requestLayout();
		}
	}

	public void updateImage(Drawable drawable, int iIndex,
			MyImageView.OnDrawableClearListener listener) {
		LogUtils.d(TAG, "updateImage position=" + iIndex);
		if (mListImages != null && mListImages.size() > iIndex) {
			mListImages.get(iIndex).setOnDrawableClearListener(listener);
			mListImages.get(iIndex).setBackgroundDrawable(drawable);
			mListImages.get(iIndex).requestLayout();
		}
	}
}
