package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.utils;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import com.norlelor.tvapi.tv2.model.Channel;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.uikit2.data.data.Model.FilterPingbackModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Opens the album-list pages: the record page ("/album/record": play history, favourites,
 * subscriptions, reminders, follows, each a tab named by "pageType") and the search result page of
 * a person ("/search/stars"), with the extras those pages read (router Keys$RecordFavouriteModel,
 * Keys$SearchModel). A flags value below 0 leaves the intent flags unset.
 */
public class AlbumUtils {
    private static final String RECORD_PATH = "/album/record";
    private static final String SEARCH_RESULT_PATH = "/search/stars";

    private static Postcard record(String pageType) {
        return ARouter.getInstance().build(RECORD_PATH).withString("pageType", pageType);
    }

    private static void open(Context context, Postcard postcard, int flags) {
        if (flags > -1) {
            postcard.withFlags(flags);
        }
        postcard.navigation(context);
    }

    public static void startFootPlayhistoryPage(Context context) {
        startFootPlayhistoryPage(context, 0);
    }

    /** location: where the history page starts (its "location4Playhistory"). */
    public static void startFootPlayhistoryPage(Context context, int location) {
        record("FootPlayhistoryFragment").withInt("location4Playhistory", location).navigation(context);
    }

    public static void startFootPlayhistoryPageOpenApi(Context context, int flags) {
        open(context, record("FootPlayhistoryFragment"), flags);
    }

    public static void startPlayhistoryActivity(Context context) {
        startFootPlayhistoryPage(context);
    }

    public static void startPlayhistoryActivityOpenApi(Context context, int flags) {
        startFootPlayhistoryPageOpenApi(context, flags);
    }

    public static void startFootPlayHistoryForKidsPage(Context context) {
        record("FootPlayhistoryFragment").withBoolean("isKidsMode", true).navigation(context);
    }

    public static void startPlaybackHitoryActivity(Context context) {
        record("FootPlaybackHistoryFragment").navigation(context);
    }

    public static void startFootFavouritePage(Context context) {
        record("FootFavouriteFragment").navigation(context);
    }

    /** params: extras for the page, such as the home label it was opened from ("fr_homepage_label"). */
    public static void startFootFavouritePage(Context context, Map<String, String> params) {
        Postcard postcard = record("FootFavouriteFragment");
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                postcard.withString(entry.getKey(), entry.getValue());
            }
        }
        postcard.navigation(context);
    }

    public static void startFavouriteActivity(Context context) {
        startFootFavouritePage(context);
    }

    public static void startFavouriteActivityOpenApi(Context context, int flags) {
        open(context, record("FootFavouriteFragment"), flags);
    }

    public static void startFootSubscribePage(Context context) {
        record("FootSubcribleFragment").navigation(context);
    }

    public static void startFootRemindPage(Context context) {
        record("FootRemindFragment").navigation(context);
    }

    public static void startFootFollowPage(Context context) {
        record("FootFollowFragment").navigation(context);
    }

    private static Postcard searchResult(int channelId, String channelName, String keyword, int clickType, String qpId) {
        return ARouter.getInstance().build(SEARCH_RESULT_PATH).withInt("channelId", channelId)
                .withString("channelName", channelName).withString("keyWord", keyword)
                .withInt("clickType", clickType).withString("qpId", qpId);
    }

    /** A person found by the search: its result page (pingbackPos: the clicked result's place). */
    public static void startSearchResultPageForResult(Context context, int channelId, String keyword, int clickType,
                                                      String qpId, int pingbackPos, String channelName) {
        searchResult(channelId, channelName, keyword, clickType, qpId).withInt("pingbackPos", pingbackPos)
                .navigation(context);
    }

    /** An open-API search: requestCode is the caller's; channelId chooses the channel searched. */
    public static void startSearchResultPageOpenApi(Context context, int requestCode, String keyword, int clickType,
                                                    String qpId, int channelId, String channelName) {
        searchResult(channelId, channelName, keyword, clickType, qpId).withBoolean("from_openapi", true)
                .navigation(context);
    }

    public static void startSearchPeoplePage(Context context, String name, String qpId, String from) {
        startSearchPeoplePage(context, name, qpId, from, -1, false);
    }

    /** moveTaskBack: the page sends the app back when it closes ("move_task_back"). */
    public static void startSearchPeoplePage(Context context, String name, String qpId, String from, int flags,
                                             boolean moveTaskBack) {
        open(context, searchResult(0, null, name, 0, qpId).withString("from", from)
                .withBoolean("move_task_back", moveTaskBack), flags);
    }

    /**
     * The channel page: a channel's album list (channelId, channelName, from), opened on a tag
     * ("tagIds") or on the VIP library ("pageType"). The tree names no route for it: CHANNEL_PATH is
     * ours, for the album-list page (albumlist.listpage's AlbumActivity) to take.
     */
    public static final String CHANNEL_PATH = "/album/list";

    private static Postcard channel(int channelId, String channelName, String from, FilterPingbackModel pingbackModel) {
        return ARouter.getInstance().build(CHANNEL_PATH).withInt("channelId", channelId)
                .withString("channelName", channelName).withString("from", from)
                .withSerializable("filterPingback", pingbackModel);
    }

    public static void startChannelPage(Context context, int channelId, String channelName, String from,
            boolean isHuaWeiSource, boolean fromHomeTab, FilterPingbackModel pingbackModel) {
        LogUtils.i("AlbumUtils", "startChannelPage, channelId=", channelId);
        channel(channelId, channelName, from, pingbackModel).withBoolean("isHuaWeiSource", isHuaWeiSource)
                .withBoolean("fromHomeTab", fromHomeTab).navigation(context);
    }

    public static void startChannelPage(Context context, int channelId, String channelName, String from,
            boolean isHuaWeiSource) {
        startChannelPage(context, channelId, channelName, from, isHuaWeiSource, false, null);
    }

    public static void startChannelPage(Context context, Channel channel, String from, FilterPingbackModel pingbackModel) {
        startChannelPage(context, StringUtils.parseInt(channel.id), channel.name, from, false, false, pingbackModel);
    }

    /** The channel opened on one tag. */
    public static void startChannelPage(Context context, String tagId, int channelId, String from,
            FilterPingbackModel pingbackModel) {
        channel(channelId, null, from, pingbackModel).withSerializable("tagIds", new String[]{tagId}).navigation(context);
    }

    /** The channel opened on several tags (a personalized category). */
    public static void startChannelMultiDataPage(Context context, String[] tagIds, int channelId, String from,
            String channelName, FilterPingbackModel pingbackModel) {
        channel(channelId, channelName, from, pingbackModel).withSerializable("tagIds", tagIds).navigation(context);
    }

    /** The VIP library: pageType names the VIP page, from the place it is opened from. */
    public static void startChannelNewVipPage(Context context, String pageType, String from,
            FilterPingbackModel pingbackModel) {
        channel(VIP_CHANNEL_ID, null, from, pingbackModel).withString("pageType", pageType).navigation(context);
    }

    /** The VIP library from an open-API command, on the tab it names. */
    public static void startChannelNewVipPageOpenApi(Context context, int tabIndex) {
        channel(VIP_CHANNEL_ID, null, "openAPI", null).withString("pageType", "viplibrary")
                .withInt("tabIndex", tabIndex).navigation(context);
    }

    /** VIP channel id, as the home's VIP tab (TabDataProvider's 1000002) names it. */
    private static final int VIP_CHANNEL_ID = 1000002;

    /**
     * An intent search's "view all": the channel page as the intent result page
     * (AlbumInfoFactory.isIntentDetailPage's page type), with what the search understood of the
     * query: its mode, its terms and the categories it hit.
     */
    public static void startIntentPage(Context context, String mode, List<EPGData.TermQuery> termQueries,
            List<EPGData.GraphCategories> graphCategories) {
        ARouter.getInstance().build(CHANNEL_PATH).withInt("channelId", -1)
                .withString("pageType", "IntentDetailCardFragment").withString("mode", mode)
                .withSerializable("termQuery", termQueries == null ? null : new ArrayList<>(termQueries))
                .withSerializable("graphCategories", graphCategories == null ? null : new ArrayList<>(graphCategories))
                .navigation(context);
    }

    /** Search results from an open-API command: sourceId chooses the channel searched. */
    public static void startSearchResultPage(Context context, int sourceId, String keyword, int searchType,
            String pluginVersion, String hotVideo) {
        searchResult(sourceId, null, keyword, searchType, null).withString("hotVideo", hotVideo).navigation(context);
    }
}
