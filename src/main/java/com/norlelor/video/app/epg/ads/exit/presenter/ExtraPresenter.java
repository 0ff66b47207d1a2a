/*
 * Shows an exit-dialog promotion image and handles what happens after it is shown or clicked. A
 * sticky PROMOTION_DATA event calls loadPromotionData. That method reads the dialog data into
 * promotionData, binds this presenter to the view and loads the image asynchronously. A non-null
 * bitmap shows and enables the view, turns on the controller's auto start and sends show
 * pingbacks. A null bitmap or a failed load pauses the controller instead. A click opens the
 * activity web page, sends click pingbacks and exits the app. The constructor registers with
 * EventBus, so onDestroy must be called to unregister.
 */
package com.norlelor.video.app.epg.ads.exit.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallback;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.video.app.epg.ads.exit.ExitAppController;
import com.norlelor.video.app.epg.ads.exit.ExitAppEvent;
import com.norlelor.video.app.epg.ads.exit.ExitPingbackModel;
import com.norlelor.video.app.epg.ads.exit.ad.ExitAdPresenter;
import com.norlelor.video.app.epg.ads.exit.ad.ExitAdView;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.home.promotion.InactiveUserEvent;
import com.norlelor.video.lib.share.ifimpl.web.utils.WebUtils;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.pingback.PingBackParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExtraPresenter implements ExitAdPresenter
{
    private final static String TAG = "ExitAdPresenter";

    private ExitAdView view = null;
    private ExitAppController controller = null;
    private Context context;

    /**
     * Stays null until loadPromotionData runs. The three getters fall back to empty text while
     * this or its posValue is null.
     */
    private InactiveUserEvent promotionData = null;

    public ExtraPresenter(Context context, ExitAdView view, ExitAppController controller){
        this.context = context;
        this.view = view;
        this.controller = controller;
        // Because onExitAppEvent is sticky, a PROMOTION_DATA event posted before construction is
        // delivered as soon as registration happens here.
        EventBus.getDefault().register(this);
    }


    private void loadImage19(String mImageUrl){

        ImageRequest imageRequest = new ImageRequest(mImageUrl);
        ImageProviderApi.getImageProvider().loadImage(imageRequest , new IImageCallback()
        {
            @Override
            public void onSuccess(final ImageRequest request, final Bitmap bitmap)
            {
                onImageLoaded(bitmap);
                // The bitmap reference is released only after onImageLoaded has handed the bitmap
                // to the view.
                ImageUtils.releaseBitmapReference(bitmap);
            }

            @Override
            public void onFailure(final ImageRequest request, Exception ex)
            {
                // On failure nothing is shown and dismiss is called, as in the null-bitmap
                // case in onImageLoaded.
                Log.e(TAG, "onFailure imageRequest = " + request, ex);
                dismiss();
            }
        });
    }

    /**
     * Sends two click pingbacks (t=20). The first goes to LongYuan with the activity id as rseat.
     * The second goes to the mirror with the id as activitycode and rseat "ok".
     */
    private void sendClickPingbacks() {
        PingBackParams params = new PingBackParams();
        params.add("t", "20").add("rpage", "exit").add("block", "putin").add("rseat", getActivityId());
        PingBack.getInstance().postPingBackToLongYuan(params.build());

        PingBackParams params1 = new PingBackParams();
        params1.add("t", "20")
                .add("rpage", "exit").add("block", "putin").add("ce", ExitPingbackModel.getCe()).add("activitycode", getActivityId())
                .add("position", "0").add("rseat", "ok").add("bstp", "1");
        PingBack.getInstance().postQYPingbackToMirror(params1.build());
    }

    /**
     * Sends the t=21 pair that matches the click pingbacks, then reports exposure through the
     * controller.
     */
    private void sendShowPingbacks() {
        PingBackParams params1 = new PingBackParams();
        params1.add("t", "21").add("qtcurl", "exit").add("block", "putin").add("c1", getActivityId());
        PingBack.getInstance().postPingBackToLongYuan(params1.build());

        PingBackParams params2 = new PingBackParams();
        params2.add("t", "21").add("rpage", "exit").add("block", "putin").add("ce", ExitPingbackModel.getCe()).add("activitycode", getActivityId())
                .add("position", "0").add("bstp", "1");
        PingBack.getInstance().postQYPingbackToMirror(params2.build());

        ExitPingbackModel pingBackModel = new ExitPingbackModel();
        // setQtcurl is called on the class, not on pingBackModel, so it sets shared static state
        // rather than this instance's value.
        ExitPingbackModel.setQtcurl("exit");
        pingBackModel.setBlock("putin");
        controller.reportOperateExposure(pingBackModel);
    }

    private String getActivityId() {
        // The id is turned into text by concatenation. For example, an activityId of 42 gives
        // "42".
        return null != promotionData && null != promotionData.posValue ? (promotionData.posValue.activityId + "") : "";
    }

    private String getImageUrl() {
        return null != promotionData && null != promotionData.posValue ? promotionData.posValue.pic1 : "";
    }

    private String getActivityUrl() {
        return null != promotionData && null != promotionData.posValue ? promotionData.posValue.activityUrl : "";
    }

    /**
     * 加载活动数据
     */
    public void loadPromotionData(){
        // The data is read synchronously before the image load starts. Whether the dialog is shown
        // or dismissed is then decided by the image result in onImageLoaded or onFailure.
        promotionData = ModuleApiProvider.getApi().getExitDialogData();
        view.bindController(this);
        loadImage19(getImageUrl());
    }

    public void dismiss() {
        // Dismissing only pauses the controller; it neither exits nor unregisters.
        controller.pause();
    }

    public void onImageLoaded(Bitmap bitmap) {
        // A null bitmap is handled like a load failure: nothing is drawn.
        if(null == bitmap) {
            dismiss();
            return;
        }

        // The views are initialized before the image is set. Focus, auto start and show pingbacks
        // follow only once an image is on screen.
        view.initViews();
        view.showAdImage(bitmap);
        view.setClickTipsVisible(true);
        view.setFocusEnabled(true);
        controller.setAutoStartEnabled(true);
        sendShowPingbacks();
    }

    @Override
    public void clickAd() {
        Log.i(TAG, "jump");
        ARouter.getInstance().build("/web/common").withString("pageUrl", getActivityUrl())
                .withString("from", "sytc_sign_" + getActivityId())
                .withString("businessParams", WebUtils.generateBusinessParams("distributionActivity", "activityDetail", null == promotionData ? null : promotionData.posValue))
                .navigation(context);
        LogUtils.i(TAG, "goto exit inactive act page, pageUrl = ", getActivityUrl());
        sendClickPingbacks();
        // Exit comes last, after the web page is requested and the click pingbacks are posted.
        controller.exitApp();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onExitAppEvent(final ExitAppEvent event){
        // Any other event value is ignored.
        if(ExitAppEvent.PROMOTION_DATA == event){
            loadPromotionData();
        }
    }
}
