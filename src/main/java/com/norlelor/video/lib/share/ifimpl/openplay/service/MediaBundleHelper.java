package com.norlelor.video.lib.share.ifimpl.openplay.service;

import android.os.Bundle;

import com.velreren.tv.client.data.Channel;
import com.velreren.tv.client.data.Media;

/**
 * The keys of the open-API bundles: the parameters a command reads and what a result or a report
 * broadcast carries.
 */
public class MediaBundleHelper {
    private static final String KEY_ACTION = "media.action";
    private static final String KEY_PLAY_STATE = "media.playstate";
    private static final String KEY_MEDIA = "media.data";
    private static final String KEY_RESULT_CALLBACK = "result.callback";
    private static final String KEY_RESULT_FLAG = "result.flag";
    private static final String KEY_FLAGS = "params.flags";
    private static final String KEY_INT_EXTRA = "params.intextra";
    private static final String KEY_STRING_EXTRA = "params.stringextra";
    private static final String KEY_TAB_INDEX = "params.tabindex";
    private static final String KEY_HOME_TAB_ID = "params.hometabid";
    private static final String KEY_COUNT = "params.count";
    private static final String KEY_CHANNEL = "params.channel";

    /** The action of a history or favourite change. */
    public static void setAction(Bundle bundle, int action) {
        bundle.putInt(KEY_ACTION, action);
    }

    public static void setPlayState(Bundle bundle, int state) {
        bundle.putInt(KEY_PLAY_STATE, state);
    }

    public static void setMedia(Bundle bundle, Media media) {
        bundle.putParcelable(KEY_MEDIA, media);
    }

    /** The media a data command is asked about (GetAlbumInfoCommand). */
    public static Media getMedia(Bundle bundle) {
        return bundle.getParcelable(KEY_MEDIA);
    }

    public static void setResultCallback(Bundle bundle, boolean callback) {
        bundle.putBoolean(KEY_RESULT_CALLBACK, callback);
    }

    public static void setResultFlag(Bundle bundle, boolean flag) {
        bundle.putBoolean(KEY_RESULT_FLAG, flag);
    }

    /** The intent flags a page is opened with; 0 when none are given. */
    public static int getFlags(Bundle bundle) {
        return bundle.getInt(KEY_FLAGS, 0);
    }

    public static int getIntExtra(Bundle bundle) {
        return bundle.getInt(KEY_INT_EXTRA, 0);
    }

    public static String getStringExtra(Bundle bundle) {
        return bundle.getString(KEY_STRING_EXTRA);
    }

    public static int getTabIndex(Bundle bundle) {
        return bundle.getInt(KEY_TAB_INDEX, 0);
    }

    public static int getHomeTabId(Bundle bundle) {
        return bundle.getInt(KEY_HOME_TAB_ID, 0);
    }

    /** How many items are asked for; -1 when not given (the command's own limit then applies). */
    public static int getCount(Bundle bundle) {
        return bundle.getInt(KEY_COUNT, -1);
    }

    /** The channel a data command is asked about (GetChannelRecommendCommand). */
    public static Channel getChannel(Bundle bundle) {
        return bundle.getParcelable(KEY_CHANNEL);
    }
}
