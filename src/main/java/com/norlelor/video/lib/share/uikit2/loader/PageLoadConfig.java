/*
 * Mutable state for loading one page: flags for refreshable, cached, loaded, page end and more
 * data, plus the page model, network origin, timeout, index, type, key, retry count and source
 * name. It holds values only and runs no load logic, so callers set and read them around each
 * load. isForceUpdate ignores all of this state.
 */
package com.norlelor.video.lib.share.uikit2.loader;

import com.norlelor.uikit.model.PageInfoModel;

public class PageLoadConfig {

    private boolean refreshable;
    private boolean pageEnd;
    private boolean cached;
    private boolean loaded;
    private boolean hasMore;

    private PageInfoModel pageInfo;
    private boolean fromNetwork;

    /**
     * Default timeout; resetTimeout restores this same 800, so the two values must change
     * together.
     */
    private int timeout = 800;

    /**
     * Stays -1 until a caller sets an index.
     */
    private int pageIndex = -1;

    private int pageType;

    /**
     * Empty rather than null, so the key and source name start out non-null.
     */
    private String pageKey = "";

    /**
     * Stays -1 until a caller sets a count.
     */
    private int retryCount = -1;

    private String sourceName = "";

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public String getPageKey() {
        return pageKey;
    }

    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * Undoes any setTimeout; for example, after setTimeout(2000) this brings getTimeout back to
     * 800.
     */
    public void resetTimeout() {
        this.timeout = 800;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setPageInfo(PageInfoModel pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
    }

    public void setPageEnd(boolean pageEnd) {
        this.pageEnd = pageEnd;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public void setSourceName(String sourceTag) {
        this.sourceName = sourceTag;
    }


    public String getSourceName() {
        return this.sourceName;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public PageInfoModel getPageInfo() {
        return pageInfo;
    }

    public boolean isRefreshable() {
        return refreshable;
    }

    public boolean isPageEnd() {
        return pageEnd;
    }

    public boolean isCached() {
        return cached;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setFromNetwork(boolean isFromNetwork) {
        this.fromNetwork = isFromNetwork;
    }

    /** A card update of this page redraws its card only when it changed (no forced update). */
    public boolean isForceUpdate() {
        return false;
    }

    public boolean isFromNetwork() {
        return fromNetwork;
    }
}
