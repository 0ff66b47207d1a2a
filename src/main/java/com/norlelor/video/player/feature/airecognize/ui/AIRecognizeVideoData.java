/*
 * Wraps one Album as an IData item for the recognition result lists and turns its fields into what
 * a card shows. It produces an image URL sized by layout kind, texts and fields selected by
 * integer codes, a VideoKind derived from the album's type, series and source flags, and a
 * pay-corner status. The constructor fixes the album, source type and layout kind, while callers
 * set the extra text, pending and corner flags afterwards. getText relies on getVideoKind to
 * choose between album-level and episode-level values, and getField's pay mark code uses the
 * album-series check.
 */
package com.norlelor.video.player.feature.airecognize.ui;

import android.content.Context;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.tvapi.type.AlbumType;
import com.norlelor.tvapi.type.ResourceType;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.PicSizeUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.data.albumprovider.model.QLayoutKind;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IAlbumInfoHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.VideoKind;

public class AIRecognizeVideoData implements IData<Album> {
    private Album album;
    /**
     * Free text only stored by setExtraText and handed back by getExtraText.
     */
    private String extraText;
    /**
     * Picks the 480x270 rather than the 320x180 landscape size in buildImageUrl.
     */
    private boolean isLargeImage;
    private QLayoutKind layoutKind;
    private boolean pending;
    private SourceType sourceType;
    /**
     * Gates corner priority 2 in getCornerStatus; it is false by default, so that corner stays off
     * until setCornerEnabled(true).
     */
    private boolean cornerEnabled;

    public AIRecognizeVideoData(Album album, SourceType sourceType, QLayoutKind layoutKind) {
        this.layoutKind = layoutKind;
        this.album = album;
        this.sourceType = sourceType;
    }

    /**
     * Turns a yyyyMMdd-prefixed string into yyyy-MM-dd, so "20190315" or "20190315093000" both
     * become "2019-03-15". All three substrings are cut before anything is appended, so input
     * shorter than eight characters makes substring throw, the exception is caught and the
     * still-empty buffer yields "".
     */
    private String formatDate2(String str) {
        LogUtils.d("Player/ui/AIRecognizeVideoData", "formatDate(" + str + ")");
        if (StringUtils.isEmpty(str)) {
            return "";
        }
        StringBuffer tmpDate = new StringBuffer();
        try {
            String year = str.substring(0, 4);
            String month = str.substring(4, 6);
            String day = str.substring(6, 8);
            tmpDate.append(year).append("-").append(month).append("-").append(day);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmpDate.toString();
    }

    private boolean isCornerEnabled() {
        return cornerEnabled;
    }

    /**
     * A 10-character issue time is returned as is; any other length goes through the album's yyyyMMdd format.
     * A null issue time throws here.
     */
    private String getIssueTimeText(Album mAlbum) {
        String time = mAlbum.getInitIssueTime();
        if (time.length() != 10) {
            return mAlbum.getInitIssueTimeFormat();
        }
        return time;
    }

    /**
     * Reads the album from the passed item rather than from this object and picks the source
     * picture by layout: landscape prefers pic and falls back to tvPic, and every other kind
     * prefers tvPic and falls back to pic. The chosen URL is then resized through PicSizeUtils.
     */
    public String buildImageUrl(IData data, QLayoutKind layoutKind) {
        String url;
        Album mAlbum = (Album) data.getData();
        switch (layoutKind) {
            case LANDSCAPE:
                url = !StringUtils.isEmpty(mAlbum.pic) ? mAlbum.pic : mAlbum.tvPic;
                LogUtils.d("Player/ui/AIRecognizeVideoData", "getAlbumImageUrl1 LANDSCAPE url ", url);
                return this.isLargeImage ? PicSizeUtils.getUrlWithSize(PicSizeUtils.PhotoSize._480_270, url) : PicSizeUtils.getUrlWithSize(PicSizeUtils.PhotoSize._320_180, url);
            default:
                url = !StringUtils.isEmpty(mAlbum.tvPic) ? mAlbum.tvPic : mAlbum.pic;
                // Portrait entries that AlbumUtils2 treats as a single video, while its album-kind
                // check does not report SIGLE_VIDEO, get the 195x260 size; all others get 260x360.
                if (IAlbumInfoHelper.AlbumKind.SIGLE_VIDEO != AlbumUtils2.getAlbumKind(mAlbum) && AlbumUtils2.isSingleVideo(mAlbum)) {
                    LogUtils.d("Player/ui/AIRecognizeVideoData", "getAlbumImageUrl3 url ", url);
                    return PicSizeUtils.getUrlWithSize(PicSizeUtils.PhotoSize._195_260, url);
                }
                LogUtils.d("Player/ui/AIRecognizeVideoData", "getAlbumImageUrl2 url ", url);
                return PicSizeUtils.getUrlWithSize(PicSizeUtils.PhotoSize._260_360, url);
        }
    }

    public String getExtraText() {
        return this.extraText;
    }

    @Override
    public Album getData() {
        return this.album;
    }

    /**
     * A VIDEO with neither the series nor the source flag is VIDEO_SINGLE, a series without the
     * source flag is VIDEO_EPISODE, and any sourced video is VIDEO_SOURCE. An ALBUM is
     * ALBUM_SOURCE when sourced and ALBUM_EPISODE otherwise, and a null album or an unknown type
     * falls back to VIDEO_SINGLE.
     */
    public VideoKind getVideoKind() {
        if (this.album == null) {
            return VideoKind.VIDEO_SINGLE;
        }
        if (this.album.type == AlbumType.VIDEO.getValue()) {
            if (!this.album.isSeries() && !this.album.isSourceType()) {
                return VideoKind.VIDEO_SINGLE;
            }
            if (this.album.isSeries() && !this.album.isSourceType()) {
                return VideoKind.VIDEO_EPISODE;
            }
            return VideoKind.VIDEO_SOURCE;
        } else if (this.album.type == AlbumType.ALBUM.getValue()) {
            if (this.album.isSourceType()) {
                return VideoKind.ALBUM_SOURCE;
            }
            return VideoKind.ALBUM_EPISODE;
        } else {
            LogUtils.d("Player/ui/AIRecognizeVideoData", "getVideoAlbumKind  unhanlded  albumType", Integer.valueOf(this.album.type));
            return VideoKind.VIDEO_SINGLE;
        }
    }

    @Override
    public Album getAlbum() {
        return this.album;
    }

    @Override
    public boolean getCornerStatus(int priority) {
        // Priority 2 is reported only when corners were enabled with setCornerEnabled; every other
        // priority goes straight to AlbumUtils2.hasPayMark.
        if (priority == 2 && !isCornerEnabled()) {
            return false;
        }
        return AlbumUtils2.hasPayMark(this.album, priority);
    }

    @Override
    public String getField(int type) {
        LogUtils.d("Player/ui/AIRecognizeVideoData", "getField:type=", Integer.valueOf(type));
        String field = null;
        // Codes 1 to 5 return raw album identifiers and names, with the channel id turned into a
        // string; code 8 returns a pay mark URL, and any other code returns null.
        switch (type) {
            case 1:
                return this.album.qpId;
            case 2:
                return String.valueOf(this.album.chnId);
            case 3:
                return this.album.tvQid;
            case 4:
                return this.album.eventId;
            case 5:
                return this.album.tvName;
            case 8:
                if (this.album == null) {
                    return field;
                }
                // Album series read the album-level payMarkUrl and everything else reads the
                // episode-level epPayMarkUrl, the two VipInfo sets that AlbumConverter fills one
                // or the other of.
                if (AlbumUtils2.isAlbumSeries(this.album)) {
                    field = this.album.vipInfo.payMarkUrl;
                    LogUtils.d("Player/ui/AIRecognizeVideoData", "getField:payMarkUrl=", field);
                    return field;
                }
                field = this.album.vipInfo.epPayMarkUrl;
                LogUtils.d("Player/ui/AIRecognizeVideoData", "getField:epPayMarkUrl=", field);
                return field;
            default:
                return field;
        }
    }

    @Override
    public String getImageUrl(int priority) {
        // The priority is ignored; the URL depends only on the album and the layout kind fixed at
        // construction.
        return buildImageUrl(this, this.layoutKind);
    }

    @Override
    public String getText(int priority) {
        String text = null;
        switch (priority) {
            // For an episode, a non-empty episode-level tvName replaces the sub name. Other kinds
            // keep the sub name and fall back to tvName only when it is empty, and only this
            // non-episode path turns a null result into "".
            case 3:
                String tvName;
                text = this.album.getAlbumSubName();
                tvName = this.album.getAlbumSubTvName();
                String shortName = this.album.shortName;
                if (LogUtils.mIsDebug) {
                    LogUtils.d("Player/ui/AIRecognizeVideoData", "getText type : " + priority + " , albumName : " + text + ", shortName : " + shortName + ", tvName : " + tvName);
                }
                if (getVideoKind() == VideoKind.VIDEO_EPISODE) {
                    if (!StringUtils.isEmpty(tvName)) {
                        text = tvName;
                    }
                    break;
                }
                if (StringUtils.isEmpty(text)) {
                    text = tvName;
                }
                if (text == null) {
                    text = "";
                    break;
                }
                break;
            case 4:
                text = AlbumUtils2.getAlbumSubtitle(this.album, this.layoutKind);
                break;
            // Sourced albums format their time field via formatDate2, or use the raw initial issue
            // time when time is empty. Video kinds use getIssueTimeText, and album episode or
            // album source kinds leave the text null.
            case 5:
                if (this.album.isSourceType()) {
                    if (StringUtils.isEmpty(this.album.time)) {
                        text = this.album.getInitIssueTime();
                        break;
                    }
                    text = formatDate2(this.album.time);
                    break;
                } else if (getVideoKind() == VideoKind.VIDEO_EPISODE || getVideoKind() == VideoKind.VIDEO_SINGLE || getVideoKind() == VideoKind.VIDEO_SOURCE) {
                    text = getIssueTimeText(this.album);
                    break;
                }
                break;
            case 7:
                text = AlbumUtils2.formatDuration(this.album);
                break;
        }
        // Any code other than 3, 4, 5 and 7 reaches here with text still null.
        LogUtils.d("Player/ui/AIRecognizeVideoData", "getText(" + priority + ") return " + text);
        return text;
    }

    @Override
    public ResourceType getResourceType() {
        return null;
    }

    @Override
    public EPGData.ResourceType getEpgDataResourceType() {
        return null;
    }

    @Override
    public boolean isShowingCard() {
        return false;
    }

    @Override
    public void setShowingCard(boolean showingCard) {
    }

    @Override
    public void setIndexOfCurPage(int index) {
    }

    public SourceType getSourceType() {
        return this.sourceType;
    }

    public boolean isPending() {
        return this.pending;
    }

    public void setExtraText(String text) {
        this.extraText = text;
    }

    @Override
    public void click(Context context, Object extra) {
    }

    public void setCornerEnabled(boolean enabled) {
        this.cornerEnabled = enabled;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    @Override
    public String toString() {
        return "VideoData[" + hashCode() + ", tvid=" + this.album.tvQid + "]";
    }
}
