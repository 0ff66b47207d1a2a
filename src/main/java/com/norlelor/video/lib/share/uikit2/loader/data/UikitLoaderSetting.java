/*
 * Holds the options for one page load in a mutable object, usually filled by a chain of setters
 * that return this, starting from create(). Most getters return the stored value as it is.
 * getTitle, getErrorMsg and getSourceTag turn null into an empty string, and getParamsJson fills
 * in a default JSON string when the stored one is empty. shouldPrefetch combines the prefetch and
 * fromLaunch flags with two launch settings read from the dynamic data provider. equals and
 * hashCode look only at pageType, pageVersion, pageId and sessionId, so two settings that differ
 * only in other fields count as the same key.
 */
package com.norlelor.video.lib.share.uikit2.loader.data;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

import java.util.Arrays;

public class UikitLoaderSetting {
    /**
     * Unlike the string fields from tag onward, title, category and subtitle start as null. Only
     * getTitle shields callers from that; getCategory and getSubtitle can return null.
     */
    private String title;
    private String category;
    private String subtitle;
    private boolean cacheable;
    private boolean dataReady;
    private boolean forceRefresh;
    private boolean fromLaunch;
    /**
     * pageType starts null. Together with pageVersion, pageId and sessionId it forms the identity
     * that equals and hashCode use.
     */
    private String pageType;
    private String tabName;
    /**
     * isGridLayout tests this against 100, so the default 0 reads as not grid.
     */
    private int layoutType;
    /**
     * These strings start empty rather than null, so their getters return "" until a setter runs.
     * A setter given null still stores null, and only getErrorMsg and getSourceTag turn that back
     * into "".
     */
    private String tag = "";
    private String pageId = "";
    private String sessionId = "";
    private String channelId = "";
    private String recBeeVideoId = "";
    private String episodeVideoId = "";
    private String recZebraVideoId = "";
    private String collectionQipuId = "";
    private String banner = "";
    private String pageExtra = "";
    private String pageName = "";
    private String extraInfo = "";
    private String extra = "";
    private String channelCode = "";
    private String lastPageId = "";
    private String pageSource = "";
    private String requestUrl = "";
    private String refreshTag = "";
    private String errorMsg = "";
    private String sourceTag = "";
    /**
     * Starts empty. getParamsJson replaces an empty value with the output of buildDefaultParams
     * and keeps that result in this field.
     */
    private String paramsJson = "";
    private int retryCount;
    private int maxRetry;
    /**
     * Defaults to -1, so getRetryIndex returns -1 until setRetryIndex stores another value.
     */
    private int retryIndex = -1;
    /**
     * Defaults to 3 rather than 0 until setPriority is called.
     */
    private int priority = 3;
    private int pageVersion;
    private long timestamp;
    /**
     * A fresh setting reads as enabled and not paused until the setters change it.
     */
    private boolean enabled = true;
    private boolean paused = false;
    private boolean emptyPage;
    private boolean loadMore;
    private boolean autoRefresh;
    private boolean pullToRefresh;
    private boolean skipCache;
    private boolean needsReload = false;
    private boolean needsRefresh = false;
    private boolean tabChanged;
    private boolean prefetch;
    /** The elder mode's page: its items filtered, its cards built off the main thread (set, not read yet). */
    private boolean filterItems;
    private boolean asyncLoad;
    /** The home tab's kind and options (set by the tab page; not read yet). */
    private boolean newUserTab;
    private boolean localOnly;
    private boolean showFeedback;

    /**
     * Does the same as the no-argument constructor and is the usual start of a chain such as
     * create().setPageId(id).setTabName(name).
     */
    public static UikitLoaderSetting create() {
        return new UikitLoaderSetting();
    }

    /**
     * Builds a new JSON object holding only cid 1 and len 33 and serializes it. getParamsJson
     * calls this only when no params string is stored.
     */
    private String buildDefaultParams() {
        JSONObject params = new JSONObject();
        params.put("cid", 1);
        params.put("len", 33);
        return params.toJSONString();
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getRetryIndex() {
        return retryIndex;
    }

    public UikitLoaderSetting setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
        return this;
    }

    // Has no effect; only keeps the chain going.
    public UikitLoaderSetting setIgnoredFlagW(boolean b) {
        return this;
    }

    // Has no effect; only keeps the chain going.
    public UikitLoaderSetting setIgnoredFlagL(boolean b) {
        return this;
    }

    // Has no effect; only keeps the chain going.
    public UikitLoaderSetting setIgnoredFlagC(boolean b) {
        return this;
    }

    // Has no effect; only keeps the chain going.
    public UikitLoaderSetting setIgnoredFlagR(boolean b) {
        return this;
    }

    /**
     * Returns void, unlike the chained setters, so it has to be called as its own statement rather
     * than inside a create() chain.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public UikitLoaderSetting setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public UikitLoaderSetting setCategory(String category) {
        this.category = category;
        return this;
    }

    public UikitLoaderSetting setPageType(String pageType) {
        this.pageType = pageType;
        return this;
    }

    public UikitLoaderSetting setTabName(String tabName) {
        this.tabName = tabName;
        return this;
    }

    public UikitLoaderSetting setLayoutType(int layoutType) {
        this.layoutType = layoutType;
        return this;
    }

    public UikitLoaderSetting setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public UikitLoaderSetting setPageId(String pageId) {
        this.pageId = pageId;
        return this;
    }

    public UikitLoaderSetting setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public UikitLoaderSetting setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public UikitLoaderSetting setRecBeeVideoId(String recBeeVideoId) {
        this.recBeeVideoId = recBeeVideoId;
        return this;
    }

    public UikitLoaderSetting setEpisodeVideoId(String episodeVideoId) {
        this.episodeVideoId = episodeVideoId;
        return this;
    }

    public UikitLoaderSetting setRecZebraVideoId(String recZebraVideoId) {
        this.recZebraVideoId = recZebraVideoId;
        return this;
    }

    public UikitLoaderSetting setCollectionQipuId(String collectionQipuId) {
        this.collectionQipuId = collectionQipuId;
        return this;
    }

    public UikitLoaderSetting setBanner(String banner) {
        this.banner = banner;
        return this;
    }

    public UikitLoaderSetting setPageExtra(String pageExtra) {
        this.pageExtra = pageExtra;
        return this;
    }

    public UikitLoaderSetting setPageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    public UikitLoaderSetting setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
        return this;
    }

    public UikitLoaderSetting setDataReady(boolean dataReady) {
        this.dataReady = dataReady;
        return this;
    }

    public UikitLoaderSetting setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public UikitLoaderSetting setPageVersion(int pageVersion) {
        this.pageVersion = pageVersion;
        return this;
    }

    public UikitLoaderSetting setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public UikitLoaderSetting setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public UikitLoaderSetting setPaused(boolean paused) {
        this.paused = paused;
        return this;
    }

    public UikitLoaderSetting setEmptyPage(boolean emptyPage) {
        this.emptyPage = emptyPage;
        return this;
    }

    public UikitLoaderSetting setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
        return this;
    }

    public UikitLoaderSetting setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
        return this;
    }

    public UikitLoaderSetting setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
        return this;
    }

    public UikitLoaderSetting setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public UikitLoaderSetting setRetryIndex(int retryIndex) {
        this.retryIndex = retryIndex;
        return this;
    }

    public UikitLoaderSetting setPullToRefresh(boolean pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
        return this;
    }

    public UikitLoaderSetting setSkipCache(boolean skipCache) {
        this.skipCache = skipCache;
        return this;
    }

    public UikitLoaderSetting setFromLaunch(boolean fromLaunch) {
        this.fromLaunch = fromLaunch;
        return this;
    }

    public UikitLoaderSetting setTabChanged(boolean tabChanged) {
        this.tabChanged = tabChanged;
        return this;
    }

    public UikitLoaderSetting setPrefetch(boolean prefetch) {
        this.prefetch = prefetch;
        return this;
    }

    /** The vip tab flag is the one setIgnoredFlagW carries (the other pages pass isVip there). */
    public UikitLoaderSetting setVipTab(boolean vipTab) {
        return setIgnoredFlagW(vipTab);
    }

    public UikitLoaderSetting setNewUserTab(boolean newUserTab) {
        this.newUserTab = newUserTab;
        return this;
    }

    public UikitLoaderSetting setLocalOnly(boolean localOnly) {
        this.localOnly = localOnly;
        return this;
    }

    public UikitLoaderSetting setShowFeedback(boolean showFeedback) {
        this.showFeedback = showFeedback;
        return this;
    }

    public UikitLoaderSetting setFilterItems(boolean filterItems) {
        this.filterItems = filterItems;
        return this;
    }

    public UikitLoaderSetting setAsyncLoad(boolean asyncLoad) {
        this.asyncLoad = asyncLoad;
        return this;
    }

    public UikitLoaderSetting setNeedsRefresh(boolean refresh) {
        this.needsRefresh = refresh;
        return this;
    }

    public UikitLoaderSetting setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
        return this;
    }

    /**
     * Writes "" back into the field when it is null, so after this call the field stays non-null
     * until setSourceTag(null) runs again.
     */
    public String getSourceTag() {
        if (sourceTag == null) {
            sourceTag = "";
        }
        return sourceTag;
    }

    public UikitLoaderSetting setParamsJson(String json) {
        this.paramsJson = json;
        return this;
    }

    /**
     * After setParamsJson(null) or setParamsJson(""), the first call builds and stores the default
     * string. Later calls return that stored string without rebuilding it.
     */
    public String getParamsJson() {
        if (StringUtils.isEmpty(paramsJson)) {
            paramsJson = buildDefaultParams();
        }
        return paramsJson;
    }

    /**
     * This setter and the ones down to setPageSource return void, so they cannot be part of a
     * create() chain.
     */
    public void setRefreshTag(String tag) {
        this.refreshTag = tag;
    }

    public void setNeedsReload(boolean reload) {
        this.needsReload = reload;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setLastPageId(String lastPageId) {
        this.lastPageId = lastPageId;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    /**
     * Returns "" for a null title but, unlike getErrorMsg and getSourceTag, leaves the field
     * itself null.
     */
    public String getTitle() {
        if (title == null) {
            return "";
        }
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCategory() {
        return category;
    }

    public String getPageType() {
        return pageType;
    }

    public String getTabName() {
        return tabName;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public String getTag() {
        return tag;
    }

    public String getPageId() {
        return pageId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getRecBeeVideoId() {
        return recBeeVideoId;
    }

    public String getEpisodeVideoId() {
        return episodeVideoId;
    }

    public String getRecZebraVideoId() {
        return recZebraVideoId;
    }

    public String getCollectionQipuId() {
        return collectionQipuId;
    }

    public String getBanner() {
        return banner;
    }

    public String getPageExtra() {
        return pageExtra;
    }

    public String getPageName() {
        return pageName;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getExtra() {
        return extra;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getLastPageId() {
        return lastPageId;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public String getPageSource() {
        return pageSource;
    }

    public String getRefreshTag() {
        return refreshTag;
    }

    public String getErrorMsg() {
        if (errorMsg == null) {
            errorMsg = "";
        }
        return errorMsg;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public boolean isDataReady() {
        return dataReady;
    }

    public boolean isForceRefresh() {
        return forceRefresh;
    }

    public boolean isFromLaunch() {
        return fromLaunch;
    }

    public int getPriority() {
        return priority;
    }

    public int getPageVersion() {
        return pageVersion;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isNeedsReload() {
        return needsReload;
    }

    public boolean isEmptyPage() {
        return emptyPage;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public boolean isAutoRefresh() {
        return autoRefresh;
    }

    public boolean isPullToRefresh() {
        return pullToRefresh;
    }

    public boolean isSkipCache() {
        return skipCache;
    }

    public boolean isNeedsRefresh() {
        return needsRefresh;
    }

    public boolean isTabChanged() {
        return tabChanged;
    }

    /**
     * True only when layoutType is exactly 100. For example, setLayoutType(100) gives true, while
     * 0 or 101 gives false.
     */
    public boolean isGridLayout() {
        return layoutType == 100;
    }

    /**
     * When fromLaunch is false, the prefetch flag alone decides. When fromLaunch is true, prefetch
     * must be set and the dynamic data model must report false for both queries. For example,
     * prefetch=true and fromLaunch=true with getIsHomeRequestOnlyForLaunch true gives false. The
     * provider is queried only on the launch path, and short-circuiting skips both queries when
     * prefetch is false.
     */
    public boolean shouldPrefetch() {
        if (!fromLaunch) {
            return prefetch;
        }
        if (prefetch && !GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getIsHomeRequestForLaunchAndEvent()
                && !GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getIsHomeRequestOnlyForLaunch()) {
            return true;
        }
        return false;
    }

    /**
     * Prints only some of the fields plus the hex form of hashCode. Because hashCode is built from
     * pageType, pageVersion, pageId and sessionId, equal settings print the same suffix.
     */
    public String toString() {
        return "UikitLoaderSetting{pageId=" + pageId + ", recBeeVideoId=" + recBeeVideoId + ", episodeVideoId=" + episodeVideoId + ", recZebraVideoId=" + recZebraVideoId + ", collectionQipuId=" + collectionQipuId + ", isEmptyPage=" + emptyPage + ", tabName=" + tabName + ", this=0x" + Integer.toHexString(hashCode()) + "}";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares the exact runtime class, so a subclass instance never equals a
        // UikitLoaderSetting even when all the fields match.
        if (obj == null || obj.getClass() != UikitLoaderSetting.class) {
            return false;
        }
        UikitLoaderSetting that = (UikitLoaderSetting) obj;
        boolean eq = this.pageVersion == that.pageVersion;
        // Each string compares by reference first and then with equals. Two nulls match, but a
        // null against a non-null value does not.
        boolean eq2 = this.pageType == that.pageType || (this.pageType != null && this.pageType.equals(that.pageType));
        boolean eq3 = this.pageId == that.pageId || (this.pageId != null && this.pageId.equals(that.pageId));
        return eq && eq2 && eq3 && (this.sessionId == that.sessionId || (this.sessionId != null && this.sessionId.equals(that.sessionId)));
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal settings hash equally.
        // Changing any of these fields after the object has gone into a hash set or map as a key
        // leaves it unreachable under the old hash.
        return Arrays.hashCode(new Object[]{pageType, pageVersion, pageId, sessionId});
    }
}
