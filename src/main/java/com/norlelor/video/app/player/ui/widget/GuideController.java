/*
 * Shows one GuideLayout at a time as a full-size overlay in a FrameLayout container, and reports
 * shown, tips-changed and dismissed events to an optional GuideListener. Listener calls are posted
 * to the container, so they run after the add or remove rather than inside it. A non-null
 * guideLayout means a guide is up: show refuses a second one, and update does nothing without one.
 * getHighlightRect converts a view's position into container coordinates for the overlay to
 * highlight.
 */
package com.norlelor.video.app.player.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.norlelor.video.widget.util.LogUtils;

public class GuideController {

	private ViewGroup container;
	private GuideListener listener;
	private GuideLayout guideLayout;
	private final String tag="GuideController@"+Integer.toHexString(hashCode());

	public GuideController(FrameLayout container) {
		this.container = container;
	}

	private void notifyTipsIndex(final int tipsIndex){
		container.post(new Runnable() {
			@Override
			public void run() {
				if(listener!=null)
					listener.onTipsShown(guideLayout,tipsIndex);
			}
		});
	}

	private void showGuide() {
		LogUtils.i(tag,"show ... "+guideLayout);
		container.addView(guideLayout,new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		container.post(new Runnable() {
			@Override
			public void run() {
				if(listener!=null)
					listener.onGuideShown(guideLayout);
			}
		});
	}

	/**
	 * The field is cleared only in the posted runnable, so a show call made before that runnable
	 * runs is still refused.
	 */
	public void dismissGuide(){
		if(guideLayout==null)
			return;

		LogUtils.i(tag, "dismiss ... " + guideLayout);
		container.removeView(guideLayout);
		container.post(new Runnable() {
			@Override
			public void run() {
				GuideLayout lastLayout=guideLayout;
				guideLayout=null;
				if(listener!=null)
					listener.onGuideDismissed(lastLayout);
			}
		});
	}
	/**
	 * Sums each view's hit-rect offset while walking up to root or the activity's decor view, then
	 * adds the measured size. For example, a view at (10,20) inside a parent at (100,50) within
	 * root gives left 110 and top 70. Reaching a null parent first means the view is not attached,
	 * and the method throws.
	 */
	public Rect getRectInWindow(View root, View view) {
		Context ctx = view.getContext();
		View decoView = null;
		if (ctx instanceof Activity) {
			Activity activity = (Activity) ctx;
			Window window = activity.getWindow();
			decoView = window.getDecorView();
		}
		
		Rect ret = new Rect();
		Rect temp = new Rect();
		// For root itself, its hit rect in its own parent is returned.
		if (view == root) {
			view.getHitRect(ret);
			return ret;
		}
		
		View temView = view;
		while (temView != decoView && temView != root) {
			temView.getHitRect(temp);
			if(!temView.getClass().equals("NoSaveStateFrameLayout")){
				ret.left += temp.left;
				ret.top += temp.top;
			}
			temView = (View) temView.getParent();
			if (temView == null) {
				throw new IllegalArgumentException("the view is not showing in the window!");
			}
		}
		ret.right = ret.left + view.getMeasuredWidth();
		ret.bottom = ret.top + view.getMeasuredHeight();
		return ret;
	}
	
	/**
	 * Insets each side by padding. For example, (110,70,310,170) with padding 5 gives
	 * (115,75,305,165); a negative padding grows the rect.
	 */
	public RectF getHighlightRect(View v, int padding) {
		RectF rect = new RectF();
		Rect r = getRectInWindow(container, v);
		rect.left = r.left + padding;
		rect.top = r.top + padding;
		rect.right = r.right - padding;
		rect.bottom = r.bottom - padding;
		return rect;
	}
	
	public static interface GuideListener {
		void onTipsShown(GuideLayout page,int tipsIndex);
		void onGuideDismissed(GuideLayout page);
		void onGuideShown(GuideLayout layout);

	}

	public void setListener(GuideListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns null and keeps the current guide if one is already shown.
	 */
	public GuideLayout show( GuideLayout.GuideParams island, int topTipsLayout, FrameLayout.LayoutParams topParams){
		if(guideLayout!=null){
			LogUtils.e(tag, "show failed! because it's already shown.");
			return null;
		}

		guideLayout=new GuideLayout(container.getContext(),island,topTipsLayout,topParams);
		showGuide();
		return guideLayout;
	}

	/**
	 * Does nothing while no guide is shown; the tips index reaches the listener through a posted
	 * runnable.
	 */
	public void update( GuideLayout.GuideParams island, int topTipsLayout, FrameLayout.LayoutParams topParams, int tipsIndex){
		LogUtils.i(tag, "update ... tipsIndex=" + tipsIndex + ", mCurrentPage=" + guideLayout," tipsLayoutResId=",topTipsLayout);
		if(container!=null && guideLayout!=null){
			guideLayout.update(island,topTipsLayout, topParams);
			notifyTipsIndex(tipsIndex);
		}
	}
}
