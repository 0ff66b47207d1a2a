/*
 * Android view for the exit dialog's operate image. initViews inflates its content stub and hides
 * it; showOperateImage fills in the image and reveals it inside a Runnable handed to
 * FocusHelper.postIfAttached. The tips and focus follow the presenter's isJumpEnabled, read when
 * that Runnable runs. A focusable layout forwards clicks to clickOperate and animates on focus.
 * The presenter binds itself in its constructor, so it is set before any click.
 */
package com.norlelor.video.app.epg.ads.exit.operate;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.video.app.epg.ads.exit.ExitAppDialog;
import com.norlelor.video.lib.share.helper.FocusHelper;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class ExitOperateViewImpl implements ExitOperateView, View.OnClickListener, View.OnFocusChangeListener{
	private View rootView;
	private View contentView;
	private ImageView operateImageView = null;
	private TextView clickTipsView = null;
	private View contentLayout;
	private ImageView defaultImageView;
	
	private ExitOperatePresenter presenter;
	
	public ExitOperateViewImpl(View rootView){
		this.rootView = rootView;
		
	}
	
	@Override
	public void bindController(ExitOperatePresenter presenter){
		this.presenter = presenter;
	}
	
	@Override
	public void initViews(){
		
		ViewStub viewStub = (ViewStub)rootView.findViewById(R.id.epg_global_dialog_exit_operate_content);
		// Inflation replaces the stub, so initViews works once per root view. The content stays
		// GONE until showOperateImage reveals it.
		contentView = viewStub.inflate();
		contentView.setVisibility(View.GONE);
		
		operateImageView = (ImageView)rootView.findViewById(R.id.epg_exit_app_operate_image);
		clickTipsView = (TextView)rootView.findViewById(R.id.epg_exit_app_operate_click_tips);
		defaultImageView = (ImageView)rootView.findViewById(R.id.epg_exit_app_default_imv_image);
		contentLayout = rootView.findViewById(R.id.epg_exit_app_layout_content);
	}
	
	@Override
	public void showOperateImage(final Bitmap bitmap){
		FocusHelper.postIfAttached(rootView, new Runnable(){

			@Override
			public void run(){
				// Raises the content layout above its siblings in its parent's drawing order.
				contentLayout.bringToFront();
				operateImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				ExitAppDialog.setViewBitmapBackground(operateImageView, bitmap);
				// Jump state is read when the Runnable runs, not when the bitmap was handed in.
				setClickTipsVisible(presenter.isJumpEnabled());
				setFocusEnabled(presenter.isJumpEnabled());
				// INVISIBLE keeps the default image's layout space while the operate content is
				// shown.
				defaultImageView.setVisibility(View.INVISIBLE);
				contentView.setVisibility(View.VISIBLE);
			}
			
		});
		
	}

	@Override
	public void onClick(View v){
		presenter.clickOperate();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus){
		// Zooms to 1.05 on focus and back when focus leaves, mirrors focus as the selected state
		// and swaps the tips text color.
		AnimationUtil.zoomAnimation(v, hasFocus, 1.05f,
				200);
		operateImageView.setSelected(hasFocus);
		clickTipsView.setSelected(hasFocus);

		if (hasFocus) {
			clickTipsView.setTextColor(ResourceUtil.getColor(R.color.dialog_text_color_sel));
		} else {
			clickTipsView
					.setTextColor(ResourceUtil.getColor(R.color.dialog_text_color_unsel));
		}
	}
	
	/**
	 * Not part of the view contract; only the posted Runnable calls it.
	 */
	public void setClickTipsVisible(boolean visible){
		clickTipsView.setVisibility(visible?View.VISIBLE:View.GONE);
	}

	public void setFocusEnabled(boolean enable){
		// Blocking descendants keeps focus on the layout itself, so its click and focus listeners
		// fire.
		if(enable){
			contentLayout.setFocusable(true);
			contentLayout.setClickable(true);
			((ViewGroup) contentLayout).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			contentLayout.setOnClickListener(this);
			contentLayout.setOnFocusChangeListener(this);
		}else{
			contentLayout.setFocusable(false);
			contentLayout.setClickable(false);
			((ViewGroup) contentLayout).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		}
	}

}
