/*
 * Static helpers that turn JSON item strings and EPGData records into the objects router actions
 * need: page ids, label titles, Album, Channel, ChannelCarousel and play-list data. Most string
 * entry points first parse with fastjson into EPGData. buildAlbumFromEpg is the central mapping
 * and branches on resource type. For live items it calls getLivePlayingType, which compares server
 * time against a start and end time, some of them parsed by parseDateToMillis. The class holds no
 * state.
 */
package com.norlelor.video.lib.share.uikit2.action.server.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.norlelor.tvapi.tools.DateLocalThread;
import com.norlelor.tvapi.tools.TVApiTool;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.Channel;
import com.norlelor.tvapi.tv2.model.VipInfo;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.tvapi.type.LivePlayingType;
import com.norlelor.tvapi.vrs.model.ChannelCarousel;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.uikit2.action.data.CarouselHistoryJumpData;

import java.util.ArrayList;
import java.util.Date;

public class ActionRouterDataAdapter {

    /**
     * Reads only the pageId field of the CMS JSON. Because pageId is a long, JSON without it gives
     * the text "0".
     */
    public static String parsePageId(String pageInfo) {
        return JSON.parseObject(pageInfo, CMSModel.class).getPageId() + "";
    }

    /**
     * The title is resDesc if that is not empty, else resName if that is not empty, else shortName
     * as it stands, even if empty. The qipu id is turned into text by concatenation.
     */
    public static LabelTitleInfo parseLabelInfo(String pageInfo) {
        EPGData epgData = JSON.parseObject(pageInfo, EPGData.class);
        LabelTitleInfo info = new LabelTitleInfo();
        info.title = !StringUtils.isEmpty(epgData.resDesc) ? epgData.resDesc
                : !StringUtils.isEmpty(epgData.resName) ? epgData.resName : epgData.shortName;
        info.qipuId = (epgData.qipuId + "");
        return info;
    }

    /**
     * Starts from epgData.toAlbum() and overwrites fields by resource type. ALBUM takes its ids,
     * length and time from the default episode. LIVE fills live ids and times, plus the kvPairs
     * extras and playing phase when kvPairs exist. Any other type uses the item's own fields.
     */
    public static Album buildAlbumFromEpg(EPGData epgData) {
        Album album = epgData.toAlbum();
        album.order = epgData.order;
        if (epgData.getType() == EPGData.ResourceType.ALBUM) {
            album.tvQid = (String.valueOf(epgData.defaultEpi.qipuId));
            album.qpId = (String.valueOf(epgData.qipuId));
            album.len = (String.valueOf(epgData.defaultEpi.len));
            album.time = (epgData.defaultEpi.publishTime);
        } else if (epgData.getType() == EPGData.ResourceType.LIVE) {
            // Called before any live time field is read below.
            epgData.chooseLiveTime();
            album.qpId = (epgData.qipuId + "");
            album.tvQid = (epgData.getTvQid() + "");
            album.live_channelId = (epgData.liveChnId + "");
            album.isLive = (1);
            album.type = (0);
            album.sliveTime = (epgData.startTime);
            album.eliveTime = (epgData.endTime);

            if (epgData.kvPairs != null) {
                album.tv_livecollection = (epgData.kvPairs.tv_livecollection);
                album.tv_livebackground = (epgData.kvPairs.tv_livebackground);
                album.desc = (epgData.kvPairs.tv_livedesc);
                album.mLivePlayingType = getLivePlayingType(epgData);
            }

            album.liveType = (epgData.liveType);
            // The parsed long is narrowed to int, so only its low 32 bits are kept.
            album.startTime = ((int) StringUtils.parseLong(epgData.startTime));
            album.endTime = ((int) StringUtils.parseLong(epgData.endTime));
            album.isDisplayMark = (epgData.isDisplayMark);

        } else {
            album.tvQid = (String.valueOf(epgData.qipuId));
            // Example: albumId 0 and qipuId 123 give qpId "123"; any non-zero albumId is used
            // instead.
            long sourceId = epgData.albumId != 0 ? epgData.albumId : epgData.qipuId;
            album.qpId = (String.valueOf(sourceId));
            album.len = (String.valueOf(epgData.len));
            album.time = (epgData.publishTime);
        }
        album.exclusive = (epgData.isExclusive);

        // Stream tags build a comma-separated list. With both 1080 and Dolby set on an empty
        // stream, the result is "1080P,720p_dolby".
        if (epgData.is1080 == 1) {
            if(album.stream.length() == 0) {
                album.stream += "1080P";
            }else {
                album.stream += ",1080P";
            }
        }
        if (epgData.isDolby == 1) {
            if(album.stream.length() == 0){
                album.stream += "720p_dolby";
            }else {
                album.stream += ",720p_dolby";
            }
        }
        album.chnId = (epgData.chnId);

        album.name = (epgData.name);

        // Live items use resPic and livePic. Others use posterPic, and albumPic unless it is null
        // or "", in which case pic is used.
        if (epgData.getType() == EPGData.ResourceType.LIVE) {
            album.tvPic = (epgData.resPic);
            album.pic = (epgData.livePic);
        } else {
            album.tvPic = (epgData.posterPic);
            album.pic = (epgData.albumPic != null && !epgData.albumPic.equals("") ? epgData.albumPic : epgData.pic);
        }

        album.sourceCode = (String.valueOf(epgData.sourceCode));
        album.type = (epgData.getType() == EPGData.ResourceType.VIDEO ? 0 : 1); // Video=0, otherwise 1.
        album.isSeries = (epgData.isSeries);
        album.tvName = epgData.name;
        album.score = (epgData.score);
        album.tvsets = (epgData.total);
        album.is3D = (epgData.is3D);
        album.tvCount = (epgData.count);
        album.initIssueTime = epgData.initIssueTime;
        album.chnName = epgData.chnName;
        album.shortName = epgData.shortName;
        album.score = epgData.score;

        // The branch follows the type just computed: only VIDEO items (type 0) go to the
        // ep-prefixed fields. For album-type items, isPurchase is 1 when any of isVip, isTvod or
        // isCoupon is 1.
        if (epgData.vipInfo != null) {
            VipInfo vipInfo = new VipInfo();
            if (album.type == 1) { // Album.
                vipInfo.isVip = epgData.vipInfo.isVip;
                vipInfo.isTvod = epgData.vipInfo.isTvod;
                vipInfo.isCoupon = epgData.vipInfo.isCoupon;
                vipInfo.payMarkUrl = epgData.vipInfo.payMarkUrl;
                vipInfo.payMark = epgData.vipInfo.payMark;
                album.isPurchase = (vipInfo.isVip == 1 || vipInfo.isTvod == 1 || vipInfo.isCoupon == 1 ? 1 : 0);
            } else { // Video.
                vipInfo.epIsVip = (epgData.vipInfo.isVip);
                vipInfo.epIsTvod = (epgData.vipInfo.isTvod);
                vipInfo.epIsCoupon = (epgData.vipInfo.isCoupon);
                vipInfo.epPayMarkUrl = (epgData.vipInfo.payMarkUrl);
                vipInfo.epPayMark = (epgData.vipInfo.payMark);
                album.tvIsPurchase = (vipInfo.isVip == 1 || vipInfo.isTvod == 1 || vipInfo.isCoupon == 1 ? 1 : 0);
            }

            album.vipInfo = (vipInfo);
        }
        // A chained assignment gives vipType and epVipType the same value.
        album.vipType = (album.epVipType = epgData.vipType);

        album.dynamicRanges = (epgData.hdr);
        album.drm = (epgData.drm);

        // contentType comes from the item's content type together with its channel id. isFlower is
        // 1 exactly when that value is 4.
        album.contentType = (TVApiTool.getContentType(epgData.getContentType(), epgData.chnId).getValue());
        album.isFlower = (album.contentType == 4 ? 1 : 0);
        album.businessTypes = (epgData.businessTypes);

        return album;
    }

    /**
     * Splits kvPairs.tv_livefollower on commas into bare Albums whose tvQid and qpId both hold one
     * piece. For example, "11,22," gives two albums, because String.split drops trailing empty
     * pieces. Returns null, not an empty list, when the string is null or empty. kvPairs must be
     * non-null.
     */
    public static ArrayList<Album> getLiveFollowerAlbums(EPGData epgData) {
        String followerAlbums = (epgData.kvPairs.tv_livefollower);
        if (!TextUtils.isEmpty(followerAlbums)) {
            String[] indexs = followerAlbums.split(",");
            ArrayList<Album> albums = new ArrayList<>(indexs.length);

            for (int i = 0; i < indexs.length; i++) {
                Album album = new Album();
                album.tvQid = indexs[i];
                album.qpId = indexs[i];
                albums.add(album);
            }

            return albums;
        }

        return null;
    }

    /**
     * Non-live items are DEFAULT. For live items, the window comes from both LiveEpisode date
     * strings in kvPairs when present, otherwise from startTime and endTime parsed as numbers.
     * Server time before start gives BEFORE, before end gives PLAYING, otherwise END. Example:
     * start 100, end 200, now 150 gives PLAYING.
     */
    public static LivePlayingType getLivePlayingType(EPGData data) {
        long startTime;
        long endTime;
        if (data.getType().equals(EPGData.ResourceType.LIVE)) {
            if (data.kvPairs == null || StringUtils.isEmpty(data.kvPairs.LiveEpisode_StartTime)
                    || StringUtils.isEmpty(data.kvPairs.LiveEpisode_EndTime)) {
                startTime = StringUtils.parseLong(data.startTime);
                endTime = StringUtils.parseLong(data.endTime);
            } else {
                startTime = parseDateToMillis(data.kvPairs.LiveEpisode_StartTime);
                endTime = parseDateToMillis(data.kvPairs.LiveEpisode_EndTime);
            }
            long now = DeviceUtils.getServerTimeMillis();

            if (now < startTime) {
                return LivePlayingType.BEFORE;
            } else if (now < endTime) {
                return LivePlayingType.PLAYING;
            } else {
                return LivePlayingType.END;
            }
        } else {
            return LivePlayingType.DEFAULT;
        }
    }

    /**
     * Any exception while parsing or reading the date, including a null Date, is swallowed and 0
     * is returned. A 0 start time then counts as already begun in getLivePlayingType.
     */
    public static long parseDateToMillis(String time) {
        long timeSec = 0;
        try {
            Date d = DateLocalThread.parseYH(time);
            timeSec = d.getTime();
        } catch (Exception e) {// NOSONAR
        }
        return timeSec;
    }

    /**
     * Copies only id (as text), type and name; the other ChannelModel fields are dropped.
     */
    public static Channel convertToChannel(ChannelModel channel) {
        Channel converted = new Channel();
        converted.id = (channel.getId() + "");
        converted.type = (channel.getType());
        converted.name = (channel.getName());
        return converted;
    }

    /**
     * A null or empty from means channelInfo is EPGData JSON. A from of "local" means
     * CarouselHistoryJumpData JSON, whose text table number and id are parsed with default 0. Any
     * other from returns a carousel with nothing set.
     */
    public static ChannelCarousel buildChannelCarousel(String channelInfo, String from) {
        ChannelCarousel carousel = new ChannelCarousel();
        if (TextUtils.isEmpty(from)) {
            EPGData data = JSON.parseObject(channelInfo, EPGData.class);
            carousel.tableNo = (data.tableNo);
            carousel.id = (data.qipuId);
            carousel.name = (data.name);
        } else if (from.equals("local")) {
            CarouselHistoryJumpData data = JSON.parseObject(channelInfo, CarouselHistoryJumpData.class);
            carousel.tableNo = (StringUtils.parse(data.getTableNo(), 0));
            carousel.id = StringUtils.parse(data.getId(), 0L);
            carousel.name = (data.getName());
        }
        return carousel;
    }

    /**
     * Same result as buildAlbumFromEpg; PlayParamWrapper.prepareParams builds its Album through
     * this entry.
     */
    public static Album buildAlbum(EPGData epgData) {
        return ActionRouterDataAdapter.buildAlbumFromEpg(epgData);
    }

    /** A resource-group item's data: the group's id is the item's qipu id. */
    public static String getMultiSubjectId(String data) {
        return String.valueOf(JSON.parseObject(data, EPGData.class).qipuId);
    }

    /** A play-list item's data: its qipu id and name. */
    public static PlayListData toPlayListData(String data) {
        EPGData epgData = JSON.parseObject(data, EPGData.class);
        PlayListData playListData = new PlayListData();
        playListData.id = String.valueOf(epgData.qipuId);
        playListData.name = epgData.name;
        return playListData;
    }

    /**
     * Holds a tag channel id, tag ids and a tag name. The fields are package-private and have no
     * accessors, so only code in this package can read or set them.
     */
    public static class TagActionModel {

        int tagChannelId;
        String[] tagIds;
        String tagName;

    }
}
