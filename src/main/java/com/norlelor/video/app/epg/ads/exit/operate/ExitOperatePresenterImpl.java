/*
 * Runs the exit dialog's operate image. A sticky OPERATE_DATA event makes loadOperateData read the
 * cached operate model and build the view. A directly playable feature film that passes the jump
 * checks is bound to the exit dialog instead of shown. Otherwise LoadOperateImageTask decodes the
 * image, downloading it through ImageDownloadCallback when the local decode fails, and calls back
 * onBitmapDecoded or onBitmapDecodeFailed. With no usable cache, or on failure, a "default" switch
 * exposure is reported. Loading, jump checks, pingback naming and clicks all share the
 * operateImageModel field, so loadOperateData must set it first.
 */
package com.norlelor.video.app.epg.ads.exit.operate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.tvapi.type.ContentType;
import com.norlelor.video.app.epg.ads.exit.ExitAppController;
import com.norlelor.video.app.epg.ads.exit.ExitAppEvent;
import com.norlelor.video.app.epg.ads.exit.ExitPingbackModel;
import com.norlelor.video.app.epg.home.data.model.ExitOperateImageModel;
import com.norlelor.video.app.epg.home.data.provider.ExitOperateImageProvider;
import com.norlelor.video.app.epg.home.util.HomeOperateUtil;
import com.norlelor.video.job.JM;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.helper.EPGDataHelper;
import com.norlelor.video.lib.share.helper.PromotionResHelper;
import com.norlelor.video.lib.share.home.data.ResourceOperatePingbackModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.ItemDataType;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExitOperatePresenterImpl implements ExitOperatePresenter{
	private Context context;
	private ExitOperateView view;
	private ExitAppController exitDialog;
	/**
	 * Cached operate model set by loadOperateData. While it is null, isJumpEnabled is false and
	 * clicks take the not-jump path.
	 */
	private ExitOperateImageModel operateImageModel;
	
	public ExitOperatePresenterImpl(Context context, ExitOperateView view, ExitAppController exitDialog){
		this.context = context;
		this.view = view;
		this.exitDialog = exitDialog;
		
		view.bindController(this);
		// The subscription is sticky, so an OPERATE_DATA event posted earlier can start
		// loadOperateData during this registration.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onDestroy(){
		EventBus.getDefault().unregister(this);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onExitAppEvent(ExitAppEvent event){
    	if(ExitAppEvent.OPERATE_DATA == event){
    		loadOperateData();
    	}
    }
	
	/**
	 * Returns null when the file can't be decoded. With compression supported, a bounds-only pass
	 * runs first, and then the image is decoded with inSampleSize 2, which halves each side: a
	 * 1920x1080 file yields a 960x540 bitmap, a quarter of the pixels.
	 */
	final Bitmap decodeBitmap(String path){
		Bitmap bitmap = null;
		if(FunctionModeTool.get().isSupportPicCompress()){
			BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = 2;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
		}else{
			bitmap = BitmapFactory.decodeFile(path);
		}
		
		return bitmap;
	}
	
    /**
     * Reads the field, not a passed-in model; with no model, getPingbackR receives a null EPGData.
     */
    private String getOperateBlockName()
    {
        EPGData adData = null;
        if (this.operateImageModel != null) {
            adData = this.operateImageModel.getEpgData();
        }
        return HomeOperateUtil.getPingbackR(adData);
    }
    
    private void loadImageAsync(ExitOperateImageModel model){
		// The decode and any download fallback run in LoadOperateImageTask, which is posted
		// through JM; its result comes back via onBitmapDecoded or onBitmapDecodeFailed.
		JM.postAsync(new LoadOperateImageTask(this, model));
	}
    
    /**
     * Point-type data is reported through reportCancelClick with block "point_task". Other data
     * goes through reportOperatePing as "opration_jump" when jumpable and as "operation"
     * otherwise. startTime comes from the task, so the logged cost includes any download.
     */
    final void onBitmapDecoded(Bitmap bitmap, ExitOperateImageModel model, long startTime){
    	view.showOperateImage(bitmap);
		
		ExitPingbackModel pingbackModel = new ExitPingbackModel();
		pingbackModel.setR(getOperateBlockName());
		exitDialog.setAutoStartEnabled(isJumpEnabled());

		EPGData epgData = model.getEpgData();
		if(epgData != null && PromotionResHelper.isPointType(epgData)) {
			pingbackModel.setBlock("point_task");
			exitDialog.reportCancelClick(pingbackModel);
		}else{
			pingbackModel.setBlock(isJumpEnabled()?"opration_jump":"operation");
			ExitPingbackModel.setQtcurl("exit");
			exitDialog.reportOperatePing(pingbackModel);
		}
		
		LogUtils.d("ExitOperatePresenter", "decodeImage, cost time :", SystemClock.elapsedRealtime() - startTime);
    }
    
    /**
     * Any decode or download failure reports the same "default" switch exposure as having no
     * cached image at all.
     */
    final void onBitmapDecodeFailed(){
    	ExitPingbackModel model = new ExitPingbackModel();
		model.setBlock("default");
		ExitPingbackModel.setQtcurl("exit");
		exitDialog.reportSwitchExposure(model);
		LogUtils.d("ExitOperatePresenter", "showExitOperateBitmapFail");
    }
    
    /**
     * 获取本地运营图信息
     */
    private ExitOperateImageModel getLocalOperateModel(){
    	return ExitOperateImageProvider.getInstance().getOperateImageModel();
    }
    
 // 是否曾经缓存成功过
 	private boolean hasLocalOperateImage(){
 		// True once the provider has cached an image at least once: a count of 0 gives false, a
 		// count of 3 gives true.
 		return ExitOperateImageProvider.getInstance().getCacheSuccessCount() > 0;
 	}
	
	public void loadOperateData(){
		boolean hasLocalOperateImage = hasLocalOperateImage();
		// The field is set before the view is built, so isJumpEnabled and clicks see this model.
		operateImageModel = getLocalOperateModel();
		
		// Views are built in every branch, even when no image will be shown.
		view.initViews();
		
		// Needs both a past successful cache and a model. Example: an ALBUM item that supports
		// jump and the EXIT resource type, with content type FEATURE_FILM, is bound to the dialog
		// and dismissAll is called, with no image loaded. A VIDEO item with another content type
		// loads its image instead.
		if (hasLocalOperateImage && operateImageModel != null) {
			EPGData epgData = operateImageModel.getEpgData();
			ItemDataType itemDataType = EPGDataHelper.getItemType(epgData);
			boolean canPlayDirectly = ItemDataType.ALBUM == itemDataType
					|| ItemDataType.VIDEO == itemDataType;
			boolean isSupportJump = HomeOperateUtil.isSupportJump(epgData);
			boolean isSupportResourceType = HomeOperateUtil.isSupportResourceType(epgData, IDynamicResult.OperationImageType.EXIT);
			boolean isFeaturedFilm = (epgData != null && epgData.getContentType() == ContentType.FEATURE_FILM.getValue());
			if (canPlayDirectly && isSupportJump && isSupportResourceType && isFeaturedFilm) {
				exitDialog.bindOperateImage(operateImageModel);
				exitDialog.dismissAll();
			} else {
				// This log reads epgData.albumName when epgData is present.
				LogUtils.w("ExitOperatePresenter", "loadOperateData", ", is can play directly : ",
						Boolean.valueOf(canPlayDirectly), ", is support resource type : ",
						Boolean.valueOf(isSupportResourceType), ", is support jump : ", Boolean.valueOf(isSupportJump),
						", name = ", (epgData != null ? epgData.albumName : null));
				loadImageAsync(operateImageModel);
			}
		} else {
			// With no usable cache, only the "default" switch exposure is reported and no image
			// load starts.
			LogUtils.w("ExitOperatePresenter", "loadOperateData, hasLocalOperateImage :", Boolean.valueOf(hasLocalOperateImage),
					", operate image model : ", this.operateImageModel);
			ExitPingbackModel model = new ExitPingbackModel();
			model.setBlock("default");
			ExitPingbackModel.setQtcurl("exit");
			exitDialog.reportSwitchExposure(model);
		}
	}
	
	@Override
	public void clickOperate(){
		// A null model also lands here, because isJumpEnabled is then false, so getEpgData is
		// never called on a null model.
		if(!isJumpEnabled()){
			HomeOperateUtil.onClickForNotJump(context);
		}else{
			// A jumpable click carries an exit-sourced pingback, opens the target, then exits the
			// app.
			ResourceOperatePingbackModel pingbackModel = HomeOperateUtil.createPingbackModel(operateImageModel.getEpgData(), IDynamicResult.OperationImageType.EXIT);
			pingbackModel.setIncomesrc("others");
			pingbackModel.setS2("home_exit");
			pingbackModel.setEnterType(13);
			pingbackModel.setS1("tcapk");
			HomeOperateUtil.onClickJump(context, operateImageModel.getEpgData(), pingbackModel);
			PingBackCollectionFieldUtils.setIncomeSrc("others");
			exitDialog.exitApp();
		}
		
		// Reported from both branches.
		exitDialog.reportClick("ok");
	}
	@Override
	public boolean isJumpEnabled(){
		// Both checks must pass. Each failing check is logged separately before the combined
		// result is returned.
		if(operateImageModel == null){
			return false;
		}
		
		boolean isSupportJumpType = HomeOperateUtil.isSupportJump(operateImageModel.getEpgData());
		boolean isSupportResourceType = HomeOperateUtil.isSupportResourceType(operateImageModel.getEpgData(), IDynamicResult.OperationImageType.EXIT);
		
		if(!isSupportJumpType){
        	LogUtils.d("ExitOperatePresenter", "isEnableJump, exit operate image, not support jump");
		}
		if(!isSupportResourceType){
        	LogUtils.d("ExitOperatePresenter", "isEnableJump, exit operate image, not support Resource type :" + EPGDataHelper.getItemType(operateImageModel.getEpgData()));
		}
        
		return HomeOperateUtil.isSupportJump(operateImageModel.getEpgData()) && HomeOperateUtil.isSupportResourceType(operateImageModel.getEpgData(), IDynamicResult.OperationImageType.EXIT);
	}
	
	
}
