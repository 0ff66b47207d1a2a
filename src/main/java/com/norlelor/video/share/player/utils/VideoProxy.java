package com.norlelor.video.share.player.utils;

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
 * An IVideo that hands every member to the video it wraps; a subclass (AIWatchLoadingVideo) overrides the
 * members it answers itself and keeps the rest of the wrapped video's data and state.
 */
public class VideoProxy implements IVideo {
    private final IVideo mVideo;

    public VideoProxy(IVideo video) {
        this.mVideo = video;
    }

    @Override
    public IVideo clone() {
        return mVideo.clone();
    }

    @Override
    public void copyFrom(Album video) {
        mVideo.copyFrom(video);
    }

    @Override
    public boolean equalAlbumId(IVideo video) {
        return mVideo.equalAlbumId(video);
    }

    @Override
    public boolean equalVideo(IVideo video) {
        return mVideo.equalVideo(video);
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
    public String getAlbumName() {
        return mVideo.getAlbumName();
    }

    @Override
    public String getAlbumPic() {
        return mVideo.getAlbumPic();
    }

    @Override
    public String getAlbumSubName() {
        return mVideo.getAlbumSubName();
    }

    @Override
    public AlbumType getAlbumType() {
        return mVideo.getAlbumType();
    }

    @Override
    public Cast getCast() {
        return mVideo.getCast();
    }

    @Override
    public int getChannelId() {
        return mVideo.getChannelId();
    }

    @Override
    public ContentType getContentType() {
        return mVideo.getContentType();
    }

    @Override
    public ContentTypeV2 getContentTypeV2() {
        return mVideo.getContentTypeV2();
    }

    @Override
    public IStarValuePoint getCurrentStar() {
        return mVideo.getCurrentStar();
    }

    @Override
    public String getDataSourceType() {
        return mVideo.getDataSourceType();
    }

    @Override
    public String getDirector() {
        return mVideo.getDirector();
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
    public String getExtraImageUrl() {
        return mVideo.getExtraImageUrl();
    }

    @Override
    public IVideo getFeatureAlbumVideoData() {
        return mVideo.getFeatureAlbumVideoData();
    }

    @Override
    public IVideo getFeatureEpisodeVideoData() {
        return mVideo.getFeatureEpisodeVideoData();
    }

    @Override
    public String getFocus() {
        return mVideo.getFocus();
    }

    @Override
    public String getForecastTvId() {
        return mVideo.getForecastTvId();
    }

    @Override
    public String getFstFrmCover() {
        return mVideo.getFstFrmCover();
    }

    @Override
    public int getHeaderTime() {
        return mVideo.getHeaderTime();
    }

    @Override
    public boolean isSeries() {
        return mVideo.isSeries();
    }

    @Override
    public boolean isTvSeries() {
        return mVideo.isTvSeries();
    }

    @Override
    public String getIssueTime() {
        return mVideo.getIssueTime();
    }

    @Override
    public VideoKind getKind() {
        return mVideo.getKind();
    }

    @Override
    public String getLiveChannelId() {
        return mVideo.getLiveChannelId();
    }

    @Override
    public long getLiveEndTime() {
        return mVideo.getLiveEndTime();
    }

    @Override
    public String getLiveNumber() {
        return mVideo.getLiveNumber();
    }

    @Override
    public long getLiveStartTime() {
        return mVideo.getLiveStartTime();
    }

    @Override
    public String getMainActor() {
        return mVideo.getMainActor();
    }

    @Override
    public PaymentUnlockState getPaymentUnlockState() {
        return mVideo.getPaymentUnlockState();
    }

    @Override
    public int getPlayOrder() {
        return mVideo.getPlayOrder();
    }

    @Override
    public int getPlayTime() {
        return mVideo.getPlayTime();
    }

    @Override
    public Object getPlaylistRef() {
        return mVideo.getPlaylistRef();
    }

    @Override
    public int getPreviewTime() {
        return mVideo.getPreviewTime();
    }

    @Override
    public int getPreviewType() {
        return mVideo.getPreviewType();
    }

    @Override
    public String getShortName() {
        return mVideo.getShortName();
    }

    @Override
    public String getSourceCode() {
        return mVideo.getSourceCode();
    }

    @Override
    public List<IStarValuePoint> getStarList() {
        return mVideo.getStarList();
    }

    @Override
    public int getTailTime() {
        return mVideo.getTailTime();
    }

    @Override
    public int getTvCount() {
        return mVideo.getTvCount();
    }

    @Override
    public String getTvId() {
        return mVideo.getTvId();
    }

    @Override
    public String getTvName() {
        return mVideo.getTvName();
    }

    @Override
    public int getTvSets() {
        return mVideo.getTvSets();
    }

    @Override
    public Object getValue(int key) {
        return mVideo.getValue(key);
    }

    @Override
    public String getVid() {
        return mVideo.getVid();
    }

    @Override
    public int getVideoPlayTime() {
        return mVideo.getVideoPlayTime();
    }

    @Override
    public VideoSource getVideoSource() {
        return mVideo.getVideoSource();
    }

    @Override
    public int getVipType() {
        return mVideo.getVipType();
    }

    @Override
    public boolean is3d() {
        return mVideo.is3d();
    }

    @Override
    public boolean isExclusive() {
        return mVideo.isExclusive();
    }

    @Override
    public boolean isFromSingleVideoLoop() {
        return mVideo.isFromSingleVideoLoop();
    }

    @Override
    public boolean isLive() {
        return mVideo.isLive();
    }

    @Override
    public boolean isLiveTrailer() {
        return mVideo.isLiveTrailer();
    }

    @Override
    public boolean isLiveShowWatermark() {
        return mVideo.isLiveShowWatermark();
    }

    @Override
    public boolean isLiveVipShowTrailer() {
        return mVideo.isLiveVipShowTrailer();
    }

    @Override
    public boolean isMultiScene() {
        return mVideo.isMultiScene();
    }

    @Override
    public boolean isPreview() {
        return mVideo.isPreview();
    }

    @Override
    public boolean isSourceType() {
        return mVideo.isSourceType();
    }

    @Override
    public boolean isStartPlayWithHistory() {
        return mVideo.isStartPlayWithHistory();
    }

    @Override
    public boolean isVip() {
        return mVideo.isVip();
    }

    @Override
    public boolean isVipAuthorized() {
        return mVideo.isVipAuthorized();
    }

    @Override
    public void setAlbum(Album albumInfo) {
        mVideo.setAlbum(albumInfo);
    }

    @Override
    public void setAlbumDetailPic(String pic) {
        mVideo.setAlbumDetailPic(pic);
    }

    @Override
    public void setAlbumId(String id) {
        mVideo.setAlbumId(id);
    }

    @Override
    public void setAlbumName(String albumName) {
        mVideo.setAlbumName(albumName);
    }

    @Override
    public void setCast(Cast cast) {
        mVideo.setCast(cast);
    }

    @Override
    public void setChannelId(int channelid) {
        mVideo.setChannelId(channelid);
    }

    @Override
    public void setCurrentStar(IStarValuePoint point) {
        mVideo.setCurrentStar(point);
    }

    @Override
    public void setDataSourceType(String src) {
        mVideo.setDataSourceType(src);
    }

    @Override
    public void setExtraImageUrl(String imageUrl) {
        mVideo.setExtraImageUrl(imageUrl);
    }

    @Override
    public void setFeatureAlbumVideoData(IVideo album) {
        mVideo.setFeatureAlbumVideoData(album);
    }

    @Override
    public void setFeatureEpisodeVideoData(IVideo video) {
        mVideo.setFeatureEpisodeVideoData(video);
    }

    @Override
    public void setFocus(String focus) {
        mVideo.setFocus(focus);
    }

    @Override
    public void setForecastTvId(String tvId) {
        mVideo.setForecastTvId(tvId);
    }

    @Override
    public void setFromSingleVideoLoop(boolean isFromSingleVideoLoop) {
        mVideo.setFromSingleVideoLoop(isFromSingleVideoLoop);
    }

    @Override
    public void setHeaderTime(int headerTime) {
        mVideo.setHeaderTime(headerTime);
    }

    @Override
    public void setIsLive(boolean is) {
        mVideo.setIsLive(is);
    }

    @Override
    public void setIsLiveTrailer(boolean is) {
        mVideo.setIsLiveTrailer(is);
    }

    @Override
    public void setIsPreview(boolean is) {
        mVideo.setIsPreview(is);
    }

    @Override
    public void setLiveEndTime(long livePlayUrd) {
        mVideo.setLiveEndTime(livePlayUrd);
    }

    @Override
    public void setLiveStartTime(long livePlayUrd) {
        mVideo.setLiveStartTime(livePlayUrd);
    }

    @Override
    public void setLiveVipShowTrailer(boolean liveVipShowTrailer) {
        mVideo.setLiveVipShowTrailer(liveVipShowTrailer);
    }

    @Override
    public void setPlayOrder(int order) {
        mVideo.setPlayOrder(order);
    }

    @Override
    public void setPlaylistRef(Object playlistRef) {
        mVideo.setPlaylistRef(playlistRef);
    }

    @Override
    public void setPreviewTime(int previewTime) {
        mVideo.setPreviewTime(previewTime);
    }

    @Override
    public void setPreviewType(int previewType) {
        mVideo.setPreviewType(previewType);
    }

    @Override
    public void setShortName(String name) {
        mVideo.setShortName(name);
    }

    @Override
    public void setSourceCode(String sourceCode) {
        mVideo.setSourceCode(sourceCode);
    }

    @Override
    public void setStarList(List<IStarValuePoint> list) {
        mVideo.setStarList(list);
    }

    @Override
    public void setStartPlayWithHistory(boolean isStartPlayWithHistory) {
        mVideo.setStartPlayWithHistory(isStartPlayWithHistory);
    }

    @Override
    public void setTailTime(int headerTime) {
        mVideo.setTailTime(headerTime);
    }

    @Override
    public void setTvCount(int count) {
        mVideo.setTvCount(count);
    }

    @Override
    public void setTvId(String id) {
        mVideo.setTvId(id);
    }

    @Override
    public void setValue(int key, Object value) {
        mVideo.setValue(key, value);
    }

    @Override
    public void setVid(String id) {
        mVideo.setVid(id);
    }

    @Override
    public void setVideoPlayTime(int playTime) {
        mVideo.setVideoPlayTime(playTime);
    }

    @Override
    public void setVideoSource(VideoSource src) {
        mVideo.setVideoSource(src);
    }

    @Override
    public void setVip(boolean isVip) {
        mVideo.setVip(isVip);
    }

    @Override
    public void setVipAuthorized(boolean isVipAuthorized) {
        mVideo.setVipAuthorized(isVipAuthorized);
    }

    @Override
    public String toLiveStringBrief() {
        return mVideo.toLiveStringBrief();
    }

    @Override
    public String toPbStringBrief() {
        return mVideo.toPbStringBrief();
    }

    @Override
    public String toStringFull() {
        return mVideo.toStringFull();
    }

    @Override
    public void updatePlayHistory(Album albumPlay) {
        mVideo.updatePlayHistory(albumPlay);
    }

    @Override
    public void updatePushInfo(ApiResultVideoInfo resultInfo) {
        mVideo.updatePushInfo(resultInfo);
    }

    @Override
    public void setAIWatchBIRecommendParams(AIWatchBIRecommendParams params) {
        mVideo.setAIWatchBIRecommendParams(params);
    }

    @Override
    public AIWatchBIRecommendParams getAIWatchBIRecommendParams() {
        return mVideo.getAIWatchBIRecommendParams();
    }

    @Override
    public int getDrmType() {
        return mVideo.getDrmType();
    }

    @Override
    public Map<String, Object> getExtra() {
        return mVideo.getExtra();
    }

    @Override
    public String getLiveProgramId() {
        return mVideo.getLiveProgramId();
    }

    @Override
    public int getMediaSource() {
        return mVideo.getMediaSource();
    }

    @Override
    public boolean isOffline() {
        return mVideo.isOffline();
    }

    @Override
    public void setDrmType(int drmType) {
        mVideo.setDrmType(drmType);
    }

    @Override
    public void setExtra(Map<String, Object> extra) {
        mVideo.setExtra(extra);
    }

    @Override
    public void setIsVip(boolean isVip) {
        mVideo.setIsVip(isVip);
    }

    @Override
    public void setLiveChannelId(String liveChannelId) {
        mVideo.setLiveChannelId(liveChannelId);
    }

    @Override
    public void setLiveProgramId(String liveProgramId) {
        mVideo.setLiveProgramId(liveProgramId);
    }

    @Override
    public void setMediaSource(int mediaSource) {
        mVideo.setMediaSource(mediaSource);
    }

    @Override
    public int getStartPosition() {
        return mVideo.getStartPosition();
    }

    @Override
    public void setStartPosition(int position) {
        mVideo.setStartPosition(position);
    }

    @Override
    public String getDirectUrl() {
        return mVideo.getDirectUrl();
    }

    @Override
    public void setDirectUrl(String url) {
        mVideo.setDirectUrl(url);
    }

    @Override
    public int getInteractType() {
        return mVideo.getInteractType();
    }

    @Override
    public void setInteractType(int interactType) {
        mVideo.setInteractType(interactType);
    }

    @Override
    public int getLiveType() {
        return mVideo.getLiveType();
    }

    @Override
    public void setLiveType(int liveType) {
        mVideo.setLiveType(liveType);
    }

    @Override
    public int getMediaType() {
        return mVideo.getMediaType();
    }

    @Override
    public void setMediaType(int mediaType) {
        mVideo.setMediaType(mediaType);
    }

    @Override
    public long getPlayLength() {
        return mVideo.getPlayLength();
    }

    @Override
    public void setPlayLength(long playLength) {
        mVideo.setPlayLength(playLength);
    }
}
