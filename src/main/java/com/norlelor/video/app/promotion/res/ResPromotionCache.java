/*
 * Chooses the top-bar promotion item to show and keeps one accepted item in a disk cache.
 * filterEpgData is the acceptance test for items fetched from the network, through
 * findValidEpgData, and for the item read back from disk, through getLocalPromotionRes. A stored
 * item that stops passing, for example a live program that has ended or a point item after points
 * are switched off, is dropped the next time it is read. Reading, writing and removing the stored
 * list are synchronized on the instance.
 */
package com.norlelor.video.app.promotion.res;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.lib.framework.core.cache2.ext.CacheHelper;
import com.norlelor.video.lib.framework.core.cache2.utils.TypeUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.helper.EPGDataHelper;
import com.norlelor.video.lib.share.helper.PromotionResHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.appdownload.PromotionAppInfo;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.appdownload.PromotionMessage;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.ItemDataType;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.project.Project;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

class ResPromotionCache {
    /**
     * Allowlist of item types. Any other type fails filterEpgData before the image, carousel,
     * point, live and version checks run.
     */
    static final ItemDataType[] supportedItemTypes = new ItemDataType[] {
            ItemDataType.ALBUM,
            ItemDataType.VIDEO,
            ItemDataType.LIVE,
            ItemDataType.LIVE_CHANNEL,
            ItemDataType.PERSON,
            ItemDataType.PLAY_LIST,
            ItemDataType.H5
    };

    /**
     * Returns true only if every check passes, in this order: non-null, allowed type, images,
     * carousel for live channels, point system for point items, program not ended for live items,
     * then minimum version. A null item is rejected at once.
     */
    private boolean filterEpgData(EPGData epgData) {
        LogUtils.d("ResPromotionCache", "filter epgdata.");
        if (epgData == null) {
            return false;
        }

        // The point and child flags are looked up on every call, before the type check, even for
        // items that are rejected later.
        boolean enablePoint = ModuleApiProvider.getPointSystemApi().enablePoint();
        LogUtils.d("ResPromotionCache", "enable point -> ", enablePoint);

        boolean enableChild = isChildEnabled();
        LogUtils.d("ResPromotionCache", "enable child -> ", enableChild);

        ItemDataType itemDataType = EPGDataHelper.getItemType(epgData);
        LogUtils.d("ResPromotionCache", "item data type -> ", itemDataType);

        if (!Arrays.asList(supportedItemTypes).contains(itemDataType)) {
            return false;
        }

        String leftImage = EPGDataHelper.getLeftImage(epgData);
        String rightImage = EPGDataHelper.getRightImage(epgData);

        LogUtils.d("ResPromotionCache", "res icon -> ", leftImage, ",", rightImage);

        if (StringUtils.isEmpty(rightImage, leftImage)) {
            return false;
        }

        // Live-channel items are shown only while the carousel feature is on in the project
        // control settings.
        if (itemDataType == ItemDataType.LIVE_CHANNEL &&
                !Project.getInstance().getControl().isOpenCarousel()) {
            return false;
        }

        if (itemDataType == ItemDataType.RECOMMEND_APP) {
            LogUtils.d("ResPromotionCache", "enable child -> ", enableChild);
            if (!enableChild || !isRecommendAppValid(epgData)) {
                return false;
            }
        }

        LogUtils.d("ResPromotionCache", "is point data -> ", PromotionResHelper.isPointType(epgData));
        // Point-type items need the point system enabled. Other items skip this check.
        if (!enablePoint && PromotionResHelper.isPointType(epgData)) return false;

        LogUtils.d("ResPromotionCache", "check live -> ", PromotionResHelper.isProgramNotEnded(epgData));
        // A LIVE item is rejected once its program has ended. Other types are not checked here.
        if (itemDataType == ItemDataType.LIVE && !PromotionResHelper.isProgramNotEnded(epgData)) return false;

        LogUtils.d("ResPromotionCache", "check min version -> ", PromotionResHelper.isVersionSupported(epgData));
        if (!PromotionResHelper.isVersionSupported(epgData)) return false;

        return true;
    }

    private boolean isRecommendAppValid(EPGData epgData) {
        if (epgData.kvPairs == null) {
            return false;
        }
        HashMap<String, PromotionMessage> appMessageMap = AppPromotionCache.getPromotionApps();
        if (appMessageMap == null || appMessageMap.isEmpty()) return false;
        PromotionMessage promotionMessage = appMessageMap.get(epgData.kvPairs.appkey);
        PromotionAppInfo recommAppInfo = PromotionInfoUtils.getAppInfo(promotionMessage);

        LogUtils.d("ResPromotionCache", "recommAppInfo -> ", recommAppInfo);

        if (recommAppInfo == null) return false;
        if ("chinapokerapp".equals(epgData.kvPairs.appkey)) {
            recommAppInfo.setAppType(2);
        } else if ("childapp".equals(epgData.kvPairs.appkey)) {
            recommAppInfo.setAppType(1);
        }

        String entryPage = PromotionInfoUtils.getDocumentInfo(promotionMessage).getEntryDocument();

        if (isAnyEmpty(entryPage,
                recommAppInfo.getAppDownloadUrl(),
                recommAppInfo.getAppPckName())) {
            return false;
        }
        return true;
    }

    private boolean isAnyEmpty(String entry, String url, String packageName) {
        return StringUtils.isEmpty(entry) || StringUtils.isEmpty(url) ||
                StringUtils.isEmpty(packageName);
    }


    /**
     * True only when child mode is supported, the build supports recommended apps, and the dynamic
     * config's child-app URL passes isValidUrl. Any one failing gives false.
     */
    private boolean isChildEnabled() {
        if (!FunctionModeTool.get().isSupportChildMode()) {
            return false;
        }
        boolean enableChild = Project.getInstance().getBuild().isSupportRecommendApp();
        LogUtils.d("ResPromotionCache", "is child supported = ", enableChild);
        if (enableChild) {
            String appDownloadUrl = GetInterfaceTools.getIDynamicQDataProvider()
                    .getDynamicQDataModel()
                    .getChildAppUrl();
            enableChild = PromotionInfoUtils.isValidUrl(appDownloadUrl);
        }
        return enableChild;
    }

    /**
     * Only the first element of the stored list is used. The result is null when nothing is
     * stored, the list is empty, or the read throws.
     */
    private synchronized EPGData getLocalEpgData() {
        LogUtils.d("ResPromotionCache", "get local epg data.");
        EPGData epgData = null;

        try {
            Class cls = TypeUtils.newListClass();
            List<EPGData> datas = (List<EPGData>) CacheHelper.getDiskCache()
                    .get("home/home_cache/topbar_operate.dem", cls);
            if (datas != null && datas.size() > 0) {
                epgData = datas.get(0);
            }
        } catch (Exception e) {
            LogUtils.e("ResPromotionCache", "read epg data failed", e);
        }
        return epgData;
    }

    /**
     * Returns the first item in list order that passes filterEpgData, or null when none does. The
     * list must not be null, since the for-each would throw.
     */
    EPGData findValidEpgData(List<EPGData> dataList) {
        EPGData foundData = null;
        for (EPGData data : dataList) {
            if (filterEpgData(data)) {
                foundData = data;
                break;
            }
        }
        return foundData;
    }

    /**
     * Always emits exactly one model. A missing or no-longer-valid stored item is deleted from
     * disk, so it is not offered again.
     */
    Observable<ResPromotionModel> getLocalPromotionRes() {
        EPGData epgData = getLocalEpgData();
        if (!filterEpgData(epgData)) {
            // 数据不存在或已经失效
            LogUtils.i("ResPromotionCache", "localPromotionRes, epgData == null");
            // Deleting here also clears an item that was valid when written but has since failed a
            // filter, such as an ended live program.
            removeLocalEpgData();
            return Observable.just(ResPromotionModel.empty());
        }
        LogUtils.i("ResPromotionCache", "localPromotionRes, epgData: ", epgData);
        return Observable.just(ResPromotionModel.create(epgData));
    }

    public synchronized void removeLocalEpgData() {
        LogUtils.d("ResPromotionCache", "remove local epg data.");
        try {
            // The remove runs only when the path is cached. Any exception is logged and swallowed.
            if (CacheHelper.getDiskCache().isCached("home/home_cache/topbar_operate.dem")) {
                CacheHelper.getDiskCache().remove("home/home_cache/topbar_operate.dem");
            }
        } catch (Exception e) {
            LogUtils.e("ResPromotionCache", "remove data failed", e);
        }
    }

    /**
     * The item is wrapped in a one-element list because getLocalEpgData reads a list and takes
     * element 0. Each write replaces the previously stored item.
     */
    synchronized void writeEpgDataToCache(EPGData epgData) {
        LogUtils.d("ResPromotionCache", "write epg data to cache.");
        try {
            List<EPGData> datas = new ArrayList<>();
            datas.add(epgData);
            CacheHelper.getDiskCache().put("home/home_cache/topbar_operate.dem", datas);
        } catch (Exception e) {
            LogUtils.e("ResPromotionCache", "write epg data failed", e);
            e.printStackTrace();
        }
    }

}
