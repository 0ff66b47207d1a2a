/*
 * ViewSwitcher with two full-size ImageViews that cycles through a list of drawables with a
 * vertical slide. showNext and showPrevious wrap the index around the list and load the drawable
 * for the new index into the hidden view. They then report the index to ItemShowListener and let
 * ViewSwitcher swap the views using the animations from setAnimation. The in-animation's listener
 * sets animating while a slide runs, and both flips return early while it is set. Item 0 is shown
 * without animation on attach and on setData.
 */
package com.norlelor.video.lib.share.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.norlelor.video.lib.framework.core.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class VerticalFlipperView extends ViewSwitcher implements
		ViewSwitcher.ViewFactory {

	/* a flag indicates whether the last animation hasn't completed. */
	private boolean animating = false;
	private Context context;
	/* the data which are images. to show vertical flip animation */
	private List<Drawable> drawables = new ArrayList<Drawable>();
	private int currentIndex = 0; // index of the image should be loaded
	private ItemShowListener itemShowListener;

	/**
	 * This constructor calls initialize, so the view factory is installed and context is set;
	 * makeView and the flips need both.
	 */
	public VerticalFlipperView(Context context) {
		super(context, null);
		initialize(context);
	}

	public VerticalFlipperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	private void showFirstItem() {
		// Puts item 0 straight into the current view with no animation and reports index 0; an
		// empty list leaves the view as it is.
		if(!ListUtils.isEmpty(drawables)) {
			((ImageView)this.getCurrentView()).setImageDrawable(drawables.get(0));
			onItemShow(0);
		}
	}

	private void initialize(Context ctx) {
		// context must be assigned before installFactory, because setFactory calls makeView at
		// once to create the two child views.
		this.context = ctx;
		installFactory();
	}

	/**
	 * install view factory
	 */
	private void installFactory() {
		this.setFactory(this);
	}

	/**
	 * loading image to the view which will be used to show the next one
	 */
	private void loadNextImage() {
		((ImageView) this.getNextView()).setImageDrawable(drawables.get(currentIndex));
	}

	/**
	 * dirIndicator -1 (showNext) gives dir 1: the incoming view starts one view height below
	 * (fromY = height) and the outgoing one ends one height above (toY = -height), so images move
	 * up; showPrevious passes 1 for the reverse. Heights are read at call time, so a view not yet
	 * laid out (height 0) swaps without visible motion.
	 */
	private void setAnimation(int dirIndicator){
		
		final int dir = -dirIndicator; // inverse the direction
		Animation inAnim = new TranslateAnimation(0.0f, 0.0f, this.getHeight()
				* dir, 0.0f);
		inAnim.setDuration(700);
		inAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		Animation outAnim = new TranslateAnimation(0.0f, 0.0f, 0.0f,
				-this.getHeight() * dir);
		outAnim.setDuration(700);
		outAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		this.setInAnimation(inAnim);
		this.setOutAnimation(outAnim);
		
		// Only the in-animation updates animating; both animations share the 700 ms duration, so
		// they end together.
		inAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				animating = true;
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				animating = false;
			}
		});
	}
	/**
	 * Slides the next view in while the current one fades slightly.
	 * @param dir direction of the slide, inverted before use
	 */
	private void setNextAnimation(int dir) {
		dir = -dir; // inverse the direction
		Animation inAnim = new TranslateAnimation(0.0f, 0.0f, this.getHeight()
				* dir, 0.0f);
		inAnim.setDuration(700);
		inAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		Animation outAnim =new AlphaAnimation(1.0f, 0.8f);
		outAnim.setDuration(700);
		outAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		this.setInAnimation(inAnim);
		this.setOutAnimation(outAnim);
		
		outAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				animating = true;
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				animating = false;
			}
		});
	}

	/**
	 * load the previous view
	 * @param dir direction of the slide, inverted before use
	 */
	private void setPreviousAnimation(int dir) {
		dir = -dir;// inverse the direction
		Animation inAnim =new AlphaAnimation(0.8f, 1.0f);
		inAnim.setDuration(700);
		inAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		inAnim.setFillAfter(true);
		Animation outAnim = new TranslateAnimation(0.0f, 0.0f, 0.0f,
				-this.getHeight() * dir);
		outAnim.setDuration(700);
		outAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		this.setInAnimation(inAnim);
		this.setOutAnimation(outAnim);
		
		inAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				animating = true;
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				animating = false;
			}
		});
	}

	public void appendData(@NonNull Drawable nb) {
		// Appended items join the cycle on later flips, since the wrap-around bounds use the list
		// size at each call.
		drawables.add(nb);
	}

	/**
	 * @return how much data was in.
	 */
	public int getCount() {
		return drawables.size();
	}

	@Override
	public View makeView() {
		// FIT_XY stretches each drawable to fill the whole view, ignoring its aspect ratio.
		ImageView img = new ImageView(context);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		return img;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Shows item 0 once attached, which covers data set before the view had a window.
		showFirstItem();
	}

	protected void onItemShow(int showIndex) {
		if(itemShowListener != null) {
			itemShowListener.onItemShown(showIndex);
		}
	}

	public void setData(@NonNull List<Drawable> pics) {
		// Keeps the caller's list itself, so later appendData calls add to that same list.
		this.drawables = pics;
		this.currentIndex = 0;
		showFirstItem();
	}

	public void setItemShowListener(ItemShowListener itemShowListener) {
		this.itemShowListener = itemShowListener;
	}

	public interface ItemShowListener {
		void onItemShown(int index);
	}

	@Override
	public void showNext() {
		// Returns early while a slide runs or when the list is empty (maxIndex -1). With 3
		// drawables maxIndex is 2; at index 2, currentIndex becomes -1 and the increment gives 0.
		// The index and image are set before super.showNext, so the incoming view already holds
		// the right drawable when it slides in.
		int maxIndex = ListUtils.getCount(drawables) - 1;
		if(animating || maxIndex == -1)
			return;
		if (currentIndex >= maxIndex) {
			currentIndex = -1;
		}
		setAnimation(-1);
		currentIndex++;
		loadNextImage();
		onItemShow(currentIndex);
		super.showNext();
	}

	@Override
	public void showPrevious() {
	    // Here maxIndex is the item count: with 3 drawables at index 0, currentIndex becomes 3 and
	    // the decrement gives 2, the last item.
	    int maxIndex = ListUtils.getCount(drawables);
		if(animating || maxIndex == 0)
			return;
		if (currentIndex <= 0) {
			// set the last one as the next one.
			currentIndex = maxIndex;
		}
		setAnimation(1);
		currentIndex--;
		loadNextImage();
		onItemShow(currentIndex);
		super.showPrevious();
	}

	public void appendData(@NonNull Drawable nb, int position) {
		// A position at or past the size appends at the end; e.g. size 3 and position 5 adds at
		// index 3.
		if (drawables.size() > position) {
			drawables.add(position, nb);
		} else {
			drawables.add(nb);
		}
	}
}
