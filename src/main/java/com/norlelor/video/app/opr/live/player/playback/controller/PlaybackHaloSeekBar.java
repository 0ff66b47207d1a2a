/*
 * Draws a horizontal seek bar with a background track, a secondary fill, a gradient progress fill
 * and a thumb bitmap, and reports a progress position to one listener on each redraw. The track is
 * inset by half of mThumbLength at each end and centred on a line mThumbLength/2 from the top, so
 * the thumb fits at both extremes. The geometry rectangles are built only once a layout change
 * supplies a width. Until then the setters just store values, and the update helpers skip their
 * null rectangles. Progress and secondary progress survive state saving through SavedState.
 */
package com.norlelor.video.app.opr.live.player.playback.controller;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import com.norlelor.video.app.oprlive.R;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;

public class PlaybackHaloSeekBar extends View implements SeekBarView {

	private static final String TAG = "Live/UI/PlaybackHaloSeekBar";
	private Rect mThumbRect;
	private int mMax;
	private int mProgress;
	private float mSection;
	private int mSecondaryProgress;
	private int mFocusColor;

	protected NinePatch mThumbNinePatch;
	protected Paint mPaint;
	protected int mSecondaryProgressColor;
	protected int mBackgroundColor;
	protected int mProgressColor;
	protected Rect mBackgroundRect;
	protected Rect mRectSecondaryProgress;
	protected Bitmap mThumb;
	private OnSeekBarChangeListener mSeekListener;

	private int mProgressHeight;

	/**
	 * Track length in pixels: the view width minus mThumbLength. Every mapping from progress to
	 * pixels scales by it.
	 */
	private int seekBarWidth;

	/**
	 * mThumbLength sets the track insets and the centre line; mThumbWidth is both the drawn width
	 * and the height of the thumb.
	 */
	private int mThumbLength;
	private int mThumbWidth;

	public PlaybackHaloSeekBar(Context context) {
		this(context, null);
	}

	public PlaybackHaloSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PlaybackHaloSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attributes that are not set fall back to these defaults: max defaults to 100, and both
		// progress values default to 0.
		TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.TimeShiftSeekBar);
		mProgress = array.getInteger(2, 0);
		mSecondaryProgress = array.getInteger(4, 0);
		mMax = array.getInteger(1, 100);
		mSecondaryProgressColor = array.getColor(5, 0x66828181);
		mBackgroundColor = array.getColor(0, 0x4c828181);
		mProgressColor = array.getColor(3, 0x175100);
		Color.parseColor("#10c607");
		mFocusColor = ResourceUtil.getColor(com.sccngitv.rzd.R.color.local_common_focus_background_start_color);
		mProgressHeight = context.getResources().getDimensionPixelSize(com.sccngitv.rzd.R.dimen.dimen_5dp);
		array.recycle();
		mPaint = new Paint();
		mThumb = BitmapFactory.decodeResource(getResources(), com.sccngitv.rzd.R.drawable.seekbar_thumb_new);
		// If the decoded bitmap carries a nine-patch chunk, it is drawn as a stretchable
		// nine-patch; otherwise onDraw scales the plain bitmap into the thumb rectangle.
		byte[] chunk = mThumb.getNinePatchChunk();
		if (chunk != null) {
			mThumbNinePatch = new NinePatch(mThumb, chunk, null);
		}
		mThumbLength = context.getResources().getDimensionPixelSize(com.sccngitv.rzd.R.dimen.dimen_48dp);
		mThumbWidth = context.getResources().getDimensionPixelSize(com.sccngitv.rzd.R.dimen.dimen_24dp);

	}

	/**
	 * Runs on layout changes: recomputes the track length from the new width, then rebuilds every
	 * rectangle from the current progress.
	 */
	private void initProgress() {
		seekBarWidth = getWidth() - mThumbLength;
		LogUtils.i(TAG, "initProgress getWidth=",getWidth(),"-mThumbLength=",mThumbLength, "-mSeekBarWidth=", seekBarWidth);
		int paddingleft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		updateProgressPos();
	}

	private void notifyListener(SeekBarView seekBarView, int progress, boolean fromUser) {
		if (mSeekListener != null) {
			mSeekListener.onProgressChanged(seekBarView, progress, fromUser);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		mPaint.setAntiAlias(true);

		// The fill comes from mProgress/mMax, not from mThumbRect; for example, progress 30 of max
		// 120 on a 952 px track gives a 238 px fill.
		mSection = (float)mProgress / (float)mMax;
		mPaint.setColor(mBackgroundColor);
		canvas.drawRect(mBackgroundRect, mPaint);

		mPaint.setColor(mSecondaryProgressColor);
		canvas.drawRect(mRectSecondaryProgress, mPaint);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		int progressMark = (int)(seekBarWidth  * mSection);
		// The listener gets this pixel offset, not the progress value, with fromUser set to true
		// on every draw, so anything it positions is updated after each redraw.
		notifyListener(this, progressMark, true);
		// The gradient runs from the progress colour at x 0 to the focus colour at the end of the
		// fill, so it stretches with the fill length.
		Shader shader = new LinearGradient(0, 0, progressMark, mProgressHeight, new int[]{mProgressColor, mFocusColor}, null, Shader.TileMode.CLAMP);
		paint.setShader(shader);
		// Caps the fill at the track length in case the fraction exceeds one.
		if (progressMark <= seekBarWidth) {
			canvas.drawRect(mThumbLength/2, mThumbLength/2 -mProgressHeight/2, mThumbLength/2 + progressMark,mThumbLength/2 + mProgressHeight/2, paint);
		} else {
			canvas.drawRect(mThumbLength/2, mThumbLength/2 -mProgressHeight/2, mThumbLength/2 + seekBarWidth,mThumbLength/2 + mProgressHeight/2, paint);
		}

		LogUtils.i(TAG, "onDraw progress= ", progressMark, "-mSeekBarWidth=", seekBarWidth, "-mProgress=", mProgress, "-mMax=", mMax, "-mSection=", mSection);
		Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		thumbPaint.setFilterBitmap(true);
		if (mThumbNinePatch != null) {
			mThumbNinePatch.draw(canvas, mThumbRect);
		} else {
			if (mThumb != null) {
				canvas.drawBitmap(mThumb, null, mThumbRect, thumbPaint);
			}
		}
		if (LogUtils.mIsDebug) {
			LogUtils.i(TAG, "onDraw() progress=", progressMark);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (LogUtils.mIsDebug) {
			LogUtils.i(TAG, "onLayout changed=", changed, " (", left, ",", top, ",", right, ",", bottom, ")");
		}

		if (changed) {
			initProgress();
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = View.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = View.getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// The cast assumes the state came from onSaveInstanceState. Restored progress is clamped
		// to the max held at that moment, so a larger value is cut.
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		setProgress(ss.progress);
		setSecondaryProgress(ss.secondaryProgress);

		LogUtils.i(TAG, "onRestoreInstanceState progress=", ss.progress);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState savedState = new SavedState(superState);
		savedState.progress = mProgress;
		savedState.secondaryProgress = mSecondaryProgress;

		LogUtils.i(TAG, "onSaveInstanceState progress=", savedState.progress);

		return savedState;
	}

	@Override
	public synchronized int getMax() {
		return mMax;
	}

	@Override
	public synchronized int getProgress() {
		return mProgress;
	}

	public int getProgressHeight() {
		if (LogUtils.mIsDebug) {
			LogUtils.i(TAG, "getProgressHeight = ", mProgressHeight);
		}
		return mProgressHeight;
	}

	public synchronized int getSecondProgress() {
		return mSecondaryProgress;
	}

	/**
	 * Returns the thumb's offset along the track, seekBarWidth*progress/max, by removing the
	 * mThumbWidth/2 that updateThumbRect added; returns 0 before the thumb rectangle exists.
	 */
	@Override
	public int getSeekBarThumbLeft() {
		if (mThumbRect != null) {
			return mThumbRect.left - mThumbWidth/2 ;
		}

		return 0;
	}

	@Override
	public int getSeekBarThumbWidth() {
		return mThumbLength/2 ;
	}

	/**
	 * A negative max becomes 0 and progress is lowered to fit, while secondary progress keeps its
	 * value. postInvalidate lets this run off the UI thread.
	 */
	@Override
	public synchronized void setMax(int max) {
		if (max < 0) {
			max = 0;
		}

		if (max != mMax) {
			mMax = max;

			if (mProgress > max) {
				mProgress = max;
			}

			updateSecondaryRect();
			updateThumbRect();

			postInvalidate();
		}
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		mSeekListener = l;
	}

	/**
	 * Clamps the value to 0..mMax. Unlike the other setters, this one calls invalidate, so it must
	 * be called on the UI thread.
	 */
	@Override
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		}

		if (progress > mMax) {
			progress = mMax;
		}

		if (progress != mProgress) {
			mProgress = progress;

			updateThumbRect();

			invalidate();
		}
	}

	@Override
	public synchronized void setSecondaryProgress(int secondaryProgress) {
		if (secondaryProgress < 0) {
			secondaryProgress = 0;
		}

		if (secondaryProgress > mMax) {
			secondaryProgress = mMax;
		}

		if (secondaryProgress != mSecondaryProgress) {
			mSecondaryProgress = secondaryProgress;

			updateSecondaryRect();

			postInvalidate();
		}
	}

	public void setThumb(int resId) {
	}

	public void setThumbOffset(int offset) {
		updateProgressPos();

		postInvalidate();
	}

	/**
	 * Builds all three rectangles from scratch: the background spans the whole track, the
	 * secondary fill starts empty at the track start, and the thumb starts at x 0. The two update
	 * helpers then move their edges to the current values.
	 */
	private void updateProgressPos() {
		mRectSecondaryProgress = new Rect(mThumbLength/2, mThumbLength / 2 - mProgressHeight / 2, 0, mThumbLength / 2 + mProgressHeight / 2);
		mBackgroundRect = new Rect(mThumbLength/2, mThumbLength / 2 - mProgressHeight / 2 , seekBarWidth + mThumbLength/2, mThumbLength / 2 + mProgressHeight / 2);
		LogUtils.i(TAG, "updateProgressPos mBackgroundRect=", mBackgroundRect.toString());
		mThumbRect = new Rect(0, mThumbLength / 2 - mThumbWidth / 2, 0, mThumbLength/2 + mThumbWidth/2);

		updateSecondaryRect();
		updateThumbRect();
	}

	/**
	 * Right edge = track start + seekBarWidth*secondary/max; for example, a 952 px track, 50 of
	 * 100 and mThumbLength 48 give 476 + 24 = 500.
	 */
	private void updateSecondaryRect() {
		// When max is 0, right is not updated, so the previous extent is
		// kept.
		if ((mRectSecondaryProgress != null) && (mMax > 0)) {
			mRectSecondaryProgress.right = seekBarWidth * mSecondaryProgress / mMax + mThumbLength/2;
		}
	}

	/**
	 * The thumb spans mThumbWidth pixels, starting mThumbWidth/2 past the progress offset; with a
	 * 952 px track, progress 50 of 100 and mThumbWidth 24, it runs from 488 to 512.
	 */
	private void updateThumbRect() {
		if (mThumbRect != null) {
			mThumbRect.left = (mMax > 0 ? seekBarWidth * mProgress / mMax : 0) + mThumbWidth/2;
			mThumbRect.right = (mMax > 0 ? seekBarWidth * mProgress / mMax : 0) + mThumbWidth *3/2;
		}
	}

	/**
	 * Carries progress and secondary progress across state saves. The Parcel constructor must read
	 * them in the order writeToParcel writes them.
	 */
	static class SavedState extends BaseSavedState {

		int progress;
		int secondaryProgress;

		SavedState(Parcelable source) {
			super(source);
		}

		private SavedState(Parcel in) {
			super(in);

			progress = in.readInt();
			secondaryProgress = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(progress);
			out.writeInt(secondaryProgress);
		}

		public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {

			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}

		};
	}
}
