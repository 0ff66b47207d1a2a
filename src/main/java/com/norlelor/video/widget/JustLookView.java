/*
 * Lays out an optional text label on the left and a row of overlapping image views after it, with
 * room kept for a selected icon beside the text. Callers set sizes, spacing, text and drawable ids
 * through the setters, then call initView, which reads them all to create the label and images.
 * Most setters therefore take effect only on the next initView. The selected icon is attached to
 * the label as a compound drawable, so it needs the label that initView creates.
 */
package com.norlelor.video.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class JustLookView extends FrameLayout implements OnItemSelectedListener {
	/**
	 * Static counter shared by all instances, so each label created here gets a distinct view id.
	 */
	private static final AtomicInteger CONTENT_ID = new AtomicInteger(125125409);

	private Context mContext;
	private int mImagePadding;
	private String textString;
	private int mContentTextColor;
	private int bgDrawableId;

	private int mCircleResid;

	private int mImageDivide;

	private int mImageHeight;
	private int mImageWidth;
	private int selectIconPadding;
	private int selectIconSize;
	private int textImageDivider;
	private int textSize;
	private int lastViewId = -1;

	private TextView mContentTxtView;
	private boolean mInitial = false;

	private ArrayList<MyImageView> mListImages = new ArrayList<MyImageView>();

	private int mImagesCount;
	int mPopWindowBgId;
	int mPopWindowTxSize;

	TextView mTxtTips;

	private String TAG = "player/widget/JustLookView";

	public JustLookView(Context context) {
		this(context, null);
	}

	public JustLookView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public JustLookView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	/**
	 * Removes the image views from the layout but keeps them in mListImages; initView clears and
	 * refills the list on its next run.
	 */
	public void clearImageView() {
		for (MyImageView v : mListImages) {
			removeView(v);
		}
	}

	public ArrayList<MyImageView> getImageViews() {
		return mListImages;
	}

	public int getImagesCount() {
		return mImagesCount;
	}

	/**
	 * Can run more than once: the label is created on the first run with text and reused after
	 * that, while the image views are created again on each run.
	 */
	public void initView() {
		setClipChildren(false);
		setClipToPadding(false);
		mInitial = true;
		int textWidth = 0;
		if (!StringUtils.isEmpty(textString)) {
			if (mContentTxtView == null) {
				mContentTxtView = new TextView(mContext);
				mContentTxtView.setFocusable(false);

				lastViewId = CONTENT_ID.getAndIncrement();
				mContentTxtView.setId(lastViewId);
				mContentTxtView.setGravity(Gravity.CENTER_VERTICAL);
				mContentTxtView.setIncludeFontPadding(false);
				LayoutParams txLp = new LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				addView(mContentTxtView, txLp);
			}
			// Clearing the compound drawables drops any selected icon, so the width measured below
			// covers the text alone.
			mContentTxtView.setCompoundDrawablePadding(0);
			mContentTxtView.setCompoundDrawables(null, null, null, null);
			mContentTxtView.setText(textString);
			mContentTxtView.setTextColor(mContentTextColor);
			mContentTxtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			// The measured width pushes every image to the right of the label.
			mContentTxtView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			textWidth = mContentTxtView.getMeasuredWidth();
		}

		mListImages.clear();

		for (int i = mImagesCount - 1; i >= 0; --i) {
			MyImageView imageView = new MyImageView(mContext);
			imageView.setClipChildren(false);
			imageView.setClipToPadding(false);
			imageView.setBackgroundResource(bgDrawableId);
			imageView.setImageResource(mCircleResid);
			imageView.setFocusable(false);

			LayoutParams imgLp = new LayoutParams(mImageWidth, mImageHeight);

			// Without text, images start after the room reserved for the selected icon, keep the
			// full spacing and stay fully opaque.
			if (StringUtils.isEmpty(textString)) {
				imgLp.setMargins(mImageDivide * i + selectIconSize
						+ selectIconPadding, 0, 0, 0);
			} else {
				// With text, each margin adds the divider, label width, spacing step and icon
				// room. Divider 10, width 100, spacing 40, icon 24 and padding 6 with three images
				// halve the spacing to 20 and give margins 140, 160 and 180, with alphas falling
				// by 0.35 per step.
				int divideValue = mImageDivide;
				if (mImagesCount > 2) {
					divideValue /= 2;
					imageView.setAlpha(1.0F - i * 0.35F);
				}
				imgLp.setMargins(textImageDivider + textWidth + divideValue * i
						+ selectIconSize + selectIconPadding, 0, 0, 0);
			}

			// Inserting at the front keeps list index equal to the margin step i, so index 0 is
			// leftmost; it is added last and is therefore drawn on top.
			mListImages.add(0, imageView);

			addView(imageView, imgLp);
		}
	}

	/**
	 * True once initView has run at least once; nothing sets it back.
	 */
	public boolean isInitial() {
		return mInitial;
	}

	@Override
	public void onItemSelected(boolean hasFocus) {
	}

	public void setBgDrawableId(int id) {
		bgDrawableId = id;
	}

	/**
	 * Only RoundImageView children take the color; other children are skipped.
	 */
	public void setBorderColor(int color) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof RoundImageView) {
				((RoundImageView) getChildAt(i)).setBorderColor(color);
			}
		}

		invalidate();
	}

	/**
	 * Stores the id for the next initView and also applies it at once to any images already built.
	 */
	public void setCircleDrawableId(int id) {
		mCircleResid = id;

		if (mListImages != null) {
			for (MyImageView view : mListImages) {
				view.setImageResource(mCircleResid);
			}
		}
	}

	public void setImageDivide(int imgDiv) {
		mImageDivide = imgDiv;
	}

	public void setImageHeight(int imgHeight) {
		mImageHeight = imgHeight;
	}

	public void setImagePadding(int padding) {
		mImagePadding = padding;
	}

	public void setImageWidth(int imgWidth) {
		mImageWidth = imgWidth;
	}

	public void setImagesCount(int imageCount) {
		mImagesCount = imageCount;
	}

	public void setPopBgId(int id) {
		this.mPopWindowBgId = id;
	}

	public void setPopWindowTxSize(int mPwTxSize) {
		this.mPopWindowTxSize = mPwTxSize;
	}

	public void setSelectedIcon(Drawable icon) {

		if (icon != null) {
			icon.setBounds(0, 0, selectIconSize, selectIconSize);
			mContentTxtView.setCompoundDrawablePadding(selectIconPadding);
			mContentTxtView.setCompoundDrawables(icon, null, null, null);
		}
	}

	/**
	 * Ignores id 0. The icon is sized to a selectIconSize square and is applied only when the
	 * label exists, so call this after initView has run with text.
	 */
	public void setSelectedIcon(int id) {
		if (id == 0)
			return;
		Drawable icon = mContext.getResources().getDrawable(id);
		if (icon == null)
			return;
		icon.setBounds(0, 0, selectIconSize, selectIconSize);
		if (mContentTxtView != null) {
			mContentTxtView.setCompoundDrawablePadding(selectIconPadding);
			mContentTxtView.setCompoundDrawables(icon, null, null, null);
		}

	}

	/**
	 * initView reads both values for the image margins, and setSelectedIcon reads them for the
	 * icon bounds and gap, so set them before either call.
	 */
	public void setSelectIconSize(int size, int padding) {
		selectIconSize = size;
		selectIconPadding = padding;
	}

	/**
	 * Unlike text size and string, the color is also applied at once to an existing label.
	 */
	public void setTextColor(int color) {
		mContentTextColor = color;

		if (mContentTxtView != null) {
			mContentTxtView.setTextColor(mContentTextColor);
		}
	}

	public void setTextImageDivider(int divider) {
		textImageDivider = divider;
	}

	public void setTextSize(int size) {
		textSize = size;
	}

	public void setTextString(String string) {
		textString = string;
	}

	/**
	 * Replaces the image of every built view without changing mCircleResid, so the next initView
	 * brings back the stored id.
	 */
	public void updateCircleImage(int imageResId) {
		LogUtils.d(TAG, "updateCircleImage imageResId=" + imageResId);
		for (int i = 0; i < mListImages.size(); i++) {
			mListImages.get(i).setImageResource(imageResId);
		}
	}

	public void updateImage(Bitmap bitmap, int iIndex,
			MyImageView.OnDrawableClearListener listener) {
		LogUtils.d(TAG, "updateImage position=" + iIndex);
		// An index at or past the list size is ignored; the bitmap becomes the view's background.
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
		// Works like the bitmap version but uses the given drawable as the background directly.
		if (mListImages != null && mListImages.size() > iIndex) {
			mListImages.get(iIndex).setOnDrawableClearListener(listener);
			mListImages.get(iIndex).setBackgroundDrawable(drawable);
			mListImages.get(iIndex).requestLayout();
		}
	}
}
