/*
 * Newer feedback categories, each with a Chinese label that toString returns instead of the
 * constant name.
 */
package com.norlelor.report.sdk.core.upload.feedback;

public enum NewFeedbackType {
    PLAYER_ERROR("播放出错"),  //播放出错
    
    ACCOUNT_QUES("账号问题"),   //账号问题
    
    PAGE_LOAD_ERROR("页面加载出错"), //页面加载出错

    MULTI_SCREEN("投屏问题"),  //投屏问题

    VIP_QUES("会员问题"), //会员问题

    AD_QUES("广告问题"), //广告问题

    NOT_SCAN_QR("未扫描二维码"), //未扫描二维码

    PRODUCT_SUGGEST("产品建议"), //产品建议
    
    OPERATE_BLOCK("操作卡顿"),  //操作卡顿
    
    PLAYER_BLOCK("播放不流畅"),   //播放不流畅
    
    /**
     * Catch-all category for anything the other values do not cover.
     */
    OTHES("其他");  //其他

    private final String mShortName;

    private NewFeedbackType(String name) {
        this.mShortName = name;
    }

    public final String toString() {
        return this.mShortName;
    }
}
