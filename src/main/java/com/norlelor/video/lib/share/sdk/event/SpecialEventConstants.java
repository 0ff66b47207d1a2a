/*
 * Enumerates the event kinds that SpecialEventSender.onSpecialEvent pairs with an untyped data
 * object, whose actual type each receiver must infer from the constant.
 */
package com.norlelor.video.lib.share.sdk.event;

public enum SpecialEventConstants {
    AD_HIDE,
    STARTUP_AD_REDIRECT,
    SHOW_AI_WATCH_USER_FAVOR_TAG_PAGE,
    AI_WATCH_DATA_LOADING_FINISHED,
    VIDEO_STARTED,
    TINY_BUY_SUCCESS_CODE,
    WECHAT_BIND_SUCCESS_CODE,
    MULTIDIMCARD_SET_VIDEO_DATA,
    MULTIDIMCARD_SET_NEXT_VIDEO_DATA,
    TINY_LOGIN_CODE,
    SWITCH_TO_SMALLWINDOW,
    LIVE_POLLING_INFO,
    TINY_PURCHASE_WINDOW_SHOW,
    FULL_PURCHASE_WINDOW_SHOW,
    MAXVIEW_INFO,
    SHORT_VIDEO_REQUEST_SIMILAR
}
