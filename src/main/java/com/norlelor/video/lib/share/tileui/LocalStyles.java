/*
 * Holds the fixed set of local style files that the tile UI can load. Each StyleFile pairs an
 * asset-relative JSON path with a style name. A static block builds all of them once, when the
 * class is first used. In every entry the name is the path's file name without its folder and its
 * .json extension.
 */
package com.norlelor.video.lib.share.tileui;

import com.norlelor.tileui.style.StyleFile;

public class LocalStyles {
    public static final StyleFile PLAYBACK_ITEM_VIEW;
    public static final StyleFile LIVE_CHANNEL_ITEM_VIEW;
    public static final StyleFile SETTING_ITEM;
    public static final StyleFile APP_VIEW;
    /**
     * Despite the _JSON_PATH suffix, these constants are StyleFile objects that carry both a path
     * and a name, not path strings.
     */
    public static final StyleFile MULTISUBJECT_BG_JSON_PATH;
    public static final StyleFile MESSAGECENTERVIEW_JSON_PATH;
    public static final StyleFile COMPLEXITEM_JSON_PATH;
    public static final StyleFile LOGINOUTITEM_JSON_PATH;
    public static final StyleFile ALLENTRYFUNCTIONITEM_JSON_PATH;
    /**
     * The constant name and the file it points to differ: this is focusstar/local_focus_star.
     */
    public static final StyleFile FOLLOW_STAR;
    public static final StyleFile ALBUM_VIEW;
    public static final StyleFile ALBUM_VIEW_HISTORY;
    public static final StyleFile ALBUM_RECOMMEND_VIEW;
    public static final StyleFile COMPLEX_ITEM_VIEW;
    public static final StyleFile CARDVIEW_SEARCH_RESULT;
    public static final StyleFile HEADERVIEW_SEARCH_INTENT;
    public static final StyleFile SEARCH_KEYWORD;
    public static final StyleFile SL_VIDEO_ITEM;
    public static final StyleFile BG_PLAY_LIST_ITEM;
    static {
        // Paths are grouped by folder; album4/ alone holds the playback, live channel, album,
        // history, recommend, search result, intent header and keyword styles.
        PLAYBACK_ITEM_VIEW = new StyleFile(
                "album4/local_playbackitemview.json",
                "local_playbackitemview");
        LIVE_CHANNEL_ITEM_VIEW = new StyleFile(
                "album4/local_livechannelitemview.json",
                "local_livechannelitemview");
        SETTING_ITEM = new StyleFile(
                "setting/menu/local_setting_item.json",
                "local_setting_item");

        APP_VIEW = new StyleFile(
                "applist/local_appview_tileui.json",
                "local_appview_tileui");
        MULTISUBJECT_BG_JSON_PATH = new StyleFile(
                "multisubject/local_multisubject_bg.json",
                "local_multisubject_bg");
        MESSAGECENTERVIEW_JSON_PATH = new StyleFile(
                "messagecenter/local_messagecenterview.json",
                "local_messagecenterview");
        // local_complexitem is a separate style from local_complexitem_t, which COMPLEX_ITEM_VIEW
        // uses, though both live under home/.
        COMPLEXITEM_JSON_PATH = new StyleFile(
                "home/local_complexitem.json",
                "local_complexitem");
        LOGINOUTITEM_JSON_PATH = new StyleFile(
                "home/local_loginoutitem.json",
                "local_loginoutitem");
        ALLENTRYFUNCTIONITEM_JSON_PATH = new StyleFile(
                "home/local_allentryfunctionitem.json",
                "local_allentryfunctionitem");
        FOLLOW_STAR = new StyleFile(
                "focusstar/local_focus_star.json",
                "local_focus_star");

        ALBUM_VIEW = new StyleFile(
                "album4/local_albumview.json",
                "local_albumview");
        ALBUM_VIEW_HISTORY = new StyleFile(
                "album4/local_albumview_history.json",
                "local_albumview_history");
        // The recommend style is local_recommenditem_t, not an albumview file, even though it sits
        // in album4/.
        ALBUM_RECOMMEND_VIEW = new StyleFile(
                "album4/local_recommenditem_t.json",
                "local_recommenditem_t");
        COMPLEX_ITEM_VIEW = new StyleFile(
                "home/local_complexitem_t.json",
                "local_complexitem_t");
        CARDVIEW_SEARCH_RESULT = new StyleFile(
                "album4/local_cardview_search_result_t.json",
                "local_cardview_search_result_t");

        HEADERVIEW_SEARCH_INTENT = new StyleFile(
                "album4/local_headerview_intent_t.json",
                "local_headerview_intent_t");
        SEARCH_KEYWORD = new StyleFile(
                "album4/local_search_keyword.json",
                "local_search_keyword");

        SL_VIDEO_ITEM = new StyleFile(
                "slvideo/local_sl_video_item.json",
                "local_sl_video_item");

        BG_PLAY_LIST_ITEM = new StyleFile(
                "bgplay/local_bg_play_list_item.json",
                "local_bg_play_list_item");
    }
}
