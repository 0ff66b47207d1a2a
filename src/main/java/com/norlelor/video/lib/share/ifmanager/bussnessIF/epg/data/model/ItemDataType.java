package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model;

/**
 * What an item of a card or menu stands for, and so what a click on it opens.
 */
public enum ItemDataType {
    NONE,
    ALBUM,
    VIDEO,
    LIVE,
    LIVE_CHANNEL,
    CHANNEL,
    CAROUSEL,
    PLAY_LIST,
    PLST_GROUP,
    SUPER_ALBUM,
    TRAILERS,
    STAR,
    PERSON,
    RECOMMEND,
    RECOMMEND_APP,
    APP,
    H5,
    RESOURCE_GROUP,
    TV_TAG,
    TV_TAG_ALL,
    SEARCH,
    SEARCH_RECORD,
    RECORD,
    LOGIN,
    TAB_MANAGE,
    SETTING,
    COMMON_SETTING,
    NETWORK,
    HELP_CENTER,
    FEEDBACK,
    ABOUT_DEVICE,
    SYSTEM_UPGRADE,
    MSGCENTER,
    CONCERN_WEIXIN,
    PLAY_LAB,
    PLAY_PROMPT,
    MULTI_SCREEN;

    /**
     * The name the server gives the type in an item's kvs (tvfunction): the constant's name in lower case.
     */
    public String getValue() {
        return name().toLowerCase(java.util.Locale.US);
    }
}
