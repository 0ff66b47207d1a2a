/*
 * Builds the JAPIGroup that holds this client's HTTP endpoints and registers each endpoint on it.
 * getCertPath picks a host and certificate setup from TVApiConfig, the platform check and
 * CertUtils2, and adds a JSON Content-Type header. It then pairs a JAPIItemConfig path template
 * with a handler under a string key from ApiNames for each endpoint. The private register methods
 * build the same item configs one endpoint at a time, and they all write into the same group. The
 * group field, inherited from BaseApi, is the shared state; getCertPath fills it under the
 * instance lock and does nothing while it is non-null. Keys, not paths, tell items apart, since
 * several keys share one path template and differ only by request type.
 */
package com.norlelor.tvapi.tv3.api;

import com.norlelor.tvapi.crypto.CertUtils2;
import com.norlelor.tvapi.log.ApiLogger;
import com.norlelor.tvapi.tv3.PlatformManager;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroupConfig;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIInitializeDataType;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Extends BaseApi, from which it takes the group field and the static isCertValid check. Handlers
 * built with a constructor argument receive this instance, while the PassParamHeaderCallback
 * handlers are constructed with none.
 */
public final class ApiRegistry extends BaseApi {
    private String apiHost;

    /**
     * Registers a GET on a path with no %s slots, so no values are substituted. The boolean
     * pattern after the 0 (true, true, true, false) is the same one getCertPath uses for this key.
     * Like every register method here it writes into group, so group must be non-null before it
     * runs.
     */
    private void registerRefreshTime() {
        JAPIItemConfig refreshTimeConfig = new JAPIItemConfig("api/refreshTime",
                JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                false, false, 0, true, true, true, false);
        RefreshTimeHandler refreshTimeHandler = new RefreshTimeHandler(this);
        group.createAPIItem(ApiNames.refreshTimeKey, refreshTimeConfig, refreshTimeHandler);
    }

    /**
     * The template has two %s slots, qipuId then drmEnabled. Slots are positional, so values must
     * be supplied in the order the template lists them or they land in the wrong query parameter.
     */
    private void registerPlayCheck() {
        JAPIItemConfig detailConfig = new JAPIItemConfig("api/playCheck?qipuId=%s&drmEnabled=%s",
                JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                false, false, 0, true, true, true, true);
        PlayCheckHandler detailHandler = new PlayCheckHandler(this);
        group.createAPIItem(ApiNames.playCheckKey, detailConfig, detailHandler);
    }

    /**
     * Six %s slots, in order: deviceId, passportId, playPlatform, timing, currentMode,
     * lastPopTimestamp. The item is registered under childrenModeKey; the local variable names
     * play no part in which endpoint it becomes.
     */
    private void registerChildrenMode() {
        JAPIItemConfig playCheckConfig = new JAPIItemConfig("api/children/mode?deviceId=%s&passportId=%s&playPlatform=%s&timing=%s&currentMode=%s&lastPopTimestamp=%s",
                JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                false, false, 0, true, true, true, true);
        ChildrenModeHandler playCheckHandler = new ChildrenModeHandler(this);
        group.createAPIItem(ApiNames.childrenModeKey, playCheckConfig, playCheckHandler);
    }

    /**
     * Five %s slots, and the first is a path segment before the query rather than a query value,
     * so the first value becomes part of the path itself. The remaining four are resId,
     * secondaryId, purchaseType and drmEnabled.
     */
    private void registerResGroup() {
        JAPIItemConfig playCheckConfig = new JAPIItemConfig("api/resgroup/%s?resId=%s&secondaryId=%s&purchaseType=%s&drmEnabled=%s",
                JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                false, false, 0, true, true, true, true);
        ResGroupHandler playCheckHandler = new ResGroupHandler(this);
        group.createAPIItem(ApiNames.resGroupKey, playCheckConfig, playCheckHandler);
    }

    /**
     * Uses the same template as the GET and DELETE items below, with three slots: a path segment,
     * then uid and deviceId. Only the request type and the key differ among the three, so the key
     * chosen decides which HTTP method a call uses.
     */
    private void registerSubscribeOnline() {
        JAPIItemConfig subscribeOnline = new JAPIItemConfig("api/user/subscribe/%s?uid=%s&deviceId=%s",
                JAPIInitializeDataType.APIRequestType.APIRequestType_POST,
                false, false, 0, true, true, true, true);
        SubscribeOnlineHandler subscribeOnlineHandler = new SubscribeOnlineHandler(this);
        group.createAPIItem(ApiNames.subscribeOnlineKey, subscribeOnline, subscribeOnlineHandler);
    }

    /**
     * GET twin of the subscribe POST item: identical path template and flags, separated only by
     * request type and getSubscribeOnlineKey.
     */
    private void registerGetSubscribeOnline() {
        JAPIItemConfig getSubscribeOnline = new JAPIItemConfig("api/user/subscribe/%s?uid=%s&deviceId=%s",
                JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                false, false, 0, true, true, true, true);
        GetSubscribeOnlineHandler getSubscribeOnlineHandler = new GetSubscribeOnlineHandler(this);
        group.createAPIItem(ApiNames.getSubscribeOnlineKey, getSubscribeOnline, getSubscribeOnlineHandler);
    }

    /**
     * DELETE member of the same trio. The request type constant is spelled ApiRequestType_DELETE,
     * with a different prefix case from the GET and POST constants, and must be written that way
     * to compile.
     */
    private void registerDeleteSubscribeOnline() {
        JAPIItemConfig deleteSubscribeOnline = new JAPIItemConfig("api/user/subscribe/%s?uid=%s&deviceId=%s",
                JAPIInitializeDataType.APIRequestType.ApiRequestType_DELETE,
                false, false, 0, true, true, true, true);
        DeleteSubscribeOnlineHandler deleteSubscribeOnlineHandler = new DeleteSubscribeOnlineHandler(this);
        group.createAPIItem(ApiNames.deleteSubscribeOnlineKey, deleteSubscribeOnline, deleteSubscribeOnlineHandler);
    }

    /**
     * POST on the device relation path, with slots uid then deviceId; its DELETE counterpart below
     * shares the exact template.
     */
    private void registerUserRelateDeviceBound() {
        JAPIItemConfig userRelateDeviceBound = new JAPIItemConfig("api/user/relate/device?uid=%s&deviceId=%s",
                JAPIInitializeDataType.APIRequestType.APIRequestType_POST,
                false, false, 0, true, true, true, true);
        UserRelateDeviceBoundHandler userRelateDeviceBoundHandler = new UserRelateDeviceBoundHandler(this);
        group.createAPIItem(ApiNames.userRelateDeviceBoundKey, userRelateDeviceBound, userRelateDeviceBoundHandler);
    }

    /**
     * DELETE counterpart of registerUserRelateDeviceBound; the key userRelateDeviceUnboundKey is
     * the only thing that separates the two items.
     */
    private void registerUserRelateDeviceUnbound() {
        JAPIItemConfig userRelateDeviceUnbound = new JAPIItemConfig("api/user/relate/device?uid=%s&deviceId=%s",
                JAPIInitializeDataType.APIRequestType.ApiRequestType_DELETE,
                false, false, 0, true, true, true, true);
        UserRelateDeviceUnboundHandler userRelateDeviceUnboundHandler = new UserRelateDeviceUnboundHandler(this);
        group.createAPIItem(ApiNames.userRelateDeviceUnboundKey, userRelateDeviceUnbound, userRelateDeviceUnboundHandler);
    }

    /**
     * Unlike deleteSubscribeOnline, this template has no path segment after subscribe, which
     * leaves only two slots, uid and deviceId. A caller switching between the two DELETE keys must
     * also switch between two and three values.
     */
    private void registerDeleteAllSubscribeOnline() {
        JAPIItemConfig deleteAllSubscribeOnline = new JAPIItemConfig("api/user/subscribe?uid=%s&deviceId=%s",
                JAPIInitializeDataType.APIRequestType.ApiRequestType_DELETE,
                false, false, 0, true, true, true, true);
        DeleteAllSubscribeOnlineHandler deleteAllSubscribeOnlineHandler = new DeleteAllSubscribeOnlineHandler(this);
        group.createAPIItem(ApiNames.deleteAllSubscribeOnlineKey, deleteAllSubscribeOnline, deleteAllSubscribeOnlineHandler);
    }

    /**
     * A GET with no slots whose booleans after the 0 are true, true, false, false, a pattern found
     * on no other item here; the third of those booleans is true on every other item.
     */
    private void registerFuncs() {
        JAPIItemConfig funcsConfig = new JAPIItemConfig("api/funcs",
                JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                false, false, 0, true, true, false, false);
        FuncsHandler funcsHandler = new FuncsHandler(this);
        group.createAPIItem(ApiNames.funcsKey, funcsConfig, funcsHandler);
    }

    /**
     * The largest template, with 39 %s slots running from pageId to starRecommend.
     * recEntitySource=ppc and recPayType=7 are literals baked into the string and take no slot, so
     * nothing is supplied between recSrc (the 15th value) and recCid (the 16th).
     */
    private void registerPageinfoPreview() {
        JAPIItemConfig pageinfoPreview = new JAPIItemConfig("api/page/preview?pageId=%s&pageNo=%s&pageSize=%s&u=%s&pu=%s&local=%s&deviceId=%s&area=%s&playPlatform=%s&drmEnabled=%s&cardRelationId=%s&dataPos=%s&dataNum=%s&recPlayPlatform=%s&recSrc=%s&recEntitySource=ppc&recPayType=7&recCid=%s&recUid=%s&recPpuid=%s&recLocationMode=%s&recZebraQipuId=%s&recBeeQipuId=%s&personQipuId=%s&episodeQipuId=%s&collectionQipuId=%s&ip=%s&clientVersion=%s&uuid=%s&modId=%s&siteId=%s&branchId=%s&ipRecommend=%s&cubeRecommend=%s&sessionId=%s&vipType=%s&userActions=%s&tclp=%s&episodeList=%s&biVideoRelatedRecommend=%s&starRecommend=%s",
                JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                false, false, 0, true, true, true, true);
        PageinfoPreviewHandler pageinfoPreviewHandler = new PageinfoPreviewHandler(this);
        group.createAPIItem(ApiNames.pageinfoPreviewKey, pageinfoPreview, pageinfoPreviewHandler);
    }

    /**
     * A GET with no slots and all four booleans after the 0 set to true, the same pattern as the
     * subscribe, page and playCheck items.
     */
    private void registerImgDocs() {
        JAPIItemConfig imgDocsConfig = new JAPIItemConfig("api/imgDocs",
                JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                false, false, 0, true, true, true, true);
        ImgDocsHandler imgDocsHandler = new ImgDocsHandler(this);
        group.createAPIItem(ApiNames.imgDocsKey, imgDocsConfig, imgDocsHandler);
    }

    /**
     * Targets api/page/render, the same path as registerRelationCard. Both templates have 21
     * slots, but here values 8 to 10 are area, playPlatform and drmEnabled, while relation card
     * expects cardRelationId, dataPos and dataNum there. A value list built for one key therefore
     * does not fit the other, even though the counts match.
     */
    private void registerPageinfoDetail() {
        JAPIItemConfig playCheckConfig = new JAPIItemConfig("api/page/render?pageId=%s&pageNo=%s&pageSize=%s&u=%s&pu=%s&local=%s&deviceId=%s&area=%s&playPlatform=%s&drmEnabled=%s&recPlayPlatform=%s&recSrc=%s&recEntitySource=ppc&recPayType=7&recCid=%s&recUid=%s&recPpuid=%s&recLocationMode=%s&recZebraQipuId=%s&recBeeQipuId=%s&personQipuId=%s&episodeQipuId=%s&collectionQipuId=%s",
                JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                false, false, 0, true, true, true, true);
        PageinfoDetailHandler playCheckHandler = new PageinfoDetailHandler(this);
        group.createAPIItem(ApiNames.pageinfoDetailKey, playCheckConfig, playCheckHandler);
    }

    /**
     * Slots in order: pageId, u, pu, local, deviceId, playPlatform, drmEnabled, cardRelationId,
     * dataPos, dataNum, then the same eleven rec and qipu values that close the page detail
     * template. As in the detail item, ppc and 7 are fixed literals inside the string.
     */
    private void registerRelationCard() {
        JAPIItemConfig playCheckConfig = new JAPIItemConfig("api/page/render?pageId=%s&u=%s&pu=%s&local=%s&deviceId=%s&playPlatform=%s&drmEnabled=%s&cardRelationId=%s&dataPos=%s&dataNum=%s&recPlayPlatform=%s&recSrc=%s&recEntitySource=ppc&recPayType=7&recCid=%s&recUid=%s&recPpuid=%s&recLocationMode=%s&recZebraQipuId=%s&recBeeQipuId=%s&personQipuId=%s&episodeQipuId=%s&collectionQipuId=%s",
                JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                false, false, 0, true, true, true, true);
        RelationCardHandler playCheckHandler = new RelationCardHandler(this);
        group.createAPIItem(ApiNames.relationCardKey, playCheckConfig, playCheckHandler);
    }

    /**
     * Four slots: uid, deviceId, activityType, signType. The first boolean after the 0 is false
     * here, as it is for getgift, sign, starVideos, starInfo, recMessage and confs; every other
     * item sets it to true.
     */
    private void registerActivityDetail() {
        JAPIItemConfig activityDetailConfig = new JAPIItemConfig("api/activitydetail?uid=%s&deviceId=%s&activityType=%s&signType=%s",
                JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                false, false, 0, false, true, true, false);
        ActivityDetailHandler activityDetailHandler = new ActivityDetailHandler(this);
        group.createAPIItem(ApiNames.activityDetailKey, activityDetailConfig, activityDetailHandler);
    }

    /**
     * POST with seven slots: code, uid, deviceId, giftId, agenttype, activityType, signType. Its
     * handler is constructed without this, unlike handlers such as ActivityDetailHandler.
     */
    private void registerGetgift() {
        JAPIItemConfig getgiftConfig = new JAPIItemConfig("api/getgift?code=%s&uid=%s&deviceId=%s&giftId=%s&agenttype=%s&activityType=%s&signType=%s",
                JAPIInitializeDataType.APIRequestType.APIRequestType_POST,
                false, false, 0, false, true, true, false);
        PassParamHeaderCallbackG getgiftHandler = new PassParamHeaderCallbackG();
        group.createAPIItem(ApiNames.getgiftKey, getgiftConfig, getgiftHandler);
    }

    /**
     * POST with eight slots. The first seven follow getgift's order, except that type replaces
     * giftId, and a trailing t comes after signType.
     */
    private void registerSign() {
        JAPIItemConfig signConfig = new JAPIItemConfig("api/sign?code=%s&uid=%s&deviceId=%s&type=%s&agenttype=%s&activityType=%s&signType=%s&t=%s",
                JAPIInitializeDataType.APIRequestType.APIRequestType_POST,
                false, false, 0, false, true, true, false);
        PassParamHeaderCallbackH signHandler = new PassParamHeaderCallbackH();
        group.createAPIItem(ApiNames.signKey, signConfig, signHandler);
    }

    /**
     * Six slots: the first fills the path segment after episodeVideo/, then come pos, num,
     * purchaseType, drmEnabled and albumId.
     */
    private void registerEpisodeVideo() {
        JAPIItemConfig episodeVideoConfig = new JAPIItemConfig("api/episodeVideo/%s?pos=%s&num=%s&purchaseType=%s&drmEnabled=%s&albumId=%s",
                JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                false, false, 0, true, true, true, false);
        PassParamHeaderCallbackI episodeVideoHandler = new PassParamHeaderCallbackI();
        group.createAPIItem(ApiNames.episodeVideoKey, episodeVideoConfig, episodeVideoHandler);
    }

    /**
     * Two slots on a GET, devNo then prodNo.
     */
    private void registerNewDevice() {
        JAPIItemConfig newDeviceConfig = new JAPIItemConfig("api/isNewDev?devNo=%s&prodNo=%s",
                JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                false, false, 0, true, true, true, false);
        NewDeviceHandler newDeviceHandler = new NewDeviceHandler(this);
        group.createAPIItem(ApiNames.newDeviceKey, newDeviceConfig, newDeviceHandler);
    }

    /**
     * Two slots: the first becomes the path segment after epgInfo/, the second is drmEnabled.
     */
    private void registerEpgInfo() {
        JAPIItemConfig epgInfoConfig = new JAPIItemConfig("api/epgInfo/%s?drmEnabled=%s",
                JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                false, false, 0, true, true, true, false);
        EpgInfoHandler epgInfoHandler = new EpgInfoHandler(this);
        group.createAPIItem(ApiNames.epgInfoKey, epgInfoConfig, epgInfoHandler);
    }

    /**
     * Ten slots. tagValues and fromChnId sit between pu and chnId, which is what separates this
     * query from the search template below.
     */
    private void registerAlbumList() {
        JAPIItemConfig albumListConfig = new JAPIItemConfig("api/albumList?u=%s&pu=%s&tagValues=%s&fromChnId=%s&chnId=%s&isPurchase=%s&purchaseType=%s&pn=%s&ps=%s&drmEnabled=%s",
                JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                false, false, 0, true, true, true, false);
        PassParamHeaderCallbackA albumListHandler = new PassParamHeaderCallbackA();
        group.createAPIItem(ApiNames.albumListKey, albumListConfig, albumListHandler);
    }

    /**
     * Nine slots, and the only one of the two api/search items that carries key. It and
     * searchIntent share the path, so the key passed to createAPIItem, not the URL, keeps them
     * apart.
     */
    private void registerSearch() {
        JAPIItemConfig searchConfig = new JAPIItemConfig("api/search?u=%s&pu=%s&key=%s&chnId=%s&isPurchase=%s&purchaseType=%s&pn=%s&ps=%s&drmEnabled=%s",
                JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                false, false, 0, true, true, true, false);
        PassParamHeaderCallbackB searchHandler = new PassParamHeaderCallbackB();
        group.createAPIItem(ApiNames.searchKey, searchConfig, searchHandler);
    }

    /**
     * The two string pieces are joined by +, so the second must keep its leading &, or isPurchase
     * and purchaseType would merge into one parameter. The result has sixteen slots: the first
     * eight match the search template without key, then come mode, type, kv, starId, starChnId,
     * starPn, starPs and intentNum.
     */
    private void registerSearchIntent() {
        JAPIItemConfig searchIntentConfig = new JAPIItemConfig("api/search?u=%s&pu=%s&chnId=%s&isPurchase=%s" +
                "&purchaseType=%s&pn=%s&ps=%s&drmEnabled=%s&mode=%s&type=%s&kv=%s&starId=%s&starChnId=%s&starPn=%s&starPs=%s&intentNum=%s",
                JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                false, false, 0, true, true, true, false);
        PassParamHeaderCallbackC searchIntentHandler = new PassParamHeaderCallbackC();
        group.createAPIItem(ApiNames.searchIntentKey, searchIntentConfig, searchIntentHandler);
    }

    /**
     * Five slots: resId, pos, num, purchaseType, drmEnabled. pls below takes the same count, but
     * its first value goes into the path instead of a resId parameter.
     */
    private void registerResource() {
        JAPIItemConfig resourceConfig = new JAPIItemConfig("api/res?resId=%s&pos=%s&num=%s&purchaseType=%s&drmEnabled=%s",
                JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                false, false, 0, true, true, true, false);
        PassParamHeaderCallbackD resourceHandler = new PassParamHeaderCallbackD();
        group.createAPIItem(ApiNames.resourceKey, resourceConfig, resourceHandler);
    }

    /**
     * Five slots: the first is a path segment after pls/, then pos, num, purchaseType and
     * drmEnabled.
     */
    private void registerPls() {
        JAPIItemConfig plsConfig = new JAPIItemConfig("api/pls/%s?pos=%s&num=%s&purchaseType=%s&drmEnabled=%s",
                JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                false, false, 0, true, true, true, false);
        PassParamHeaderCallbackE plsHandler = new PassParamHeaderCallbackE();
        group.createAPIItem(ApiNames.plsKey, plsConfig, plsHandler);
    }

    /**
     * Five slots: qipuId, chnIds, pn, ps, drmEnabled.
     */
    private void registerStarVideos() {
        JAPIItemConfig starVideosConfig = new JAPIItemConfig("api/starVideos?qipuId=%s&chnIds=%s&pn=%s&ps=%s&drmEnabled=%s",
                JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                false, false, 0, false, true, true, false);
        PassParamHeaderCallbackF starVideosHandler = new PassParamHeaderCallbackF();
        group.createAPIItem(ApiNames.starVideosKey, starVideosConfig, starVideosHandler);
    }

    /**
     * One slot, qipuId. batch=1 is fixed in the string, so every request through this key carries
     * it.
     */
    private void registerStarInfo() {
        JAPIItemConfig starInfoConfig = new JAPIItemConfig("api/starInfo?qipuId=%s&batch=1",
                JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                false, false, 0, false, true, true, false);
        StarInfoHandler starInfoHandler = new StarInfoHandler(this);
        group.createAPIItem(ApiNames.starInfoKey, starInfoConfig, starInfoHandler);
    }

    /**
     * Five slots: deviceId, passportId, playPlatform, purchaseType, drmEnabled. The concatenation
     * point falls just before &playPlatform.
     */
    private void registerRecMessage() {
        JAPIItemConfig recMessageConfig = new JAPIItemConfig("api/recMessage?deviceId=%s&passportId=%s" +
                "&playPlatform=%s&purchaseType=%s&drmEnabled=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                false, false, 0, false, true, true, false);
        RecMessageHandler recMessageHandler = new RecMessageHandler(this);
        group.createAPIItem(ApiNames.recMessageKey, recMessageConfig, recMessageHandler);
    }

    /**
     * Seven slots: opVer, chip, platformModel, productModel, mem, sdkVer, apkVer. The template
     * differs from the hostUpdate one only by the ota/ path segment.
     */
    private void registerHostUpdateOta() {
        JAPIItemConfig hostUpdateOtaConfig = new JAPIItemConfig("api/ota/upgrade?opVer=%s&chip=%s" +
                "&platformModel=%s&productModel=%s&mem=%s&sdkVer=%s&apkVer=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                false, false, 0, true, true, true, false);
        HostUpdateOtaHandler hostUpdateOtaHandler = new HostUpdateOtaHandler(this);
        group.createAPIItem(ApiNames.hostUpdateOtaKey, hostUpdateOtaConfig, hostUpdateOtaHandler);
    }

    /**
     * Non-ota twin of registerHostUpdateOta, with the same seven slots in the same order.
     */
    private void registerHostUpdate() {
        JAPIItemConfig hostUpdateConfig = new JAPIItemConfig("api/upgrade?opVer=%s&chip=%s" +
                "&platformModel=%s&productModel=%s&mem=%s&sdkVer=%s&apkVer=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                false, false, 0, true, true, true, false);
        HostUpdateHandler hostUpdateHandler = new HostUpdateHandler(this);
        group.createAPIItem(ApiNames.hostUpdateKey, hostUpdateConfig, hostUpdateHandler);
    }

    /**
     * Eight slots. pluginKeys is the seventh value and apkVer the eighth, whereas in the host
     * templates apkVer is seventh, so value lists cannot be reused between host and plugin keys as
     * they stand.
     */
    private void registerPluginUpdate() {
        JAPIItemConfig pluginUpdateConfig = new JAPIItemConfig("api/pluginupgrade?opVer=%s" +
                "&chip=%s&platformModel=%s&productModel=%s&mem=%s&sdkVer=%s&pluginKeys=%s&apkVer=%s",
                JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                false, false, 0, true, true, true, false);
        PluginUpdateHandler pluginUpdateHandler = new PluginUpdateHandler(this);
        group.createAPIItem(ApiNames.pluginUpdateKey, pluginUpdateConfig, pluginUpdateHandler);
    }

    /**
     * Same eight slots as registerPluginUpdate, with an ota/ path segment added.
     */
    private void registerPluginUpdateOta() {
        JAPIItemConfig pluginUpdateOtaConfig = new JAPIItemConfig("api/ota/pluginupgrade?opVer=%s" +
                "&chip=%s&platformModel=%s&productModel=%s&mem=%s&sdkVer=%s&pluginKeys=%s&apkVer=%s",
                JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                false, false, 0, true, true, true, false);
        PluginUpdateOtaHandler pluginUpdateOtaHandler = new PluginUpdateOtaHandler(this);
        group.createAPIItem(ApiNames.pluginUpdateOtaKey, pluginUpdateOtaConfig, pluginUpdateOtaHandler);
    }

    /**
     * Two slots, deviceId then uid. This is the reverse of the user subscribe and relate
     * templates, which take uid first.
     */
    private void registerConfs() {
        JAPIItemConfig confsConfig = new JAPIItemConfig("api/confs?deviceId=%s&uid=%s",
                JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                false, false, 0, false, true, true, false);
        ConfsHandler confsHandler = new ConfsHandler(this);
        group.createAPIItem(ApiNames.confsKey, confsConfig, confsHandler);
    }

    /**
     * POST on a fixed path with no slots and all four booleans after the 0 set to true.
     */
    private void registerTinyurl() {
        JAPIItemConfig confsConfig = new JAPIItemConfig("api/tinyurl",
                JAPIInitializeDataType.APIRequestType.APIRequestType_POST,
                false, false, 0, true, true, true, true);
        TinyurlHandler tinyurlHandler = new TinyurlHandler(this);
        group.createAPIItem(ApiNames.tinyurlKey, confsConfig, tinyurlHandler);
    }

    // Builds the API group once and registers every endpoint on it.
    @Override
    protected final synchronized void getCertPath() {
        // group, inherited from BaseApi, stays null until the first call. The method is
        // synchronized, so two threads on this instance cannot both see null and build two groups,
        // and any later call returns without touching the existing items.
        if (null == group) {
            //如果当前强制使用http时，则不使用https访问接口。
            String domain = "api.vendor.example";
            if (PlatformManager.isTWPlatform()) {
                // Only the substring matching the default suffix is replaced with TVApiConfig's
                // domain, so the part of the TW host before that suffix is kept.
                domain = "apitw.ivendor.example".replace("vendor.example", TVApiConfig.get().getDomain());
            }
            // Each of the four branches below assigns config, so it is never null when the common
            // header is attached.
            JAPIGroupConfig config = null;
            // Checked before test, so a server string containing both staging and test takes this
            // branch. In the staging and test branches the host is a fixed address, and the domain
            // chosen above, including any TW rewrite, is not used.
            if(TVApiConfig.get().getServer().contains("staging")) {
                config = new JAPIGroupConfig("10.16.94.198", "http", false, "", 2, 10000L, 15000L);
            }
            else if(TVApiConfig.get().getServer().contains("test")) {
                // Reached only when the server string lacks staging but contains test.
                config = new JAPIGroupConfig("10.16.94.199", "http", false, "", 2, 10000L, 15000L);
            }
            else if(!TVApiConfig.get().isHttps()) {
                // The lookup key is domain after the TW rewrite, so on that platform a map entry
                // must be keyed by the rewritten host to take effect. With no matching entry, the
                // host stays unchanged.
                Map<String, String> prefixMap = TVApiConfig.get().getLocalPrefixMap();
                if (prefixMap.size() > 0 && prefixMap.containsKey(domain)) {
                    domain = prefixMap.get(domain);
                }
                // Here the third argument is false and the fourth an empty string, the same as in
                // the staging and test configs. The trailing 2, 10000L and 15000L are the same in
                // all four branches, so only the host and certificate arguments vary.
                config = new JAPIGroupConfig(domain, "http", false, "", 2, 10000L, 15000L);
            }else{
                // Starts from the default or TW host, like the plain-http branch, before the
                // prefix map may swap it.
                String downgradeDomain = domain;
                Map<String, String> prefixMap = TVApiConfig.get().getLocalPrefixMap();
                if (prefixMap.size() > 0 && prefixMap.containsKey(downgradeDomain)) {
                    downgradeDomain = prefixMap.get(downgradeDomain);
                }
                if (CertUtils2.isCertValid()) { //如果证书文件已存在，则使用https
                        // Passes true and CertUtils2's certificate path as the third and fourth
                        // arguments, the only branch where they are not false and an empty string.
                        config = new JAPIGroupConfig(downgradeDomain, "http", true, CertUtils2.getCertPath(), 2, 10000L, 15000L);
                    ApiLogger.log("ITVUniversalApi", "cert file exists");
                } else {
                    ApiLogger.log("ITVUniversalApi", "cert file not exists");
                    // Without a valid certificate this branch builds the same config as the
                    // plain-http branch, with the host taken from the prefix map when it has an
                    // entry.
                    config = new JAPIGroupConfig(downgradeDomain, "http", false, "", 2, 10000L, 15000L);
                }
            }
            // Capacity 1 matches the single header stored. A fresh map is built for each group, so
            // no other config holds this instance.
            Map<String, String> commonHeader = new HashMap<>(1);
            commonHeader.put("Content-Type", "application/json");
            // Assigned before the config is passed to the JAPIGroup constructor, so the header is
            // in place whatever the constructor does with the config.
            config.commonHeader = commonHeader;
            // The third argument comes from BaseApi.isCertValid(), a separate call from the
            // CertUtils2.isCertValid() check that chose the branch above, so the two are evaluated
            // independently. Items can only be created on group after this assignment, which is
            // why every createAPIItem call follows it.
            group = new JAPIGroup(config, null, BaseApi.isCertValid());

            // The registrations that follow build the same templates, request types and flag
            // values as the private register methods, key for key, in a different order. Each of
            // the 35 ApiNames keys is used by exactly one createAPIItem call in this block.
            JAPIItemConfig funcsConfig = new JAPIItemConfig("api/funcs",
                    JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                    false, false, 0, true, true, false, false);
            FuncsHandler funcsHandler = new FuncsHandler(this);
            group.createAPIItem(ApiNames.funcsKey, funcsConfig, funcsHandler);

            JAPIItemConfig activityDetailConfig = new JAPIItemConfig("api/activitydetail?uid=%s&deviceId=%s&activityType=%s&signType=%s",
                    JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                    false, false, 0, false, true, true, false);
            ActivityDetailHandler activityDetailHandler = new ActivityDetailHandler(this);
            group.createAPIItem(ApiNames.activityDetailKey, activityDetailConfig, activityDetailHandler);

            JAPIItemConfig getgiftConfig = new JAPIItemConfig("api/getgift?code=%s&uid=%s&deviceId=%s&giftId=%s&agenttype=%s&activityType=%s&signType=%s",
                    JAPIInitializeDataType.APIRequestType.APIRequestType_POST,
                    false, false, 0, false, true, true, false);
            PassParamHeaderCallbackG getgiftHandler = new PassParamHeaderCallbackG();
            group.createAPIItem(ApiNames.getgiftKey, getgiftConfig, getgiftHandler);

            JAPIItemConfig signConfig = new JAPIItemConfig("api/sign?code=%s&uid=%s&deviceId=%s&type=%s&agenttype=%s&activityType=%s&signType=%s&t=%s",
                    JAPIInitializeDataType.APIRequestType.APIRequestType_POST,
                    false, false, 0, false, true, true, false);
            PassParamHeaderCallbackH signHandler = new PassParamHeaderCallbackH();
            group.createAPIItem(ApiNames.signKey, signConfig, signHandler);

            JAPIItemConfig newDeviceConfig = new JAPIItemConfig("api/isNewDev?devNo=%s&prodNo=%s",
                    JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                    false, false, 0, true, true, true, false);
            NewDeviceHandler newDeviceHandler = new NewDeviceHandler(this);
            group.createAPIItem(ApiNames.newDeviceKey, newDeviceConfig, newDeviceHandler);

            // relationCard and pageinfoDetail are registered back to back on the same
            // api/page/render path; their keys and their different 21-slot orders are what
            // separate them.
            JAPIItemConfig relationCardConfig = new JAPIItemConfig("api/page/render?pageId=%s&u=%s&pu=%s&local=%s&deviceId=%s&playPlatform=%s&drmEnabled=%s&cardRelationId=%s&dataPos=%s&dataNum=%s&recPlayPlatform=%s&recSrc=%s&recEntitySource=ppc&recPayType=7&recCid=%s&recUid=%s&recPpuid=%s&recLocationMode=%s&recZebraQipuId=%s&recBeeQipuId=%s&personQipuId=%s&episodeQipuId=%s&collectionQipuId=%s",
                    JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                    false, false, 0, true, true, true, true);
            RelationCardHandler relationCardHandler = new RelationCardHandler(this);
            group.createAPIItem(ApiNames.relationCardKey, relationCardConfig, relationCardHandler);

            JAPIItemConfig detailConfig = new JAPIItemConfig("api/page/render?pageId=%s&pageNo=%s&pageSize=%s&u=%s&pu=%s&local=%s&deviceId=%s&area=%s&playPlatform=%s&drmEnabled=%s&recPlayPlatform=%s&recSrc=%s&recEntitySource=ppc&recPayType=7&recCid=%s&recUid=%s&recPpuid=%s&recLocationMode=%s&recZebraQipuId=%s&recBeeQipuId=%s&personQipuId=%s&episodeQipuId=%s&collectionQipuId=%s",
                    JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                    false, false, 0, true, true, true, true);
            PageinfoDetailHandler detailHandler = new PageinfoDetailHandler(this);
            group.createAPIItem(ApiNames.pageinfoDetailKey, detailConfig, detailHandler);

            JAPIItemConfig epgInfoConfig = new JAPIItemConfig("api/epgInfo/%s?drmEnabled=%s",
                    JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                    false, false, 0, true, true, true, false);
            EpgInfoHandler epgInfoHandler = new EpgInfoHandler(this);
            group.createAPIItem(ApiNames.epgInfoKey, epgInfoConfig, epgInfoHandler);

            JAPIItemConfig episodeVideoConfig = new JAPIItemConfig("api/episodeVideo/%s?pos=%s&num=%s&purchaseType=%s&drmEnabled=%s&albumId=%s",
                    JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                    false, false, 0, true, true, true, false);
            PassParamHeaderCallbackI episodeVideoHandler = new PassParamHeaderCallbackI();
            group.createAPIItem(ApiNames.episodeVideoKey, episodeVideoConfig, episodeVideoHandler);

            JAPIItemConfig albumlistConfig = new JAPIItemConfig("api/albumList?u=%s&pu=%s&tagValues=%s&fromChnId=%s&chnId=%s&isPurchase=%s&purchaseType=%s&pn=%s&ps=%s&drmEnabled=%s",
                    JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                    false, false, 0, true, true, true, false);
            PassParamHeaderCallbackA albumlistHandler = new PassParamHeaderCallbackA();
            group.createAPIItem(ApiNames.albumListKey, albumlistConfig, albumlistHandler);

            JAPIItemConfig searchConfig = new JAPIItemConfig("api/search?u=%s&pu=%s&key=%s&chnId=%s&isPurchase=%s&purchaseType=%s&pn=%s&ps=%s&drmEnabled=%s",
                    JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                    false, false, 0, true, true, true, false);
            PassParamHeaderCallbackB searchHandler = new PassParamHeaderCallbackB();
            group.createAPIItem(ApiNames.searchKey, searchConfig, searchHandler);

            // Written here as a single literal, the search intent template equals the two-piece
            // string built in registerSearchIntent.
            JAPIItemConfig searchintentConfig = new JAPIItemConfig("api/search?u=%s&pu=%s&chnId=%s&isPurchase=%s&purchaseType=%s&pn=%s&ps=%s&drmEnabled=%s&mode=%s&type=%s&kv=%s&starId=%s&starChnId=%s&starPn=%s&starPs=%s&intentNum=%s",
                    JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                    false, false, 0, true, true, true, false);
            PassParamHeaderCallbackC searchintentHandler = new PassParamHeaderCallbackC();
            group.createAPIItem(ApiNames.searchIntentKey, searchintentConfig, searchintentHandler);

            JAPIItemConfig resourceConfig = new JAPIItemConfig("api/res?resId=%s&pos=%s&num=%s&purchaseType=%s&drmEnabled=%s",
                    JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                    false, false, 0, true, true, true, false);
            PassParamHeaderCallbackD resourceHandler = new PassParamHeaderCallbackD();
            group.createAPIItem(ApiNames.resourceKey, resourceConfig, resourceHandler);

            JAPIItemConfig plsConfig = new JAPIItemConfig("api/pls/%s?pos=%s&num=%s&purchaseType=%s&drmEnabled=%s",
                    JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                    false, false, 0, true, true, true, false);
            PassParamHeaderCallbackE plsHandler = new PassParamHeaderCallbackE();
            group.createAPIItem(ApiNames.plsKey, plsConfig, plsHandler);

            JAPIItemConfig starVideosConfig = new JAPIItemConfig("api/starVideos?qipuId=%s&chnIds=%s&pn=%s&ps=%s&drmEnabled=%s",
                    JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                    false, false, 0, false, true, true, false);
            PassParamHeaderCallbackF starvideosHandler = new PassParamHeaderCallbackF();
            group.createAPIItem(ApiNames.starVideosKey, starVideosConfig, starvideosHandler);

            // Split after the & rather than before it, this concatenation yields the same string
            // as the one in registerRecMessage.
            JAPIItemConfig recmessageConfig = new JAPIItemConfig("api/recMessage?deviceId=%s&passportId=%s&" +
                    "playPlatform=%s&purchaseType=%s&drmEnabled=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                    false, false, 0, false, true, true, false);
            RecMessageHandler recmesHandler = new RecMessageHandler(this);
            group.createAPIItem(ApiNames.recMessageKey, recmessageConfig, recmesHandler);

            JAPIItemConfig hostUpdateConfig = new JAPIItemConfig("api/upgrade?opVer=%s&chip=%s" +
                    "&platformModel=%s&productModel=%s&mem=%s&sdkVer=%s&apkVer=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                    false, false, 0, true, true, true, false);
            HostUpdateHandler hostUpdateHandler = new HostUpdateHandler(this);
            group.createAPIItem(ApiNames.hostUpdateKey, hostUpdateConfig, hostUpdateHandler);

            JAPIItemConfig pluginUpdateConfig = new JAPIItemConfig("api/pluginupgrade?opVer=%s" +
                    "&chip=%s&platformModel=%s&productModel=%s&mem=%s&sdkVer=%s&pluginKeys=%s&apkVer=%s",
                    JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                    false, false, 0, true, true, true, false);
            PluginUpdateHandler pluginUpdateHandler = new PluginUpdateHandler(this);
            group.createAPIItem(ApiNames.pluginUpdateKey, pluginUpdateConfig, pluginUpdateHandler);

            JAPIItemConfig confsConfig = new JAPIItemConfig("api/confs?deviceId=%s&uid=%s",
                    JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                    false, false, 0, false, true, true, false);
            ConfsHandler confsHandler = new ConfsHandler(this);
            group.createAPIItem(ApiNames.confsKey, confsConfig, confsHandler);

            JAPIItemConfig imgDocsConfig = new JAPIItemConfig("api/imgDocs",
                    JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                    false, false, 0, true, true, true, true);
            ImgDocsHandler imgDocsHandler = new ImgDocsHandler(this);
            group.createAPIItem(ApiNames.imgDocsKey, imgDocsConfig, imgDocsHandler);
            //ota
            JAPIItemConfig hostUpdateOtaConfig = new JAPIItemConfig("api/ota/upgrade?opVer=%s&chip=%s" +
                    "&platformModel=%s&productModel=%s&mem=%s&sdkVer=%s&apkVer=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                    false, false, 0, true, true, true, false);
            HostUpdateOtaHandler hostupdateotaHandler = new HostUpdateOtaHandler(this);
            group.createAPIItem(ApiNames.hostUpdateOtaKey, hostUpdateOtaConfig, hostupdateotaHandler);

            JAPIItemConfig pluginUpdateOtaConfig = new JAPIItemConfig("api/ota/pluginupgrade?opVer=%s" +
                    "&chip=%s&platformModel=%s&productModel=%s&mem=%s&sdkVer=%s&pluginKeys=%s&apkVer=%s",
                    JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                    false, false, 0, true, true, true, false);
            PluginUpdateOtaHandler pluginupdateotaHandler = new PluginUpdateOtaHandler(this);
            group.createAPIItem(ApiNames.pluginUpdateOtaKey, pluginUpdateOtaConfig, pluginupdateotaHandler);

            //短连接
            JAPIItemConfig tinyurlConfig = new JAPIItemConfig("api/tinyurl",
                    JAPIInitializeDataType.APIRequestType.APIRequestType_POST,
                    false, false, 0, true, true, true, true);
            TinyurlHandler tinyurlHandler = new TinyurlHandler(this);
            group.createAPIItem(ApiNames.tinyurlKey, tinyurlConfig, tinyurlHandler);

            JAPIItemConfig refreshTimeConfig = new JAPIItemConfig("api/refreshTime",
                    JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                    false, false, 0, true, true, true, false);

            RefreshTimeHandler refreshTimeHandler = new RefreshTimeHandler(this);
            group.createAPIItem(ApiNames.refreshTimeKey, refreshTimeConfig, refreshTimeHandler);

            JAPIItemConfig playCheckConfig = new JAPIItemConfig("api/playCheck?qipuId=%s&drmEnabled=%s",
                    JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                    false, false, 0, true, true, true, true);
            PlayCheckHandler playCheckHandler = new PlayCheckHandler(this);
            group.createAPIItem(ApiNames.playCheckKey, playCheckConfig, playCheckHandler);

            JAPIItemConfig childrenModeConfig = new JAPIItemConfig("api/children/mode?deviceId=%s&passportId=%s&playPlatform=%s&timing=%s&currentMode=%s&lastPopTimestamp=%s",
                    JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                    false, false, 0, true, true, true, true);
            ChildrenModeHandler childrenModeHandler = new ChildrenModeHandler(this);
            group.createAPIItem(ApiNames.childrenModeKey, childrenModeConfig, childrenModeHandler);

            JAPIItemConfig resGroupConfig = new JAPIItemConfig("api/resgroup/%s?resId=%s&secondaryId=%s&purchaseType=%s&drmEnabled=%s",
                    JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                    false, false, 0, true, true, true, true);
            ResGroupHandler resGroupHandler = new ResGroupHandler(this);
            group.createAPIItem(ApiNames.resGroupKey, resGroupConfig, resGroupHandler);

            JAPIItemConfig subscribeOnline = new JAPIItemConfig("api/user/subscribe/%s?uid=%s&deviceId=%s",
                    JAPIInitializeDataType.APIRequestType.APIRequestType_POST,
                    false, false, 0, true, true, true, true);
            SubscribeOnlineHandler subscribeOnlineHandler = new SubscribeOnlineHandler(this);
            group.createAPIItem(ApiNames.subscribeOnlineKey, subscribeOnline, subscribeOnlineHandler);

            JAPIItemConfig getSubscribeOnline = new JAPIItemConfig("api/user/subscribe/%s?uid=%s&deviceId=%s",
                    JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                    false, false, 0, true, true, true, true);
            GetSubscribeOnlineHandler getSubscribeOnlineHandler = new GetSubscribeOnlineHandler(this);
            group.createAPIItem(ApiNames.getSubscribeOnlineKey, getSubscribeOnline, getSubscribeOnlineHandler);

            JAPIItemConfig deleteSubscribeOnline = new JAPIItemConfig("api/user/subscribe/%s?uid=%s&deviceId=%s",
                    JAPIInitializeDataType.APIRequestType.ApiRequestType_DELETE,
                    false, false, 0, true, true, true, true);
            DeleteSubscribeOnlineHandler deleteSubscribeOnlineHandler = new DeleteSubscribeOnlineHandler(this);
            group.createAPIItem(ApiNames.deleteSubscribeOnlineKey, deleteSubscribeOnline, deleteSubscribeOnlineHandler);

            JAPIItemConfig userRelateDeviceBound = new JAPIItemConfig("api/user/relate/device?uid=%s&deviceId=%s",
                    JAPIInitializeDataType.APIRequestType.APIRequestType_POST,
                    false, false, 0, true, true, true, true);
            UserRelateDeviceBoundHandler userRelateDeviceBoundHandler = new UserRelateDeviceBoundHandler(this);
            group.createAPIItem(ApiNames.userRelateDeviceBoundKey, userRelateDeviceBound, userRelateDeviceBoundHandler);

            JAPIItemConfig userRelateDeviceUnbound = new JAPIItemConfig("api/user/relate/device?uid=%s&deviceId=%s",
                    JAPIInitializeDataType.APIRequestType.ApiRequestType_DELETE,
                    false, false, 0, true, true, true, true);
            UserRelateDeviceUnboundHandler userRelateDeviceUnboundHandler = new UserRelateDeviceUnboundHandler(this);
            group.createAPIItem(ApiNames.userRelateDeviceUnboundKey, userRelateDeviceUnbound, userRelateDeviceUnboundHandler);

            JAPIItemConfig deleteAllSubscribeOnline = new JAPIItemConfig("api/user/subscribe?uid=%s&deviceId=%s",
                    JAPIInitializeDataType.APIRequestType.ApiRequestType_DELETE,
                    false, false, 0, true, true, true, true);
            DeleteAllSubscribeOnlineHandler deleteAllSubscribeOnlineHandler = new DeleteAllSubscribeOnlineHandler(this);
            group.createAPIItem(ApiNames.deleteAllSubscribeOnlineKey, deleteAllSubscribeOnline, deleteAllSubscribeOnlineHandler);

            JAPIItemConfig starInfoConfig = new JAPIItemConfig("api/starInfo?qipuId=%s&batch=1",
                    JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                    false, false, 0, false, true, true, false);
            StarInfoHandler starInfoHandler = new StarInfoHandler(this);
            group.createAPIItem(ApiNames.starInfoKey, starInfoConfig, starInfoHandler);

            JAPIItemConfig pageinfoPreview = new JAPIItemConfig("api/page/preview?pageId=%s&pageNo=%s&pageSize=%s&u=%s&pu=%s&local=%s&deviceId=%s&area=%s&playPlatform=%s&drmEnabled=%s&cardRelationId=%s&dataPos=%s&dataNum=%s&recPlayPlatform=%s&recSrc=%s&recEntitySource=ppc&recPayType=7&recCid=%s&recUid=%s&recPpuid=%s&recLocationMode=%s&recZebraQipuId=%s&recBeeQipuId=%s&personQipuId=%s&episodeQipuId=%s&collectionQipuId=%s&ip=%s&clientVersion=%s&uuid=%s&modId=%s&siteId=%s&branchId=%s&ipRecommend=%s&cubeRecommend=%s&sessionId=%s&vipType=%s&userActions=%s&tclp=%s&episodeList=%s&biVideoRelatedRecommend=%s&starRecommend=%s",
                    JAPIInitializeDataType.APIRequestType.APIRequestType_GET,
                    false, false, 0, true, true, true, true);
            PageinfoPreviewHandler pageinfoPreviewHandler = new PageinfoPreviewHandler(this);
            // pageinfoPreview is the last item created; after this call group holds one item for
            // every ApiNames key.
            group.createAPIItem(ApiNames.pageinfoPreviewKey, pageinfoPreview, pageinfoPreviewHandler);
        }
    }

    /**
     * Nested so that getCertPath and the register methods can read these private static keys
     * directly, since Java lets an enclosing class access a nested class's private members. Every
     * value is distinct, and that is what tells apart items that share one path template.
     */
    public static final class ApiNames {

        private static String playCheckKey = "play_check";
        private static String childrenModeKey = "children_mode";
        private static String resGroupKey = "res_group";
        /**
         * subscribeOnlineKey, getSubscribeOnlineKey and deleteSubscribeOnlineKey map to one path
         * template with POST, GET and DELETE respectively, so these three distinct values are all
         * that separates the items.
         */
        private static String subscribeOnlineKey = "subscribe_online";
        private static String getSubscribeOnlineKey = "get_subscribe_online";
        private static String deleteSubscribeOnlineKey = "delete_subscribe_online";
        /**
         * The bound and unbound keys likewise share one template, with POST and DELETE.
         */
        private static String userRelateDeviceBoundKey = "user_relate_device_bound";
        private static String userRelateDeviceUnboundKey = "user_relate_device_unbound";
        private static String deleteAllSubscribeOnlineKey = "delete_all_subscribe_online";
        private static String pageinfoPreviewKey = "pageinfo_preview";
        /**
         * Some values drop the underscore used elsewhere, such as activitydetail here and epginfo
         * below; createAPIItem receives the string value, not the field name.
         */
        private static String activityDetailKey = "activitydetail";
        private static String getgiftKey = "getgift";
        private static String signKey = "sign";
        private static String episodeVideoKey = "episode_video";
        private static String newDeviceKey = "new_device";
        /**
         * relation_card and the pageinfo_detail key below name the two items that share the
         * api/page/render path.
         */
        private static String relationCardKey = "relation_card";
        private static String pageinfoDetailKey = "pageinfo_detail";
        private static String epgInfoKey ="epginfo";
        private static String funcsKey = "funcs";
        private static String imgDocsKey = "img_docs";
        private static String albumListKey = "album_list";
        /**
         * search and search_intent share the api/search path and are separated only by these
         * values.
         */
        private static String searchKey = "search";
        private static String searchIntentKey = "search_intent";
        private static String resourceKey = "resource";
        private static String plsKey = "pls";
        private static String starVideosKey = "star_videos";
        private static String starInfoKey = "star_info";
        private static String recMessageKey = "rec_message";
        private static String hostUpdateKey = "host_update";
        private static String pluginUpdateKey = "plugin_update";
        private static String confsKey = "confs";
        /**
         * The ota keys pair with host_update and plugin_update above; each pair's templates differ
         * only by an ota/ path segment.
         */
        private static String hostUpdateOtaKey = "host_update_ota";
        private static String pluginUpdateOtaKey = "plugin_update_ota";
        private static String tinyurlKey = "tinyurl";
        /**
         * The last key declared. Declaration order here follows neither the registration order in
         * getCertPath nor the order of the register methods.
         */
        private static String refreshTimeKey = "refresh_time";
    }
}
