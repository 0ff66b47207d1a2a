/*
 * ImageView whose measured height always follows its available width at a 256:1920 ratio.
 */
package com.norlelor.video.player.ui.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 广告层-底部简介内部实现类
 *
 */
public class BriefBottomView extends ImageView {
	public BriefBottomView(Context context) {
		super(context);
	}

	public BriefBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BriefBottomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height spec is ignored. A width of 1920 gives 256 and 960 gives 128, with integer
		// division truncating.
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, width * 256 / 1920);
	}
}
