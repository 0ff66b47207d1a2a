/*
 * Shows a guide icon with optional text in a container inflated into a given parent. The
 * constructor inflates the layout and caches the icon, text and container; show13 fills and
 * reveals them, and hide clears the icon and hides all three.
 */
package com.norlelor.video.app.player.ui.widget.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.sdk.player.TipContent;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * Guide Tip View
 */
public class GuideTipView {
	private Context context;
	private ImageView iconView;
	private RelativeLayout container;
	private final String logTag = "Player/Ui/GuideTipView@" + Integer.toHexString(this.hashCode());
	private TextView textView;



	public GuideTipView(Context context, ViewGroup parent) {
		this.context = context;
		this.initView(parent);
	}
	
	private void initView(ViewGroup parent) {
		// The iconView null check limits inflation to once per instance; the lookups search the
		// whole parent, not just the inflated layout.
		if (iconView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.player_guide_tip, parent);
			iconView = (ImageView) parent.findViewById(R.id.guide_tip);
			container = (RelativeLayout) parent.findViewById(R.id.guidecontainer);
			textView = (TextView) parent.findViewById(R.id.guide_text);		
		}
	}

	public void hide() {
		if (iconView == null) {
			return;
		}
		// Only acts when the icon is visible; the text view keeps its content and is only hidden.
		if (isShowing()) {
			iconView.setImageDrawable(null);
			iconView.setVisibility(View.GONE);
			textView.setVisibility(View.GONE);
			container.setVisibility(View.GONE);
		}
	}

	public boolean isShowing() {
		if (iconView != null && iconView.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}

	/**
	 * 显示引导图标和文字，文字含 font 标签时按 HTML 解析
	 */
	public void show13(CharSequence text, TipContent guideParams) {
		LogUtils.d(logTag, "show() text=", text, "; guideparams = ", guideParams);
		// A zero resource id means no icon, so nothing is shown and the text is left untouched.
		if (iconView == null || guideParams.getResId() == 0) {
			return;
		}
		Drawable drawable = this.context.getResources().getDrawable(guideParams.getResId());

		// The icon is sized to the drawable's intrinsic width and height converted through
		// ResourceUtil.getPx; with no params or no drawable, the current size stays.
		ViewGroup.LayoutParams params = iconView.getLayoutParams();
		if (params != null && drawable != null) {
			params.width = ResourceUtil.getPx(drawable.getIntrinsicWidth());
			params.height = ResourceUtil.getPx(drawable.getIntrinsicHeight());
		}

		iconView.setImageDrawable(drawable);
		iconView.setVisibility(View.VISIBLE);

		container.setVisibility(View.VISIBLE);
		// Empty text hides the text view, but the icon and container still show.
		if (StringUtils.isEmpty(text)) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
			// Any text containing the substring "font" is parsed as HTML, e.g. "<font
			// color='red'>Hi</font>" renders coloured, while "Hi" is set as plain text.
			if (!text.toString().contains("font")) {
				textView.setText(text);
			} else {
				textView.setText(Html.fromHtml(text.toString()));
			}
		}		
	}
}
