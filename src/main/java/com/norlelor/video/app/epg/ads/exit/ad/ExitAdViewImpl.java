/*
 * Android view for the exit dialog's ad. initViews inflates the ad content stub and hides it;
 * showAdImage later fills in the image and reveals it. When focus is enabled, the content layout
 * takes focus and clicks as one unit: it forwards clicks to the bound presenter and zooms and
 * recolors itself on focus. The presenter must be bound and initViews must have run before any
 * setter or callback, because every child view is looked up there.
 */
package com.norlelor.video.app.epg.ads.exit.ad;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.video.app.epg.ads.exit.ExitAppDialog;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class ExitAdViewImpl implements ExitAdView, View.OnClickListener, View.OnFocusChangeListener{
	private View rootView;

	private View adContentView;
	private ImageView adImage;
	private View qrLayout;
	private ImageView qrImage;
	private TextView qrTitle;
	private TextView qrDesc;
	private TextView adLabel;
	
	private View contentLayout;
	private ImageView defaultImage;
	private TextView clickTips;
	
	private ExitAdPresenter presenter = null;
	
	public ExitAdViewImpl(View rootView){
		this.rootView = rootView;
		
	}
	
	@Override
	public void initViews(){
		// Inflating replaces the stub in the hierarchy, so this works only once per root view. The
		// content starts GONE until showAdImage reveals it.
		ViewStub viewStub = (ViewStub)rootView.findViewById(R.id.epg_global_dialog_exit_ad_content);
		adContentView = viewStub.inflate();
		adContentView.setVisibility(View.GONE);
		
		adImage = (ImageView)rootView.findViewById(R.id.epg_exit_app_ad_imv_image);
		qrLayout = rootView.findViewById(R.id.epg_exit_app_ad_layout_qr);
		qrImage = (ImageView)rootView.findViewById(R.id.epg_exit_app_ad_imv_qr);
		qrTitle = (TextView)rootView.findViewById(R.id.epg_exit_app_ad_txv_qr_title);
		qrDesc = (TextView)rootView.findViewById(R.id.epg_exit_app_ad_txv_qr_desc);
		adLabel = (TextView)rootView.findViewById(R.id.epg_exit_app_ad_txv_ad_label);

		clickTips = (TextView)rootView.findViewById(R.id.epg_exit_app_ad_click_tips);
		defaultImage = (ImageView)rootView.findViewById(R.id.epg_exit_app_default_imv_image);
		contentLayout = rootView.findViewById(R.id.epg_exit_app_layout_content);
	}
	
	@Override
	public void setFocusEnabled(boolean enable){
		// Blocking descendants makes the layout itself the focus target, so its own click and
		// focus listeners fire rather than a child's.
		if(enable){
			contentLayout.setFocusable(true);
			contentLayout.setClickable(true);
			((ViewGroup)contentLayout).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			contentLayout.setOnClickListener(this);
			contentLayout.setOnFocusChangeListener(this);
		}else{
			contentLayout.setFocusable(false);
			contentLayout.setClickable(false);
			((ViewGroup)contentLayout).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		}
	}
	
	@Override
	public void onClick(View v){
		// Relies on bindController having run; the presenter binds itself before it requests the
		// ad.
		presenter.clickAd();
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus){
		// Scales the view up to 1.05 while it has focus and back when focus leaves. Focus is
		// mirrored as the selected state on the tips and image, and the tips text switches between
		// the selected and unselected dialog colors.
		AnimationUtil.zoomAnimation(v, hasFocus, 1.05f, 200);
		clickTips.setSelected(hasFocus);
		adImage.setSelected(hasFocus);
		if(hasFocus){
			clickTips.setTextColor(ResourceUtil.getColor(R.color.dialog_text_color_sel));
		}else{
			clickTips.setTextColor(ResourceUtil.getColor(R.color.dialog_text_color_unsel));
		}
	}
	
	@Override
	public void setAdLabelVisible(boolean visible){
		adLabel.setVisibility(visible?View.VISIBLE:View.GONE);
	}
	
	@Override
	public void setClickTipsVisible(boolean visible){
		clickTips.setVisibility(visible?View.VISIBLE:View.GONE);
	}
	
	@Override
	public void showQrCode(String title, String desc, Bitmap bitmap){
		qrLayout.setVisibility(View.VISIBLE);
		// FIT_XY stretches the QR bitmap to fill the view whatever its aspect ratio, with a white
		// background behind it.
		qrImage.setScaleType(ImageView.ScaleType.FIT_XY);
		qrImage.setImageBitmap(bitmap);
		qrImage.setBackgroundResource(R.color.white);
		qrTitle.setText(title);
		qrDesc.setText(desc);
	}

	@Override
	public void showAdImage(Bitmap bitmap){
		adImage.setScaleType(ImageView.ScaleType.FIT_XY);
		ExitAppDialog.setViewBitmapBackground(adImage, bitmap);
		// INVISIBLE, unlike GONE, keeps the default image's space in the layout while the ad
		// content is shown.
		defaultImage.setVisibility(View.INVISIBLE);
		adContentView.setVisibility(View.VISIBLE);
	}
	@Override
	public void bindController(ExitAdPresenter presenter){
		this.presenter = presenter;
	}
}
