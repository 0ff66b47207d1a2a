/*
 * Names each kind of background-play event. The publisher uses each constant's ordinal both as its
 * handler message code and as the key of its observable.
 */
package com.norlelor.video.app.epg.ui.bgplay.event;

public enum BgPlayEventType {
    ACTIVITY_ON_RESUME,
    SWITCH_TAB_ON_START_PLAY,
    SWITCH_TAB_ON_STOP_PLAY,
    PAGE_ON_SCROLL_START,
    PAGE_ON_SCROLL_STOP,
    ITEM_ON_CLICK,
    ITEM_REFRESH_PLAY_STATE,
    ITEM_VIEW_ON_BIND,
    ITEM_VIEW_ON_UNBIND,
    ITEM_VIEW_ON_SHOW,
    ITEM_VIEW_ON_HIDE,
    ITEM_VIEW_FOCUS_LOST,
    PLAY_ACTION_DO_START,
    PLAY_ACTION_DO_STOP,
    PLAY_ACTION_DO_SWITCH,
    PLAY_STATE_ON_RECEIVE_FIRST_FRAME,
    DATA_ADD_ITEMS,
    SHOW_ALBUM_POSTER
}
