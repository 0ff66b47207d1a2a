/*
 * Presenter for the exit-app dialog: the constructor binds it to its view, `start()` chooses what
 * the dialog shows, and the report methods post pingbacks and toggle auto-start. `start()` posts a
 * promotion event when promotion data is complete. Otherwise, for activity type 2, it tries to
 * load a gift image. If no content is shown, it falls back to a one-time auto-start propaganda
 * image, then to an ad-request event. Each exposure report stores its `ExitPingbackModel` in a
 * shared field, which `reportClick` later reads. For a click to carry block, ctp, r and c1 values,
 * an exposure report must come first. Several content decisions travel through `EventBus` events
 * that other subscribers act on.
 */
package com.norlelor.video.app.epg.ads.exit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.video.app.epg.home.data.model.ExitOperateImageModel;
import com.norlelor.video.app.epg.home.elder.exit.ElderModeExitAppDialog;
import com.norlelor.video.app.epg.home.gift.freead.FreeAdManager;
import com.norlelor.video.app.epg.home.resource.EpgImageLoader;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.boot.BootManager;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.home.promotion.InactiveUserEvent;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResourcePaths;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.system.preference.AppPreference;
import com.norlelor.video.lib.share.utils.GiftImageHelper;
import com.norlelor.video.lib.share.utils.KeyShakeHelper;
import com.norlelor.video.storage.PreferencesFactory;

import org.greenrobot.eventbus.EventBus;

public class ExitAppDialogPresenter implements ExitAppController {

    private static final String TAG = "ExitAppDialogPresenter";

    /**
     * Used to resolve the Activity handed to the image loader and to open the "preference_exit"
     * store when the propaganda flag is saved.
     */
    private Context context;

    /**
     * Last model passed to a report method (`reportPicExposure` skips a null one). `reportClick`
     * and several exposures read it, and each field falls back to an empty string while it is
     * null.
     */
    private ExitPingbackModel pingbackModel = null;

    /**
     * Held only for `getOperateImage`; `bindOperateImage` is the only writer, so it stays null
     * until then.
     */
    private ExitOperateImageModel operateImageModel = null;

    private ExitAppView view = null;

    /**
     * Written by `setAutoStartEnabled` and read through `isDialogVisible`; several report methods
     * pass it to `setCancelFocusLeft`.
     */
    private boolean dialogVisible = false;

    private ElderModeExitAppDialog.ExitAppListener listener;

    /**
     * Binds itself into the view before returning, so `view` must be non-null and the view can
     * call back into this presenter immediately.
     */
    public ExitAppDialogPresenter(Context context, ExitAppView view) {
        this.context = context;
        this.view = view;
        view.bindController(this);
    }

    /**
     * Chooses the dialog content, then configures the auto-start toggle. Trace: no promotion,
     * activity type 2, empty gift URL → `showAutoStartPropaganda` runs; if it returns false,
     * `pause()` posts `AD_REQUEST`.
     */
    @Override
    public void start() {
        LogUtils.i(TAG, "loadData");
        // Read once up front; the asynchronous image callbacks below capture these locals, so they
        // see the values from the moment `start()` ran.
        boolean isShieldBoot = BootManager.isShieldBoot();

        boolean isNewUser = Project.getInstance().getControl().isNewUser();

        GiftImageHelper cache = GiftImageHelper.getInstance();
        String giftImageUrl = cache.getGiftImageUrl();
        LogUtils.i(TAG, "loadData, giftImageUrl : ", giftImageUrl);

        // The promotion path wins outright. No gift image, propaganda or ad request is attempted
        // when it is taken.
        if (hasExitPromotion()) {
            postPromotionEvent();
        }else {
            int activityType = FreeAdManager.getInstance().getActivityType();
            LogUtils.i(TAG, "loadData, first exit app， activityType is ", activityType);
            // Only activity type 2 tries the gift image. Every other type goes straight to the
            // propaganda-then-ad fallback.
            if (activityType == 2) {
                if (StringUtils.isEmpty(giftImageUrl)){
                    if (!showAutoStartPropaganda(isNewUser, isShieldBoot)) {
                        pause();
                    }
                } else {
                    // The load is asynchronous, and `start()` does not wait for it. The auto-start
                    // toggle setup at the end of `start()` therefore does not depend on the image
                    // result.
                    ImageRequest request = new ImageRequest(giftImageUrl);
                    Activity activity = GalaContextCompatHelper.toActivity(context);
                    ImageProviderApi.getImageProvider().loadImage(request, activity, new IImageCallbackV2() {

                        /** callback when success */
                        @Override
                        public void onSuccess(ImageRequest imageRequest, Bitmap bitmap) {
                            LogUtils.i(TAG, "loadData, download exit gift image, success: bitmap :", bitmap);
                            // A success callback with a null bitmap is handled like a failure,
                            // falling through to propaganda and then the ad request.
                            if (bitmap != null) {
                                view.showGiftImage(bitmap);
                                // Tells the helper the gift image was actually displayed, which
                                // happens only after the view received a non-null bitmap.
                                GiftImageHelper.getInstance().onGiftImageShown();
                            } else {
                                if (!showAutoStartPropaganda(isNewUser, isShieldBoot)) {
                                    pause();
                                }
                            }
                        }

                        /** callback when failure */
                        @Override
                        public void onFailure(ImageRequest imageRequest, Exception e) {
                            // Any load error takes the same fallback as an empty URL or null
                            // bitmap.
                            LogUtils.i(TAG, "loadData, download exit gift image, failed ,image url: ", imageRequest.getUrl());
                            if (!showAutoStartPropaganda(isNewUser, isShieldBoot)) {
                                pause();
                            }
                        }
                    });
                }
            } else {
                if (!showAutoStartPropaganda(isNewUser, isShieldBoot)) {
                    pause();
                }
            }
        }

        // Runs on every branch above, including while an image load may still be pending.
        LogUtils.i(TAG, "loadData, is shield boot : ", isShieldBoot);
        // The toggle is hidden under shield boot, and its opened state is only set when it is
        // visible.
        view.setAutoStartVisible(!isShieldBoot);
        if (!isShieldBoot) {
            boolean isUserBoot = BootManager.isUserBoot();
            view.setAutoStartOpened(isUserBoot);
        }
    }

    /**
     * Returns true only for a new user, outside shield boot, when the local jpg exists and the
     * "exit_auto_start" flag is still false. Example: first exit as a new user shows the image and
     * saves the flag. On the next exit `isAutoStartEnabled2()` returns true, so this returns false
     * and the caller posts `AD_REQUEST`.
     */
    private boolean showAutoStartPropaganda(boolean isNewUser, boolean isShieldBoot) {
        boolean propaganda = false;
        if (isNewUser && !isShieldBoot) {
            Bitmap bitmap = EpgImageLoader.getInstance().getLocalBitmap(DynamicResourcePaths.NEW_USER_GIFT_DIR, "epg_exit_auto_start_propaganda.jpg");
            if (bitmap != null && !isAutoStartEnabled2()) {
                view.showDefaultImage(bitmap);
                // Marks the propaganda as shown, so it appears at most once until this preference
                // is cleared.
                AppPreference.get(context, "preference_exit").save("exit_auto_start", true);
                propaganda = true;
            }
        }
        // False tells the caller nothing was shown, so the caller requests an ad instead.
        return propaganda;
    }

    @Override
    public void reportExposure(ExitPingbackModel pingbackModel) {
        LogUtils.i(TAG, "onAdShow");
        this.pingbackModel = pingbackModel;
        view.setCancelFocusLeft(isDialogVisible());

        // Empty under shield boot, otherwise "setautostart". The same rule repeats in every
        // exposure report below.
        String rseat = "";
        if (!BootManager.isShieldBoot()){
            rseat = "setautostart";
        }

        // block 区域曝光
        PingBackParams pingback1 = new PingBackParams().add("t", "21")
                .add("bstp", "1")
                .add("qtcurl", ExitPingbackModel.getQtcurl())
                .add("block", pingbackModel != null ? pingbackModel.getBlock() : "")
                .add("rseat", rseat);
        // The block comes from the stored model and is empty when the model is null.
        PingBack.getInstance().postPingBackToLongYuan(pingback1.build());

        // 广告曝光
        PingBackParams pingback2 = new PingBackParams();
        pingback2.add("t", "21")
                .add("rpage", ExitPingbackModel.getRpage())
                .add("block", "ad_exit")
                .add("ctp", pingbackModel != null ? pingbackModel.getCtp() : "")
                .add("ce", ExitPingbackModel.getCe())
                .add("position", "0")
                .add("bstp", "1");
        // Unlike the first pingback, this one carries the model's ctp instead of rseat.
        PingBack.getInstance().postQYPingbackToMirror(pingback2.build());

        PingBackParams pingback3 = new PingBackParams();
        pingback3.add("t", "22")
                .add("rpage", ExitPingbackModel.getRpage())
                .add("ce", ExitPingbackModel.getCe())
                .add("position", "0")
                .add("s2", "")
                .add("s3", "")
                .add("s4", "")
                .add("bstp", "1");
        PingBack.getInstance().postQYPingbackToMirror(pingback3.build());
    }

    /**
     * Public, so callers outside `start()` can also trigger it. Only the event is posted;
     * subscribers decide what to display.
     */
    public void postPromotionEvent() {
        LogUtils.i(TAG, "postPromotionEvent");
        EventBus.getDefault().post(ExitAppEvent.PROMOTION_DATA);
    }

    @Override
    public void handleKeyEvent(ViewGroup root, View view, KeyEvent event) {
        KeyShakeHelper.getInstance().handleKeyEvent(root, view, event);
    }

    @Override
    public void exitApp() {
        view.close();
    }

    @Override
    public void reportGiftExposure(ExitPingbackModel pingbackModel) {
        this.pingbackModel = pingbackModel;
        String rseat = "";
        if (!BootManager.isShieldBoot()){
            rseat = "setautostart";
        }

        // block 区域曝光
        PingBackParams pingback1 = new PingBackParams().add("t", "21")
                .add("bstp", "1")
                .add("qtcurl", ExitPingbackModel.getQtcurl())
                .add("block", "gift_tomorrow")
                .add("rseat", rseat);
        PingBack.getInstance().postPingBackToLongYuan(pingback1.build());

        PingBackParams pingback2 = new PingBackParams();
        pingback2.add("t", "21")
                .add("rpage", ExitPingbackModel.getRpage())
                .add("block", "gift_tomorrow")
                .add("rseat", rseat)
                .add("ce", ExitPingbackModel.getCe())
                .add("position", "0")
                .add("bstp", "1");
        PingBack.getInstance().postQYPingbackToMirror(pingback2.build());

    }
    @Override
    public void reset() {
        EventBus.getDefault().post(ExitAppEvent.OPERATE_DATA);
    }

    @Override
    public void reportClick(String block) {
        // block点击
        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams().add("t", "20")
                .add("rt", "i")
                .add("rpage", ExitPingbackModel.getRpage())
                .add("rseat", block)
                .add("block", pingbackModel != null ? pingbackModel.getBlock() : "")
                .add("r", pingbackModel != null ? pingbackModel.getR() : "")
                .add("c1", pingbackModel != null ? pingbackModel.getC1() : "")
                .build());

        PingBackParams pingback = new PingBackParams();
        pingback.add("t", "20")
                .add("rt", "i")
                .add("rpage", ExitPingbackModel.getRpage())
                .add("rseat", block)
                .add("block", pingbackModel != null ? pingbackModel.getBlock() : "")
                .add("ctp", pingbackModel != null ? pingbackModel.getCtp() : "")
                .add("r", pingbackModel != null ? pingbackModel.getR() : "")
                .add("c1", pingbackModel != null ? pingbackModel.getC1() : "")
                .add("ce", ExitPingbackModel.getCe())
                .add("position", "0")
                .add("bstp", "1");
        PingBack.getInstance().postQYPingbackToMirror(pingback.build());
    }

    @Override
    public void reportCancelClick(ExitPingbackModel pingbackModel) {
        LogUtils.i(TAG, "onPointShow");
        this.pingbackModel = pingbackModel;
        view.setCancelFocusLeft(isDialogVisible());

        String rseat = "";
        if (!BootManager.isShieldBoot()){
            rseat = "setautostart";
        }

        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams().add("t", "21")
                .add("bstp", "1")
                .add("qtcurl", ExitPingbackModel.getQtcurl())
                .add("block", pingbackModel != null ? pingbackModel.getBlock() : "")
                .add("rseat", rseat)
                .add("c1", "")
                .add("qpid", "")
                .build());

        PingBackParams pingback = new PingBackParams();
        pingback.add("t", "21")
                .add("rpage", ExitPingbackModel.getRpage())
                .add("block", pingbackModel != null ? pingbackModel.getBlock() : "")
                .add("rseat", rseat)
                .add("c1", "")
                .add("qpid", "")
                .add("ce", ExitPingbackModel.getCe())
                .add("position", "0")
                .add("bstp", "1");
        PingBack.getInstance().postQYPingbackToMirror(pingback.build());
    }

    @Override
    public void reportPicExposure(ExitPingbackModel pingbackModel) {
        LogUtils.i(TAG, "onDialogCreate");
        if (pingbackModel == null) return;
        this.pingbackModel = pingbackModel;
        String rseat = "";
        if (!BootManager.isShieldBoot()){
            rseat = "setautostart";
        }

        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams().add("t", "21")
                .add("bstp", "1")
                .add("qtcurl", "exit_show")
                .add("block", "exit_show")
                .add("rseat", rseat)
                .build());

    }

    @Override
    public void setAutoStartEnabled(boolean enabled) {
        dialogVisible = enabled;
    }

    public boolean isDialogVisible() {
        return dialogVisible;
    }

    @Override
    public boolean isAutoStartEnabled() {
        return BootManager.isUserBoot();
    }

    @Override
    public void reportSwitchExposure(ExitPingbackModel pingbackModel) {
        LogUtils.i(TAG, "onNoDataPageShow");
        this.pingbackModel = pingbackModel;
        String rseat = "";
        if (!BootManager.isShieldBoot()){
            rseat = "setautostart";
        }

        // block 页面曝光
        PingBackParams pingback1 = new PingBackParams().add("t", "21")
                .add("bstp", "1")
                .add("qtcurl", ExitPingbackModel.getQtcurl())
                .add("block", "default")
                .add("rseat", rseat);
        PingBack.getInstance().postPingBackToLongYuan(pingback1.build());

        PingBackParams pingback2 = new PingBackParams();
        pingback2.add("t", "21")
                .add("rpage", ExitPingbackModel.getRpage())
                .add("block", "default")
                .add("rseat", rseat)
                .add("ce", ExitPingbackModel.getCe())
                .add("position", "0")
                .add("bstp", "1");
        PingBack.getInstance().postQYPingbackToMirror(pingback2.build());
    }

    /**
     * expose the picture of opening automatic startup page
     */
    @Override
    public void reportAutoStartPic(ExitPingbackModel pingbackModel) {
        this.pingbackModel = pingbackModel;
        String rseat = "";
        if (!BootManager.isShieldBoot()){
            rseat = "setautostart";
        }

        // block 区域曝光
        PingBackParams pingback1 = new PingBackParams().add("t", "21")
                .add("bstp", "1")
                .add("qtcurl", ExitPingbackModel.getQtcurl())
                .add("block", "setautostart_pic")
                .add("rseat", rseat);
        PingBack.getInstance().postPingBackToLongYuan(pingback1.build());

        PingBackParams pingback2 = new PingBackParams();
        pingback2.add("t", "21")
                .add("rpage", ExitPingbackModel.getRpage())
                .add("block", "setautostart_pic")
                .add("rseat", rseat)
                .add("ce", ExitPingbackModel.getCe())
                .add("position", "0")
                .add("bstp", "1");
        PingBack.getInstance().postQYPingbackToMirror(pingback2.build());
    }

    @Override
    public void pause() {
        LogUtils.i(TAG, "postRequestAdEvent");
        EventBus.getDefault().post(ExitAppEvent.AD_REQUEST);
    }

    @Override
    public void reportOperatePing(ExitPingbackModel pingbackModel) {
        LogUtils.i(TAG, "onOperateShow");
        this.pingbackModel = pingbackModel;
        view.setCancelFocusLeft(isDialogVisible());
        String rseat = "";
        if (!BootManager.isShieldBoot()){
            rseat = "setautostart";
        }

        // block 区域曝光
        PingBackParams pingback1 = new PingBackParams().add("t", "21")
                .add("bstp", "1")
                .add("qtcurl", ExitPingbackModel.getQtcurl())
                .add("block", pingbackModel != null ? pingbackModel.getBlock() : "")
                .add("rseat", rseat);
        PingBack.getInstance().postPingBackToLongYuan(pingback1.build());

        PingBackParams pingback2 = new PingBackParams();
        pingback2.add("t", "21")
                .add("rpage", ExitPingbackModel.getRpage())
                .add("block", pingbackModel != null ? pingbackModel.getBlock() : "")
                .add("rseat", rseat)
                .add("ce", ExitPingbackModel.getCe())
                .add("position", "0")
                .add("bstp", "1");
        PingBack.getInstance().postQYPingbackToMirror(pingback2.build());
    }

    @Override
    public void toggleAutoStart() {
        boolean userBoot = BootManager.isUserBoot();
        BootManager.saveUserBoot(!userBoot);
        view.setAutoStartOpened(!userBoot);
    }

    @Override
    public void setListener(ElderModeExitAppDialog.ExitAppListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public ExitOperateImageModel getOperateImage() {
        return operateImageModel;
    }

    @Override
    public void bindOperateImage(ExitOperateImageModel operateImageModel) {
        this.operateImageModel = operateImageModel;
    }

    @Override
    public void reportOperateExposure(ExitPingbackModel pingbackModel) {
        LogUtils.i(TAG, "onPromotionShow");
        this.pingbackModel = pingbackModel;
    }

    @Override
    public void reportPromotionExposure(ExitPingbackModel pingbackModel) {
        LogUtils.i(TAG, "onOperateDetailShow");
        view.setCancelFocusLeft(isDialogVisible());
        this.pingbackModel = pingbackModel;
        String rseat = "";
        if (!BootManager.isShieldBoot()){
            rseat = "setautostart";
        }

        // block 区域曝光
        PingBackParams pingback1 = new PingBackParams().add("t", "21")
                .add("bstp", "1")
                .add("qtcurl", ExitPingbackModel.getQtcurl())
                .add("block", pingbackModel != null ? pingbackModel.getBlock() : "")
                .add("qpid",pingbackModel != null ? pingbackModel.getQpid() : "")
                .add("rseat", rseat);
        PingBack.getInstance().postPingBackToLongYuan(pingback1.build());

        PingBackParams pingback2 = new PingBackParams();
        pingback2.add("t", "21")
                .add("rpage", ExitPingbackModel.getRpage())
                .add("block", pingbackModel != null ? pingbackModel.getBlock() : "")
                .add("qpid",pingbackModel != null ? pingbackModel.getQpid() : "")
                .add("rseat", rseat)
                .add("ce", ExitPingbackModel.getCe())
                .add("position", "0")
                .add("bstp", "1");
        PingBack.getInstance().postQYPingbackToMirror(pingback2.build());
    }

    @Override
    public void dismissAll() {
        EventBus.getDefault().post(ExitAppEvent.OPERATE_DETAIL_DATA);
    }

    /**
     * Whether exit promotion data with an activity url and a picture is available.
     */
    private boolean hasExitPromotion() {
        // True only when the data, its posValue, the activity URL and pic1 are all present. Empty
        // strings count as missing because `TextUtils.isEmpty` treats null and "" alike.
        InactiveUserEvent eventData = ModuleApiProvider.getPromotionManagerApi().getExitDialogData();
        if (eventData != null && eventData.posValue != null && !TextUtils.isEmpty(eventData.posValue.activityUrl) && !TextUtils.isEmpty(eventData.posValue.pic1)) {
            return true;
        }
        return false;
    }

    /**
     * Defaults to false, so before the propaganda is first shown this reports false and the
     * propaganda stays eligible.
     */
    public boolean isAutoStartEnabled2() {
        return PreferencesFactory.getStore("preference_exit").getBoolean("exit_auto_start", false);
    }
}
