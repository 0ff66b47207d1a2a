package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model;

import android.text.TextUtils;

/**
 * The kinds of home tab, from the codes the tab list carries: tabBusinessType (a string), the tab
 * function type and the tab id. Short-to-long video tabs are business type "6" (TabInfoRequest
 * checks that code directly). The codes of the other kinds are not known in this program: they
 * are kept here, in one place, and until they are set they match no tab, so no tab takes a
 * special path on a guess.
 */
public class HomeTabConstants {
    public static final String BUSINESS_TYPE_SL_VIDEO = "6";
    public static final String BUSINESS_TYPE_PUGC = null;
    public static final String BUSINESS_TYPE_APP = null;
    public static final String BUSINESS_TYPE_CN_DREAM = null;
    public static final String BUSINESS_TYPE_SUIKE = null;
    public static final String BUSINESS_TYPE_SUPER_MOVIE = null;
    public static final String BUSINESS_TYPE_OPR_LIVE = null;
    public static final String BUSINESS_TYPE_SPORTS = null;
    public static final String CATEGORY_SUPER_MOVIE = null;
    public static final int FUN_TYPE_BI = Integer.MIN_VALUE;
    public static final int TAB_ID_CHILD = Integer.MIN_VALUE;
    public static final int TAB_ID_GAME = Integer.MIN_VALUE;

    private static boolean is(String code, String value) {
        return code != null && TextUtils.equals(code, value);
    }

    public static boolean isSLVideoTab(String tabBusinessType) {
        return is(BUSINESS_TYPE_SL_VIDEO, tabBusinessType);
    }

    public static boolean isPUGCTab(String tabBusinessType) {
        return is(BUSINESS_TYPE_PUGC, tabBusinessType);
    }

    public static boolean isAppTab(String tabBusinessType) {
        return is(BUSINESS_TYPE_APP, tabBusinessType);
    }

    public static boolean isCNDreamTab(String tabBusinessType) {
        return is(BUSINESS_TYPE_CN_DREAM, tabBusinessType);
    }

    public static boolean isSuikeTab(String tabBusinessType) {
        return is(BUSINESS_TYPE_SUIKE, tabBusinessType);
    }

    public static boolean isOprLiveTab(String tabBusinessType) {
        return is(BUSINESS_TYPE_OPR_LIVE, tabBusinessType);
    }

    public static boolean isSportsTab(String tabBusinessType) {
        return is(BUSINESS_TYPE_SPORTS, tabBusinessType);
    }

    public static boolean isSuperMovieBusinessTab(String tabBusinessType) {
        return is(BUSINESS_TYPE_SUPER_MOVIE, tabBusinessType);
    }

    public static boolean isSuperMovieTab(String category) {
        return is(CATEGORY_SUPER_MOVIE, category);
    }

    public static boolean isBiTab(int tabFunType) {
        return tabFunType == FUN_TYPE_BI;
    }

    public static boolean isChildTab(int tabId) {
        return tabId == TAB_ID_CHILD;
    }

    public static boolean isGameTab(int tabId) {
        return tabId == TAB_ID_GAME;
    }
}
