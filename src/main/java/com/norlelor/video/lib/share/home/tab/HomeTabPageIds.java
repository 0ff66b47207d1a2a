package com.norlelor.video.lib.share.home.tab;

/**
 * The resource group (page) ids of the home's channel tabs that have their own refresh switch.
 * The ids are the server's and this program does not know them: like HomeTabConstants' codes they
 * are kept here, in one place, and until they are set no tab that has a page id matches them.
 */
public class HomeTabPageIds {
    private static final String RECOMMEND = "";
    private static final String CHILD = "";
    private static final String CARTOON = "";
    private static final String MOVIE = "";
    private static final String TV_SERIES = "";
    private static final String VARIETY = "";

    public static String getRecommendPageId() {
        return RECOMMEND;
    }

    public static String getChildPageId() {
        return CHILD;
    }

    public static String getCartoonPageId() {
        return CARTOON;
    }

    public static String getMoviePageId() {
        return MOVIE;
    }

    public static String getTvSeriesPageId() {
        return TV_SERIES;
    }

    public static String getVarietyPageId() {
        return VARIETY;
    }
}
