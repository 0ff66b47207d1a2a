/*
 * Vertical column of indicator dots, one ImageView per count, where the selected dot is resized
 * from the normal size to the select size and marked selected. setCount rebuilds every dot from
 * mDrawableId and keeps the previous selection if it is still in range, otherwise it selects 0.
 * setImageDrawable only stores the id, so it affects the dots from the next setCount on.
 */
package com.norlelor.video.lib.share.common.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 *
 * 垂直方向滚动的指示器
 *
 **/
public class VerticalIndicatorView extends LinearLayout {
	protected Context mContext;
	protected int mNormalWidth = ResourceUtil.getDimen(R.dimen.dimen_12dp);
	protected int mNormalHeight = ResourceUtil.getDimen(R.dimen.dimen_12dp);
	protected int mSelectWidth = ResourceUtil.getDimen(R.dimen.dimen_12dp);
	protected int mSelectHeight = ResourceUtil.getDimen(R.dimen.dimen_40dp);
	protected int mSpace = ResourceUtil.getDimen(R.dimen.dimen_16dp);
	protected int mCount = 0;
	/**
	 * -1 means no selection yet; the value survives rebuilds and may exceed a reduced count, which
	 * rebuildDots and select both check.
	 */
	protected int mCurPosition = -1;
	protected int mDrawableId = 0;

	public VerticalIndicatorView(Context context) {
		this(context, null);
	}

	public VerticalIndicatorView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	protected void initialize(Context context) {
		this.mContext = context;
		this.setOrientation(VERTICAL);
	}

	private void rebuildDots() {
		this.removeAllViews();
		for (int i = 0; i < mCount; i++) {
			ImageView img = new ImageView(mContext);
			img.setImageDrawable(ResourceUtil.getDrawable(mDrawableId));

			LayoutParams lp = new LayoutParams(mNormalWidth, mNormalHeight);
			// Only dots after the first get a top margin, so total spacing is (count - 1) *
			// mSpace; 4 dots get 3 gaps.
			if (i != 0) {
				lp.setMargins(0, mSpace, 0, 0);
			}
			this.addView(img, lp);
		}
		// The rebuilt children are all normal size, so select only needs to enlarge the chosen
		// dot; resetting the old one changes nothing.
		if (mCurPosition >= 0 && mCurPosition < mCount) {
			select(mCurPosition);
		} else {
			select(0);
		}
	}

	/**
	 * select the dot with the position
	 * @param position index
	 */
	public void select(@IntRange(from = 0L) int position) {
		LogUtils.d("VerticalIndicatorView", "position -> ", position, ", currPosition -> ", mCurPosition);
		// Out-of-range positions, including any position when mCount is 0, are ignored and keep
		// the current selection.
		if(position >= 0 && position < mCount) {
			ImageView child;
			if (mCurPosition != -1 && mCurPosition < mCount) {
				child = (ImageView) this.getChildAt(mCurPosition);
				LayoutParams layParam = (LayoutParams) child.getLayoutParams();
				layParam.height = mNormalHeight;
				layParam.width = mNormalWidth;
				child.setLayoutParams(layParam);
				child.setSelected(false);
			}
			child = (ImageView) this.getChildAt(position);
			LayoutParams layParam = (LayoutParams) child.getLayoutParams();
			layParam.height = mSelectHeight;
			layParam.width = mSelectWidth;
			child.setLayoutParams(layParam);
			child.setSelected(true);
			mCurPosition = position;
		}
	}


	/**
	 * pass the dot number
	 * @param count dot number
	 */
	public void setCount(@IntRange(from = 1) int count) {
		mCount = count;
		rebuildDots();
	}


	/**
	 * set the image will be used as the dot image.
	 *
	 * @param resId drawable resource of the dots
	 */
	public void setImageDrawable(@DrawableRes int resId){
		this.mDrawableId = resId;
	}
}
