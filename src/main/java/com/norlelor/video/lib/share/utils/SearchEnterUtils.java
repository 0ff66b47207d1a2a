package com.norlelor.video.lib.share.utils;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.video.lib.share.network.NetworkStatePresenter;

/**
 * Opens the search page ("/search/main"), from the app, from a channel's page (its id and name) or
 * from an open-API command with its intent flags, and lets a search action go on only with the network up (else the user is told).
 */
public class SearchEnterUtils {
    private static final String SEARCH_PATH = "/search/main";

    public static void startSearchActivity(Context context) {
        ARouter.getInstance().build(SEARCH_PATH).navigation(context);
    }

    /** From a channel's list page: the search starts in that channel. */
    public static void startSearchActivity(Context context, int channelId, String channelName, int flags) {
        ARouter.getInstance().build(SEARCH_PATH).withInt("channelId", channelId)
                .withString("channelName", channelName).withFlags(flags).navigation(context);
    }

    public static void startSearchActivityOpenApi(Context context, int flags) {
        ARouter.getInstance().build(SEARCH_PATH).withFlags(flags).navigation(context);
    }

    public static boolean checkNetWork(Context context) {
        NetworkStatePresenter.getInstance().setContext(context);
        return NetworkStatePresenter.getInstance().checkStateIllegal();
    }
}
