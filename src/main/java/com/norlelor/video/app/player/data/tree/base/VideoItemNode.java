/*
 * Adapts an IVideo into a node of the video tree, so one object can hold child nodes through
 * VideoTreeNode and also be passed anywhere an IVideo is expected. Nearly all IVideo calls go
 * straight to the single video given to the constructor. Reads and writes therefore act on that
 * shared object, and the node holds no video data of its own. The node's own additions are the
 * child count in its four text forms and an empty-string fallback for the data source type.
 */
package com.norlelor.video.app.player.data.tree.base;

import android.support.annotation.NonNull;

import com.norlelor.sdk.player.IStarValuePoint;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.Cast;
import com.norlelor.tvapi.type.AlbumType;
import com.norlelor.tvapi.type.ContentType;
import com.norlelor.tvapi.vrs.result.ApiResultVideoInfo;
import com.norlelor.video.lib.share.data.ContentTypeV2;
import com.norlelor.video.lib.share.sdk.player.AIWatchBIRecommendParams;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.constants.PaymentUnlockState;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.VideoKind;

import java.util.List;
import java.util.Map;

/**
 * Tree node that wraps an {@link IVideo} and delegates the video data to it.
 */
public class VideoItemNode extends VideoTreeNode implements IVideo {
    /**
     * Prefix that starts each of the four text forms below, so log lines from these nodes can be
     * told apart from the wrapped video's own strings.
     */
    private static final String TAG = "Player/Lib/Data/VideoItemNode";
    /**
     * The one video that receives the forwarded calls. It is assigned only in the constructor, so
     * a node keeps the same video for its whole life.
     */
    private IVideo mVideo;

    public VideoItemNode(@NonNull IVideo video) {
        this.mVideo = video;
    }

    /**
     * Album-based updates go to the wrapped video, so the node keeps no play history itself, and
     * later getters on the node reflect whatever the wrapped video recorded.
     */
    @Override
    public void updatePlayHistory(Album album) {
        mVideo.updatePlayHistory(album);
    }

    @Override
    public void copyFrom(Album album) {
        mVideo.copyFrom(album);
    }

    /**
     * The comparison follows the wrapped video's rules, with this node's video on the left side.
     * An argument that is itself a VideoItemNode is passed as is, so the wrapped video reads it
     * through getters that forward in turn.
     */
    @Override
    public boolean equalVideo(IVideo video) {
        return mVideo.equalVideo(video);
    }

    @Override
    public boolean equalAlbumId(IVideo video) {
        return mVideo.equalAlbumId(video);
    }

    @Override
    public void updatePushInfo(ApiResultVideoInfo apiResultVideoInfo) {
        mVideo.updatePushInfo(apiResultVideoInfo);
    }

    /**
     * The copy is made by the wrapped video's clone and not from this node, so this node's
     * children and tree links take no part in it.
     */
    @Override
    public IVideo clone() {
        return mVideo.clone();
    }

    @Override
    public Album getAlbum() {
        return mVideo.getAlbum();
    }

    @Override
    public String getAlbumId() {
        return mVideo.getAlbumId();
    }

    @Override
    public String getVid() {
        return mVideo.getVid();
    }

    @Override
    public String getAlbumName() {
        return mVideo.getAlbumName();
    }

    @Override
    public String getAlbumSubName() {
        return mVideo.getAlbumSubName();
    }

    @Override
    public String getTvName() {
        return mVideo.getTvName();
    }

    @Override
    public String getAlbumPic() {
        return mVideo.getAlbumPic();
    }

    @Override
    public String getFstFrmCover() {
        return mVideo.getFstFrmCover();
    }

    @Override
    public String getIssueTime() {
        return mVideo.getIssueTime();
    }

    @Override
    public Cast getCast() {
        return mVideo.getCast();
    }

    @Override
    public String getMainActor() {
        return mVideo.getMainActor();
    }

    /**
     * Header, tail and preview times come from the wrapped video unchanged. The node applies no
     * unit conversion or bounds of its own.
     */
    @Override
    public int getHeaderTime() {
        return mVideo.getHeaderTime();
    }

    @Override
    public int getTailTime() {
        return mVideo.getTailTime();
    }

    @Override
    public int getPreviewTime() {
        return mVideo.getPreviewTime();
    }

    @Override
    public String getForecastTvId() {
        return mVideo.getForecastTvId();
    }

    @Override
    public String getShortName() {
        return mVideo.getShortName();
    }

    @Override
    public String getFocus() {
        return mVideo.getFocus();
    }

    @Override
    public String getTvId() {
        return mVideo.getTvId();
    }

    @Override
    public int getTvCount() {
        return mVideo.getTvCount();
    }

    @Override
    public int getPlayOrder() {
        return mVideo.getPlayOrder();
    }

    @Override
    public int getTvSets() {
        return mVideo.getTvSets();
    }

    @Override
    public long getPlayLength() {
        return mVideo.getPlayLength();
    }

    /**
     * The older ContentType and ContentTypeV2 are each read from the wrapped video. The node does
     * not derive one from the other.
     */
    @Override
    public ContentType getContentType() {
        return mVideo.getContentType();
    }

    @Override
    public ContentTypeV2 getContentTypeV2() {
        return mVideo.getContentTypeV2();
    }

    @Override
    public boolean is3d() {
        return mVideo.is3d();
    }

    @Override
    public String getDirector() {
        return mVideo.getDirector();
    }

    @Override
    public int getChannelId() {
        return mVideo.getChannelId();
    }

    @Override
    public void setChannelId(int i) {
        mVideo.setChannelId(i);
    }

    @Override
    public AlbumType getAlbumType() {
        return mVideo.getAlbumType();
    }

    @Override
    public int getPlayTime() {
        return mVideo.getPlayTime();
    }

    @Override
    public int getInteractType() {
        return mVideo.getInteractType();
    }

    @Override
    public List<IStarValuePoint> getStarList() {
        return mVideo.getStarList();
    }

    @Override
    public IStarValuePoint getCurrentStar() {
        return mVideo.getCurrentStar();
    }

    @Override
    public int getEndTime() {
        return mVideo.getEndTime();
    }

    @Override
    public String getEventId() {
        return mVideo.getEventId();
    }

    @Override
    public boolean isOffline() {
        return mVideo.isOffline();
    }

    @Override
    public String getLiveProgramId() {
        return mVideo.getLiveProgramId();
    }

    @Override
    public String getLiveNumber() {
        return mVideo.getLiveNumber();
    }

    @Override
    public String getLiveChannelId() {
        return mVideo.getLiveChannelId();
    }

    @Override
    public long getLiveStartTime() {
        return mVideo.getLiveStartTime();
    }

    @Override
    public long getLiveEndTime() {
        return mVideo.getLiveEndTime();
    }

    @Override
    public boolean isLiveVipShowTrailer() {
        return mVideo.isLiveVipShowTrailer();
    }

    @Override
    public VideoKind getKind() {
        return mVideo.getKind();
    }

    /**
     * Setters like this one write through to the wrapped video, so the new value applies to every
     * holder of that video, not only to this node.
     */
    @Override
    public void setAlbumId(String s) {
        mVideo.setAlbumId(s);
    }

    @Override
    public void setAlbumName(String s) {
        mVideo.setAlbumName(s);
    }

    @Override
    public void setPlayLength(long l) {
        mVideo.setPlayLength(l);
    }

    @Override
    public void setAlbumDetailPic(String s) {
        mVideo.setAlbumDetailPic(s);
    }

    @Override
    public boolean isExclusive() {
        return mVideo.isExclusive();
    }

    @Override
    public void setIsLive(boolean b) {
        mVideo.setIsLive(b);
    }

    @Override
    public boolean isLive() {
        return mVideo.isLive();
    }

    @Override
    public void setIsLiveTrailer(boolean w) {
        mVideo.setIsLiveTrailer(w);
    }

    @Override
    public boolean isLiveTrailer() {
        return mVideo.isLiveTrailer();
    }

    @Override
    public boolean isLiveShowWatermark() {
        return mVideo.isLiveShowWatermark();
    }

    /**
     * setIsVip and setVip are forwarded to their separate counterparts. The node does not route
     * one into the other, so any link between them belongs to the wrapped video.
     */
    @Override
    public void setIsVip(boolean b) {
        mVideo.setIsVip(b);
    }

    @Override
    public void setVip(boolean b) {
        mVideo.setVip(b);
    }

    @Override
    public boolean isVip() {
        return mVideo.isVip();
    }

    @Override
    public void setVipAuthorized(boolean b) {
        mVideo.setVipAuthorized(b);
    }

    @Override
    public boolean isVipAuthorized() {
        return mVideo.isVipAuthorized();
    }

    @Override
    public void setIsPreview(boolean b) {
        mVideo.setIsPreview(b);
    }

    @Override
    public boolean isPreview() {
        return mVideo.isPreview();
    }

    @Override
    public int getPreviewType() {
        return mVideo.getPreviewType();
    }

    @Override
    public void setTvId(String s) {
        mVideo.setTvId(s);
    }

    @Override
    public void setPlayOrder(int i) {
        mVideo.setPlayOrder(i);
    }

    @Override
    public void setForecastTvId(String s) {
        mVideo.setForecastTvId(s);
    }

    @Override
    public void setShortName(String s) {
        mVideo.setShortName(s);
    }

    @Override
    public void setFocus(String s) {
        mVideo.setFocus(s);
    }

    @Override
    public void setVid(String s) {
        // empty
    }

    @Override
    public void setExtraImageUrl(String s) {
        mVideo.setExtraImageUrl(s);
    }

    @Override
    public String getExtraImageUrl() {
        return mVideo.getExtraImageUrl();
    }

    @Override
    public void setDataSourceType(String s) {
        mVideo.setDataSourceType(s);
    }

    /**
     * A null source type from the wrapped video is returned as an empty string, so callers can
     * compare or concatenate the result without a null check. Any non-null value passes through
     * unchanged. The wrapped getter is called twice, once for the test and once for the value.
     */
    @Override
    public String getDataSourceType() {
        return mVideo.getDataSourceType() != null ? mVideo.getDataSourceType() : "";
    }

    @Override
    public void setSourceCode(String s) {
        mVideo.setSourceCode(s);
    }

    @Override
    public String getSourceCode() {
        return mVideo.getSourceCode();
    }

    @Override
    public void setMediaType(int i) {
        mVideo.setMediaType(i);
    }

    @Override
    public int getMediaType() {
        return mVideo.getMediaType();
    }

    @Override
    public void setMediaSource(int i) {
        mVideo.setMediaSource(i);
    }

    @Override
    public int getMediaSource() {
        return mVideo.getMediaSource();
    }

    @Override
    public void setVideoSource(VideoSource videoSource) {
        mVideo.setVideoSource(videoSource);
    }

    @Override
    public VideoSource getVideoSource() {
        return mVideo.getVideoSource();
    }

    @Override
    public void setDirectUrl(String s) {
        mVideo.setDirectUrl(s);
    }

    @Override
    public String getDirectUrl() {
        return mVideo.getDirectUrl();
    }

    /**
     * Untyped reference kept on the wrapped video. The node neither checks nor casts it, so its
     * type is an agreement between whoever sets it and whoever reads it.
     */
    @Override
    public void setPlaylistRef(Object o) {
        mVideo.setPlaylistRef(o);
    }

    @Override
    public Object getPlaylistRef() {
        return mVideo.getPlaylistRef();
    }

    @Override
    public void setStartPlayWithHistory(boolean b) {
        mVideo.setStartPlayWithHistory(b);
    }

    @Override
    public boolean isStartPlayWithHistory() {
        return mVideo.isStartPlayWithHistory();
    }

    /**
     * Start position and the start-with-history flag are stored separately on the wrapped video.
     * The node does not reconcile them.
     */
    @Override
    public void setStartPosition(int i) {
        mVideo.setStartPosition(i);
    }

    @Override
    public int getStartPosition() {
        return mVideo.getStartPosition();
    }

    @Override
    public void setVideoPlayTime(int i) {
        mVideo.setVideoPlayTime(i);
    }

    @Override
    public int getVideoPlayTime() {
        return mVideo.getVideoPlayTime();
    }

    @Override
    public boolean isSourceType() {
        return mVideo.isSourceType();
    }

    @Override
    public void setLiveChannelId(String s) {
        mVideo.setLiveChannelId(s);
    }

    @Override
    public void setLiveProgramId(String s) {
        mVideo.setLiveProgramId(s);
    }

    @Override
    public void setLiveStartTime(long l) {
        mVideo.setLiveStartTime(l);
    }

    @Override
    public void setLiveEndTime(long l) {
        mVideo.setLiveEndTime(l);
    }

    @Override
    public void setLiveType(int i) {
        mVideo.setLiveType(i);
    }

    @Override
    public int getLiveType() {
        return mVideo.getLiveType();
    }

    @Override
    public void setLiveVipShowTrailer(boolean b) {
        mVideo.setLiveVipShowTrailer(b);
    }

    /**
     * isSeries, isMultiScene and isTvSeries are each answered by the wrapped video. The node holds
     * no album data with which to decide them.
     */
    @Override
    public boolean isSeries() {
        return mVideo.isSeries();
    }

    @Override
    public void setTvCount(int i) {
        mVideo.setTvCount(i);
    }

    @Override
    public boolean isMultiScene() {
        return mVideo.isMultiScene();
    }

    @Override
    public boolean isTvSeries() {
        return mVideo.isTvSeries();
    }

    @Override
    public void setHeaderTime(int i) {
        mVideo.setHeaderTime(i);
    }

    @Override
    public void setTailTime(int i) {
        mVideo.setTailTime(i);
    }

    @Override
    public void setPreviewTime(int i) {
        mVideo.setPreviewTime(i);
    }

    @Override
    public void setCast(Cast c) {
        mVideo.setCast(c);
    }

    @Override
    public void setAlbum(Album a) {
        mVideo.setAlbum(a);
    }

    @Override
    public void setPreviewType(int i) {
        mVideo.setPreviewType(i);
    }

    @Override
    public void setInteractType(int i) {
        mVideo.setInteractType(i);
    }

    @Override
    public void setStarList(List<IStarValuePoint> l) {
        mVideo.setStarList(l);
    }

    @Override
    public void setCurrentStar(IStarValuePoint p) {
        mVideo.setCurrentStar(p);
    }

    /**
     * The map is handed over as given, and the node adds no copying of its own, so what getExtra
     * returns depends only on the wrapped video.
     */
    @Override
    public void setExtra(Map<String, Object> map) {
        mVideo.setExtra(map);
    }

    @Override
    public Map<String, Object> getExtra() {
        return mVideo.getExtra();
    }

    @Override
    public void setDrmType(int drmType) {
        mVideo.setDrmType(drmType);
    }

    @Override
    public int getDrmType() {
        return mVideo.getDrmType();
    }

    /**
     * The feature album and episode videos are separate IVideo objects kept on the wrapped video.
     * The node does not wrap them in tree nodes.
     */
    @Override
    public void setFeatureAlbumVideoData(IVideo iVideo) {
        mVideo.setFeatureAlbumVideoData(iVideo);
    }

    @Override
    public IVideo getFeatureAlbumVideoData() {
        return mVideo.getFeatureAlbumVideoData();
    }

    @Override
    public void setFeatureEpisodeVideoData(IVideo iVideo) {
        mVideo.setFeatureEpisodeVideoData(iVideo);
    }

    @Override
    public IVideo getFeatureEpisodeVideoData() {
        return mVideo.getFeatureEpisodeVideoData();
    }

    @Override
    public PaymentUnlockState getPaymentUnlockState() {
        return mVideo.getPaymentUnlockState();
    }

    @Override
    public int getVipType() {
        return mVideo.getVipType();
    }

    @Override
    public void setFromSingleVideoLoop(boolean fromSingleVideoLoop) {
        mVideo.setFromSingleVideoLoop(fromSingleVideoLoop);
    }

    @Override
    public boolean isFromSingleVideoLoop() {
        return mVideo.isFromSingleVideoLoop();
    }

    @Override
    public AIWatchBIRecommendParams getAIWatchBIRecommendParams() {
        return mVideo.getAIWatchBIRecommendParams();
    }

    @Override
    public void setAIWatchBIRecommendParams(AIWatchBIRecommendParams aiWatchBIRecommendParams) {
        mVideo.setAIWatchBIRecommendParams(aiWatchBIRecommendParams);
    }

    /**
     * Tag-keyed values live in the wrapped video, so a value set through one node can be read
     * through any other node that wraps the same video.
     */
    @Override
    public void setValue(int tag, Object value) {
        mVideo.setValue(tag, value);
    }

    @Override
    public Object getValue(int tag) {
        return mVideo.getValue(tag);
    }

    /**
     * Builds TAG, then "@", then the hex form of this node's hashCode() rather than the video's,
     * then the wrapped video's text in braces, with a child-count segment first when there are
     * children. For example, a node with two children yields "Player/Lib/Data/VideoItemNode@", the
     * hex digits, "{, children count=2, ", the video text and a closing "}".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(TAG);
        builder.append("@");
        builder.append(Integer.toHexString(hashCode()));
        builder.append("{");
        // Leaf nodes skip the segment, so a count of zero never appears. When the segment is
        // present, it opens with a comma straight after the brace.
        if (getChildCount() > 0) {
            builder.append(", children count=")
                    .append(getChildCount())
                    .append(", ");
        }
        // The wrapped video's own toString format is embedded unchanged inside this node's braces.
        builder.append(this.mVideo.toString());
        builder.append("}");
        return builder.toString();
    }

    /**
     * Same layout as toString, with only the inner part replaced by the video's brief live text.
     * Prefix, hash and child count are built the same way.
     */
    @Override
    public String toLiveStringBrief() {
        StringBuilder builder = new StringBuilder();
        builder.append(TAG);
        builder.append("@");
        builder.append(Integer.toHexString(hashCode()));
        builder.append("{");
        if (getChildCount() > 0) {
            builder.append(", children count=")
                    .append(getChildCount())
                    .append(", ");
        }
        builder.append(this.mVideo.toLiveStringBrief());
        builder.append("}");
        return builder.toString();
    }

    /**
     * Same layout again, with the inner part taken from the video's brief pb text.
     */
    @Override
    public String toPbStringBrief() {
        StringBuilder builder = new StringBuilder();
        builder.append(TAG);
        builder.append("@");
        builder.append(Integer.toHexString(hashCode()));
        builder.append("{");
        if (getChildCount() > 0) {
            builder.append(", children count=")
                    .append(getChildCount())
                    .append(", ");
        }
        builder.append(this.mVideo.toPbStringBrief());
        builder.append("}");
        return builder.toString();
    }

    /**
     * Same layout, with the inner part taken from the video's full text, so only that inner
     * section grows.
     */
    @Override
    public String toStringFull() {
        StringBuilder builder = new StringBuilder();
        builder.append(TAG);
        builder.append("@");
        builder.append(Integer.toHexString(hashCode()));
        builder.append("{");
        if (getChildCount() > 0) {
            builder.append(", children count=")
                    .append(getChildCount())
                    .append(", ");
        }
        builder.append(this.mVideo.toStringFull());
        builder.append("}");
        return builder.toString();
    }
}
