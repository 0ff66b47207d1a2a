/*
 * Checkable text view whose measured width can be animated between full size and a size that keeps
 * only padding and compound-drawable width, driven by an expandX factor. It can also pulse its
 * left compound drawable through one reused DrawableWrapperObject. When its parent is an
 * ExpandLinearLayout, width and text changes re-lay that parent synchronously through
 * requestExpandLayout. The view listens to its own animators so that a cancel restores neutral
 * values, and detaching stops every animation.
 */
package com.norlelor.video.lib.share.common.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.FloatProperty;
import android.util.Property;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.norlelor.video.lib.share.common.widget.checkable.CheckedTextView;
import com.norlelor.video.lib.share.data.focus.FocusCondition;

@Keep
public class ExpandTextView extends CheckedTextView implements Animator.AnimatorListener {
	private final String TAG = "ExpandTextView";
	/**
	 * Set in onAttachedToWindow and cleared on detach. It gates both the cancel resets and the
	 * direct parent re-layout.
	 */
	protected boolean mIsAttachedToWindow;
	/**
	 * Non-null only while attached and while the parent is an ExpandLinearLayout.
	 */
	private ExpandLinearLayout mExpandLayout;

	@Nullable
	private FocusCondition mFocusChoseListener;

	protected AnimatorSet mAnimatorSetLeftIcon;
	protected ObjectAnimator mExpandAnimator;
	protected DrawableWrapperObject mDrawableObject;

	/**
	 * 1 means the full measured width; values below 1 shrink the text part in onMeasure.
	 */
	private float mExpandX = 1.0f;
	protected boolean mExpandEnabled = false;

	public static final Property<ExpandTextView, Float> EXPAND_X =
			new FloatProperty<ExpandTextView>("expandX") {
				@Override
				public Float get(ExpandTextView object) {
					return object.getExpandX();
				}

				@Override
				public void setValue(ExpandTextView object, float value) {
					object.setExpandX(value);
				}
			};

	public ExpandTextView(Context context) {
		super(context);
	}

	public ExpandTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(21)
	public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Does nothing without a wrapped left drawable, and ignores the call while an earlier pulse is
	 * still running. Scale runs 0.8→1.2→1.0 on both axes and alpha runs 0.7→1.0, all together in
	 * one duration and delay. This view is added as listener before the caller's, so a cancel
	 * resets the icon.
	 */
	public void animLeftIcon(long duration, long startDelay, @Nullable Animator.AnimatorListener listener) {
		if (mDrawableObject == null) {
			return;
		}

		if (mAnimatorSetLeftIcon != null){
			if (mAnimatorSetLeftIcon.isRunning()){
				return;
			} else {
				// Listeners are removed first, so cancelling the finished set does not reach the
				// old caller's listener.
				mAnimatorSetLeftIcon.removeAllListeners();
				mAnimatorSetLeftIcon.cancel();
			}
		}

		ObjectAnimator objAnimScaleX = ObjectAnimator.ofFloat(mDrawableObject, "objScaleX", 0.8f, 1.2f, 1.0f);
		ObjectAnimator objAnimScaleY = ObjectAnimator.ofFloat(mDrawableObject, "objScaleY", 0.8f, 1.2f, 1.0f);
		ObjectAnimator objAnimAlpha = ObjectAnimator.ofFloat(mDrawableObject, "objAlpha", 0.7f, 1.0f);

		mAnimatorSetLeftIcon = new AnimatorSet();
		mAnimatorSetLeftIcon.play(objAnimScaleX)
							.with(objAnimScaleY)
							.with(objAnimAlpha);
		mAnimatorSetLeftIcon.setDuration(duration);
		mAnimatorSetLeftIcon.setStartDelay(startDelay);
		mAnimatorSetLeftIcon.addListener(this);
		if (listener != null) {
			mAnimatorSetLeftIcon.addListener(listener);
		}
		mAnimatorSetLeftIcon.start();
	}

	public boolean choseFocus() {
		return mFocusChoseListener != null && mFocusChoseListener.isMet();
	}

	public float getExpandX() {
		return mExpandX;
	}

	/**
	 * Gives the text layout's box in view coordinates, starting after the left compound padding
	 * and centred vertically. For example, a height of 60 and a layout height of 30 give a top of
	 * 15. The rect is empty while no layout exists.
	 */
	public void getTextRect(Rect rect) {
		Layout layout = getLayout();
		if (layout == null) {
			rect.setEmpty();
			return;
		}
		rect.set(0, 0, layout.getWidth(), layout.getHeight());
		rect.offset(getCompoundPaddingLeft(), (getHeight() - rect.height()) / 2);
	}

	public boolean isExpandEnabled() {
		return mExpandEnabled;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		// Resets only while attached. A cancelled expand returns to full width, and a cancelled
		// pulse returns the icon to scale 1 and alpha 1.
		if (!mIsAttachedToWindow) {
			return;
		}
		if (animation == mExpandAnimator) {
			setExpandX(1.0f);
		} else if (animation == mAnimatorSetLeftIcon && mDrawableObject != null) {
			mDrawableObject.setObjScaleX(1.0f);
			mDrawableObject.setObjScaleY(1.0f);
			mDrawableObject.setObjAlpha(1.0f);
		}
	}

	@Override
	public void onAnimationEnd(Animator animation) {

	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}

	@Override
	public void onAnimationStart(Animator animation) {

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mIsAttachedToWindow = true;
		if (getParent() instanceof ExpandLinearLayout) {
			mExpandLayout = (ExpandLinearLayout) getParent();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mIsAttachedToWindow = false;
		stopAllAnimation();
		mExpandLayout = null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// At 1 or above, the normal measurement is kept untouched.
		if (mExpandX >= 1.0f) {
			return;
		}
		// Fixed part: both paddings plus each compound drawable's own width. The drawable width is
		// compound padding minus plain padding minus drawable padding, floored at 0.
		int extraWidth = getPaddingLeft() +
				getPaddingRight() +
				Math.max(0, getCompoundPaddingLeft() - getPaddingLeft() - getCompoundDrawablePadding()) +
				Math.max(0, getCompoundPaddingRight() - getPaddingRight() - getCompoundDrawablePadding());
		// Only the rest scales. For example, measured width 200, paddings 10 and 10, and a 30px
		// left drawable with drawable padding 8 give extraWidth 50; expandX 0.5 yields (int)(50 +
		// 150*0.5 + 0.5) = 125.
		setMeasuredDimension((int)(extraWidth + (getMeasuredWidth() - extraWidth) * mExpandX + 0.5),
				getMeasuredHeight());
	}

	@Override
	public void requestLayout() {
		super.requestLayout();
	}

	@Override
	public void setCompoundDrawables(@Nullable Drawable left, @Nullable Drawable top,
			@Nullable Drawable right, @Nullable Drawable bottom) {
		// A null left still passes the existing wrapper, if any, to super, so an earlier left icon
		// stays.
		if (left != null) {
			// setDrawable hands the wrapper's bounds to the new drawable, so the size the caller gave
			// it is kept here and the wrapper re-sized from it.
			Rect bounds = left.copyBounds();
			if (mDrawableObject == null) {
				mDrawableObject = new DrawableWrapperObject(left);
			}
			mDrawableObject.setDrawable(left);
			left.setBounds(bounds);
			// Re-reads the size from the restored bounds, or from the intrinsic size when empty,
			// and reapplies the current scale.
			mDrawableObject.init();
		}
		super.setCompoundDrawables(mDrawableObject, top, right, bottom);
	}

	public void setExpandEnabled(boolean enabled) {
		mExpandEnabled = enabled;
	}

	public void setExpandX(float expandX) {
		mExpandX = expandX;
		// forceLayout marks this view so the parent's replayed measure actually re-measures it.
		// The parent is then re-laid out right away, once per animation frame. Otherwise a normal
		// layout request is queued.
		if (mExpandLayout != null && mIsAttachedToWindow) {
			forceLayout();
			mExpandLayout.requestExpandLayout();
		} else {
			requestLayout();
		}
	}

	public void setFocusChoseListener(FocusCondition listener) {
		this.mFocusChoseListener = listener;
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		super.setText(text, type);
		// Re-lays the parent at once so the width follows the new text.
		if (mExpandLayout != null && mIsAttachedToWindow) {
			mExpandLayout.requestExpandLayout();
		}
	}

	/**
	 * from and to are expandX values, e.g. 0 to 1 to grow from the fixed part to full width. It
	 * follows the same running-guard rule as animLeftIcon and uses a decelerating curve.
	 */
	public void startExpandText(float from, float to, long duration, long startDelay,
			@Nullable Animator.AnimatorListener listener) {
		if (mExpandAnimator != null){
			if (mExpandAnimator.isRunning()){
				return;
			} else {
				mExpandAnimator.removeAllListeners();
				mExpandAnimator.cancel();
			}
		}
		mExpandAnimator = ObjectAnimator.ofFloat(this, "expandX", from, to);
		mExpandAnimator.setInterpolator(new DecelerateInterpolator());
		mExpandAnimator.setDuration(duration);
		mExpandAnimator.setStartDelay(startDelay);
		mExpandAnimator.addListener(this);
		if (listener != null) {
			mExpandAnimator.addListener(listener);
		}
		mExpandAnimator.start();
	}

	/**
	 * Listeners are removed before cancel, so no cancel reset or caller callback runs; scale,
	 * alpha and expandX stay wherever they stopped.
	 */
	public void stopAllAnimation() {
		if (mAnimatorSetLeftIcon != null){
			mAnimatorSetLeftIcon.removeAllListeners();
			mAnimatorSetLeftIcon.cancel();
			mAnimatorSetLeftIcon = null;
		}
		if (mExpandAnimator != null){
			mExpandAnimator.removeAllListeners();
			mExpandAnimator.cancel();
			mExpandAnimator = null;
		}
	}

	public void stopExpandText() {
		if (mExpandAnimator != null) {
			// Unlike stopAllAnimation, listeners stay attached, so onAnimationCancel and the
			// caller's listener fire before the width is forced to full.
			mExpandAnimator.cancel();
		}
		setExpandX(1.0f);
	}

}
