/*
 * Builds and sends the menu panel's pingback events for the player overlay: show events when a
 * card, tab or button appears, and click events when the user picks an item. Each sender either
 * fills a PingbackBuilder from PingbackFactory with parameter objects and calls send, or passes
 * plain values to OverlayPingbackUtils or a feature helper. sendShowPingback reads a content
 * holder's type and dispatches to the private show senders. All senders share helpers for page
 * name, channel, qpId, VIP flag and cast tag. Instance state is only the source type fixed at
 * construction and a page name set through setPageName, so that setter should run before any send
 * that reads the page name.
 */
package com.norlelor.video.app.player.ui.overlay.panels;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.sdk.player.ILanguage;
import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.player.common.BitStreamHelper;
import com.norlelor.video.app.player.data.MenuDataHolder;
import com.norlelor.video.app.player.prefs.PlayerSettingConfig;
import com.norlelor.video.app.player.ui.overlay.contents.CommonBitstreamContent;
import com.norlelor.video.app.player.ui.overlay.contents.ContentHolder;
import com.norlelor.video.app.player.ui.overlay.contents.common.ComSettingDataModel;
import com.norlelor.video.app.player.ui.tip.OverlayPingbackUtils;
import com.norlelor.video.app.player.utils.BundleUtils;
import com.norlelor.video.app.player.utils.PlayerPingbackUtils;
import com.norlelor.video.app.player.utils.PlayerUtils2;
import com.norlelor.video.app.player.utils.VipTypeUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.data.ContentTypeV2;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.SourceTypeUtils;
import com.norlelor.video.player.feature.pingback.BlockParam;
import com.norlelor.video.player.feature.pingback.ExtraParam;
import com.norlelor.video.player.feature.pingback.IPingbackContext;
import com.norlelor.video.player.feature.pingback.PageParam;
import com.norlelor.video.player.feature.pingback.PingbackBlock;
import com.norlelor.video.player.feature.pingback.PingbackBstp;
import com.norlelor.video.player.feature.pingback.PingbackBucket;
import com.norlelor.video.player.feature.pingback.PingbackBuilder;
import com.norlelor.video.player.feature.pingback.PingbackC1;
import com.norlelor.video.player.feature.pingback.PingbackC2;
import com.norlelor.video.player.feature.pingback.PingbackCast;
import com.norlelor.video.player.feature.pingback.PingbackCount;
import com.norlelor.video.player.feature.pingback.PingbackExt1;
import com.norlelor.video.player.feature.pingback.PingbackFactory;
import com.norlelor.video.player.feature.pingback.PingbackHelper;
import com.norlelor.video.player.feature.pingback.PingbackIsKnowledge;
import com.norlelor.video.player.feature.pingback.PingbackIsPrevue;
import com.norlelor.video.player.feature.pingback.PingbackNowC1;
import com.norlelor.video.player.feature.pingback.PingbackNowC2;
import com.norlelor.video.player.feature.pingback.PingbackNowEp;
import com.norlelor.video.player.feature.pingback.PingbackNowQpid;
import com.norlelor.video.player.feature.pingback.PingbackPosition;
import com.norlelor.video.player.feature.pingback.PingbackRSource;
import com.norlelor.video.player.feature.pingback.PingbackRpage;
import com.norlelor.video.player.feature.pingback.PingbackRseat;
import com.norlelor.video.player.feature.pingback.PingbackRt;
import com.norlelor.video.player.feature.pingback.PingbackSortType;
import com.norlelor.video.player.feature.pingback.PingbackViptype;
import com.norlelor.video.player.feature.pingback.VipStateParam;
import com.norlelor.video.player.airecog.pingback.AiRecognizePingback;
import com.norlelor.video.player.hdmap.util.HdmapFeaturePingback;
import com.norlelor.video.player.menu.sort.CommonSettingSortHelper;
import com.norlelor.video.share.player.datamodel.VideoDataModel;
import com.norlelor.video.share.player.framework.OverlayContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each instance is bound to one SourceType. That value picks the fixed page names, whether the
 * live channel id is reported, the cast tag, and whether recommendation ext data is attached to
 * playlist events. The Context given to the constructor is not kept.
 */
public class MenuPanelPingbackSender2 {
    /**
     * The hex hashCode suffix lets log lines from separate instances be told apart.
     */
    private String logTag = "Player/Ui/MenuPanelPingbackSender@" + Integer.toHexString(hashCode());
    private SourceType sourceType;
    /**
     * Stays null until setPageName is called. getPingbackPageName and getPlayerPageName fall back
     * to it for source types without a fixed name, and the AI-recognize and interactive-storyline
     * senders read it directly.
     */
    private String pageName;

    public MenuPanelPingbackSender2(Context context, SourceType sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * 卡口：只看TA show
     */
    private void sendIsOnlyTATabShowPingback2(IVideo currentVideo, IPingbackContext pingbackContext) {
        // Show event for the only-TA tab. Its parameter set matches the more-tab show event, apart
        // from the event id and the block name.
        LogUtils.d(this.logTag, "sendIsOnlyTATabShowPingback() mCurrentVideo:", currentVideo);

        // Nothing is sent without an album, because the block parameter is the album's tvQid.
        if (currentVideo == null || currentVideo.getAlbum() == null) {
            return;
        }

        Album album = currentVideo.getAlbum();

        PingbackBuilder builder = PingbackFactory.getInstance().createPingback(74);
        builder.add(PingbackBstp.bstpOne);
        // The channel id is sent twice, as C1 and as NowC1, both taken from
        // PingbackHelper.channelIdOf for the current source type.
        builder.add(PingbackC1.of(PingbackHelper.channelIdOf(currentVideo, sourceType)));
        builder.add(PageParam.of(getPingbackPageName()));
        builder.add(BlockParam.of(album.tvQid));
        // The "e" item is copied as-is from the caller's pingback context, so the context must be
        // non-null here.
        builder.add(pingbackContext.getItem("e"));
        builder.add(PingbackBlock.of("isOnlyTA"));
        builder.add(VipStateParam.of(getVipFlag(currentVideo)));
        builder.add(PingbackNowC1.of(PingbackHelper.channelIdOf(currentVideo, sourceType)));
        // C2 holds a live channel id only for live non-trailer or carousel sources; otherwise
        // getLiveChannelIdForPingback returns an empty string.
        builder.add(PingbackC2.of(getLiveChannelIdForPingback(currentVideo)));
        builder.add(PingbackCast.of(getSourceTypeParam()));
        builder.send();
    }

    /**
     * 卡口：更多 Tab show
     */
    private void sendMoreTabShowPingback2(IVideo currentVideo, IPingbackContext pingbackContext) {
        // Same shape as the only-TA tab show event, but with its own event id and the block
        // "more".
        LogUtils.d(this.logTag, "sendMoreTabShowPingback() mCurrentVideo:", currentVideo);

        // A null video or album ends the call before a builder is created, so no partial event is
        // sent.
        if (currentVideo == null || currentVideo.getAlbum() == null) {
            return;
        }

        Album album = currentVideo.getAlbum();

        PingbackBuilder builder = PingbackFactory.getInstance().createPingback(65);
        builder.add(PingbackBstp.bstpOne);
        builder.add(PingbackC1.of(PingbackHelper.channelIdOf(currentVideo, sourceType)));
        builder.add(PageParam.of(getPingbackPageName()));
        builder.add(BlockParam.of(album.tvQid));
        builder.add(pingbackContext.getItem("e"));
        builder.add(PingbackBlock.of("more"));
        builder.add(VipStateParam.of(getVipFlag(currentVideo)));
        builder.add(PingbackNowC1.of(PingbackHelper.channelIdOf(currentVideo, sourceType)));
        builder.add(PingbackC2.of(getLiveChannelIdForPingback(currentVideo)));
        builder.add(PingbackCast.of(getSourceTypeParam()));
        builder.send();
    }

    /**
     * 卡口：列表类卡片 show
     * @param contentType
     */
    private void sendPlaylistShowPingback2(IVideo currentVideo, int contentType, IPingbackContext pingbackContext, List<IVideo> list) {
        // Show event for a list card. Each of the video, the context and the album must be
        // present, or the method returns without sending.
        if (currentVideo == null) {
            LogUtils.e(this.logTag, "sendPlaylistShowPingback mCurrentVideo is null");
            return;
        }

        if (pingbackContext == null) {
            return;
        }

        Album album = currentVideo.getAlbum();
        if (album == null) {
            return;
        }

        // The block comes from getBlockName. For example, content type 3 gives "rec", and type 7
        // gives "playlist" or "videolist" depending on the source type.
        String block = getBlockName(contentType);

        LogUtils.d(this.logTag, "sendPlaylistShowPingback, contentType=", contentType, "; block=", block);

        PingbackBuilder builder = PingbackFactory.getInstance().createPingback(52);
        builder.add(PingbackBstp.bstpOne);
        builder.add(PingbackC1.of(PingbackHelper.channelIdOf(currentVideo, sourceType)));
        builder.add(PageParam.of(getPingbackPageName()));
        builder.add(BlockParam.of(album.tvQid));
        builder.add(pingbackContext.getItem("e"));
        builder.add(PingbackBlock.of(block));
        builder.add(PingbackC2.of(getLiveChannelIdForPingback(currentVideo)));
        builder.add(VipStateParam.of(getVipFlag(currentVideo)));
        builder.add(PingbackNowC1.of(PingbackHelper.channelIdOf(currentVideo, sourceType)));
        builder.add(PingbackCast.of(getSourceTypeParam()));
        builder.add(PingbackIsKnowledge.of(PlayerUtils2.getBusinessFlag(currentVideo)));

        String extPingbackString = "";
        // Only content types 33 and 3 carry r_source and the current qpId. When the list is null
        // or empty, no visible range exists and an empty r_source is still added.
        if (contentType == 33 || contentType == 3) {
            List<Integer> visibleIndexList = getVisibleIndexRange(currentVideo, list);

            String r_source3 = "";
            if(!ListUtils.isEmpty(visibleIndexList)){
                LogUtils.d(this.logTag, "sendPlaylistShowPingback() related visibleList:", visibleIndexList.toString());

                // getVisibleIndexRange returns exactly two entries, start then end, so the first
                // and last elements are those bounds. For example, [7, 13] makes getRSourceRange
                // join the r_source of items 7 through 13.
                int start = visibleIndexList.get(0);
                int end = visibleIndexList.get(visibleIndexList.size() - 1);

                r_source3 = this.getRSourceRange(currentVideo, start, end, list);
            }
            builder.add(PingbackRSource.of(r_source3));
            builder.add(PingbackNowQpid.of(getQpId(currentVideo)));
        }

        // For the three short-video sources, ext1 gets a JSON array of the visible items'
        // recommendation data. ext1 is added even when it stays an empty string because no range
        // exists.
        if (this.sourceType == SourceType.AIWATCH_NEW || this.sourceType == SourceType.SHORT_EXPLORE || this.sourceType == SourceType.UPLOADER_DETAIL) {
            List<Integer> visibleIndexList = getVisibleIndexRange(currentVideo, list);
            if (!ListUtils.isEmpty(visibleIndexList)) {
                List<IVideo> imageList = getVideoRange(visibleIndexList, list);
                extPingbackString = buildShortVideoBIRecomExtString(imageList, true);
            }
            LogUtils.d(this.logTag, "buildShortVideoBIRecomExtString ext1JsonString = ", extPingbackString);
            builder.add(PingbackExt1.of(extPingbackString));
        }

        builder.send();
    }

    /**
     * Produces one JSON object per video: an optional "itemlist" set to the tvId, then every
     * recAttributes entry, then every entry of recItemV2's "pingback" object. Later putAll calls
     * overwrite earlier keys. Any exception, for example a video without an album, drops the whole
     * array and returns "". Two videos give "[{...},{...}]".
     */
    private String buildShortVideoBIRecomExtString(List<IVideo> videoList, boolean hasItem){
        JSONArray jsonArray = new JSONArray();
        try{
            for(IVideo video : videoList){
                JSONObject item = new JSONObject();
                if(hasItem){
                    item.put("itemlist", video.getTvId());
                }
                item.putAll(video.getAlbum().recAttributes);
                if(video.getAlbum().recItemV2 != null && video.getAlbum().recItemV2.getJSONObject("pingback") != null){
                    item.putAll(video.getAlbum().recItemV2.getJSONObject("pingback"));
                }
                jsonArray.add(item);
            }
        } catch (Exception e) {
            LogUtils.e(this.logTag, "buildShortVideoBIRecomExtString videoList = ", videoList, e);
            return "";
        }
        return jsonArray.toJSONString();
    }

    /**
     * Linear scan that returns the index of the first entry whose tvId equals the given one, so
     * with duplicates the earliest wins. Returns -1 when the tvId is empty, the list is empty, or
     * nothing matches.
     */
    private int findIndexByTvId(String tvId, List<IVideo> videoList) {
        LogUtils.d(this.logTag, "findIndexByTvIdFromVideoList() tvId:", tvId);

        int index = -1;

        if (StringUtils.isEmpty(tvId) || ListUtils.isEmpty(videoList)) {
            return index;
        }

        int listSize = videoList.size();
        for (int i = 0; i < listSize; i++) {
            if (tvId.equals(videoList.get(i).getTvId())) {
                index = i;
                break;
            }
        }

        LogUtils.d(this.logTag, "<<findIndexByTvId ret=", index);
        return index;
    }

    /**
     * 获取推荐分集/推荐影片 r_source三级字段
     */
    private String getRSource3(IVideo video) {
        // Reads recItemV2.pingback.r_source from the video's album. The result stays empty when
        // the video or recItemV2 is null or no "pingback" object exists. An exception while
        // reading the JSON is logged and the current value is kept. The video's album must be
        // non-null.
        String r_source = "";
        if (video == null) {
            return r_source;
        }

        JSONObject recItem = video.getAlbum().recItemV2;
        LogUtils.d(this.logTag, "getRSource(): recItem:", recItem);
        if (recItem != null) {
            try {
                JSONObject pingback = recItem.getJSONObject("pingback");
                if (pingback != null) {
                    // The result is whatever fastjson's getString yields for the "r_source" key of
                    // the pingback object.
                    r_source = pingback.getString("r_source");
                }
            } catch (Exception e) {
                LogUtils.w(this.logTag, "getRSource(): cast to json exception");
            }
        }

        LogUtils.d(this.logTag, "getRSource(): r_source:", r_source);
        return r_source;
    }

    /**
     * Copies dataList[start..end], both ends inclusive, where start is the first and end the last
     * element of visibleList. For example, [0, 5] gives six videos. A null argument gives an empty
     * list.
     */
    private List<IVideo> getVideoRange(List<Integer> visibleList, List<IVideo> dataList) {
        List<IVideo> retList = new ArrayList<IVideo>();
        if (visibleList == null || dataList == null) {
            // return empty
            return retList;
        }

        // If visibleList is empty, both bounds stay 0, so element 0 of dataList alone is copied.
        int start = 0;
        int end = 0;
        if (!ListUtils.isEmpty(visibleList)) {
            start = visibleList.get(0);
            end = visibleList.get(visibleList.size() - 1);
        }

        for (int i = start; i <= end; i++) {
            retList.add(dataList.get(i));
        }

        return retList;
    }

    /**
     * 卡口：画质 show
     * @param isShowCommonUserContent
     */
    private void sendBitStreamCardShowPingback(IVideo currentVideo, boolean isShowCommonUserContent, IPingbackContext pingbackContext, OverlayContext overlayContext) {
        // Show event for the quality card. rseat lists every level bit stream on offer, plus "abs"
        // when the common-user content is shown.
        LogUtils.d(this.logTag, ">> sendBitStreamCardShowPingback.");

        // Both contexts are checked first, because the bit stream list is read from the overlay
        // context before the video is checked.
        if (pingbackContext == null || overlayContext == null) {
            return;
        }

        List<ILevelBitStream> levelBitStreamList = overlayContext.getPlayerManager().getLevelBitStreamList();

        StringBuilder rSeat = new StringBuilder();
        // Each stream with a non-empty front name adds "ra_<frontName>_<id>", with "_test" when
        // BitStreamHelper says it needs inspection, and then a comma. For example, front name "A"
        // and id 3 give "ra_A_3,".
        for (ILevelBitStream bitstream : levelBitStreamList) {
            if (StringUtils.isEmpty(bitstream.getFrontName())) {
                continue;
            }

            String inspectSuffix = BitStreamHelper.isNeedInspect(bitstream) ? "_test" : "";
            rSeat.append("ra").append("_");
            rSeat.append(bitstream.getFrontName()).append("_").append(bitstream.getId()).append(inspectSuffix).append(",");
        }

        // "abs," is appended last, after the stream entries. The trailing comma is kept in the
        // sent rseat.
        if(isShowCommonUserContent){
            rSeat.append("abs").append(",");
        }

        // currentVideo and its album are checked here, as in the other show methods.
        if (currentVideo == null || currentVideo.getAlbum() == null) {
            return;
        }
        Album album = currentVideo.getAlbum();

        // Unlike the tab show events, this one also carries the VIP type from VipTypeUtils and the
        // rseat built above.
        PingbackBuilder builder = PingbackFactory.getInstance().createPingback(45);
        builder.add(PingbackBstp.bstpOne);
        builder.add(PingbackC1.of(PingbackHelper.channelIdOf(currentVideo, sourceType)));
        builder.add(PageParam.of(getPingbackPageName()));
        builder.add(BlockParam.of(album.tvQid));
        builder.add(pingbackContext.getItem("e"));
        builder.add(PingbackBlock.of("quality"));
        builder.add(VipStateParam.of(getVipFlag(currentVideo)));
        builder.add(PingbackNowC1.of(PingbackHelper.channelIdOf(currentVideo, sourceType)));
        builder.add(PingbackC2.of(getLiveChannelIdForPingback(currentVideo)));
        builder.add(PingbackViptype.of(VipTypeUtils.getVipType(currentVideo, this.sourceType)));
        builder.add(PingbackCast.of(getSourceTypeParam()));
        builder.add(PingbackRseat.of(rSeat.toString()));
        builder.send();
    }

    /**
     * 卡口：异步通用功能菜单 show
     * @param pingbackContext
     */
    private void sendCommonFunctionShowPingback(IVideo currentVideo, MenuDataHolder menuDataHolder, IPingbackContext pingbackContext) {
        // rseat here is the comma-joined list of menu entry labels from buildBitStreamString, not
        // the stream list.
        String rSeat = this.buildBitStreamString(currentVideo, menuDataHolder);

        // The video is used without a null check here, so callers must pass a non-null video with
        // an album and a non-null context.
        Album album = currentVideo.getAlbum();

        PingbackBuilder builder = PingbackFactory.getInstance().createPingback(63);
        builder.add(PingbackBstp.bstpOne);
        builder.add(PingbackC1.of(PingbackHelper.channelIdOf(currentVideo, sourceType)));
        builder.add(PageParam.of(getPingbackPageName()));
        builder.add(BlockParam.of(album.tvQid));
        builder.add(pingbackContext.getItem("e"));
        builder.add(PingbackBlock.of("common_function"));
        builder.add(VipStateParam.of(getVipFlag(currentVideo)));
        builder.add(PingbackNowC1.of(PingbackHelper.channelIdOf(currentVideo, sourceType)));
        builder.add(PingbackC2.of(getLiveChannelIdForPingback(currentVideo)));
        builder.add(PingbackViptype.of(VipTypeUtils.getVipType(currentVideo, this.sourceType)));
        builder.add(PingbackRseat.of(rSeat));
        builder.add(PingbackCast.of(getSourceTypeParam()));
        // Sort type, bucket and count come from the CommonSettingSortHelper singleton: the setting
        // value for the video's channel, then its title, then its description.
        builder.add(PingbackSortType.of(CommonSettingSortHelper.getInstance().getSettingValue(currentVideo.getChannelId())));
        builder.add(PingbackBucket.of(CommonSettingSortHelper.getInstance().getTitle()));
        builder.add(PingbackCount.of(CommonSettingSortHelper.getInstance().getDescription()));
        builder.send();
    }

    /**
     * 卡口：只看TA Click
     * @param rseat
     * @param blocktype
     */
    public void sendIsOnlyTAClickPingback2(IVideo currentVideo, String rseat, String blocktype) {
        // Click on an only-TA item. Hands plain values to OverlayPingbackUtils.sendVideoPingback:
        // the channel id twice, the live channel id twice, and four empty trailing strings that
        // the common-function variant fills.
        LogUtils.d(this.logTag, "sendIsOnlyTAClickPingback() rseat:", rseat, "; blockType:", blocktype);

        if (currentVideo == null) {
            return;
        }

        OverlayPingbackUtils.sendVideoPingback(
                currentVideo,
                rseat,
                blocktype,
                getTvId2(currentVideo),
                getPlayerPageName(),
                PingbackHelper.channelIdOf(currentVideo, sourceType),
                PingbackHelper.channelIdOf(currentVideo, sourceType),
                getQpId(currentVideo),
                getLiveChannelIdForPingback(currentVideo),
                getLiveChannelIdForPingback(currentVideo),
                getSourceTypeParam(),
                "",
                "",
                "",
                "");
    }

    /**
     * Same call as the only-TA click, but with the fixed rseat "isOnlyTA" and block
     * "common_function".
     */
    public void sendIsOnlyTACommonClickPingback2(IVideo currentVideo, int sortType) {
        if (currentVideo == null) {
            return;
        }

        LogUtils.d(this.logTag, "sendIsOnlyTACommonClickPingback()");

        // The last four arguments carry the sort setting for "isOnlyTA" on this channel, the sort
        // title, the sort description, and the caller's sortType as text.
        OverlayPingbackUtils.sendVideoPingback(
                currentVideo,
                "isOnlyTA",
                "common_function",
                getTvId2(currentVideo),
                getPlayerPageName(),
                PingbackHelper.channelIdOf(currentVideo, sourceType),
                PingbackHelper.channelIdOf(currentVideo, sourceType),
                getQpId(currentVideo),
                getLiveChannelIdForPingback(currentVideo),
                getLiveChannelIdForPingback(currentVideo),
                getSourceTypeParam(),
                CommonSettingSortHelper.getInstance().getSettingValueFor(currentVideo.getChannelId(), "isOnlyTA"),
                CommonSettingSortHelper.getInstance().getTitle(),
                CommonSettingSortHelper.getInstance().getDescription(),
                String.valueOf(sortType));
    }

    /**
     * 卡口：配音语言 Click
     * @param iLanguage
     * @param position
     */
    public void sendLanguageClickPingback(IVideo currentVideo, ILanguage iLanguage, int position) {
        // The rseat is "dub_" followed by the language name, so iLanguage must be non-null.
        LogUtils.d(this.logTag, "handlLanguageClicked");
        OverlayPingbackUtils.sendLanguageCardClickPingback(
                getPlayerPageName(),
                "dub",
                "dub_" + iLanguage.getLanguageName(),
                PingbackHelper.channelIdOf(currentVideo, sourceType),
                PingbackHelper.tvIdOf(currentVideo),
                getSourceTypeParam());
    }

    /**
     * 卡口：配音 Click
     * @param displayZone
     */
    public void sendDubClickPingback(IVideo currentVideo, int displayZone) {
        // displayZone is passed through unchanged to
        // OverlayPingbackUtils.sendLanguageBtnClickPingback.
        OverlayPingbackUtils.sendLanguageBtnClickPingback(
                getPlayerPageName(),
                "common_function",
                "dub",
                PingbackHelper.channelIdOf(currentVideo, sourceType),
                PingbackHelper.tvIdOf(currentVideo),
                getSourceTypeParam(),
                displayZone);
    }

    /**
     * 卡口：配音 Show
     */
    public void sendDubShowPingback(IVideo currentVideo) {
        // Show events use getPingbackPageName while click events use getPlayerPageName. Both map
        // source types the same way.
        OverlayPingbackUtils.sendLanguageCardShowPingback(
                getPingbackPageName(),
                "dub",
                PingbackHelper.channelIdOf(currentVideo, sourceType),
                PingbackHelper.tvIdOf(currentVideo),
                getSourceTypeParam());
    }

    /**
     * 卡口：在异步菜单中点击"体验"，跳转到先锋特性页面
     * @param video
     */
    public void sendMenuPanelJumpFeatureClickPingback(IVideo video, SourceType air) {
        // The channel id is resolved through PlayerPingbackUtils with the source type passed by
        // the caller, not the instance's own sourceType. The video's tvId goes into ExtraParam.
        LogUtils.d(this.logTag, "sendMenuPanelJumpFeatureClickPingback featureVideo =", video);

        PingbackBuilder builder = PingbackFactory.getInstance().createPingback(175);
        builder.add(PingbackRpage.of(getPlayerPageName()));
        builder.add(PingbackBlock.of("common_function"));
        builder.add(PingbackRseat.of("jump"));
        builder.add(ExtraParam.of(getTvId2(video)));
        builder.add(PingbackC1.of(PlayerPingbackUtils.getChannelId(video, air)));
        builder.send();
    }

    /**
     * 卡口：更多 tab button Click
     * @param rseat
     */
    public void sendMoreTabClickPingback2(IVideo currentVideo, String rseat) {
        // Click on a button in the more tab. Sends the current qpId and the live channel id both
        // as NowC2 and as C2.
        LogUtils.d(this.logTag, "sendMoreTabClickPingback(rseat=", rseat, "), mCurrentVideo:", currentVideo);
        if (currentVideo == null) {
            return;
        }

        PingbackBuilder builder = PingbackFactory.getInstance().createPingback(68);
        builder.add(ExtraParam.of(getTvId2(currentVideo)));
        builder.add(PingbackBlock.of("more"));
        builder.add(PingbackRt.rtI);
        builder.add(PingbackRseat.of(rseat));
        builder.add(PingbackRpage.of(getPlayerPageName()));
        builder.add(PingbackC1.of(PingbackHelper.channelIdOf(currentVideo, sourceType)));
        builder.add(PingbackNowC1.of(PingbackHelper.channelIdOf(currentVideo, sourceType)));
        builder.add(PingbackNowQpid.of(getQpId(currentVideo)));
        builder.add(PingbackNowC2.of(getLiveChannelIdForPingback(currentVideo)));
        builder.add(PingbackC2.of(getLiveChannelIdForPingback(currentVideo)));
        builder.add(PingbackCast.of(getSourceTypeParam()));
        builder.send();
    }

    /**
     * Positions are zero-based while the reported rseat is one-based: position 0 becomes "1".
     */
    private static final int BASE_PINGBACK_NORMAL_INDEX_CRA = 1;

    /**
     * 卡口：分集/推荐影片/番外/播单（滑动列表）点击时的pingBack
     *
     * @param currentVideo
     * @param videoList
     * @param clickVideo
     * @param position
     * @param contentType
     */
    public void sendPlaylistClickPingback(IVideo currentVideo, List<IVideo> videoList, IVideo clickVideo, int position,
                                          int contentType) {
        // Click on an item in a list card. The event describes the clicked video, while the Now*
        // fields describe the one playing.
        if (clickVideo == null || currentVideo == null) {
            LogUtils.d(this.logTag, "sendPlaylistClickPingback video is null");
            return;
        }

        int rSeat = position + BASE_PINGBACK_NORMAL_INDEX_CRA;
        String isPrevue = "";
        String curEp = "";


        // Type 1 reports whether the clicked item is a prevue and uses the current video's play
        // order as the episode. The listed list types use the current video's index in videoList
        // plus one; for example, index 4 gives "5". Any other type leaves both values empty.
        switch (contentType) {
            case 1:
                if (clickVideo.getContentTypeV2() == ContentTypeV2.PREVUE) {
                    isPrevue = "1";
                } else {
                    isPrevue = "0";
                }
                curEp = Integer.toString(currentVideo.getPlayOrder());
                break;
            case 2:
            case 3:
            case 7:
            case 28:
            case 33:
            case 14:
            case 15:
                curEp = Integer.toString(BundleUtils.indexOfVideo(videoList, currentVideo) + 1);
                break;
        }

        String block = getBlockName(contentType);

        LogUtils.d(this.logTag, "sendPlaylistClickPingback, contentType=", contentType, ", rseat=", rSeat,
                ", isPrevue=", isPrevue, ", curPlayIndex=", curEp,
                "; block=", block);

        PingbackBuilder builder = PingbackFactory.getInstance().createPingback(3);
        builder.add(ExtraParam.of(clickVideo.getTvId()));
        builder.add(PingbackBlock.of(block));
        builder.add(PingbackRt.rtI);
        builder.add(PingbackRseat.of(String.valueOf(rSeat)));
        builder.add(PingbackRpage.of(getPlayerPageName()));
        builder.add(PingbackIsPrevue.of(isPrevue));
        // C1 comes from the clicked video's own channel and NowC1 from the current video's
        // channel, not from PingbackHelper.channelIdOf as in the other senders.
        builder.add(PingbackC1.of(clickVideo.getChannelId() + ""));
        builder.add(PingbackC2.of(getLiveChannelIdForPingback(currentVideo)));
        builder.add(PingbackNowC1.of(currentVideo.getChannelId() + ""));
        builder.add(PingbackNowQpid.of(this.getQpId(currentVideo)));
        builder.add(PingbackNowC2.of(getLiveChannelIdForPingback(currentVideo)));
        builder.add(PingbackNowEp.of(curEp));
        builder.add(PingbackCast.of(this.getSourceTypeParam()));
        builder.add(PingbackIsKnowledge.of(PlayerUtils2.getBusinessFlag(currentVideo)));

        /**
         * 推荐影片/剧集排行分集点击上报r源三级字段
         */
        if (contentType == 33 || contentType == 3) {
            // Unlike the show event, r_source is added only when the clicked item has a non-empty
            // value.
            String r_source3 = this.getRSource3(clickVideo);
            if (!StringUtils.isEmpty(r_source3)) {
                builder.add(PingbackRSource.of(r_source3));
            }
        }

        // For the short-video sources, ext1 holds a one-element array built from the clicked video
        // alone, without the "itemlist" key.
        if (this.sourceType == SourceType.AIWATCH_NEW || this.sourceType == SourceType.SHORT_EXPLORE || this.sourceType == SourceType.UPLOADER_DETAIL) {
            List<IVideo> visiableList = new ArrayList<>();
            visiableList.add(clickVideo);
            String extPingbackString = buildShortVideoBIRecomExtString(visiableList, false);
            LogUtils.d(this.logTag, "buildShortVideoBIRecomExtString ext1JsonString = ", extPingbackString);
            builder.add(PingbackExt1.of(extPingbackString));
        }

        builder.send();
    }

    /**
     * 卡片/Tab/按钮的展示状态
     */
    public void sendShowPingback(IVideo currentVideo, int rSeat, boolean rSeatHasInside, CopyOnWriteArrayList<ContentHolder> contentHolders, IPingbackContext pingbackContext, MenuDataHolder menuDataHolder) {
        // Dispatch point for show events. rSeat is an index into contentHolders, not a position
        // label, and must be in range or get throws. rSeatHasInside is used only for type 8, where
        // it controls the "abs" entry.
        if (currentVideo == null) {
            return;
        }

        int contentType = contentHolders.get(rSeat).getType();
        LogUtils.w(this.logTag, "sendShowPingback:" + contentType);
        switch (contentType) {
            case 1:
            case 2:
            case 7:
            case 33:
                VideoDataModel videoDataModel = menuDataHolder.getVideoDataModel();
                // The list is the VideoDataModel's current playlist, or null when the holder has
                // no model. A null list leaves the visible range empty.
                sendPlaylistShowPingback2(currentVideo, contentType, pingbackContext, videoDataModel != null ? videoDataModel.getCurrentPlaylist() : null);
                break;
            case 3:
                VideoDataModel videoDataModel2 = menuDataHolder.getVideoDataModel();
                // Type 3 takes the same path as the other list types, but the constant 3 is passed
                // straight through.
                sendPlaylistShowPingback2(currentVideo, 3, pingbackContext, videoDataModel2 != null ? videoDataModel2.getCurrentPlaylist() : null);
                break;
            case 8:
                sendBitStreamCardShowPingback(currentVideo, rSeatHasInside, pingbackContext, menuDataHolder.getOverlayContext());
                break;
            case 16:
                sendCommonFunctionShowPingback(currentVideo, menuDataHolder, pingbackContext);
                break;
            case 18:
                sendMoreTabShowPingback2(currentVideo, pingbackContext);
                break;
            case 20:
                sendIsOnlyTATabShowPingback2(currentVideo, pingbackContext);
                break;
            case 27:
                sendDubShowPingback(currentVideo);
                break;
            case 28:
            case 14:
            case 15:
                VideoDataModel videoDataModel3 = menuDataHolder.getVideoDataModel();
                sendPlaylistShowPingback2(currentVideo, contentType, pingbackContext, videoDataModel3 != null ? videoDataModel3.getCurrentPlaylist() : null);
                break;
            case 21:
                // Type 21 sends the player-feature pingback with the show page name. It then falls
                // into default, which only breaks.
                sendPlayerFeatureClickPingback(currentVideo, getPingbackPageName());
            default:
                break;
        }
    }

    /**
     * 卡口：单片循环 Item click
     * 
     * @param currentVideo
     * @param isJustOne
     * @param index
     */
    public void sendSingleMovieLoopItemClickPingback2(IVideo currentVideo, boolean isJustOne, int index) {
        // Click on the single-video loop switch. isJustOne picks rseat "single_open" or
        // "single_close", and index is sent as the position.
        LogUtils.d(this.logTag, "sendSingleMovieLoopItemClickPingback() mCurrentVideo:", currentVideo);

        if (currentVideo == null) {
            return;
        }

        String rSeat = isJustOne ? "single_open" : "single_close";

        PingbackBuilder builder = PingbackFactory.getInstance().createPingback(72);
        builder.add(ExtraParam.of(getTvId2(currentVideo)));
        builder.add(PingbackBlock.of("common_function"));
        builder.add(PingbackRt.rtI);
        builder.add(PingbackRseat.of(rSeat));
        builder.add(PingbackRpage.of(getPlayerPageName()));
        builder.add(PingbackC1.of(PingbackHelper.channelIdOf(currentVideo, sourceType)));
        builder.add(PingbackNowC1.of(PingbackHelper.channelIdOf(currentVideo, sourceType)));
        builder.add(PingbackNowQpid.of(this.getQpId(currentVideo)));
        builder.add(PingbackNowC2.of(getLiveChannelIdForPingback(currentVideo)));
        builder.add(PingbackC2.of(getLiveChannelIdForPingback(currentVideo)));
        builder.add(PingbackCast.of(this.getSourceTypeParam()));
        // The sort setting is looked up for the key "single" on this channel. Title and
        // description come from the same helper.
        builder.add(PingbackSortType.of(CommonSettingSortHelper.getInstance().getSettingValueFor(currentVideo.getChannelId(), "single")));
        builder.add(PingbackBucket.of(CommonSettingSortHelper.getInstance().getTitle()));
        builder.add(PingbackCount.of(CommonSettingSortHelper.getInstance().getDescription()));
        builder.add(PingbackPosition.of(String.valueOf(index)));
        builder.send();
    }
    /**
     * 卡口：播放器功能look 点击pingback
     * @param currentVideo
     */
    public void sendPlayerFeatureClickPingback(IVideo currentVideo, String page_type) {
        // The caller supplies the page type. Channel and tvId are resolved through PingbackHelper,
        // and the send is delegated to OverlayPingbackUtils.sendSpeedClickPingback.
        OverlayPingbackUtils.sendSpeedClickPingback(
                page_type,
                PingbackHelper.channelIdOf(currentVideo, sourceType),
                PingbackHelper.tvIdOf(currentVideo),
                getSourceTypeParam());
    }


    /**
     * 卡口：倍速
     * @param speed
     * @param displayZone
     */
    public void sendSpeedClickPingback(IVideo currentVideo, int speed, int displayZone) {
        // PingbackHelper.speedName turns the speed value into its reported name. displayZone is
        // passed through unchanged.
        LogUtils.d(this.logTag, "handlSpeedClicked");
        OverlayPingbackUtils.sendSpeedPingback(
                getPlayerPageName(),
                PingbackHelper.speedName(speed),
                PingbackHelper.channelIdOf(currentVideo, sourceType),
                PingbackHelper.tvIdOf(currentVideo),
                getSourceTypeParam(),
                displayZone);
    }

    /**
     * 卡口：倍速
     * @param speed
     */
    public void sendSpeedShowPingback(IVideo currentVideo, int speed) {
        // Show event for the speed entry. Unlike the click, the raw speed int is sent as the
        // position, and the sort setting is looked up for the key "speed".
        if (currentVideo == null) {
            return;
        }
        LogUtils.d(this.logTag, "sendIsOnlyTACommonClickPingback()");

        PingbackBuilder builder = PingbackFactory.getInstance().createPingback(149);
        builder.add(ExtraParam.of(getTvId2(currentVideo)));
        builder.add(PingbackBlock.of("common_function"));
        builder.add(PingbackRt.rtI);
        builder.add(PingbackRseat.of("speed"));
        builder.add(PingbackRpage.of(getPlayerPageName()));
        builder.add(PingbackC1.of(PingbackHelper.channelIdOf(currentVideo, sourceType)));
        builder.add(PingbackNowC1.of(PingbackHelper.channelIdOf(currentVideo, sourceType)));
        builder.add(PingbackNowQpid.of(this.getQpId(currentVideo)));
        builder.add(PingbackNowC2.of(getLiveChannelIdForPingback(currentVideo)));
        builder.add(PingbackC2.of(getLiveChannelIdForPingback(currentVideo)));
        builder.add(PingbackCast.of(this.getSourceTypeParam()));
        builder.add(PingbackSortType.of(CommonSettingSortHelper.getInstance().getSettingValueFor(currentVideo.getChannelId(), "speed")));
        builder.add(PingbackBucket.of(CommonSettingSortHelper.getInstance().getTitle()));
        builder.add(PingbackCount.of(CommonSettingSortHelper.getInstance().getDescription()));
        builder.add(PingbackPosition.of(String.valueOf(speed)));
        builder.send();
    }

    public void setPageName(String mPageName) {
        // Sets the page name used for source types that have no fixed page name.
        pageName = mPageName;
    }

    protected String getVideoAlbumId(IVideo currentVideo) {
        // Returns "" for a null video, so callers get no null album id from this path.
        if (currentVideo != null) {
            return currentVideo.getAlbumId();
        }
        return "";
    }

    protected String getLiveChannelIdForPingback(IVideo currentVideo) {
        // currentVideo must be non-null. For example, a live source with a non-trailer video gives
        // its live channel id, a live trailer gives "", and a carousel source gives the id
        // whatever the trailer flag.
        boolean isLiveTrailer = currentVideo.isLiveTrailer();
        return ((SourceTypeUtils.isLive(sourceType) && !isLiveTrailer) || this.sourceType == SourceType.CAROUSEL) ? currentVideo.getLiveChannelId() : "";
    }

    public String getSourceTypeParam() {
        // Turns the instance's source type into the cast tag through PlayerPingbackUtils.
        return PlayerPingbackUtils.getSourceTypeTag(this.sourceType);
    }

    protected String buildBitStreamString(IVideo currentVideo, MenuDataHolder menuDataHolder) {
        // The current bit stream is read only to decide whether to build the string at all.
        // menuDataHolder and its overlay context must be non-null.
        ILevelBitStream curBitStream = menuDataHolder.getOverlayContext().getPlayerManager().getCurrentLevelBitStream();
        if (currentVideo == null || curBitStream == null) {
            return "";
        }

        // Keys are walked in the LinkedHashMap's insertion order, so the labels follow the menu's
        // order. For example, keys 20, 17 and 35 with danmaku on give "isOnlyTA,speed,bullet_on".
        LinkedHashMap<Integer, ContentHolder> extra = menuDataHolder.getContentsMap();
        if(extra == null || extra.size() == 0){
            return "";
        }
        StringBuilder bitstreamSb = new StringBuilder();
        for(Integer key : extra.keySet()){
            // A separator goes before a key only when the text so far does not already end with
            // one. A trailing separator is removed after the loop.
            if(bitstreamSb.length() != 0 && bitstreamSb.charAt(bitstreamSb.length() - 1) != ','){
                bitstreamSb.append(",");
            }
            if(20 == key) {
                bitstreamSb.append("isOnlyTA");
            } else if (19 == key) {
                bitstreamSb.append("single");
            } else if (35 == key) {
                // The danmaku label shows the saved on/off setting from PlayerSettingConfig at the
                // moment the string is built.
                if(PlayerSettingConfig.isDanmakuOpen()) {
                    bitstreamSb.append("bullet_on");
                }else{
                    bitstreamSb.append("bullet_off");
                }
            } else if (25 == key) {
                bitstreamSb.append("nextepi");
            } else if (26 == key) {
                bitstreamSb.append("dub");
            } else if (17 == key) {
                bitstreamSb.append("speed");
            } else if (29 == key) {
                bitstreamSb.append("hdmap");
            } else if (23 == key) {
                bitstreamSb.append("airecog_tip");
            } else if (34 == key) {
                // The bit stream entry is taken from the holder's CommonBitstreamContent data
                // model and formatted like the quality card entries, for example "ra_A_3_test"
                // when inspection is needed.
                ContentHolder bitstreamCard = extra.get(key);
                Object content = bitstreamCard.getContent();
                if (content instanceof CommonBitstreamContent) {
                    CommonBitstreamContent bitStreamContent = (CommonBitstreamContent)content;
                    ComSettingDataModel dataModel = bitStreamContent.getContentData();
                    if(dataModel != null && dataModel.mBitStreamData != null && !StringUtils.isEmpty(dataModel.mBitStreamData.levelBitStream.getFrontName())){
                        ILevelBitStream bitStream = dataModel.mBitStreamData.levelBitStream;
                        if (!StringUtils.isEmpty(bitStream.getFrontName())) {
                            String inspectSuffix = BitStreamHelper.isNeedInspect(bitStream) ? "_test" : "";
                            bitstreamSb.append("ra_");
                            bitstreamSb.append(bitStream.getFrontName());
                            bitstreamSb.append("_");
                            bitstreamSb.append(bitStream.getId());
                            bitstreamSb.append(inspectSuffix);
                        }
                    }
                }
            }
        }

        // Removes the one trailing comma left when the last key seen added no label after its
        // separator.
        if(bitstreamSb.length() != 0 && bitstreamSb.charAt(bitstreamSb.length() - 1) == ','){
            bitstreamSb.setLength(bitstreamSb.length() - 1);
        }
        return bitstreamSb.toString();
    }

    protected String getQpId(IVideo currentVideo) {
        // For a non-null video the album must be non-null. A null video gives "".
        if (currentVideo != null) {
            Album album = currentVideo.getAlbum();
            return album.qpId;
        }
        return "";
    }

    public String getPageName() {
        return pageName;
    }

    /**
     * Maps a content type to its block name. Types 7 and 33 depend on
     * BundleUtils.isBodanOrDailyNews for this source. Any type not listed gives "".
     */
    protected String getBlockName(int contentType) {
        String block = "";
        switch (contentType) {
            case 3:
                block = "rec";
                break;
            case 7:
                if (BundleUtils.isBodanOrDailyNews(this.sourceType)) {
                    block  = "playlist";
                } else {
                    block = "videolist";
                }

                break;
            case 33:
                if (BundleUtils.isBodanOrDailyNews(sourceType)) {
                    block  = "playlist";
                } else {
                    block = "videolist";
                }
                break;
            case 1:
            case 2:
            case 28:
            case 15:
                block = "videolist";
                break;
            case 14:
                block = "previous";
                break;
            default:
                break;
        }
        return block;
    }

    /**
     * Five source types have a fixed page name. Every other type falls back to the field, which is
     * null before setPageName runs.
     */
    protected String getPingbackPageName() {
        String pageName = this.pageName;
        switch (this.sourceType) {
            case SUI_KE:
                pageName = "st_player";
                break;
            case SHORT_TO_FEATURE:
                pageName = "slcon_player";
                break;
            case AIWATCH_NEW:
                pageName = "stmix_player";
                break;
            case SHORT_EXPLORE:
                pageName = "stexp_player";
                break;
            case UPLOADER_DETAIL:
                pageName = "iqiyihao_detail";
                break;
            default:
                break;
        }
        return pageName;
    }

    /**
     * Returns "1" for a VIP preview, "0" for a VIP video that is not a preview, and "" for a
     * non-VIP video or a null video.
     */
    protected String getVipFlag(IVideo currentVideo) {
        String result = "";

        if(currentVideo == null) {
            return result;
        }

        if(currentVideo.isVip()) {
            result = currentVideo.isPreview() ? "1" : "0";
        }

        return result;
    }

    /**
     * Holds the same mapping as getPingbackPageName. Show and click events each use one of the
     * two, so changing only one makes their page names differ.
     */
    protected String getPlayerPageName() {
        String pageName = this.pageName;
        switch (this.sourceType) {
            case SUI_KE:
                pageName = "st_player";
                break;
            case SHORT_TO_FEATURE:
                pageName = "slcon_player";
                break;
            case AIWATCH_NEW:
                pageName = "stmix_player";
                break;
            case SHORT_EXPLORE:
                pageName = "stexp_player";
                break;
            case UPLOADER_DETAIL:
                pageName = "iqiyihao_detail";
                break;
            default:
                break;
        }

        return pageName;
    }

    /**
     * Joins the r_source values of list[start..end], both inclusive, with commas. Items with an
     * empty r_source are skipped. A comma goes before every appended item except the first, so
     * no trailing comma is left.
     */
    public String getRSourceRange(IVideo currentVideo, int start, int end, List<IVideo> list) {
        // For example, start 2 and end 4 with r_sources "a", "" and "c" give "a,c". end is lowered
        // to the list size only when it is larger.
        LogUtils.d(this.logTag, ">> getR_Source() :"+start+"/"+end);
        if (currentVideo == null) {
            LogUtils.e(this.logTag, "getR_Source(): current video is null!");
            return "";
        }

        if (ListUtils.isEmpty(list)) {
            LogUtils.e(this.logTag, "getR_Source(): list is empty!");
            return "";
        }

        StringBuilder sb = new StringBuilder();

        int size = list.size();
        if (end > size) {
            end = size;
        }

        for (; start <= end; start++) {
            String source = getRSource3(list.get(start));
            if (!StringUtils.isEmpty(source)) {
                if (sb.length() == 0) {
                    sb.append(source);
                } else {
                    sb.append(",");
                    sb.append(source);
                }
            }
        }

        String r_source = sb.toString();
        LogUtils.d(this.logTag, "<<getR_Source(): r_source:", r_source);
        return r_source;
    }

    protected String getTvId2(IVideo currentVideo) {
        // Returns "" for a null video, so the tvId sent in ExtraParam is never null from this
        // path.
        if (currentVideo != null) {
            return currentVideo.getTvId();
        }
        return "";
    }

    /**
     * Returns [start, end], a window of up to three items either side of the current video. Size
     * 20 with the current video at 10 gives [7, 13]; at 18 it gives [15, 19]. An index of 3 or
     * less, or -1 when not found, gives [0, 5], or [0, size - 1] for short lists. An empty list
     * gives null. currentVideo must be non-null.
     */
    public List<Integer> getVisibleIndexRange(IVideo currentVideo, List<IVideo> list) {
        if (ListUtils.isEmpty(list)) {
            return null;
        }

        int indexInAll = findIndexByTvId(currentVideo.getTvId(), list);

        int recommendedAllSize = -1;
        if (!ListUtils.isEmpty(list)) {
            recommendedAllSize = list.size();
        }

        int start;
        int end;

        if (indexInAll <= 3) {
            start = 0;
            end = (recommendedAllSize > (3 + 2) ? (3 + 2) : recommendedAllSize - 1);
        }
        else {
            start = indexInAll - 3;
            end = indexInAll + 3;
            if (recommendedAllSize <= end) {
                end = recommendedAllSize - 1;
            }
        }

        List<Integer> visibleList = null;
        visibleList = new ArrayList<Integer>();

        visibleList.add(start);
        visibleList.add(end);

        return visibleList;
    }

    /**
     * 拼接可见范围内推荐影片的 qpId 与来源
     */
    public final void notifyRecommendShow2(IVideo currentVideo, int start, int end, List<IVideo> list) {
        // Walks list[start..end] inclusive, joining album qpIds and album sources with commas,
        // with no comma after the last item. For example, start 0 and end 2 give "q0,q1,q2".
        // Returns early when the current video is null or the list is empty.
        LogUtils.d(this.logTag, ">> notifyRecommendShow() :"+start+"/"+end);
        if (currentVideo == null) {
            LogUtils.e(this.logTag, "notifyRecommendShow: current video is null!");
            return;
        }

        if (ListUtils.isEmpty(list)) {
            LogUtils.w(this.logTag, "notifyRecommendShow: list is empty!");
            return;
        }

        StringBuilder qpIds = new StringBuilder();
        StringBuilder albumSource = new StringBuilder();
        int size = list.size();
        if (end > size) {
            end = size;
        }

        for (; start <= end; start++) {
            if (start == end) {
                qpIds.append(list.get(start).getAlbum().qpId);
                albumSource.append(list.get(start).getAlbum().getSource());
            } else {
                qpIds.append(list.get(start).getAlbum().qpId);
                qpIds.append(",");
                albumSource.append(list.get(start).getAlbum().getSource());
                albumSource.append(",");
            }
        }

        Album sourceAlbum = currentVideo.getAlbum();
        Album targetAlbum = list.get(0).getAlbum();
        String currentqpids = qpIds.toString();
        String source = albumSource.toString();
    }

    /**
     * 卡口：AI识别 Item 点击
     * @param currentVideo
     * @param position
     */
    protected void sendAIRecognizeItemClickPingback2(IVideo currentVideo, int position) {
        // Passes the raw pageName field rather than a mapped page name, along with the album id
        // and the clicked position.
        LogUtils.d(this.logTag, "sendAIRecognizeItemClickPingback() mCurrentVideo:", currentVideo);

        if (currentVideo == null) {
            return;
        }

        AiRecognizePingback.sendCommonPingback(
                this.pageName,
                PingbackHelper.channelIdOf(currentVideo, sourceType),
                getTvId2(currentVideo),
                getSourceTypeParam(),
                getVideoAlbumId(currentVideo),
                position);
    }

    /**
     * 卡口：画质 abs 点击
     */
    public void sendQualityAbsClickPingback(IVideo currentVideo) {
        // Shares an event id with the stream click but uses the fixed rseat "abs" and carries no
        // cast parameter.
        if (currentVideo == null) {
            LogUtils.e(this.logTag, "mCurrentVideo is null");
            return;
        }

        PingbackBuilder builder = PingbackFactory.getInstance().createPingback(31);
        builder.add(ExtraParam.of(getTvId2(currentVideo)));
        builder.add(PingbackBlock.of("quality"));
        builder.add(PingbackRt.rtI);
        builder.add(PingbackRseat.of("abs"));
        builder.add(PingbackRpage.of(getPlayerPageName()));
        builder.add(PingbackC1.of(PingbackHelper.channelIdOf(currentVideo, sourceType)));
        builder.add(PingbackC2.of(getLiveChannelIdForPingback(currentVideo)));
        builder.add(PingbackNowC1.of(PingbackHelper.channelIdOf(currentVideo, sourceType)));
        builder.add(PingbackNowQpid.of(this.getQpId(currentVideo)));
        builder.add(PingbackNowC2.of(getLiveChannelIdForPingback(currentVideo)));
        builder.add(PingbackViptype.of(VipTypeUtils.getVipType(currentVideo, this.sourceType)));
        builder.send();
    }

    /**
     * 卡口：画质结构 点击
     * @param bitStream
     */
    public void sendBitStreamClickPingback(IVideo currentVideo, ILevelBitStream bitStream) {
        // rseat uses the same "ra_<frontName>_<id>" form as the quality card entries, with "_test"
        // when inspection is needed and no trailing comma. A stream without a front name sends
        // nothing.
        if (currentVideo == null || bitStream == null) {
            LogUtils.e(this.logTag, "mCurrentVideo is null");
            return;
        }

        if (StringUtils.isEmpty(bitStream.getFrontName())) {
            LogUtils.e(this.logTag, "bitStream getDescription is empty");
            return;
        }

        String inspectSuffix = BitStreamHelper.isNeedInspect(bitStream) ? "_test" : "";
        PingbackBuilder builder = PingbackFactory.getInstance().createPingback(31);
        builder.add(ExtraParam.of(getTvId2(currentVideo)));
        builder.add(PingbackBlock.of("quality"));
        builder.add(PingbackRt.rtI);
        builder.add(PingbackRseat.of("ra_" + bitStream.getFrontName() + "_" + bitStream.getId() + inspectSuffix));
        builder.add(PingbackRpage.of(getPlayerPageName()));
        builder.add(PingbackC1.of(PingbackHelper.channelIdOf(currentVideo, sourceType)));
        builder.add(PingbackC2.of(getLiveChannelIdForPingback(currentVideo)));
        builder.add(PingbackNowC1.of(PingbackHelper.channelIdOf(currentVideo, sourceType)));
        builder.add(PingbackNowQpid.of(this.getQpId(currentVideo)));
        builder.add(PingbackNowC2.of(getLiveChannelIdForPingback(currentVideo)));
        builder.add(PingbackViptype.of(VipTypeUtils.getVipType(currentVideo, this.sourceType)));
        builder.add(PingbackCast.of(this.getSourceTypeParam()));
        builder.send();
    }

    /**
     * 卡口：通用功能中的码率 点击
     *
     * @param bitStream
     */
    public void sendSingleMovieBitStreamClickPingback(IVideo currentVideo, ILevelBitStream bitStream) {
        // Stream choice from the common-function menu, sent as its own event with a short
        // parameter set: page, block, rseat, channel and tvId.
        LogUtils.d(this.logTag, "sendSingleMovieLoopItemClickPingback() mCurrentVideo:", currentVideo);

        if (currentVideo == null || bitStream == null) {
            return;
        }

        if (StringUtils.isEmpty(bitStream.getFrontName())) {
            return;
        }

        String inspectSuffix = BitStreamHelper.isNeedInspect(bitStream) ? "_test" : "";
        PingbackBuilder builder = PingbackFactory.getInstance().createPingback(171);
        builder.add(PingbackRpage.of(getPlayerPageName()));
        builder.add(PingbackBlock.of("common_function"));
        builder.add(PingbackRseat.of("ra_" + bitStream.getFrontName() + "_" + bitStream.getId() + inspectSuffix));
        builder.add(PingbackC1.of(PingbackHelper.channelIdOf(currentVideo, sourceType)));
        builder.add(ExtraParam.of(getTvId2(currentVideo)));
        builder.send();
    }

    public void sendDanmakuSwitchClickPingback(IVideo currentVideo, boolean isCurSwitchOpen, int displayZone) {
        // The switch state picks the rseat "bullet_on" or "bullet_off". displayZone is sent as
        // text.
        LogUtils.d(this.logTag, "sendDanmakuSwitchClickPingBack isOpen=", isCurSwitchOpen, " position=", displayZone);

        String block = "";

        if (isCurSwitchOpen) {
            block = "bullet_on";
        } else {
            block = "bullet_off";
        }

        OverlayPingbackUtils.sendFeaturePingback(
                getPlayerPageName(),
                "common_function",
                block,
                PingbackHelper.channelIdOf(currentVideo, sourceType),
                PingbackHelper.tvIdOf(currentVideo),
                displayZone + "");
    }

    public void sendInteractStoryLineClickPingback2(IVideo currentVideo, int selecteItemIndex) {
        // Hands the raw pageName, the tvId, the channel id twice and the album id, with the chosen
        // item's index, to HdmapFeaturePingback.
        LogUtils.d(this.logTag, "sendInteractStoryLineClickPingback() mCurrentVideo:", currentVideo);

        if (currentVideo == null) {
            return;
        }

        HdmapFeaturePingback.sendCommonFunctionEvent(this.pageName, PingbackHelper.tvIdOf(currentVideo), PingbackHelper.channelIdOf(currentVideo, sourceType),
                PingbackHelper.channelIdOf(currentVideo, sourceType), getVideoAlbumId(currentVideo), selecteItemIndex);
    }
}
