package com.norlelor.video.lib.share.pingback;

import com.norlelor.video.lib.share.sdk.player.AIWatchBIRecommendParams;

/**
 * Process-wide page context for pingbacks; values stay until overwritten.
 */
public class PingBackConfig {
    private static PingBackConfig instance;

    /**
     * 上一个页面
     */
    private String fromPage;
    /**
     * 当前活动页面
     */
    private String currentPage = "";
    /**
     * 推荐位
     */
    private String pageId;
    /**
     * 详情页打开方式 详情页来源
     */
    private String sourceType = "detail_general";
    /**
     * 相关推荐参数
     */
    private AIWatchBIRecommendParams recommendParams;
    /**
     * 卡片id
     */
    private String cardId;
    /**
     * tabname
     */
    private String tabName;
    /** The s2 of the pingbacks: the page the detail page was opened from. */
    private String s2;
    /** The prefix of the detail page's card page ids. */
    private String cardPrefix;
    /** The detail page's pingback type (detail or openAPI_detail). */
    private String pingbackType;
    /** The tab the detail page was opened from. */
    private String tabSource;
    /**
     * pingback配置类
     */
    private PingBackConfig() {

    }

    /**
     * 获取pingback配置类单例
     */
    public static PingBackConfig getInstance() {
        // Lazy creation without locking, so it should only be called from one thread.
        if (null == instance) {
            instance = new PingBackConfig();
        }
        return instance;
    }

    /**
     * 获取上一个页面
     */
    public String getFromPage(){
        return fromPage;
    }

    /**
     * 获取推荐位
     */
    public String getPageId(){
        return pageId;
    }

    /**
     * 获取详情页打开方式 详情页来源
     */
    public String getSourceType(){
        return sourceType;
    }

    /** The "ptype" of the detail pingbacks: the detail page's source type. */
    public String getPType() {
        return getSourceType();
    }

    /**
     * 获取相关推荐参数
     */
    public AIWatchBIRecommendParams getRecommendParams(){
        return recommendParams;
    }

    /**
     * 获取当前活动页面
     */
    public String getCurrentPage(){
        return currentPage;
    }

    /**
     * 获取卡片id
     */
    public String getCardId(){
        return cardId;
    }

    /**
     * 获取tabname
     */
    public String getTabName() {
        return tabName;
    }

    /**
     * 设置上一个页面
     */
    public void setFromPage(String fromPage){
        this.fromPage = fromPage;
    }

    /**
     * 设置推荐位
     */
    public void setPageId(String pageId){
        this.pageId = pageId;
    }

    /**
     * 设置详情页打开方式 详情页来源
     * @param isExternal 外部触发，true
     * @param isExternalTab 优先于isExternal
     */
    public void setDetailSource(boolean isExternal, boolean isExternalTab){
        // isExternalTab wins: both true gives "detail_external_tab".
        if(isExternalTab){
            sourceType = "detail_external_tab";
        }else if(isExternal){
            sourceType = "detail_external";
        }else {
            sourceType = "detail_general";
        }
    }

    /**
     * 设置相关推荐参数
     */
    public void setRecommendParams(AIWatchBIRecommendParams recommendParams){
        this.recommendParams = recommendParams;
    }

    /**
     * 设置当前活动页面
     */
    public void setCurrentPage(String currentPage){
        this.currentPage = currentPage;
    }

    /**
     * 设置卡片id
     */
    public void setCardId(String cardId){
        this.cardId = cardId;
    }

    /**
     * 设置tabname
     */
    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public void setS2(String s2) {
        this.s2 = s2;
    }

    public void setCardPrefix(String cardPrefix) {
        this.cardPrefix = cardPrefix;
    }

    public void setPingbackType(String pingbackType) {
        this.pingbackType = pingbackType;
    }

    public void setTabSource(String tabSource) {
        this.tabSource = tabSource;
    }
}
