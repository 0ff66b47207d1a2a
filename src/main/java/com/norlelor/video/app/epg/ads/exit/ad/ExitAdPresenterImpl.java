/*
 * Runs the exit dialog's ad. A sticky AD_REQUEST event binds this presenter to the view and starts
 * ExitAdLoader, which either waits for an unfinished startup preload or requests the ad directly.
 * The loader answers through the callback methods. A model that comes with a bitmap is stored,
 * shown with an optional QR panel and reported as an exposure; a missing part, a failure or a
 * close resets the exit dialog instead. isJumpEnabled, derived from the stored model, decides the
 * click tips, focus, auto start, pingback block and ctp, and what a click does: jumpable ads open
 * their target and exit the app, and others go to a not-open handler.
 */
package com.norlelor.video.app.epg.ads.exit.ad;

import android.content.Context;
import android.graphics.Bitmap;

import com.norlelor.video.app.epg.ad.preload.ExitAdLoader;
import com.norlelor.video.app.epg.startup.StartupDataLoader;
import com.norlelor.video.app.epg.ads.exit.ExitAppController;
import com.norlelor.video.app.epg.ads.exit.ExitAppEvent;
import com.norlelor.video.app.epg.ads.exit.ExitPingbackModel;
import com.norlelor.video.app.epg.ads.model.ExitAppAdModel;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.ads.AdsClientUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ads.AdsConstants;
import com.norlelor.video.lib.share.pingback.HomeAdPingbackModel;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExitAdPresenterImpl implements ExitAdPresenter, ExitAdLoader.Callback{
	private Context context;	

	private ExitAdView view = null;
	private ExitAppController exitDialog = null;
	/**
	 * Set only when a load delivers both a model and a bitmap. While it is null, clickAd does
	 * nothing and isJumpEnabled is false.
	 */
	private ExitAppAdModel adModel = null;
	
	/**
	 * Loads the ad and reports back through this object's callback methods, which the constructor
	 * registers.
	 */
	private ExitAdLoader pingbackHelper;
	
	public ExitAdPresenterImpl(Context context, ExitAdView view, ExitAppController exitDialog){
		this.context = context;
		this.view = view;
		this.exitDialog = exitDialog;
		
		pingbackHelper = new ExitAdLoader();
		pingbackHelper.setCallback(this);
		// Because the subscription is sticky, EventBus delivers the latest ExitAppEvent already
		// posted as sticky at registration, so showExitAd can run from inside this constructor.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onDestroy(){
		// Only unsubscribes, so no later ExitAppEvent reaches this presenter.
		EventBus.getDefault().unregister(this);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onExitAppEvent(ExitAppEvent event){
    	// Only AD_REQUEST starts a load; every other ExitAppEvent value is ignored here.
    	if(ExitAppEvent.AD_REQUEST == event){
    		showExitAd();
    	}
    }
	
	
	public void showExitAd(){
		// Binding before any request ensures the view's click handler already has a presenter when
		// ad content becomes clickable.
		view.bindController(this);
		
		boolean hasPreDataLoader = StartupDataLoader.getInstance().hasPreDataLoader();
		boolean isFinishLoad = StartupDataLoader.getInstance().isFinishLoad();
		// Example: a preload exists but is unfinished, so the loader calls
		// waitForPreload().start(); with no preload, or one that has finished, it calls
		// requestAd().
		if(hasPreDataLoader && !isFinishLoad){
			pingbackHelper.waitForPreload().start();
		}else{
			pingbackHelper.requestAd();
		}
	}
	
	@Override
	public void clickAd(){
		
		// No ad was loaded, so the click is dropped without being reported.
		if(adModel == null)
			return;
		
		// A jumpable ad opens its target with an "ad_jump" pingback tagged by the current tab,
		// then exits the app. Any other ad goes to the not-open handler and the app stays open.
		if(isJumpEnabled()){
			HomeAdPingbackModel model = new HomeAdPingbackModel();
			model.setH5EnterType(16);
			model.setH5From("ad_jump");
			model.setH5TabSrc("tab_" + PingBackUtils.getTabName());
			model.setPlFrom("ad_jump");
			model.setPlTabSrc("tab_" + PingBackUtils.getTabName());
			model.setVideoFrom("ad_jump");
			model.setVideoTabSource("tab_" + PingBackUtils.getTabName());
			model.setVideoBuySource("");
			model.setCarouselFrom("ad_jump");
			model.setCarouselTabSource("tab_" + PingBackUtils.getTabName());
			// The ad client is told about the click before the processing utils open the target.
			AdsClientUtils.getInstance().onAdClicked(adModel.getAdId());
			GetInterfaceTools.getIAdProcessingUtils().onClickAd(context, adModel, model, null);
			PingBackCollectionFieldUtils.setIncomeSrc("others");
			exitDialog.exitApp();
		}else{
			GetInterfaceTools.getIAdProcessingUtils().onClickForNotOpenAdData(context);
		}
		
		// Reached from both branches, so the "ok" click is reported even when no jump happens.
		exitDialog.reportClick("ok");
	}
	
	/**
	 * This close callback, onFailed and onAdLoadFailed all just reset the exit dialog and leave
	 * the view untouched.
	 */
	@Override
	public void onCloseClicked(){
		exitDialog.reset();
	}
	
	@Override
    public void onFailed(){
    	exitDialog.reset();
	}
	
	@Override
    public void onAdDataLoaded(ExitAppAdModel model, Bitmap bitmap){
    	// Both parts are required. A model without an image, or an image without a model, counts
    	// as a failed load and resets the dialog before any view is built.
    	if(model != null && bitmap != null){
    		adModel = model;
    	}else{
    		exitDialog.reset();
    		return;
    	}
		
		// initViews inflates the ad layout, so it must come before the show and visibility calls
		// below.
		view.initViews();
		view.showAdImage(bitmap);
		
		ExitPingbackModel pingbackModel = new ExitPingbackModel();
		ExitPingbackModel.setQtcurl("exit");
		// getBlockName and getCtpName read the field through isJumpEnabled; here that field has
		// just been set to this same model.
		pingbackModel.setBlock(getBlockName(adModel));
		pingbackModel.setCtp(getCtpName(adModel));
		AdsClientUtils.getInstance().onAdStarted(model.getAdId());
		
		// The QR panel is shown only when the model asks for it and also supplies a bitmap. An ad
		// that asks for a QR code but has no bitmap shows no panel and still counts as not
		// jumpable.
		boolean useQr = model.shouldShowQr();
		Bitmap qrBitmap = model.getQrBitmap();
		boolean showQr = (useQr && qrBitmap != null);
		
		if(showQr){
			view.showQrCode(model.getmQrTitle(), model.getmQrDesc(), qrBitmap);
		}
		
		// One jump flag drives the tips, focus and the dialog's auto start, so a non-jumpable ad
		// is never made focusable or clickable.
		view.setClickTipsVisible(isJumpEnabled());
		view.setFocusEnabled(isJumpEnabled());
		view.setAdLabelVisible(true);
		exitDialog.setAutoStartEnabled(isJumpEnabled());
		exitDialog.reportExposure(pingbackModel);
    }
	
	@Override
    public void onAdLoadFailed(){
		exitDialog.reset();
    }
	
	private boolean isJumpEnabled(){
		// Jumping needs a loaded model that allows jumping and does not show a QR code, so a QR ad
		// is never jumpable.
		if(adModel != null && adModel.isEnableJumping() && !adModel.shouldShowQr()){
			return true;
		}
		
		return false;
	}
	
	private String getBlockName(ExitAppAdModel adModel){
		// A missing or non-jumpable ad keeps "ad". Example: a jumpable VIDEO ad yields
		// "ad_jump_play", while CAROUSEL_ILLEGAL and VIDEO_ILLEGAL only log and keep "ad".
		String block = "ad";
		
		if(adModel == null)
			return block;
		
		if(!isJumpEnabled()){
			return block;
		}
		
		AdsConstants.AdClickType type = adModel.getAdClickType();
		switch(type){
			case DEFAULT:
				block = "ad_jump_defalt";
				break;
			case H5:
				block = "ad_jump_h5";
				break;
			case VIDEO:
				block = "ad_jump_play";
				break;
			case PLAY_LIST:
				block = "ad_jump_plid";
				break;
			case CAROUSEL_ILLEGAL:
				LogUtils.d("ExitAdPresenter", "getBlockForAd, ad click type :", AdsConstants.AdClickType.CAROUSEL_ILLEGAL);
				break;
			case CAROUSEL:
				block = "ad_jump_carousel";
				break;
			case VIDEO_ILLEGAL:
				LogUtils.d("ExitAdPresenter", "getBlockForAd, ad click type :", AdsConstants.AdClickType.VIDEO_ILLEGAL);
				break;
			case IMAGE:
				block = "ad_jump_pic";
				break;
			default:
				LogUtils.d("ExitAdPresenter", "getBlockForAd, ad data :", adModel);
				break;
		}
		
		return block;
	}
	
	private String getCtpName(ExitAppAdModel adModel){
		// Uses the same gating as getBlockName, with "949" as the default. H5 maps to an empty
		// string, and any type without a case, the illegal ones included, logs and keeps "949".
		String ctp = "949";
		
		if(adModel == null)
			return ctp;
		
		if(!isJumpEnabled()){
			return ctp;
		}
		
		AdsConstants.AdClickType type = adModel.getAdClickType();
		switch(type){
			case DEFAULT:
				ctp = "945";
				break;
			case H5:
				ctp = "";
				break;
			case VIDEO:
				ctp = "948";
				break;
			case PLAY_LIST:
				ctp = "947";
				break;
			case CAROUSEL:
				ctp = "ad_jump_carousel";
				break;
			case IMAGE:
				ctp = "946";
				break;
			default:
				LogUtils.d("ExitAdPresenter", "getBlockForAd, ad data :", adModel);
				break;
		}
		
		return ctp;
	}

}
