/*
 * Text view for subtitles with a fixed style: light grey centred text, a black shadow and a width
 * cap, starting hidden until setSubtitle shows it.
 */
package com.norlelor.video.app.player.ui.widget.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.norlelor.video.widget.util.LogUtils;
import com.sccngitv.rzd.R;

public class SubtitleView extends TextView{
	public SubtitleView(Context context) {
		super(context);
		applyStyle();
	}

	private void applyStyle() {
		// Each constructor calls this after the superclass has applied any XML attributes, so
		// these values override the layout's.
		setTextColor(Color.parseColor("#f1f1f1"));
		// The dimension in pixels is passed as px, so it is not scaled again by font
		// density.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getResources().getDimension(R.dimen.dimen_32dp));// 字体大小
		setGravity(Gravity.CENTER);
		setMaxWidth((int) getResources().getDimension(R.dimen.dimen_1120dp));
		// Shadow blur radius 10, offset 10 to the right and 5 down.
		setShadowLayer(10, 10, 5, Color.parseColor("#000000"));
		setVisibility(View.GONE);
	}

	public void setSubtitle(String subtitle) {
		LogUtils.d("Player/Ui/SubtitleView", "setSubtitle(" + subtitle + ")");
		// Whatever the previous state, including the initial GONE, the view ends visible with the
		// new text; a null or empty string still leaves it visible.
		setVisibility(View.INVISIBLE);
		setText(subtitle);
		setVisibility(View.VISIBLE);
	}

	public SubtitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyStyle();
	}

	public SubtitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyStyle();
	}

}
