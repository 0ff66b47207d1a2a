package com.norlelor.video.lib.share.constants;

import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * The names of the record page ("my footprints") and of its tabs.
 */
public interface IFootConstant {
    String STR_FILM_FOOT = ResourceUtil.getStr(R.string.share_foot_film_foot);
    String STR_FILM_FOOT_PLAY = ResourceUtil.getStr(R.string.share_foot_film_foot_play);
    String STR_PLAYHISTORY_ALL = ResourceUtil.getStr(R.string.share_foot_playhistory_all);
    String STR_PLAYHISTORY_LONG = ResourceUtil.getStr(R.string.share_foot_playhistory_long);
    String STR_FAV = ResourceUtil.getStr(R.string.share_foot_fav);
    String STR_SUBSCRIBLE = ResourceUtil.getStr(R.string.share_foot_subscrible);
    String STR_REMIND = ResourceUtil.getStr(R.string.share_foot_remind);
}
