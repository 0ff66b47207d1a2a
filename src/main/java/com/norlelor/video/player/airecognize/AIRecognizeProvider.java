/*
 * Holds the recognition setup that is passed to the base config, along with the overlay view, a
 * host-info source, a callback and a network cache for this instance. It exposes host details
 * through getters that return an empty string, zero, false or null when no host info was given.
 * The overlay can be replaced at any time. When a controller is set, it is handed to the current
 * overlay and registered with the callback, so an overlay that should be told about the controller
 * must be set first.
 */
package com.norlelor.video.player.airecognize;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.feature.airecognize.data.AIRecognizeDataSource;
import com.norlelor.video.player.feature.airecognize.data.NetworkDataCache;

/**
 * ai识别配置信息提供类
 */
public class AIRecognizeProvider extends RecognizeConfig {
    /**
     * The hex hash code keeps log lines from different instances apart.
     */
    private final String tag = "AIRecognizeProvider@" + Integer.toHexString(this.hashCode());
    /**
     * 本地OverlayController
     */
    private RecognizeView overlayController;
    /**
     * Created together with the provider and returned to every caller of getRecognizeCache, so its
     * contents last as long as this provider.
     */
    private NetworkDataCache recognizeCache = new NetworkDataCache();
    /**
     * 上级容器等具体业务信息类
     */
    private AppInfoProvider sourceInfo;

    private RecognizeCallback sourceCallback;
    private RecognizeController recognizeController;

    /**
     * AIRecognize 初始化
     */
    public AIRecognizeProvider(RecognizeView view,
                               AppInfoProvider sourceProvider,
                               RecognizeCallback callback,
                               RecognizeGate gate,
                               AIRecognizeDataSource dataSource,
                               AIRecognizeConfig config) {
        super(callback, gate, dataSource, config);
        overlayController = view;
        sourceInfo = sourceProvider;
        // The callback goes to the base config and is also kept here, because
        // setRecognizeController registers the controller with it.
        sourceCallback = callback;
    }
    
    /**
     * 获取OverlayController
     * 
     * @return OverlayController控制类
     */
    public RecognizeView getOverlayController() {
        return overlayController;
    }

    public String getRegDataCache() {
        return sourceInfo != null ? sourceInfo.getAiRegDataCache() : "";
    }

    public String getAuthCookie() {
        return sourceInfo != null ? sourceInfo.getAuthCookie() : "";
    }

    public String getAuthorization() {
        return sourceInfo != null ? sourceInfo.getAuthorization() : "";
    }

    /**
     * 获取Key信息
     * @return key的信息
     */
    public String getOwnerKey() {
        // Returns the host's app version. When there is no host info it returns null, while the
        // string getters above return "".
        return sourceInfo == null ? null : sourceInfo.getAppVersion();
    }

    /**
     * 获取type 配合key使用的
     * @return type的信息
     */
    public int getBizType() {
        return sourceInfo != null ? sourceInfo.getPlatformType() : 0;
    }

    /**
     * 获取来源 type
     * @return 来源类型
     */
    public int getSourceType() {
        return sourceInfo == null ? 0 : sourceInfo.getChannelId();
    }

    public NetworkDataCache getRecognizeCache() {
        return recognizeCache;
    }

    public String getUid() {
        return sourceInfo != null ? sourceInfo.getUID() : "";
    }

    public boolean isLogin() {
        return sourceInfo != null ? sourceInfo.isLogin() : false;
    }

    public boolean isH5CardCollectSupported() {
        return sourceInfo != null ? sourceInfo.isSupportH5CardCollect() : false;
    }

    public boolean isVipLogoSupported() {
        return sourceInfo != null ? sourceInfo.isSupportVipLogo() : false;
    }

    public boolean isTinyAnimSupported() {
        return sourceInfo != null ? sourceInfo.isTinyAIRecognizingSoundAndAnim() : false;
    }

    /**
     * 提供外部入口统一 业务层设置RecognizeView
     * @param mOverlay 外部关联的RecognizeView
     */
    public void setOverlayController(RecognizeView mOverlay) {
        overlayController = mOverlay;
    }

    // notify the overlay and the callback of the recognize controller
    public void setRecognizeController(RecognizeController controller) {
        LogUtils.i(tag, "setAIRecognizeController:", controller);
        recognizeController = controller;
        // Only the overlay held at this moment is told; an overlay installed later through
        // setOverlayController does not receive the controller.
        if (overlayController != null) {
            overlayController.onIAIRecognizeControllerReady(recognizeController);
        }
        if (sourceCallback != null) {
            sourceCallback.registerHandler(recognizeController);
        }
    }
}
