/*
 * TextView that shows an ad countdown number, with its size, margins and text size scaled by a
 * ratio. initStyle reads base pixel sizes from resources. switchScreen sets scaleRatio, and
 * applyScale multiplies each base by it and writes the result into RelativeLayout params. The view
 * therefore needs RelativeLayout params before show or switchScreen runs. scaleRatio starts at 0,
 * so show before any switchScreen applies zero sizes.
 */
package com.norlelor.video.player.ui.ad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.video.widget.util.LogUtils;
import com.sccngitv.rzd.R;
import com.norlelor.video.lib.framework.core.utils.FontCache;

/**
 * ad count down view. 
 */

public class CountDownView extends TextView {

	private static final String TAG = "Player/Ui/CountDownView";
	private int mCurrentTime;// Current time
	private float scaleRatio;
	private int baseHeight;
	private int baseRightMargin;
	private int baseTopMargin;
	private int baseTextSize;
	private int baseWidth;
	
	public CountDownView(Context context) {
		super(context);
		initStyle(context);
	}

	public CountDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initStyle(context);
	}

	public CountDownView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initStyle(context);
	}
	
	/**
	 * Casts truncate the scaled values: a base height of 65 px at ratio 0.75 gives 48.
	 */
	private void applyScale(){
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		params.height = (int) (baseHeight * scaleRatio);
		params.width = (int) (baseWidth * scaleRatio);
		params.topMargin = (int) (baseTopMargin * scaleRatio);
		params.rightMargin = (int) (baseRightMargin * scaleRatio);
		setLayoutParams(params);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * scaleRatio);
	}

	private void initStyle(Context context) {
		setTypeface(FontCache.get(context, "fonts/HelveticaWorld-Regular.ttf"), Typeface.BOLD);
		setTextColor(0xffffffff);
		this.setShadowLayer(5, -3, 3, Color.parseColor("#66000000"));
		baseTextSize = getResources().getDimensionPixelSize(R.dimen.dimen_32dp);
		baseHeight = getResources().getDimensionPixelSize(R.dimen.dimen_65dp);
		baseRightMargin = getResources().getDimensionPixelSize(R.dimen.dimen_64dp);
		baseTopMargin = getResources().getDimensionPixelSize(R.dimen.dimen_37dp);
		baseWidth = getResources().getDimensionPixelSize(R.dimen.dimen_54dp);
		setGravity(Gravity.CENTER);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
	}

	/**
	 * A negative time is stored but leaves text, size and visibility unchanged.
	 */
	public void show(int time) {
		LogUtils.d(TAG, "show time=" + time," mratio = ",scaleRatio);
		mCurrentTime = time;
		if (time >= 0) {
			applyScale();
			setText(String.valueOf(mCurrentTime));
			if (!isShown()) {
				setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Clears text and resets the stored time, so a later show starts fresh.
	 */
	public void hide() {
		LogUtils.d(TAG, "hide()");
		setVisibility(View.GONE);
		setText(null);
		mCurrentTime = 0;
	}
	
	public void switchScreen(boolean fullScreen, float ratio){
		float realRatio =  ratio;
	    // Exact float match: only 0.54f is replaced by 0.75; every other ratio is used as given.
	    if(ratio == 0.54f){
	    	realRatio = 0.75f;
	    }
	    this.scaleRatio = realRatio;
		applyScale();
	}
}
