package com.norlelor.video.lib.share.common.configs;

/**
 * View constants of the album lists.
 */
public class ViewConstant {
    /**
     * Album card layouts; some names are misspelled and must stay as written wherever they are
     * referenced.
     */
    public enum AlbumViewType
    {
        VERTICAL, HORIZONTAL, RECOMMEND_VERTICAL, RECOMMEND_HORIZONTAL, DETAIL_HORIZONAL, DETAIL_VERTICAL, PLAYER_HORIZONAL, EXITDIALOG_VERTICAL, SEARCH_RESULT_VERTICAL, AI_RECOGNIZE_RECOMMEND_VIEW;
    }
}
