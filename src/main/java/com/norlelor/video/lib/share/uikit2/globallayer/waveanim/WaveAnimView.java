/*
 * Draws a focus effect centred on a point above a page, in one of two modes. In "wave" mode, two
 * circles expand and fade around a pulsing play icon; in "playing" mode, an animated drawable runs
 * on a themed background. Centre, colour, icon and icon scale arrive through public setters, and
 * start, startWaveAnim and startPlayingAnim refuse to run until isReady sees them all set. One
 * ValueAnimator drives both circle radii and the icon scale; on each frame the locator may
 * relocate before a redraw is posted, and onDraw picks the path by animType. stop ends the
 * animators and resets state to the unset sentinels, so the setters must be called again before
 * the next start.
 */
package com.norlelor.video.lib.share.uikit2.globallayer.waveanim;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.norlelor.video.lib.share.common.widget.actionbar.widget.SkinTransformUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WaveAnimView extends View implements Animatable, Drawable.Callback {
	/**
	 * Half the side of the playing drawables' square at scale 1; multiplied by the icon scale, it
	 * also gives half the side of the wave icon.
	 */
	private final int baseIconSize = ResourceUtil.getPx(42);
	private float animScale;
	private Paint bitmapPaint;
	private float centerX;
	private float centerY;
	private Paint fillPaint;
	private float iconHalfSize;
	private final int iconOffsetPx = ResourceUtil.getPx(9);
	private RectF imageRect;
	private final int waveStepPx = ResourceUtil.getPx(18);
	/**
	 * Farthest the drawing reaches from the centre, used to clip drawWaves: four wave steps plus
	 * the icon offset, e.g. 4*18+9 = 81 if getPx returned its argument unchanged.
	 */
	private final float maxRadius =
			4 * this.waveStepPx
					+ this.iconOffsetPx;
	/**
	 * Extra cycles of the 1500 ms animator, set by setAnimDuration; 0 means a single cycle.
	 */
	private int repeatCount;
	private float translateX;
	private float translateY;
	private Bitmap playIcon;
	private Drawable backgroundDrawable;
	private Drawable playDrawable;
	/**
	 * How far the circles' centre sits above the icon centre: iconOffsetPx times the icon scale.
	 */
	private float waveOffsetY;
	private float iconScale;


	public interface  WaveAnimItem {
		float getItemScale();
		String getGlobalPlayingTheme();
		int getWaveColor();
		Drawable getPlayBtn();
		float  getPlayBtnCenterX();
		float  getPlayBtnCenterY();
		boolean enableWaveAnim();
		void hidePlayCuteImage();

		void showPlayCuteImage();
	}

	public interface IWaveAnim {
		WaveAnimItem getItemView();
	}

	public enum AnimType {
		wave, playing
	}

	private Paint strokePaint;
	/**
	 * Two radii, outer then inner, each starting at waveBaseRadius; the update listener writes
	 * them only while the list holds exactly two entries.
	 */
	private List<Float> waveRadii = new ArrayList();
	private WaveAnimLocator locator;
	private String theme;
	private AnimType animType = AnimType.wave;
	/**
	 * Clears no flags and turns on bitmap filtering, so the scaled play icon is drawn smoothed.
	 */
	private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(
			0
			,
			Paint.FILTER_BITMAP_FLAG);
	/**
	 * Holds at most one animator: buildAnimators empties the list before adding its single one,
	 * and isRunning and hasStartedAnimator look only at the first entry.
	 */
	private ArrayList<ValueAnimator> animators = new ArrayList();

	/**
	 * Zero is fully transparent, so only the circles and icons show.
	 */
	private int backgroundColor = 0;
	private int waveColor;
	private float waveBaseRadius;

	public WaveAnimView(Context context) {
		this(context, null);
	}

	public WaveAnimView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, -1);
	}


	/**
	 * The locator is created before init so that it exists for drawing and callbacks. init then
	 * sets waveColor to its unset sentinel, so setWaveColor must be called before isReady can
	 * pass.
	 */
	public WaveAnimView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.repeatCount = 0;
		this.waveBaseRadius = this.waveStepPx;
		this.waveColor = Color.parseColor("#00FFC3");
		this.iconHalfSize = 0.0F;
		this.imageRect = new RectF();
		this.locator = new WaveAnimLocator(this);


		init();

	}

	/**
	 * 是否所有状态就绪，可以开始动画.
	 * */
	private boolean isReady() {
		// Integer.MIN_VALUE marks an unset centre or colour and 0 an unset icon size, the values
		// resetState writes; all of these, plus a play icon, must be set.
		if (this.centerX != (float) Integer.MIN_VALUE
				&&
				this.centerY != (float) Integer.MIN_VALUE) {
			if (waveColor !=Integer.MIN_VALUE
					&& this.iconHalfSize != 0.0F
					&& this.playIcon != null) {
				return true;
			}
		}
		return false;
	}

	private void drawAlphaCircle(Canvas canvas, float cx, float cy,
								 float radius, int alpha) {
		this.strokePaint.setAlpha(alpha);
		canvas.drawCircle(cx, cy, radius, this.strokePaint);
	}

	private void drawPlayingAnim(Canvas canvas) {
		if (this.playDrawable != null && this.backgroundDrawable != null) {
			this.backgroundDrawable.draw(canvas);
			this.playDrawable.draw(canvas);
		}
	}

	private void drawWaves(Canvas canvas) {

		// Clips to a square of half side maxRadius around the translated centre so that no circle
		// spills further; the save and restore in onDraw undo the clip.
		canvas.clipRect(getCx() - this.maxRadius, this.getCy() - this.maxRadius,
				getCx() + this.maxRadius, this.getCy() + this.maxRadius);

		canvas.setDrawFilter(this.drawFilter);
		for (int i = 0; i < this.waveRadii.size(); i++) {
			// Each circle fades as it grows toward its peak: the outer one (i = 0) toward 4 base
			// radii, the inner one (i = 1) toward 3.
			this.fillPaint.setAlpha(
					calcFillAlpha(this.waveRadii.get(i),
							(4 - i) * this.waveBaseRadius));

			canvas.drawCircle(this.getCx(), this.getCy() - this.waveOffsetY,
					(this.waveRadii.get(i)), this.fillPaint);
			drawAlphaCircle(canvas, this.getCx(),
					this.getCy() - this.waveOffsetY,
					(this.waveRadii.get(i)),
					calcStrokeAlpha(this.waveRadii.get(i),
							(4 - i) * this.waveBaseRadius));
		}

		// The icon scale pivots on the circles' raised centre, while imageRect itself is centred
		// on the unraised one.
		if (this.waveRadii.size() > 0 && this.playIcon != null) {
			canvas.scale(this.animScale, this.animScale, this.getCx(),
					this.getCy() - this.waveOffsetY);
			canvas.drawBitmap(this.playIcon, null, this.imageRect,
					this.bitmapPaint);
		}

	}

	/**
	 * Alpha falls linearly from 153 at the base radius to 0 at mr, and is 0 below the base. With
	 * base b, mr = 4b and cr = 2.5b: ratio = 1.5b/3b = 0.5, so alpha = 76.
	 */
	private int calcStrokeAlpha(float cr, float mr) {
		float mb = this.waveBaseRadius;
		float len = mr - mb;
		float ratio = (cr - mb) / len;
		int alpha = (int) (153.0F * (1.0F - ratio));
		if (cr < mb) {
			alpha = 0;
		}
		return alpha;
	}


	/**
	 * Same curve as calcStrokeAlpha but with a peak of 100, so the example above gives a fill
	 * alpha of 50.
	 */
	private int calcFillAlpha(float cr, float mr) {
		float mb = this.waveBaseRadius;
		float len = mr - mb;
		float ratio = (cr - mb) / len;
		int alpha = (int) (100.0F * (1.0F - ratio));
		if (cr < mb) {
			alpha = 0;
		}
		return alpha;
	}

	/**
	 * Waves and state are reset before the paints are made, so the paints take the colour that
	 * resetState left.
	 */
	private void init() {
		resetWaves();

		setBackgroundColor(this.backgroundColor);
		resetState();
		initPaints();

		this.animScale = 1.0F;
	}

	private void initPaints() {
		fillPaint = new Paint();
		this.fillPaint.setAntiAlias(true);
		this.fillPaint.setColor(this.waveColor);

		this.bitmapPaint = new Paint();

		this.strokePaint = new Paint();
		this.strokePaint.setAntiAlias(true);
		this.strokePaint.setColor(this.waveColor);
		this.strokePaint.setStyle(Paint.Style.STROKE);
		this.strokePaint.setStrokeWidth(2.0F);
	}

	/**
	 * Fetches both playing drawables for the current theme and sizes them at once, so setTheme
	 * must come before this call for the theme to apply.
	 */
	private void loadPlayDrawables() {
		this.playDrawable = SkinTransformUtils.getInstance()
				.createPlayingGifDrawable(this.theme, true);
		this.backgroundDrawable = SkinTransformUtils.getInstance()
				.getPlayingGifBackground(this.theme);
		updateDrawableBounds();
	}

	private void resetState() {
		this.centerX = Integer.MIN_VALUE;
		this.centerY = Integer.MIN_VALUE;
		this.translateX = 0.0F;
		this.translateY = 0.0F;
		this.waveColor = Integer.MIN_VALUE;
		this.iconHalfSize = 0.0F;
		this.playIcon = null;
	}

	/**
	 * One linear cycle of 1500 ms. The outer radius grows from b to 4b by 1300 ms, then holds. The
	 * inner radius stays at b until 200 ms, reaches 3b at 1400 ms, then holds. The icon scale is 1
	 * until 240 ms, peaks at 1.15 at 640 ms and is back to 1 at 1440 ms.
	 */
	private void buildAnimators() {
		clearAnimators();

		this.animScale = 1.0F;
		Keyframe waveFillPropOuter0 = Keyframe.ofFloat(0.0F,
				this.waveBaseRadius);
		Keyframe waveFillPropOuter1 = Keyframe.ofFloat(0.8666667F,
				this.waveBaseRadius * 4);
		Keyframe waveFillPropOuter2 = Keyframe.ofFloat(1.0F,
				this.waveBaseRadius * 4);

		Keyframe waveFillPropInner0 = Keyframe.ofFloat(0.0F,
				this.waveBaseRadius);
		Keyframe waveFillPropInner1 = Keyframe.ofFloat(0.13333334F,
				this.waveBaseRadius);
		Keyframe waveFillPropInner2 = Keyframe.ofFloat(0.93333334F,
				this.waveBaseRadius * 3);
		Keyframe waveFillPropInner3 = Keyframe.ofFloat(1.0F,
				this.waveBaseRadius * 3);

		Keyframe imagePropScale0 = Keyframe.ofFloat(0.0F, 1.0F);
		Keyframe imagePropScale1 = Keyframe.ofFloat(0.16F, 1.0F);
		Keyframe imagePropScale2 = Keyframe.ofFloat(0.42666668F, 1.15F);
		Keyframe imagePropScale3 = Keyframe.ofFloat(0.96F, 1.0F);
		Keyframe imagePropScale4 = Keyframe.ofFloat(1.0F, 1.0F);

		ValueAnimator v = ValueAnimator.ofPropertyValuesHolder(
				new PropertyValuesHolder[]{
						PropertyValuesHolder.ofKeyframe("first", new Keyframe[]{
								waveFillPropOuter0, waveFillPropOuter1, waveFillPropOuter2}),
						PropertyValuesHolder.ofKeyframe("second", new Keyframe[]{
								waveFillPropInner0, waveFillPropInner1, waveFillPropInner2, waveFillPropInner3}),
						PropertyValuesHolder.ofKeyframe("image", new Keyframe[]{
								imagePropScale0, imagePropScale1, imagePropScale2, imagePropScale3
								, imagePropScale4}),});
		v.setInterpolator(new LinearInterpolator());
		v.setDuration(1500L);
		v.setRepeatCount(this.repeatCount);
		v.addUpdateListener(
				new ValueAnimator.AnimatorUpdateListener() {
					public void onAnimationUpdate(ValueAnimator animation) {
						if (WaveAnimView.this.waveRadii.size() != 2) {
							return;
						}
						WaveAnimView.this.waveRadii.set(0, (Float) animation
								.getAnimatedValue("first"));
						WaveAnimView.this.waveRadii.set(1, (Float) animation
								.getAnimatedValue("second"));
						WaveAnimView.this.animScale = ((Float) animation
								.getAnimatedValue("image")).floatValue();
						if (animation.getAnimatedFraction() <=
								1.0F) {

							// Before each redraw, the locator may move the centre if its target
							// has moved.
							if (WaveAnimView.this.locator
									.hasLocationChanged()) {
								WaveAnimView.this.locator.relocate();
							}

							WaveAnimView.this.postInvalidate();
						}
					}
				});
		v.addListener(
				new Animator.AnimatorListener() {
					public void onAnimationCancel(Animator animation) {
					}

					// Runs when the animator finishes its cycles. endAnimators removes this
					// listener before ending the animator, so stop() does not call
					// restoreCuteImage.
					public void onAnimationEnd(Animator animation) {
						if(WaveAnimView.this.locator != null) {
							WaveAnimView.this.locator.restoreCuteImage();
						}
					}

					public void onAnimationRepeat(Animator animation) {
					}

					public void onAnimationStart(Animator animation) {
					}
				});
		this.animators.add(v);
	}

	/**
	 * The playing mode counts as running only when the playing drawable is an AnimationDrawable
	 * that is currently running.
	 */
	private boolean isPlayingAnimRunning() {
		if (this.animType == AnimType.playing
				&& this.playDrawable instanceof AnimationDrawable
				&& ((AnimationDrawable) this.playDrawable)
				.isRunning()) {
			return true;
		}
		return false;
	}

	private boolean hasStartedAnimator() {
		Iterator iterator = this.animators.iterator();

		if (iterator.hasNext()) {
			ValueAnimator animator = (ValueAnimator) iterator.next();
			return animator.isStarted();
		}
		return false;
	}

	private void clearWaveRadii() {
		while (this.waveRadii.size() > 0) {
			this.waveRadii.remove(0);
		}
	}

	/**
	 * A running animator is stopped first before it is dropped; that stop also resets the state.
	 */
	private void clearAnimators() {
		if (this.animators != null && this.animators.size() > 0) {
			if (this.isRunning()) {
				this.stop();
			}

			while (this.animators.size() > 0) {
				this.animators.remove(0);
			}
		}
	}

	public AnimType getAnimType() {
		return this.animType;
	}

	public float getCx() {
		return this.centerX + this.translateX;
	}
	
	public float getCy() {
		return this.centerY + this.translateY;
	}

	private void resetWaves() {
		this.clearWaveRadii();

		for (int i = 0; i < 2; i++) {
			this.waveRadii.add(
					(this.waveBaseRadius));
		}

	}

	/**
	 * Both drawables share a square of half side baseIconSize*iconScale around the centre; e.g. 42
	 * and 1.2 give a half side of 50.4, rounded at each edge.
	 */
	private void updateDrawableBounds() {
		if (this.playDrawable != null && this.backgroundDrawable != null) {
			float trueSize = this.baseIconSize * iconScale;
			this.backgroundDrawable.setBounds(
					Math.round(this.getCx() - trueSize),
					Math.round(this.getCy() - trueSize),
					Math.round(this.getCx() + trueSize),
					Math.round(this.getCy() + trueSize));
			this.playDrawable.setBounds(Math.round(this.getCx() - trueSize),
					Math.round(this.getCy() - trueSize),
					Math.round(this.getCx() + trueSize),
					Math.round(this.getCy() + trueSize));
		}
	}

	/**
	 * Stops the frame animation before both references are dropped.
	 */
	private void releasePlayDrawable() {
		if (this.playDrawable instanceof AnimationDrawable) {
			((AnimationDrawable) this.playDrawable).stop();

		}
		this.backgroundDrawable = null;
		this.playDrawable = null;
	}

	/**
	 * Listeners are removed before end(), so neither the final update nor the end callback runs;
	 * animScale goes back to 1 so the icon is next drawn unscaled.
	 */
	private void endAnimators() {
		this.animScale = 1.0F;
		if (this.animators != null) {
			Iterator iterator = this.animators.iterator();

			while (iterator.hasNext()) {
				ValueAnimator item = (ValueAnimator) iterator.next();
				if (item != null) {
					item.removeAllUpdateListeners();
					item.removeAllListeners();
				}

				if (item != null && item.isStarted()) {
					item.end();
				}
			}

		}

	}

	public WaveAnimLocator getLocator() {
		return this.locator;
	}

	/**
	 * Frames of the playing drawable arrive here; the locator may follow its target before the
	 * redraw is posted.
	 */
	public void invalidateDrawable(Drawable dr) {

		if (this.locator.hasLocationChanged()) {
			this.locator.relocate();
		}

		this.postInvalidate();
	}

	public boolean isRunning() {
		Iterator iterator = this.animators.iterator();

		if (iterator.hasNext()) {
			ValueAnimator animator = (ValueAnimator) iterator.next();
			return animator.isRunning();
		}
		return false;
	}

	/**
	 * save and restore undo the clip and scale from drawWaves; an exception while drawing is
	 * logged and the canvas is still restored.
	 */
	protected void onDraw(Canvas canvas) {
		canvas.save();
		try {
			locator.updateLocation();


			if (animType == AnimType.playing) {
				drawPlayingAnim(canvas);

			} else {
				drawWaves(canvas);
			}


		} catch (Exception e) {
			Log.e("AnimationView", "onDraw: execption", e);
		}
		canvas.restore();
	}


	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (locator != null) {
			locator.hideOnFocusLost(hasWindowFocus);
		}

	}

	/**
	 * when is an uptime in milliseconds; subtracting the current uptime turns it into the delay
	 * that postDelayed expects.
	 */
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		this.postDelayed(what, when - SystemClock.uptimeMillis());
	}

	public void setAnimDuration(int duration) {
		// Number of repeats needed to fill duration with 1500 ms cycles: 4500 gives 2, which means
		// three cycles. The value applies at the next buildAnimators.
		this.repeatCount = duration / 1500 - 1;
	}

	public void setAnimType(AnimType type) {
		this.animType = type;
	}

	public void setCx(float cx) {
		this.centerX = cx;
		this.setImageDst();
	}
	
	public void setCy(float cy) {
		this.centerY = cy;
		this.setImageDst();
	}

	public void setIconScale(float scale) {
		// Scales below 1 are ignored. Sets the icon half size (e.g. 42 * 1.2 = 50.4, stored as 50)
		// and the circle offset. It does not move imageRect; the next setCx, setCy, translate
		// setter or start does.
		if (scale < 1.0f) {
			return;
		}
		this.iconHalfSize = Math.round(this.baseIconSize * scale);
		this.waveOffsetY = this.iconOffsetPx * scale;
		iconScale = scale;
	}

	/**
	 * Keeps the icon square and the playing drawables centred on getCx and getCy; every position
	 * setter calls it.
	 */
	public void setImageDst() {
		this.imageRect.left = this.getCx() - this.iconHalfSize;
		this.imageRect.top = this.getCy() - this.iconHalfSize;
		this.imageRect.right = getCx() + this.iconHalfSize;
		this.imageRect.bottom = getCy() + this.iconHalfSize;

		updateDrawableBounds();
	}

	public void setPlayIcon(Drawable icon) {

		// Only icons backed by a bitmap are taken, and for a state list the bitmap of its current
		// state is used; any other drawable leaves playIcon unchanged.
		if (icon instanceof StateListDrawable && ((StateListDrawable) icon).getCurrent() instanceof BitmapDrawable) {
			this.playIcon = ((BitmapDrawable) ((StateListDrawable) icon).getCurrent()).getBitmap();
		}
		else if (icon instanceof BitmapDrawable) {
			this.playIcon = ((BitmapDrawable) icon).getBitmap();
		}

	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public void setTranslateX(float tx) {
		this.translateX = tx;
		this.setImageDst();
	}

	public void setTranslateY(float ty) {
		this.translateY = ty;
		this.setImageDst();
	}

	public void setWaveColor(int color) {
		waveColor = color;
		if (this.fillPaint != null) {
			this.fillPaint.setColor(this.waveColor);
		}
		if (this.strokePaint != null) {
			this.strokePaint.setColor(this.waveColor);
		}
	}

	/**
	 * Entry point for Animatable: works like startWaveAnim, but does not release a playing
	 * drawable and does not report the outcome.
	 */
	public void start() {

		if (!this.isReady()) {

			return;
		}

		if (this.hasStartedAnimator()) {

			return;
		}

		this.setImageDst();
		this.buildAnimators();

		for (int i = 0; i < this.animators.size(); i++) {
			this.animators.get(i).start();
		}
	}

	public boolean startAnim() {
		if (this.animType == AnimType.playing) {
			return this.startPlayingAnim();
		}

		return this.startWaveAnim();

	}

	/**
	 * Returns false when the view is not ready or is already playing. Otherwise it ends any wave
	 * animator, then loads the themed drawable and starts it with this view as its callback. It
	 * returns true even when the loaded drawable is not animated.
	 */
	public boolean startPlayingAnim() {
		if (!this.isReady()) {
			return false;
		}

		if (this.isPlayingAnimRunning()) {
			return false;
		}

		if (this.isRunning()) {
			this.endAnimators();
		}


		this.loadPlayDrawables();
		if (this.playDrawable instanceof AnimationDrawable) {
			
			AnimationDrawable aniDrawable = (AnimationDrawable) this.playDrawable;

			aniDrawable.setCallback(this);
			aniDrawable.start();
		}

		return true;
	}

	/**
	 * Returns false when the view is not ready or an animator has already started; a running
	 * playing drawable is released first so that the wave replaces it.
	 */
	public boolean startWaveAnim() {
		if (!this.isReady()) {
			return false;
		}

		if (this.hasStartedAnimator()) {
			return false;
		}

		if (this.isPlayingAnimRunning()) {
			this.releasePlayDrawable();
		}

		this.setImageDst();
		this.buildAnimators();

		for (int i = 0; i < this.animators.size(); i++) {
			this.animators.get(i).start();
		}

		return true;
	}

	/**
	 * After stop, isReady fails until the centre, colour and icon size are set again.
	 */
	public void stop() {
		this.endAnimators();

		if (this.isPlayingAnimRunning()) {

			this.releasePlayDrawable();

		}
		this.resetWaves();
		this.resetState();
	}

	public void unscheduleDrawable(Drawable who, Runnable what) {
		this.removeCallbacks(what);
	}


	/**
	 * Accepting playDrawable lets its invalidations and scheduled frames reach this view.
	 */
	protected boolean verifyDrawable(@NonNull Drawable who) {
		return who == this.playDrawable || super.verifyDrawable(who);

	}

}
