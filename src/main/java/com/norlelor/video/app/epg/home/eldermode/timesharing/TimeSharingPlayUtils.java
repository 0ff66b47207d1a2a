/*
 * Builds the list of items shown on the elder-mode time-sharing card and formats their titles and
 * descriptions. buildTimeSharingPlayList prefers a server list set through setServerDataList,
 * otherwise it parses the card's "epg" source array. Each entry is parsed into TSPlayServerData
 * and converted by convertToPlayData, which sets the image URL, playability and play type; only
 * the card path is then trimmed by filterPlayDataList. The static fields serverDataList,
 * onlineData and dataState are shared across calls: setServerDataList resets the state to 0, a
 * build from the cached list while online sets it to 1, and a later setOnlineData(true) moves 1 to
 * 2, so the next build drops the cached list. registerUIKitItems wires the card and item classes
 * into a UIKitEngine.
 */
package com.norlelor.video.app.epg.home.eldermode.timesharing;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.corner.ItemResourceType;
import com.norlelor.corner.ItemUtils2;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.tvapi.type.ContentType;
import com.norlelor.uikit.UIKitEngine;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.app.epg.home.eldermode.timesharing.model.TSPlayServerData;
import com.norlelor.video.app.epg.home.eldermode.timesharing.model.TimeSharingPlayData;
import com.norlelor.video.app.epg.item.TimelyShortVideoItem;
import com.norlelor.video.app.epg.opr.OprDiffHelper;
import com.norlelor.video.app.epg.uikit.view.timeshortvideo.TimelyShortVideoItemView;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.framework.core.utils.UrlUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.history.HistoryInfo;
import com.norlelor.video.lib.share.project.Project;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class TimeSharingPlayUtils
{
    /**
     * Last value passed to setOnlineData, initially true. It decides whether a build from the
     * cached list marks that list as used.
     */
    private static boolean onlineData = true;
    // 0: fresh server data, 1: used while online, 2: to be cleared on next build
    private static int dataState = 0;
    /**
     * Cached server entries. When non-empty they take the place of the card's epg array. The field
     * is set to null when a build starts with dataState 2.
     */
    private static List<JSONObject> serverDataList;
    
    /**
     * Returns an empty list, never null, when the card, its model, its source data or its epg
     * array is missing.
     */
    public static List<TimeSharingPlayData> buildTimeSharingPlayList(final Card card) {
        final List<TimeSharingPlayData> list = new ArrayList<TimeSharingPlayData>();
        if (card == null) {
            LogUtils.e("Elder/TimeSharingPlayUtils", "buildTimeSharingPlayData:  card is null");
            return list;
        }
        final CardInfoModel model = card.getModel();
        if (model == null || model.getSourceData() == null) {
            LogUtils.e("Elder/TimeSharingPlayUtils", "buildTimeSharingPlayData: cardInfoModel or cardInfoModel.getSourceData() card is null");
            return list;
        }
        LogUtils.d("Elder/TimeSharingPlayUtils", "buildTimeSharingPlayData: SourceData=", model.getSourceData());
        // The epg array is checked before the cache, so a missing array returns an empty list even
        // when cached server data exists.
        final JSONArray jsonArray = model.getSourceData().getJSONArray("epg");
        if (jsonArray == null) {
            LogUtils.e("Elder/TimeSharingPlayUtils", "buildTimeSharingPlayData: jsonArray is null");
            return list;
        }
        // State 2 means cached online data was already shown once and fresh online data has
        // arrived since. The cache is dropped, and this build falls through to the card's epg
        // array.
        if (TimeSharingPlayUtils.dataState == 2) {
            TimeSharingPlayUtils.serverDataList = null;
            LogUtils.i("Elder/TimeSharingPlayUtils", "buildTimeSharingPlayData: tsPlayServerDataList is need clean, clean it");
        }
        if (!ListUtils.isEmpty((List)TimeSharingPlayUtils.serverDataList)) {
            LogUtils.i("Elder/TimeSharingPlayUtils", "buildTimeSharingPlayData: tsPlayServerDataList is not empty, use it first");
            for (int i = 0; i < TimeSharingPlayUtils.serverDataList.size(); ++i) {
                try {
                    final TSPlayServerData tsPlayServerData = JSON.parseObject(TimeSharingPlayUtils.serverDataList.get(i).toJSONString(), TSPlayServerData.class);
                    final TimeSharingPlayData convertToPlayData = convertToPlayData(tsPlayServerData);
                    // Keeps the first three convertible entries in order. Later entries are still
                    // parsed and converted but discarded. This path skips filterPlayDataList, so
                    // no type priority applies.
                    if (convertToPlayData != null && list.size() < 3) {
                        list.add(convertToPlayData);
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    LogUtils.e("Elder/TimeSharingPlayUtils", "buildTimeSharingPlayData: exception: ", ex);
                }
            }
            // Marking online data as used (1) lets the next setOnlineData(true) schedule its
            // removal. Offline data keeps its state and is reused on every build.
            if (TimeSharingPlayUtils.onlineData) {
                TimeSharingPlayUtils.dataState = 1;
                LogUtils.i("Elder/TimeSharingPlayUtils", "buildTimeSharingPlayData: online data, set it is used");
            }
            else {
                LogUtils.i("Elder/TimeSharingPlayUtils", "buildTimeSharingPlayData: is not online data, do not clean it");
            }
            return list;
        }
        LogUtils.i("Elder/TimeSharingPlayUtils", "buildTimeSharingPlayData: jsonArray.size()=", jsonArray.size());
        for (int j = 0; j < jsonArray.size(); ++j) {
            try {
                final JSONObject jsonObject = jsonArray.getJSONObject(j);
                // Null or empty entries are logged and skipped.
                if (jsonObject == null || jsonObject.isEmpty()) {
                    LogUtils.e("Elder/TimeSharingPlayUtils", "buildTimeSharingPlayData: epgJson is empty");
                }
                else {
                    // Round-trips through a JSON string to bind the object to the TSPlayServerData
                    // type.
                    final TSPlayServerData tsPlayServerData = JSON.parseObject(jsonObject.toJSONString(), TSPlayServerData.class);
                    final TimeSharingPlayData convertToPlayData = convertToPlayData(tsPlayServerData);
                    if (convertToPlayData != null) {
                        list.add(convertToPlayData);
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
                LogUtils.e("Elder/TimeSharingPlayUtils", "buildTimeSharingPlayData: exception: ", ex);
            }
        }
        // Unlike the cached path, card data is narrowed to at most three items by type priority.
        return filterPlayDataList(list);
    }
    
    /**
     * Returns null for a null entry or a DIY/DEFAULT type, and both callers skip null. The image
     * comes from fatherEpg when its albumPic is non-empty, otherwise from the entry itself. The
     * play type is 12 when isPlayable is true, else 11.
     */
    private static TimeSharingPlayData convertToPlayData(final TSPlayServerData tsPlayServerData) {
        if (tsPlayServerData == null) {
            LogUtils.e("Elder/TimeSharingPlayUtils", "buildTimeSharingPlayData: parseObject-->data is null");
            return null;
        }
        final EPGData.ResourceType type = tsPlayServerData.getType();
        if (type == EPGData.ResourceType.DIY || type == EPGData.ResourceType.DEFAULT) {
            LogUtils.e("Elder/TimeSharingPlayUtils", "buildTimeSharingPlayData: ignore invalid resource type=", type);
            return null;
        }
        final TimeSharingPlayData timeSharingPlayData = new TimeSharingPlayData();
        timeSharingPlayData.initData(tsPlayServerData);
        if (tsPlayServerData.fatherEpg != null && !TextUtils.isEmpty((CharSequence)tsPlayServerData.fatherEpg.albumPic)) {
            timeSharingPlayData.setImageUrl(getImageUrl(tsPlayServerData.fatherEpg));
        }
        else {
            timeSharingPlayData.setImageUrl(getImageUrl((EPGData)tsPlayServerData));
        }
        timeSharingPlayData.setPlayable(isPlayable((EPGData)tsPlayServerData));
        if (timeSharingPlayData.isPlayable()) {
            timeSharingPlayData.setPlayType(12);
        }
        else {
            timeSharingPlayData.setPlayType(11);
        }
        return timeSharingPlayData;
    }
    
    /**
     * True only when all of these hold: the device model, with spaces turned into dashes and
     * URL-encoded, differs from the one excluded constant; the build supports small-window play;
     * epgData is non-null; and its type is VIDEO or ALBUM.
     */
    public static boolean isPlayable(final EPGData epgData) {
        return !"A4021".equals(UrlUtils.urlEncode(Build.MODEL.replace(" ", "-"))) && Project.getInstance().getBuild().isSupportSmallWindowPlay() && epgData != null && (epgData.getType() == EPGData.ResourceType.VIDEO || epgData.getType() == EPGData.ResourceType.ALBUM);
    }
    
    /**
     * Uses the non-player wording, so non-feature films prefer the relation album.
     */
    public static Pair<String, String> getTitleAndDesc(final TimeSharingPlayData timeSharingPlayData) {
        return createTitleAndDesc(timeSharingPlayData, false);
    }
    
    /**
     * Returns (title, desc), and neither part is ever null. Feature films take their description
     * from series or duration info. When isPlayerData is true, the description comes from series or date.
     * Otherwise the relation album is preferred. A null data object or album yields ("", "").
     */
    public static Pair<String, String> createTitleAndDesc(final TimeSharingPlayData timeSharingPlayData, final boolean isPlayerData) {
        if (timeSharingPlayData == null || timeSharingPlayData.getAlbum() == null) {
            return new Pair<String, String>("", "");
        }
        final Album album = timeSharingPlayData.getAlbum();
        String name;
        String descString = "";
        // Feature films ignore isPlayerData. Series get episode or date text with no suffix, and
        // non-series get formatted duration.
        if (ContentType.FEATURE_FILM == album.getContentType()) {
            name = album.name;
            LogUtils.i("Elder/TimeSharingPlayUtils", "album name = ", name);
            descString = buildSeriesDesc(album, "");
        }
        else if (isPlayerData) {
            name = album.name;
            final boolean series = album.isSeries();
            final boolean sourceType = album.isSourceType();
            // Series with a source type get the highlight suffix, and other series get the
            // live-before suffix.
            if (series) {
                if (sourceType) {
                    descString = buildSeriesDesc(album, AppRuntimeEnv.get().getApplicationContext().getString(R.string.text_highlight));
                }
                else {
                    descString = buildSeriesDesc(album, AppRuntimeEnv.get().getApplicationContext().getString(R.string.share_live_before));
                }
            }
            else if (album.isSourceType()) {
                descString = buildDateDesc(album, AppRuntimeEnv.get().getApplicationContext().getString(R.string.text_highlight));
            }
            else {
                descString = album.tvName;
                LogUtils.e("Elder/TimeSharingPlayUtils", "createItemContentModel: invalid video type,set tvName: album=", album);
            }
        }
        else {
            final Album relationAlbum = timeSharingPlayData.getRelationAlbum();
            if (relationAlbum != null) {
                name = relationAlbum.name;
                // With BI filter type 3, when the relation album's name equals its focus, the
                // focus is wrapped as a highlight title, so the description differs from the
                // title.
                if (timeSharingPlayData.getBiFilterType() == 3 && !TextUtils.isEmpty((CharSequence)relationAlbum.name) && relationAlbum.name.equals(relationAlbum.focus)) {
                    descString = wrapHighlightTitle(relationAlbum.focus);
                }
                else {
                    descString = relationAlbum.focus;
                }
            }
            else {
                name = album.name;
                descString = album.focus;
            }
            // If title and description still match, tvName replaces the description when present.
            // For example, name and focus both "X" with tvName "Y" gives ("X", "Y"). This check
            // runs only in the non-player branch.
            if (TextUtils.equals((CharSequence)name, (CharSequence)descString) && !TextUtils.isEmpty((CharSequence)album.tvName)) {
                descString = album.tvName;
            }
        }
        String titleString;
        if ((titleString = name) == null) {
            titleString = "";
        }
        // The variable name is reused here for the description; titleString holds the title.
        if (!TextUtils.isEmpty((CharSequence)descString)) {
            name = descString;
        }
        else {
            name = "";
        }
        LogUtils.i("Elder/TimeSharingPlayUtils", "createItemContentModel:titleString=", titleString, ", descString = ", name);
        return new Pair<String, String>(titleString, name);
    }
    
    /**
     * isPlayerData selects the player-data wording. When isSupportVideo is false, the album focus is returned as is, and
     * it may be null. Otherwise the result is the title and description joined, never null.
     */
    public static String createSmallWindowTitle(final TimeSharingPlayData timeSharingPlayData, final boolean isPlayerData, final boolean isSupportVideo) {
        if (timeSharingPlayData == null || timeSharingPlayData.getAlbum() == null) {
            return "";
        }
        final Album album = timeSharingPlayData.getAlbum();
        LogUtils.i("Elder/TimeSharingPlayUtils", "createItemContentModel:isPlayerData=", isPlayerData, ", isSupportVideo = ", isSupportVideo, ", album = ", album);
        if (!isSupportVideo) {
            return album.focus;
        }
        String title;
        String descString;
        // Feature films show only tvName, with no description.
        if (ContentType.FEATURE_FILM == album.getContentType()) {
            title = album.tvName;
            LogUtils.i("Elder/TimeSharingPlayUtils", "album tvname = ", title);
            descString = "";
        }
        else if (isPlayerData) {
            title = album.name;
            final boolean series = album.isSeries();
            final boolean sourceType = album.isSourceType();
            // Only a series without a source type gets episode text appended. Every other
            // player-data album shows its name alone.
            if (series && !sourceType) {
                descString = buildSeriesDesc(album, AppRuntimeEnv.get().getApplicationContext().getString(R.string.share_live_before));
            }
            else {
                descString = "";
            }
        }
        else {
            // With BI filter type 3 and a relation album, the wrapped relation album name is used.
            // Otherwise tvName is used.
            if (3 == timeSharingPlayData.getBiFilterType() && timeSharingPlayData.getRelationAlbum() != null) {
                title = wrapHighlightTitle(timeSharingPlayData.getRelationAlbum().name);
            }
            else {
                title = album.tvName;
            }
            descString = "";
        }
        String titleString;
        if ((titleString = title) == null) {
            titleString = "";
        }
        if (TextUtils.isEmpty((CharSequence)descString)) {
            descString = "";
        }
        LogUtils.i("Elder/TimeSharingPlayUtils", "createSmallWindowTitleContent:titleString=", titleString, ", descString = ", descString);
        // Title and description are joined with no separator. A null title becomes "".
        return titleString + descString;
    }
    
    /**
     * Looks up the playback history for the given qpId in the shared history cache.
     */
    public static HistoryInfo getAlbumHistory2(final String qpId) {
        return GetInterfaceTools.getIHistoryCacheManager().getAlbumHistory(qpId);
    }
    
    /**
     * Picks at most three items in priority order. Time-sharing recommendation items are taken
     * until two are held, then active-recorder items while fewer than two are held, then
     * personalized-flower items until three are held. Four recommendation items and two flower
     * items give rec, rec, flower. Zero recommendation items, one active item and three flower
     * items give active, flower, flower. Items of none of these types are dropped.
     */
    private static List<TimeSharingPlayData> filterPlayDataList(final List<TimeSharingPlayData> list) {
        final ArrayList<TimeSharingPlayData> filtered = new ArrayList<TimeSharingPlayData>(3);
        if (ListUtils.isEmpty((List)list)) {
            return filtered;
        }
        for (final TimeSharingPlayData timeSharingPlayData : list) {
            if (filtered.size() >= 2) {
                break;
            }
            if (!timeSharingPlayData.isTimeSharingRecType()) {
                continue;
            }
            filtered.add(timeSharingPlayData);
        }
        for (final TimeSharingPlayData timeSharingPlayData : list) {
            if (filtered.size() >= 2) {
                break;
            }
            if (!timeSharingPlayData.isActiveRecorderType()) {
                continue;
            }
            filtered.add(timeSharingPlayData);
        }
        for (final TimeSharingPlayData timeSharingPlayData : list) {
            if (filtered.size() >= 3) {
                break;
            }
            if (!timeSharingPlayData.isPersonalizedFlowerType()) {
                continue;
            }
            filtered.add(timeSharingPlayData);
        }
        return filtered;
    }
    
    private static Context getAppContext() {
        return AppRuntimeEnv.get().getApplicationContext();
    }
    
    /**
     * Turns an 8-character time such as "20240115" into "2024-01-15", followed by the record_phase
     * string and the suffix. Any other length falls back to tvName.
     */
    private static String buildDateDesc(final Album album, final String suffix) {
        final StringBuilder sb = new StringBuilder();
        LogUtils.i("Elder/TimeSharingPlayUtils", "album.time = ", album.time);
        if (!StringUtils.isEmpty(album.time) && album.time.length() == 8) {
            sb.append(album.time.substring(0, 4));
            sb.append("-");
            sb.append(album.time.substring(4, 6));
            sb.append("-");
            sb.append(album.time.substring(6, 8));
            sb.append(AppRuntimeEnv.get().getApplicationContext().getString(R.string.record_phase));
            sb.append(suffix);
        }
        if (sb.length() == 0) {
            LogUtils.e("Elder/TimeSharingPlayUtils", "descString is empty, set album.tvName, tvName= ", album.tvName);
            sb.append(album.tvName);
        }
        return sb.toString();
    }
    
    /**
     * A series with a source type uses buildDateDesc. Any other series gets the localized episode
     * text built from album.order plus the suffix. A non-series formats album.len as a duration
     * and ignores the suffix.
     */
    private static String buildSeriesDesc(final Album album, final String suffix) {
        final boolean series = album.isSeries();
        LogUtils.i("Elder/TimeSharingPlayUtils", "album>isSeries = ", series);
        String formatTotalTime;
        if (series) {
            final boolean sourceType = album.isSourceType();
            LogUtils.i("Elder/TimeSharingPlayUtils", "album>isSourceType = ", sourceType);
            if (sourceType) {
                formatTotalTime = buildDateDesc(album, suffix);
            }
            else {
                // An order of 0 or less is shown as episode 1.
                int order = album.order;
                if (order < 1) {
                    order = 1;
                }
                formatTotalTime = getAppContext().getString(R.string.share_msg_the) + order + getAppContext().getString(R.string.record_series) + suffix;
            }
        }
        else {
            LogUtils.i("Elder/TimeSharingPlayUtils", "albumisSeries.false..");
            final String len = album.len;
            LogUtils.i("Elder/TimeSharingPlayUtils", "totalTime  = ", len);
            formatTotalTime = formatTotalTime(len);
        }
        return formatTotalTime;
    }
    
    /**
     * Parses a count of seconds and renders whole hours, then the remaining minutes, with
     * localized units; leftover seconds are dropped. "5430" gives 5430/60=90 minutes, 90/60=1 hour
     * and 90%60=30 minutes. Empty or non-numeric input gives "".
     */
    private static String formatTotalTime(final String totalTime) {
        if (!TextUtils.isEmpty((CharSequence)totalTime)) {
            int totalSeconds;
            try {
                totalSeconds = Integer.parseInt(totalTime);
            }
            catch (Exception ex) {
                return "";
            }
            return totalSeconds / 60 / 60 + getAppContext().getString(R.string.hour_unit) + totalSeconds / 60 % 60 + getAppContext().getString(R.string.minute_unit);
        }
        return "";
    }
    
    /**
     * Empty or null input is returned unchanged. Any other input is enclosed between fixed opening
     * and closing characters and followed by a fixed label.
     */
    public static String wrapHighlightTitle(final String str) {
        if (TextUtils.isEmpty((CharSequence)str)) {
            return str;
        }
        return "\u300a" + str + "\u300b\u7cbe\u5f69\u7247\u6bb5";
    }
    
    /**
     * Both items and both albums must be non-null. A match needs equal tvQid and equal qpId, and
     * TextUtils.equals treats two nulls as equal.
     */
    public static boolean isSameAlbum(final TimeSharingPlayData timeSharingPlayData, final TimeSharingPlayData timeSharingPlayData2) {
        if (timeSharingPlayData != null && timeSharingPlayData2 != null) {
            final Album album = timeSharingPlayData.getAlbum();
            final Album album2 = timeSharingPlayData2.getAlbum();
            return album != null && album2 != null && TextUtils.equals((CharSequence)album.tvQid, (CharSequence)album2.tvQid) && TextUtils.equals((CharSequence)album.qpId, (CharSequence)album2.qpId);
        }
        return false;
    }
    
    /**
     * A non-empty kvPairs.extraImage wins first, then resPic, but resPic is only checked when
     * kvPairs exists. Otherwise the picture field chosen by resource type goes through
     * ItemUtils2.insertSuffix with "_1080_608". Unlisted types return "".
     */
    public static String getImageUrl(final EPGData epgData) {
        String s = "";
        if (epgData == null) {
            return "";
        }
        if (epgData.kvPairs != null) {
            if (!TextUtils.isEmpty((CharSequence)epgData.kvPairs.extraImage)) {
                return epgData.kvPairs.extraImage;
            }
            if (!TextUtils.isEmpty((CharSequence)epgData.resPic)) {
                return epgData.resPic;
            }
        }
        switch (ItemResourceType.getTypeByTv(epgData)) {
            case VIDEO:
            case ALBUM: {
                s = ItemUtils2.insertSuffix(epgData.albumPic, "_1080_608");
                break;
            }
            case LIVE: {
                s = ItemUtils2.insertSuffix(epgData.livePic, "_1080_608");
                break;
            }
            case LIVE_CHANNEL: {
                s = ItemUtils2.insertSuffix(epgData.logo, "_1080_608");
                break;
            }
            case PLAY_LIST:
            case PERSON: {
                s = ItemUtils2.insertSuffix(epgData.coverPic, "_1080_608");
                break;
            }
            default:
                break;
        }
        return s;
    }
    
    /**
     * Registers the program list, play window and short video items and the time-sharing card
     * under their numeric ids. The live component is added only on builds that support live cards.
     */
    public static void registerUIKitItems(final UIKitEngine uiKitEngine) {
        uiKitEngine.getUIKitBuilder().registerSpecialItem(267, TimeSharingProgramListItem.class, TSPlayProgramListView.class);
        uiKitEngine.getUIKitBuilder().registerSpecialItem(268, TimeSharingPlayWindowItem.class, TimeSharingPlayWindowView.class);
        uiKitEngine.getUIKitBuilder().registerSpecialItem(274, TimelyShortVideoItem.class, TimelyShortVideoItemView.class);
        if (Project.getInstance().getBuild().isSupportLiveCard()) {
            new OprDiffHelper().getDiff().initElderTimeSharingLiveComponent(uiKitEngine);
        }
        uiKitEngine.getUIKitBuilder().registerSpecialCard(130, TimeSharingPlayCard.class);
    }
    
    /**
     * Resetting the state to 0 keeps a pending clean (state 2) from discarding this new list on
     * the next build.
     */
    public static void setServerDataList(final List<JSONObject> serverDataList) {
        TimeSharingPlayUtils.serverDataList = serverDataList;
        TimeSharingPlayUtils.dataState = 0;
    }
    
    /**
     * Only the 1 to 2 transition happens here. Passing false leaves the state as is, but it stops
     * later cached builds from marking the list as used.
     */
    public static void setOnlineData(final boolean onlineData) {
        TimeSharingPlayUtils.onlineData = onlineData;
        if (onlineData && TimeSharingPlayUtils.dataState == 1) {
            TimeSharingPlayUtils.dataState = 2;
            LogUtils.i("Elder/TimeSharingPlayUtils", "buildTimeSharingPlayData: get online data again and is used, set it need to be cleaned");
        }
    }
}
