/*
 * A single-line title item that builds one TextView in its constructor and shows whatever text the
 * TitlePresenter pushes through setData. The text uses the serif typeface from FontManager, a
 * scaled size of 50 pixels and a row height of 50+33 scaled pixels. Neither the container nor the
 * text is focusable, so focus navigation passes over this item. Only onBind does work: it hands
 * the view to the presenter and triggers the presenter's onBind. The other lifecycle callbacks
 * only log.
 */
package com.norlelor.video.app.opr.voice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.app.opr.voice.contract.TitlePresenter;
import com.norlelor.video.app.opr.voice.contract.TitleView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.FontManager;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class VoiceTopTitleItemView extends LinearLayout implements TitleView, IViewLifecycle<TitlePresenter> {
	private String logTag = "VoiceTopTitleItemView";

	private Context context;
	private TextView titleView;
	
	public VoiceTopTitleItemView(Context context) {
		this(context, null);
	}

	public VoiceTopTitleItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VoiceTopTitleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}
	
	private void initView(Context context) {
		// The context must be stored before createTitleView, which uses it for the TextView and
		// its colour resource.
		this.context = context;
		createTitleView();
	}
	
	private void createTitleView() {
		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getPx(50));
		titleView.setTextColor(context.getResources().getColor(R.color.detail_title_text_color));
		titleView.setTypeface(FontManager.getInstance().getSerifTypeface());

		LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.getPx(50 + 33));
		titleView.setLayoutParams(params);
		titleView.setFocusable(false);
		addView(titleView);
		// Makes the container non-focusable as well as the text, so neither can take focus.
		setFocusable(false);
	}

	@Override
	public void setData(String data) {
		// titleView is created in the constructor, so this check only matters if setData is called
		// before construction finishes.
		if(titleView != null){
			titleView.setText(data);
		}
	}

	@Override
	public void onBind(TitlePresenter item) {
		// Binds the presenter to this view and then runs its onBind, where it can call setData; a
		// null presenter is ignored.
		if (item != null) {
			item.bindView(this.getContext(), this);
			item.onBind();
			LogUtils.d(this.logTag, "onBind");
		}
	}

	@Override
	public void onUnbind(TitlePresenter item) {
		LogUtils.d(this.logTag, "onUnbind");
	}

	@Override
	public void onShow(TitlePresenter item) {
		LogUtils.d(this.logTag, "onShow");
	}

	@Override
	public void onHide(TitlePresenter item) {
		LogUtils.d(this.logTag, "onHide");
	}
}
