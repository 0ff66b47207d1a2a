/*
 * Serves the home page from the card cache. loadCards records page state in PageStateDispatcher
 * and PageLoadConfig, saves giant ad parameters, and compares the screen width with the cached
 * width. It then reads page 1 from CardCacheManager only when the width is unchanged and
 * shouldLoadCache allows it. A cached page loses a leading type 140 card, becomes the stored page
 * info, and is delivered as a type 32 message through dispatchResult. adjustScreenWidth must run
 * before the cache check, because it sets the static resolutionChanged flag that the check reads.
 */
package com.norlelor.video.lib.share.uikit2.loader.job;

import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.NetworkUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.device.DeviceCheckManager;
import com.norlelor.video.lib.share.ngiantad.GiantAdManager;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.cache.CardCacheManager;
import com.norlelor.video.lib.share.uikit2.data.data.Model.ErrorEvent;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;
import com.norlelor.video.lib.share.uikit2.loader.PageLoadConfig;
import com.norlelor.video.lib.share.uikit2.loader.UikitLoader;
import com.norlelor.video.lib.share.uikit2.loader.data.UikitLoaderSetting;
import com.norlelor.video.lib.share.uikit2.loader.event.PageInfoListener;
import com.norlelor.video.lib.share.uikit2.loader.event.PageStateDispatcher;
import com.norlelor.video.lib.share.utils.ResolutionUtils;

/**
 * 加载首页缓存数据
 */

public class HomePageCacheJob extends BaseDataJob {

    /**
     * Shared page state; its hasMore flag is read as the page-create signal, and it receives the
     * loaded flag and the cached page.
     */
    private PageLoadConfig cardLoader;

    public HomePageCacheJob(UikitLoader loader, UikitLoaderSetting request) {
        super(loader, request);
        this.cardLoader = loader.getPageState();
    }

    /**
     * @return 是否需要加载缓存
     */
    private boolean shouldLoadCache() {
        // Builds that are not the home version always load the cache; home-version builds load it
        // only when isFirstNetworkFailed returns true.
        return Project.getInstance().getBuild().isHomeVersion() ?
                isFirstNetworkFailed() : true;
    }

    /**
     * 首次加载时判断网络加载是否失败
     *
     * @return 首次网络请求失败或网络不可用时返回true
     */
    private boolean isFirstNetworkFailed() {
        // The repeated home-version check makes this method return false on any other build.
        if (Project.getInstance().getBuild().isHomeVersion()) {
            ErrorEvent event = DeviceCheckManager.getInstance().getErrorEvent();
            // firstNetWork is true only for a non-null error event other than C_ERROR_NONET, so a
            // null event, C_ERROR_NONET or no available network each return true; for example, a
            // null event with the network up still loads the cache.
            boolean firstNetWork = event != null
                    && event != ErrorEvent.C_ERROR_NONET;
            boolean networkAvailable = NetworkUtils.isNetworkAvaliable();
            LogUtils.e("UikitDataLoader-HomePageCacheJob", "firstNetWork: " + firstNetWork
                    + " ,networkAvailable：" + networkAvailable);
            if (!firstNetWork || !networkAvailable) {
                return true;
            }
        }
        return false;
    }

    /**
     * 屏幕宽度发生变化时标记分辨率变化
     */
    private void adjustScreenWidth() {
        int newWidth = AppRuntimeEnv.get().getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        // A cached width of 0 counts as no earlier width and never reports a change; a cached 1920
        // with a new width of 1280 sets resolutionChanged and skips the cache this time.
        float cachedWidth = CardCacheManager.getInstance().getCachedWidth();
        if (cachedWidth != 0 && newWidth != cachedWidth) {
            ResolutionUtils.onResolutionChanged();
            CardCacheManager.resolutionChanged = true;
            LogUtils.w("UikitDataLoader-HomePageCacheJob", "resolution has changed, adjust screen width");
        } else {
            CardCacheManager.resolutionChanged = false;
        }
        // The new width is saved in every case, so the next call compares against this width.
        CardCacheManager.getInstance().saveCachedWidth(newWidth);
    }

    /**
     * 保存首页巨幕广告参数
     */
    private void syncGiantAdParams() {
        // Only launch-time forced refreshes record the page version and id in GiantAdManager.
        if (request.isFromLaunch() && request.isForceRefresh()) {
            GiantAdManager.getInstance().cachedPageVersion = request.getPageVersion();
            GiantAdManager.getInstance().cachedPageId = request.getPageId();
        }
    }

    @Override
    public void loadCards(int event, int pageIndex, CardUpdateMessage message, PageInfoListener listener) {
        // Only when hasMore is set are the current page id, home-active flag and unused flag
        // written.
        boolean isHomePageCreate = cardLoader.isHasMore();
        if (isHomePageCreate) {
            /**
             * 首页创建的时候，需要设置对应的参数
             */
            PageStateDispatcher.getInstance().setCurrentPageId(request.getPageId());
            PageStateDispatcher.getInstance().setHomeActive(true);
            PageStateDispatcher.getInstance().setUnusedFlag(true);
        }
        // The loaded flag and unused index are set on every run, whether or not cached data is
        // found.
        cardLoader.setLoaded(true);
        PageStateDispatcher.getInstance().setUnusedIndex(request.getPageVersion());

        /**
         * 先确保巨幕广告的参数设置好了
         */
        syncGiantAdParams();

        /**
         * 在获取缓存前，需要处理分辨率变化的逻辑
         */
        adjustScreenWidth();
        /**
         * 加载缓存的逻辑
         */
        boolean shouldLoadCache = shouldLoadCache();
        if (!CardCacheManager.resolutionChanged && shouldLoadCache) {
            // Page 1 is read with the current page version; a null result, or hasMore now false,
            // sends nothing.
            PageInfoModel model = CardCacheManager.getInstance().getPage(request.getMaxRetry(), request.getPageId()
                    , 1, request.getPageVersion(), true);
            if (model != null && cardLoader.isHasMore()) {
                /**
                 * 第一个card是巨幕时，需要将它从cache中移出去。
                 */
                if (model.getCards() != null && model.getCards().size() > 0
                        && 140
                        == model.getCards().get(0).getType()) {
                    model.getCards().remove(0);
                }

                /**
                 * 设置需要首页加载的时候，可以设置这个初始值
                 */
                cardLoader.setPageInfo(model);
                // The message is type 32 for page index 1 with reloadCards false, carrying the
                // trimmed cached page.
                CardUpdateMessage message1 = new CardUpdateMessage();
                message1.type = 32;
                message1.reloadCards = false;
                message1.pageVersion = request.getPageVersion();
                message1.pageIndex = 1;
                message1.pageId = request.getPageId();
                message1.pageInfoModel = model;
                // Background details are filled only for launches. The first card's background is
                // used when present, otherwise the page background; an empty first-card background
                // with a page background set gives the page background.
                if (request.isFromLaunch()) {
                    if (!ListUtils.isEmpty(model.getCards())
                            && !StringUtils.isEmpty(model.getCards().get(0).getBackground())) {
                        message1.background = model.getCards().get(0).getBackground();
                    }
                    if (StringUtils.isEmpty(message1.background)) {
                        message1.background = model.getBackground();
                    }
                    message1.disappearBackgroundScrolling = model.isDisappearBackgroundScrolling();
                    message1.flipDownImage = model.getBase().getFlipDownImage();
                }
                // The return value is ignored, so a disabled job drops the message while the
                // stored page info stays set.
                dispatchResult(message1, listener);
            }
        }
    }
}
