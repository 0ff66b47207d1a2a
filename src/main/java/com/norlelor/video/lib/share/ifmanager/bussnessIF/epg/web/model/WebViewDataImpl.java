package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.model;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv2.TVApiBase;
import com.norlelor.video.lib.framework.core.cache.DynamicCache;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.AccountPreferences;

/**
 * The data a web (H5) page is opened with, handed to the page as one JSON object: the device, API,
 * pingback, user and dynamic (cloud) values the provider refreshes before each page, and the page's
 * own values (album, source, purchase details ...) that WebDataUtils puts. clearData drops only the
 * page's own values.
 */
public class WebViewDataImpl {
    private final JSONObject baseData = new JSONObject();
    private final JSONObject pageData = new JSONObject();

    public void init() {
        baseData.put("engine", "webview");
        baseData.put("sdkVersion", Build.VERSION.SDK_INT);
        baseData.put("deviceId", DeviceUtils.getDeviceId());
    }

    public void initPingbackBase() {
        baseData.put("pingbackBase", PingBack.getCommonParams());
    }

    public void resetTVApi() {
        baseData.put("apikey", TVApiBase.getTVApiProperty().getApiKey());
        baseData.put("authid", TVApiBase.getTVApiProperty().getAuthId());
    }

    public void clearData() {
        pageData.clear();
    }

    /** The signed-in account as the device stores it. */
    public void initUserJsonData() {
        Context context = AppRuntimeEnv.get().getApplicationContext();
        AccountPreferences account = AccountPreferences.getInstance();
        String cookie = account.getAuthCookie(context);
        baseData.put("isLogin", !StringUtils.isEmpty(cookie));
        baseData.put("cookie", cookie);
        baseData.put("uid", account.getUid(context));
        baseData.put("userName", account.getUsername(context));
        baseData.put("vipInfo", account.getVipInfoJson(context));
    }

    /** The cloud config's values, read where the dynamic result keeps them. */
    public void initDynamicJsonData() {
        baseData.put("abTest", DynamicCache.get().getString("abTest", ""));
    }

    /**
     * The DVB/OTT values (dvb type, sub type, live) are the project build's (Project.getBuild()), whose
     * provider is not in the tree yet: nothing to add until it is.
     */
    public void initDVBOTT() {
    }

    /**
     * The signed-in account's values (as initUserJsonData reads them) for a page that asks for them.
     */
    public String getUserInfoJson() {
        initUserJsonData();
        JSONObject json = new JSONObject();
        for (String key : new String[]{"isLogin", "cookie", "uid", "userName", "vipInfo"}) {
            json.put(key, baseData.get(key));
        }
        return json.toJSONString();
    }

    public void put(String key, Object value) {
        pageData.put(key, value);
    }

    /** A page value wins over a base value of the same name. */
    public String getString(String key) {
        return pageData.containsKey(key) ? pageData.getString(key) : baseData.getString(key);
    }

    public String getJson() {
        JSONObject json = new JSONObject();
        json.putAll(baseData);
        json.putAll(pageData);
        return json.toJSONString();
    }

    public void putAlbum(Object value) {
        pageData.put("album", value);
    }

    public void putAlbumList(Object value) {
        pageData.put("albumList", value);
    }

    public void putBusinessParams(Object value) {
        pageData.put("businessParams", value);
    }

    public void putBuyFrom(Object value) {
        pageData.put("buyFrom", value);
    }

    public void putBuyVip(Object value) {
        pageData.put("buyVip", value);
    }

    public void putCouponActivityCode(Object value) {
        pageData.put("couponActivityCode", value);
    }

    public void putCouponSignKey(Object value) {
        pageData.put("couponSignKey", value);
    }

    public void putDvbChnName(Object value) {
        pageData.put("dvbChnName", value);
    }

    public void putEnterTimeStamp(Object value) {
        pageData.put("enterTimeStamp", value);
    }

    public void putEnterType(Object value) {
        pageData.put("enterType", value);
    }

    public void putEntryType(Object value) {
        pageData.put("entryType", value);
    }

    public void putEventid(Object value) {
        pageData.put("eventId", value);
    }

    public void putExtendPageParams(Object value) {
        pageData.put("extendPageParams", value);
    }

    public void putExternalMsgCall(Object value) {
        pageData.put("externalMsgCall", value);
    }

    public void putFrom(Object value) {
        pageData.put("from", value);
    }

    public void putIncomeSrc(Object value) {
        pageData.put("incomeSrc", value);
    }

    public void putIpRecommendInfo(Object value) {
        pageData.put("ipRecommendInfo", value);
    }

    public void putIsTopic(Object value) {
        pageData.put("isTopic", value);
    }

    public void putPLId(Object value) {
        pageData.put("plId", value);
    }

    public void putPLName(Object value) {
        pageData.put("plName", value);
    }

    public void putPageType(Object value) {
        pageData.put("pageType", value);
    }

    public void putPlayPosition(Object value) {
        pageData.put("playPosition", value);
    }

    public void putQrPushData(Object value) {
        pageData.put("qrPushData", value);
    }

    public void putResGroupId(Object value) {
        pageData.put("resGroupId", value);
    }

    public void putScnData(Object value) {
        pageData.put("scnData", value);
    }

    public void putScoreTransfer(Object value) {
        pageData.put("scoreTransfer", value);
    }

    public void putSecdayOpen(Object value) {
        pageData.put("secdayOpen", value);
    }

    public void putState(Object value) {
        pageData.put("state", value);
    }

    public void putTagLIVE(Object value) {
        pageData.put("tagLive", value);
    }

    public void putTopicName(Object value) {
        pageData.put("topicName", value);
    }

    public void putVipKind(Object value) {
        pageData.put("vipKind", value);
    }

    public void putZoneCode(Object value) {
        pageData.put("zoneCode", value);
    }

    public String getBuySource() {
        return getString("buySource");
    }

    public String getFrom() {
        return getString("from");
    }

    public String getPLId() {
        return getString("plId");
    }

    public String getPLName() {
        return getString("plName");
    }

    public String getResGroupId() {
        return getString("resGroupId");
    }
}
