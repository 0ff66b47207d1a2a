/*
 * Abstract list item that shows episode text and draws one optional corner bitmap over the area
 * left after the padding is taken off. A top-left bitmap is capped to a small share of the screen
 * height, and a top-right bitmap is drawn only when no top-left one is set, either inside or just
 * outside the right edge of that area. The constructor runs initView before getEpisodeTextView,
 * and the text setters forward to the view the subclass returns. Focus requests can be routed to a
 * delegator, which can call superRequestFocus to get the default behaviour.
 */
package com.norlelor.video.widget.episode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.video.widget.util.LogUtils;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseEpisodeItemView extends RelativeLayout
{
	protected final String TAG;
	private Context mContext;

	/**
	 * Static, so all instances share it; -1 means unset, and it is taken from the first top-left
	 * bitmap's width divided by its height.
	 */
	private static float sTopLeftCornerRatio = -1;
	/**
	 * Worked out on the first draw that has a top-left bitmap, then reused for as long as it is
	 * non-empty.
	 */
	private Rect mTopLeftRect = new Rect();
	private Rect mTopRightRect = new Rect();
	/**
	 * Set in onMeasure to the measured bounds, inset by the left and top padding on both sides.
	 */
	private Rect mActualTextRect = new Rect();
	private Rect mBackgroundPadRect = new Rect();
	private Bitmap mTopRightBitmap;
	private Bitmap mTopLeftBitmap;
	private EpisodeData mVideo;

	private RequestFocusDelegator mRequestFocusDelegator;
	private int mMinimumWidhth;
	private int mMinimumHeight;

	private TextView mEpisodeTextView;
	private int topRightWidth = 0;
	private int topRightHeight = 0;
	/**
	 * Marks mTopRightRect as stale; size or placement changes set it, and onDraw clears it after
	 * rebuilding the rectangle.
	 */
	private boolean mRefreshTopRightCorner = true;
	private boolean mOutside = false;
	private float mHeightPixels;
	private float mWidthPixels;
	/**
	 * Cap on the top-left bitmap's drawn height, 2.23% of the screen height; for example, 1080 *
	 * 0.0223 = 24.084.
	 */
	private float mMaxHeight;
	private int mCornerImageMargin;
	protected static final int ITEM_STATE_NORMAL = 0;
	protected static final int ITEM_STATE_SELECTED = 1;
	protected static final int ITEM_STATE_FOCUSED = 2;
	protected static final int ITEM_STATE_FOCUSED_AND_SELECTED = 3;

	/**
	 * Counter shared by all instances, starting at 0x222222; AtomicInteger keeps increments
	 * distinct across threads.
	 */
	protected static final AtomicInteger CHILD_ID = new AtomicInteger(0x222222);

	/**
	 * Lets an owner take over focus requests for this item; an implementation can call
	 * superRequestFocus to fall back to the default.
	 */
	interface RequestFocusDelegator
	{
		public abstract boolean requestFocus(BaseEpisodeItemView view, int direction, Rect previouslyFocusedRect);
	}

	void setRequestFocusDelegator(RequestFocusDelegator delegator)
	{
		mRequestFocusDelegator = delegator;
	}

	/**
	 * Creates a new BaseEpisodeItemView with the given context's theme.
	 * 
	 * @param context
	 */
	public BaseEpisodeItemView(Context context)
	{
		this(context, null);
	}

	/**
	 * Creates a new BaseEpisodeItemView with the given context's theme and
	 * the supplied attribute set.
	 * 
	 * @param context
	 * @param attrs
	 */
	public BaseEpisodeItemView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	/**
	 * Creates a new BaseEpisodeItemView with the given context's theme, the
	 * supplied attribute set and default style.
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public BaseEpisodeItemView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.mContext = context;
		// The identity hash in hex tells instances apart in log lines.
		TAG = "player/widget/BaseEpisodeItemView@" + Integer.toHexString(this.hashCode());

		mHeightPixels = context.getResources().getDisplayMetrics().heightPixels;
		mWidthPixels = context.getResources().getDisplayMetrics().widthPixels;

		mMaxHeight = mHeightPixels * 0.0223f;

		setGravity(Gravity.CENTER);
		initView(context);
		// Must follow initView, since the subclass creates the text view there.
		mEpisodeTextView = getEpisodeTextView();
	}

	protected abstract void changeItemStyle(int stateAndFocusedAndSelected);

	protected abstract void initView(Context context);

	/**
	 * EXACTLY returns the spec size and UNSPECIFIED returns the stored minimum; AT_MOST returns
	 * the larger of the two, so a minimum of 40 under AT_MOST 100 gives 100.
	 */
	private int measureHeight(int measureSpec)
	{
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY)
		{
			return specSize;
		}

		int result = mMinimumHeight;

		if (specMode == MeasureSpec.AT_MOST)
		{
			result = Math.max(result, specSize);
		}

		return result;
	}

	/**
	 * Same rules as measureHeight, using the stored minimum width.
	 */
	private int measureWidth(int measureSpec)
	{
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY)
		{
			return specSize;
		}

		int result = mMinimumWidhth;

		if (specMode == MeasureSpec.AT_MOST)
		{
			result = Math.max(result, specSize);
		}

		return result;
	}

	private void resetTopLeftRatio()
	{
		if (mTopLeftBitmap == null)
			return;

		final float w = mTopLeftBitmap.getWidth();
		final float h = mTopLeftBitmap.getHeight();

		// Only the first bitmap sets the ratio, and later bitmaps leave it unchanged.
		if (sTopLeftCornerRatio < 0)
		{
			sTopLeftCornerRatio = w / h;
		}
	}

	/**
	 * Clears the bound episode data.
	 */
	public void clear()
	{
		mVideo = null;
	}

	public int getTextSize()
	{
		return (int) mEpisodeTextView.getTextSize();
	}

	public int getTopRightHeight()
	{
		return topRightHeight;
	}

	public int getTopRightWidth()
	{
		return topRightWidth;
	}

	public EpisodeData getVideo()
	{
		return mVideo;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// The top-left bitmap takes precedence, so the top-right one is drawn only when none is
		// set.
		final Bitmap bitmap = mTopLeftBitmap;
		int bm_h = 0;
		int bm_w = 0;

		if (bitmap != null)
		{
			bm_h = bitmap.getHeight();
			bm_w = bitmap.getWidth();

			if (mTopLeftRect.isEmpty())
			{
				// A bitmap taller than mMaxHeight is shrunk to it with the aspect ratio kept; for
				// example, on a 1080-pixel-high screen, mMaxHeight is about 24.1, so a 60x40
				// bitmap draws as 36x24.
				if (bm_h > mMaxHeight)
				{
					bm_w = Math.round(bm_w * (mMaxHeight / bm_h));
					bm_h = Math.round(mMaxHeight);
				}

				mTopLeftRect.set(mActualTextRect.left, mActualTextRect.top + mCornerImageMargin, mActualTextRect.left
						+ bm_w, mActualTextRect.top + mCornerImageMargin + bm_h);
			}

			canvas.drawBitmap(bitmap, null, mTopLeftRect, null);
		}
		else if (mTopRightBitmap != null)
		{
			LogUtils.d(TAG, " topRightWidth=", topRightWidth, " topRightHeight=", topRightHeight,
					" mRefreshTopRightCorner=", mRefreshTopRightCorner);
			if (mRefreshTopRightCorner)
			{
				int width = topRightWidth;
				int height = topRightHeight;
				// A zero width or height falls back to the bitmap's own size.
				if (width == 0)
				{
					width = mTopRightBitmap.getWidth();
				}
				if (height == 0)
				{
					height = mTopRightBitmap.getHeight();
				}
				// With right at 200 and width 30, inside gives 170..200 and outside gives
				// 200..230.
				if (!mOutside)
				{
					mTopRightRect.set(mActualTextRect.right - width, mActualTextRect.top, mActualTextRect.right, mActualTextRect.top
							+ height);
				}
				else
				{
					mTopRightRect.set(mActualTextRect.right, mActualTextRect.top, mActualTextRect.right + width, mActualTextRect.top
							+ height);
				}
				mRefreshTopRightCorner = false;
			}
			canvas.drawBitmap(mTopRightBitmap, null, mTopRightRect, null);
		}
	}

	protected abstract TextView getEpisodeTextView();

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The RelativeLayout pass measures the children first, and then this view's own size is
		// replaced.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
		final int w = this.getMeasuredWidth();
		final int h = this.getMeasuredHeight();

		// With w=200, h=80 and padding left 10, top 5, the rectangle is (10, 5, 190, 75).
		mActualTextRect.set(mBackgroundPadRect.left, mBackgroundPadRect.top, w - mBackgroundPadRect.left, h
				- mBackgroundPadRect.top);
	}

	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect)
	{
		if (mRequestFocusDelegator != null)
		{
			return mRequestFocusDelegator.requestFocus(this, direction, previouslyFocusedRect);
		}
		else
		{
			return super.requestFocus(direction, previouslyFocusedRect);
		}
	}

	/**
	 * Only the top margin is stored; it shifts the top-left image down from the text area's top.
	 */
	public void setCornerImageMargin(int marginTop, int marginRight, int marginBottom, int marginLeft)
	{
		mCornerImageMargin = marginTop;
	}

	public void setCornerImagePadding(Rect pad)
	{
		mBackgroundPadRect.set(pad);
	}

	public void setCornerOutside(boolean outside)
	{
		// Marks the rectangle stale only on a real change.
		if (mOutside != outside)
		{
			mOutside = outside;
			mRefreshTopRightCorner = true;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#setMinimumHeight(int)
	 */
	@Override
	public void setMinimumHeight(int minHeight)
	{
		// Kept for measureHeight without calling super, so View's own minimum is not changed.
		mMinimumHeight = minHeight;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#setMinimumWidth(int)
	 */
	@Override
	public void setMinimumWidth(int minWidth)
	{
		mMinimumWidhth = minWidth;
	}

	public void setText(String text)
	{
		mEpisodeTextView.setText(text);
	}

	public void setTextColor(int color)
	{
		mEpisodeTextView.setTextColor(color);
	}

	public void setTextSize(int unit, int size)
	{
		mEpisodeTextView.setTextSize(unit, size);
	}

	public void setTopLeftCornerImage(int res)
	{
		// Decodes on the calling thread, and the cached mTopLeftRect is kept, so this bitmap draws
		// in any rectangle already worked out.
		mTopLeftBitmap = BitmapFactory.decodeResource(mContext.getResources(), res);
		resetTopLeftRatio();
	}

	public void setTopLeftCornerImage(Bitmap topLeftCorner)
	{
		mTopLeftBitmap = topLeftCorner;
		resetTopLeftRatio();
	}

	public void setTopRightCornerImage(int res)
	{
		// Setting this bitmap does not mark the rectangle stale; only size or placement changes
		// do.
		mTopRightBitmap = BitmapFactory.decodeResource(mContext.getResources(), res);
	}

	public void setTopRightCornerImage(Bitmap topRightCorner)
	{
		this.mTopRightBitmap = topRightCorner;
	}

	public void setTopRightHeight(int height)
	{
		// Marks the rectangle stale only when the value differs; a height of 0 means the bitmap's
		// own height.
		if (topRightHeight != height)
			this.mRefreshTopRightCorner = true;
		this.topRightHeight = height;
	}

	public void setTopRightWidth(int width)
	{
		if (topRightWidth != width)
			this.mRefreshTopRightCorner = true;
		this.topRightWidth = width;
	}

	public void setVideo(EpisodeData video)
	{
		mVideo = video;
	}

	/**
	 * Gives a delegator the default focus path without going back into the overridden
	 * requestFocus.
	 */
	boolean superRequestFocus(int direction, Rect previouslyFocusedRect)
	{
		return super.requestFocus(direction, previouslyFocusedRect);
	}
}
