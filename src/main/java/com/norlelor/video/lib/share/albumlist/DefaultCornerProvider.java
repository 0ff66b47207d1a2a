package com.norlelor.video.lib.share.albumlist;

import android.text.TextUtils;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.VipInfo;
import com.norlelor.tvapi.type.AlbumType;
import com.norlelor.tvapi.type.ResourceType;
import com.norlelor.tvapi.vrs.model.ChannelLabel;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.data.albumprovider.model.QLayoutKind;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.AlbumEpgData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.ICornerProvider;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.feature.airecognize.ui.AlbumUtils2;
import com.sccngitv.rzd.R;

/**
 * The texts and corners of an album card. A channel label or EPG entry is read as the Album it
 * stands for. Corners: 0 VIP, 1 pay on demand, 2 exclusive, 7 coupon, 8 finished (AlbumUtils2), 9 a
 * score in (0, 10]. Title: the episode's name in landscape, the album's in portrait. Bottom texts:
 * left the focus line, right the kind's subtitle (episode, update date, episode count). Scores show
 * on the movie, animation and children's channels (1, 4, 15).
 */
public class DefaultCornerProvider implements ICornerProvider {
    private static final int CORNER_SCORE = 9;

    @Override
    public Album getRealAlbum(ChannelLabel label) {
        Album album = new Album();
        if (label == null) {
            return album;
        }
        ResourceType type = label.getType();
        album.type = type == ResourceType.ALBUM ? AlbumType.ALBUM.getValue()
                : type == ResourceType.COLLECTION ? AlbumType.PLAYLIST.getValue()
                : type == ResourceType.PERSON ? AlbumType.PEOPLE.getValue() : AlbumType.VIDEO.getValue();
        album.qpId = label.albumQipuId;
        album.tvQid = label.tvQipuId;
        album.vid = label.vid;
        album.sourceCode = label.sourceId;
        album.chnId = label.channelId;
        album.chnName = label.channelName;
        album.name = TextUtils.isEmpty(label.albumName) ? label.name : label.albumName;
        album.tvName = TextUtils.isEmpty(label.itemName) ? label.name : label.itemName;
        album.shortName = label.shortTitle;
        album.pic = label.imageUrl;
        album.tvPic = label.itemImageUrl;
        album.isSeries = label.isSeries;
        album.tvsets = label.tvCount;
        album.tvCount = label.latestOrder;
        album.order = label.order;
        album.time = label.issueTime;
        album.len = label.duration;
        album.score = label.score;
        album.contentType = label.contentType;
        album.interactType = label.interactType;
        album.exclusive = label.exclusive;
        album.vipType = label.vipType;
        album.albumFrom = label.albumFrom;
        VipInfo vipInfo = new VipInfo();
        vipInfo.payMarkUrl = label.payMarkUrl;
        album.vipInfo = vipInfo;
        return album;
    }

    @Override
    public Album getRealAlbum(AlbumEpgData epgData) {
        if (epgData == null || epgData.getEpg() == null) {
            return new Album();
        }
        return epgData.getEpg().toAlbum();
    }

    @Override
    public boolean getCornerInfo(Album album, int cornerId) {
        if (cornerId == CORNER_SCORE) {
            return !TextUtils.isEmpty(getScoreRB(album));
        }
        return AlbumUtils2.hasPayMark(album, cornerId);
    }

    @Override
    public boolean getCornerInfo(ChannelLabel label, int cornerId) {
        return label != null && getCornerInfo(getRealAlbum(label), cornerId);
    }

    @Override
    public boolean getCornerInfo(AlbumEpgData epgData, int cornerId) {
        return epgData != null && getCornerInfo(getRealAlbum(epgData), cornerId);
    }

    @Override
    public String getTitle(ChannelLabel label, QLayoutKind layoutKind) {
        return label == null ? "" : getTitle(getRealAlbum(label), layoutKind);
    }

    @Override
    public String getTitle(AlbumEpgData epgData, QLayoutKind layoutKind) {
        return epgData == null ? "" : getTitle(getRealAlbum(epgData), layoutKind);
    }

    private static String getTitle(Album album, QLayoutKind layoutKind) {
        if (QLayoutKind.LANDSCAPE.equals(layoutKind) && !TextUtils.isEmpty(album.tvName)) {
            return album.tvName;
        }
        return album.name;
    }

    @Override
    public String getBigViewTitle(ChannelLabel label) {
        if (label == null) {
            return "";
        }
        return !TextUtils.isEmpty(label.itemShortDisplayName) ? label.itemShortDisplayName : getBigViewTitle(getRealAlbum(label));
    }

    @Override
    public String getBigViewTitle(AlbumEpgData epgData) {
        return epgData == null ? "" : getBigViewTitle(getRealAlbum(epgData));
    }

    private static String getBigViewTitle(Album album) {
        return TextUtils.isEmpty(album.shortName) ? album.name : album.shortName;
    }

    @Override
    public String getDescLB(Album album, QLayoutKind layoutKind) {
        return album == null || album.focus == null ? "" : album.focus;
    }

    @Override
    public String getDescRB(Album album, QLayoutKind layoutKind) {
        return AlbumUtils2.getAlbumSubtitle(album, layoutKind);
    }

    /** The score as given ("8.5") when it lies in (0, 10], else "". */
    @Override
    public String getScoreRB(Album album) {
        if (album == null || TextUtils.isEmpty(album.score)) {
            return "";
        }
        float score = StringUtils.parseFloat(album.score, -1f);
        return score > 0f && score <= 10f ? album.score : "";
    }

    @Override
    public String getLength(Album album) {
        return AlbumUtils2.formatDuration(album);
    }

    @Override
    public String getDateShort(Album album) {
        return album == null ? "" : getDateShort(album.time);
    }

    /** "20190305" gives "2019-03-05"; a time shorter than a date gives "". */
    @Override
    public String getDateShort(String time) {
        if (time == null || time.trim().length() < 8) {
            return "";
        }
        String date = time.trim();
        return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
    }

    @Override
    public String getSubTitle(Album album) {
        return AlbumUtils2.getAlbumSubtitle(album, QLayoutKind.PORTRAIT);
    }

    /** How much of the album was watched, in percent: playTime (s) of len (s); -1 means to the end. */
    @Override
    public int getPlayPercentProgress(Album album) {
        if (album == null) {
            return 0;
        }
        if (album.playTime == -1) {
            return 100;
        }
        int len = StringUtils.parseInt(album.len);
        if (len <= 0 || album.playTime <= 0) {
            return 0;
        }
        return (int) Math.min(100L, album.playTime * 100L / len);
    }

    @Override
    public String getPlayProgress(Album album) {
        return ResourceUtil.getStr(R.string.share_play_progress, getPlayPercentProgress(album));
    }

    @Override
    public boolean isSpecialChannel(int chnId) {
        return chnId == 1 || chnId == 4 || chnId == 15;
    }
}
