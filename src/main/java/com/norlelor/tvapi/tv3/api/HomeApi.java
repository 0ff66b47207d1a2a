/*
 * Builds a JAPIGroup once per instance. It picks a host from the platform, the local prefix map
 * and the server name, then registers four items on the group: register, tabinfo, page_data and
 * time. Each item gets its own callback, which supplies its headers and, for register, the POST
 * body. The items exist only after getCertPath has run; later calls return at once because group
 * is already set. The private create*Item helpers build the same configs one item at a time and
 * rely on group being set first.
 */
package com.norlelor.tvapi.tv3.api;

import com.norlelor.tvapi.tv3.PlatformManager;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroupConfig;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIInitializeDataType;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemConfig;

import java.util.HashMap;
import java.util.Map;

public final class HomeApi
extends BaseApi {
    private String host;

    @Override
    public final void getCertPath() {
        // The group and its items are built only once; without this return each call would replace
        // the group and register all four items again.
        if (this.group != null) return;
        // Default host; the TW platform uses its own domain, otherwise a configured local prefix may replace it
        String string = "itv.tvhost.example";
        if (PlatformManager.isTWPlatform()) {
            // Only that literal suffix is swapped for the configured domain; the leading part of
            // the host stays fixed.
            string = "itvtw.ivendor.example".replace("vendor.example", TVApiConfig.get().getDomain());
        } else {
            Map<String, String> localPrefixMap = TVApiConfig.get().getLocalPrefixMap();
            // Only an entry under that exact key overrides the default; an entry mapped to null
            // would set the host to null.
            if (localPrefixMap.size() > 0 && localPrefixMap.containsKey("itv.ptqy.gitv.tv")) {
                string = localPrefixMap.get("itv.ptqy.gitv.tv");
            }
        }
        // These checks run after the platform and prefix choice, so they override both; staging is
        // tested first, so a server such as "test-staging" gets the staging host.
        if (TVApiConfig.get().getServer().contains("staging")) {
            string = "10.16.94.198";
        } else if (TVApiConfig.get().getServer().contains("test")) {
            string = "10.16.94.199";
        }
        // Scheme and numeric settings are the same in every branch; only the host varies.
        JAPIGroupConfig jAPIGroupConfig = new JAPIGroupConfig(string, "http", false, "", 2, 10000L, 15000L);
        HashMap<String, String> hashMap = new HashMap<String, String>(1);
        hashMap.put("Content-Type", "application/json");
        // Content-Type is set once as the group's common header instead of in each item callback.
        jAPIGroupConfig.commonHeader = hashMap;
        // The group is assigned before any item is added, since every createAPIItem call below
        // goes through this.group.
        this.group = new JAPIGroup(jAPIGroupConfig, null, BaseApi.isCertValid());
        // register is the only POST item; its body comes from
        // RegisterCallback.buildPostParameters, and createRegisterItem builds the same config.
        JAPIItemConfig jAPIItemConfig = new JAPIItemConfig("api/register", JAPIInitializeDataType.APIRequestType.APIRequestType_POST, false, false, 0, true, true, true, true);
        RegisterCallback registerCallback = new RegisterCallback();
        this.group.createAPIItem("register", jAPIItemConfig, registerCallback);
        // tabinfo takes five %s values in URL order; its flags match register's except the last,
        // which is false here.
        JAPIItemConfig jAPIItemConfig2 = new JAPIItemConfig("api/tabinfo?deviceId=%s&passportId=%s&playPlatform=%s&lastRefreshTime=%s&vipType=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, true, false);
        TabInfoCallback tabInfoCallback = new TabInfoCallback();
        this.group.createAPIItem("tabinfo", jAPIItemConfig2, tabInfoCallback);
        // page_data has 34 %s placeholders; recEntitySource and recPayType are fixed in the
        // template and take no value.
        JAPIItemConfig jAPIItemConfig3 = new JAPIItemConfig("api/page/render?pageId=%s&pageNo=%s&pageSize=%s&u=%s&pu=%s&local=%s&deviceId=%s&area=%s&playPlatform=%s&drmEnabled=%s&cardRelationId=%s&dataPos=%s&dataNum=%s&recPlayPlatform=%s&recSrc=%s&recEntitySource=ppc&recPayType=7&recCid=%s&recUid=%s&recPpuid=%s&recLocationMode=%s&recZebraQipuId=%s&recBeeQipuId=%s&personQipuId=%s&episodeQipuId=%s&collectionQipuId=%s&ipRecommend=%s&cubeRecommend=%s&sessionId=%s&vipType=%s&userActions=%s&tclp=%s&episodeList=%s&biVideoRelatedRecommend=%s&starRecommend=%s&episodeVideo=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, true, true);
        PageDataCallback pageDataCallback = new PageDataCallback();
        this.group.createAPIItem("page_data", jAPIItemConfig3, pageDataCallback);
        // time takes one value; the first flag after the 0 is false here but true in the other
        // three items.
        JAPIItemConfig jAPIItemConfig4 = new JAPIItemConfig("api/time?t=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, false, true, true, true);
        TimeCallback timeCallback = new TimeCallback();
        this.group.createAPIItem("time", jAPIItemConfig4, timeCallback);
    }

    /**
     * Builds the same register item as getCertPath; this.group must be non-null first or this
     * throws NullPointerException.
     */
    private void createRegisterItem() {
        JAPIItemConfig jAPIItemConfig = new JAPIItemConfig("api/register", JAPIInitializeDataType.APIRequestType.APIRequestType_POST, false, false, 0, true, true, true, true);
        RegisterCallback registerCallback = new RegisterCallback();
        this.group.createAPIItem("register", jAPIItemConfig, registerCallback);
    }

    /**
     * Same tabinfo item and callback as in getCertPath; needs group to be set already.
     */
    private void createTabInfoItem() {
        JAPIItemConfig jAPIItemConfig = new JAPIItemConfig("api/tabinfo?deviceId=%s&passportId=%s&playPlatform=%s&lastRefreshTime=%s&vipType=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, true, false);
        TabInfoCallback tabInfoCallback = new TabInfoCallback();
        this.group.createAPIItem("tabinfo", jAPIItemConfig, tabInfoCallback);
    }

    /**
     * Same page_data item as in getCertPath, with all 34 placeholders; needs group to be set
     * already.
     */
    private void createPageDataItem() {
        JAPIItemConfig jAPIItemConfig = new JAPIItemConfig("api/page/render?pageId=%s&pageNo=%s&pageSize=%s&u=%s&pu=%s&local=%s&deviceId=%s&area=%s&playPlatform=%s&drmEnabled=%s&cardRelationId=%s&dataPos=%s&dataNum=%s&recPlayPlatform=%s&recSrc=%s&recEntitySource=ppc&recPayType=7&recCid=%s&recUid=%s&recPpuid=%s&recLocationMode=%s&recZebraQipuId=%s&recBeeQipuId=%s&personQipuId=%s&episodeQipuId=%s&collectionQipuId=%s&ipRecommend=%s&cubeRecommend=%s&sessionId=%s&vipType=%s&userActions=%s&tclp=%s&episodeList=%s&biVideoRelatedRecommend=%s&starRecommend=%s&episodeVideo=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, true, true);
        PageDataCallback pageDataCallback = new PageDataCallback();
        this.group.createAPIItem("page_data", jAPIItemConfig, pageDataCallback);
    }

    /**
     * Same time item as in getCertPath; needs group to be set already.
     */
    private void createTimeItem() {
        JAPIItemConfig jAPIItemConfig = new JAPIItemConfig("api/time?t=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, false, true, true, true);
        TimeCallback timeCallback = new TimeCallback();
        this.group.createAPIItem("time", jAPIItemConfig, timeCallback);
    }

    /**
     * Each value equals the item name passed to createAPIItem above, so a change here must match
     * those names.
     */
    public static final class HomeLookupKeys {
        private static String tabInfoKey = "tabinfo";
        private static String pageDataKey = "page_data";
        private static String registerKey = "register";
        private static String timeKey = "time";
    }

}
