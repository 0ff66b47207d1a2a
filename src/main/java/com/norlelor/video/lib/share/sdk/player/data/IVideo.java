/*
 * Describes a playable video item as the player sees it, on top of IMedia: album and episode
 * identity, names and pictures, timing marks such as header, tail, preview and play time, and
 * live, VIP and payment state. Many fields come as getter and setter pairs, so callers read and
 * change one item in place. clone returns another IVideo, copyFrom and updatePlayHistory take
 * values from an Album, and updatePushInfo takes them from an ApiResultVideoInfo.
 * IVideoItemFactory.createVideoItem builds one from an Album and a SourceType.
 */
package com.norlelor.video.lib.share.sdk.player.data;

import com.norlelor.sdk.player.IMedia;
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

import java.util.List;

public interface IVideo extends IMedia {
	IVideo clone();

	void copyFrom(Album video);

	boolean equalAlbumId(IVideo video);

	boolean equalVideo(IVideo video);

	Album getAlbum();

	String getAlbumId();

	String getAlbumName();

	String getAlbumPic();

	String getAlbumSubName();

	public AlbumType getAlbumType();

	Cast getCast();

	int getChannelId();

	ContentType getContentType();

	ContentTypeV2 getContentTypeV2();

	IStarValuePoint getCurrentStar();

	String getDataSourceType();

	String getDirector();

	int getEndTime();

	String getEventId();

	String getExtraImageUrl();

	/**
	 * Another IVideo hangs off this one as feature album data, set through
	 * setFeatureAlbumVideoData, so one item can refer to a related item.
	 */
	IVideo getFeatureAlbumVideoData();

	IVideo getFeatureEpisodeVideoData();

	String getFocus();

	String getForecastTvId();

	String getFstFrmCover();

	int getHeaderTime();

	boolean isSeries();

	boolean isTvSeries();

	String getIssueTime();

	VideoKind getKind();

	public String getLiveChannelId();

	long getLiveEndTime();

	String getLiveNumber();

	long getLiveStartTime();

	String getMainActor();

	/**
	 * Returns None, UnLocked or Locked; None is a third state, not the same as unlocked.
	 */
	PaymentUnlockState getPaymentUnlockState();

	int getPlayOrder();

	int getPlayTime();

	/**
	 * Typed as Object, so the interface fixes nothing about what the reference is; callers cast it
	 * to whatever was passed to setPlaylistRef.
	 */
	Object getPlaylistRef();

	/**
	 * Pairs with getPreviewType, whose codes 1, 2 and 3 equal PreviewInfo's
	 * PREVIEW_TYPE_CAN_NOT_PLAY, PREVIEW_TYPE_PREVIEW_MINUITE and PREVIEW_TYPE_PREVIEW_EPISODE.
	 */
	int getPreviewTime();

	/**
	 * 试看类型 1、不可试看2、部分时长试看3、分集试看
	 */
	int getPreviewType();

	String getShortName();

	String getSourceCode();

	List<IStarValuePoint> getStarList();

	int getTailTime();

	int getTvCount();

	String getTvId();

	String getTvName();

	int getTvSets();

	/**
	 * Untyped store keyed by int and filled through setValue; callers must agree on the keys and
	 * cast the Object they get back.
	 */
	Object getValue(int key);

	String getVid();

	int getVideoPlayTime();

	VideoSource getVideoSource();

	int getVipType();

	boolean is3d();

	boolean isExclusive();

	boolean isFromSingleVideoLoop();

	boolean isLive();

	boolean isLiveTrailer();

	boolean isLiveShowWatermark();

	boolean isLiveVipShowTrailer();

	boolean isMultiScene();

	boolean isPreview();

	boolean isSourceType();

	boolean isStartPlayWithHistory();

	boolean isVip();

	boolean isVipAuthorized();

	void setAlbum(Album albumInfo);

	void setAlbumDetailPic(String pic);

	void setAlbumId(String id);

	void setAlbumName(String albumName);

	void setCast(Cast cast);

	void setChannelId(int channelid);

	void setCurrentStar(IStarValuePoint point);

	void setDataSourceType(String src);

	void setExtraImageUrl(String imageUrl);

	void setFeatureAlbumVideoData(IVideo album);

	void setFeatureEpisodeVideoData(IVideo video);

	void setFocus(String focus);

	void setForecastTvId(String tvId);

	void setFromSingleVideoLoop(boolean isFromSingleVideoLoop);

	void setHeaderTime(int headerTime);

	void setIsLive(boolean is);

	void setIsLiveTrailer(boolean is);

	void setIsPreview(boolean is);

	void setLiveEndTime(long livePlayUrd);

	void setLiveStartTime(long livePlayUrd);

	void setLiveVipShowTrailer(boolean liveVipShowTrailer);

	void setPlayOrder(int order);

	void setPlaylistRef(Object playlistRef);

	void setPreviewTime(int previewTime);

	/**
	 * 试看类型 1、不可试看2、部分时长试看3、分集试看
	 */
	void setPreviewType(int previewType);

	void setShortName(String name);

	void setSourceCode(String sourceCode);

	void setStarList(List<IStarValuePoint> list);

	void setStartPlayWithHistory(boolean isStartPlayWithHistory);

	void setTailTime(int headerTime);

	void setTvCount(int count);

	void setTvId(String id);

	void setValue(int key, Object value);

	void setVid(String id);

	void setVideoPlayTime(int playTime);

	void setVideoSource(VideoSource src);

	void setVip(boolean isVip);

	void setVipAuthorized(boolean isVipAuthorized);

	String toLiveStringBrief();

	String toPbStringBrief();

	String toStringFull();

	void updatePlayHistory(Album albumPlay);

	void updatePushInfo(ApiResultVideoInfo resultInfo);

	public void setAIWatchBIRecommendParams(AIWatchBIRecommendParams params);

	public AIWatchBIRecommendParams getAIWatchBIRecommendParams();
}
