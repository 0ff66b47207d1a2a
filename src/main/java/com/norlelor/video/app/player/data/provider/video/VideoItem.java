/*
 * Wraps one Album as the player's IVideo. Most getters and setters read or write the album's
 * fields directly. The album type, display name, VIP flag, short name and resolved ContentTypeV2
 * are instead cached in fields, which updateMVar recomputes when the item is built, an album is
 * set or album info is copied in. The album keeps play times in seconds while the item exposes
 * milliseconds, converting on each get and set. getStartPosition and getEndTime combine saved
 * history, preview limits and the skip-header-and-tail setting into a playback window, and
 * identity rests on album id, tv id and vid.
 */
package com.norlelor.video.app.player.data.provider.video;

import android.util.SparseArray;

import com.norlelor.sdk.player.IStarValuePoint;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.Cast;
import com.norlelor.tvapi.type.AlbumType;
import com.norlelor.tvapi.type.ContentType;
import com.norlelor.tvapi.vrs.result.ApiResultVideoInfo;
import com.norlelor.video.app.player.data.VideoChecker;
import com.norlelor.video.app.player.prefs.PlayerSettingConfig;
import com.norlelor.video.app.player.utils.PlayerUtils2;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.data.ContentTypeV2;
import com.norlelor.video.lib.share.episodedata.EpisodeDataUtils;
import com.norlelor.video.lib.share.payment.PaymentStateMapper;
import com.norlelor.video.lib.share.sdk.player.AIWatchBIRecommendParams;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.constants.PaymentUnlockState;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.VideoKind;
import com.norlelor.video.lib.share.utils.ContentTypeUtils;
import com.norlelor.video.lib.share.utils.TimeUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * mPlaylistRef and mVrsVidMap are transient, so Java serialization leaves them out.
 */
public class VideoItem
  implements IVideo, Cloneable, Serializable
{
  /**
   * Shared empty weak reference, so mPlaylistRef starts non-null and getPlaylistRef can call get()
   * without a null check; get() on it yields null.
   */
  private static final WeakReference<Object> NULL_PLAYLIST_REF = new WeakReference(null);
  private static final long serialVersionUID = -3151368508101331361L;
  /**
   * Backing album, non-null once the constructor finishes; most setters, copyFrom,
   * updatePlayHistory and updatePushInfo mutate it in place.
   */
  private Album mAlbum;
  /**
   * mAlbumName, mAlbumType, mContentTypeV2, mShortName and mIsVip are cached values derived in
   * updateMVar; writing to mAlbum directly does not refresh them.
   */
  private String mAlbumName;
  private AlbumType mAlbumType;
  private ContentTypeV2 mContentTypeV2;
  private IStarValuePoint mCurrentStar;
  private String mDataSourceType;
  private String mDirectUrl;
  private String mExtraImageUrl;
  private Map<String, Object> mExtraInfo;
  private IVideo mFeatureAlbumVideo;
  private IVideo mFeatureEpisodeVideo;
  private String mFocus;
  private String mForecastTvId;
  private boolean mFromSingleVideoLoop = false;
  /**
   * Header and tail offsets are held in milliseconds here, and their setters also write whole
   * seconds to album.startTime and album.endTime.
   */
  private int mHeaderTime;
  private boolean mIsLiveTrailer;
  private boolean mIsLiveVipShowTrailer = false;
  private boolean mIsPreview;
  private boolean mIsVip;
  private boolean mIsVipAuthorized;
  private int mLiveType = 0;
  private int mMediaSource = 0;
  /**
   * Zero until setMediaType is called; getMediaType reports 1 for any non-positive value.
   */
  private int mMediaType;
  private transient WeakReference<Object> mPlaylistRef = NULL_PLAYLIST_REF;
  private int mPreviewTime;
  private int mPreviewType = 0;
  private String mShortName;
  private boolean mStartPlayWithHistory = false;
  /**
   * Guards mCurrentStar and mStarList; only the star getters and setters take it.
   */
  private final Object mStarInfoLock = new Object();
  private List<IStarValuePoint> mStarList;
  private int mTailTime;
  /**
   * Built from the identity hash code, so log lines from one item share one
   * tag.
   */
  private String TAG = "Player/data/VideoItem@" + Integer.toHexString(System.identityHashCode(this));
  /**
   * Open-ended int-keyed store behind setValue and getValue; clone gives the copy its own map.
   */
  private SparseArray<Object> mValueMap = new SparseArray();
  private transient SparseArray<String> mVrsVidMap;
  private VideoSource mVideoSource = VideoSource.UNKNOWN;
  private AIWatchBIRecommendParams aiWatchBIRecommendParams;

  /**
   * Rejects a null album up front, so mAlbum is non-null when construction completes.
   */
  public VideoItem(Album album)
  {
    if (album == null)
    {
      throw new IllegalArgumentException("IllegalArgument album=null");
    }
    initVideoItem(album);
  }

  /**
   * Builds the shared prefix of toString and toStringFull and leaves the closing brace off, so
   * each caller can append more fields first. The hex tag comes from hashCode(), which derives
   * from the album ids, so two equal items print the same tag, unlike TAG, which uses the identity
   * hash.
   */
  private StringBuilder getBriefStringBuilder()
  {
    return new StringBuilder().append("VideoItem@").append(Integer.toHexString(hashCode())).append("{")
      .append("qpId=").append(this.mAlbum.qpId).append(", tvQid=")
      .append(this.mAlbum.tvQid).append(", positiveId=")
      .append(this.mAlbum.positiveId).append(", liveChannelId=")
      .append(this.mAlbum.live_channelId).append(", VideoSource=").append(this.mVideoSource)
      .append(", getType=").append(this.mAlbum.getType())
      .append(", tvName=").append(this.mAlbum.tvName).append(", albumName=").append(getAlbumName())
      .append(", tvPic=").append(this.mAlbum.tvPic)
      .append(", pic=").append(this.mAlbum.pic)
      .append(", fstFrmCover=").append(this.mAlbum.fstFrmCov)
      .append(", isSeries=").append(this.mAlbum.isSeries())
      .append(", isSourceType=").append(this.mAlbum.isSourceType())
      .append(", sourceCode=").append(this.mAlbum.sourceCode)
      .append(", channelId=").append(this.mAlbum.chnId)
      .append(", contentType=").append(this.mAlbum.getContentType())
      .append(this.mAlbum.contentType).append(", contentTypeV2=")
      .append(this.mAlbum.contentTypeV2).append(this.mContentTypeV2)
      .append(", playOrder=").append(this.mAlbum.order)
      .append(", tvCount=").append(this.mAlbum.tvCount)
      .append(", tvSet=").append(this.mAlbum.tvsets)
      .append(", isLive=").append(this.mAlbum.isLive).append(", isVip=").append(this.mIsVip).append(", isPreview=").append(this.mIsPreview)
      .append(", unlockable=").append(this.mAlbum.unlockable)
      .append(", unlocked=").append(this.mAlbum.unlocked).append(", vipType=")
      .append(this.mAlbum.vipType).append(", epVipType=")
      .append(this.mAlbum.epVipType).append(", playTime=")
      .append(this.mAlbum.playTime).append(", DirectUrl=").append(this.mDirectUrl).append(", longVideoEpg=")
      .append(this.mAlbum.longVideoEpg).append(", mFeatureEpisodeVideo=").append(this.mFeatureEpisodeVideo).append(", mFeatureAlbumVideo=").append(this.mFeatureAlbumVideo).append(", interactType=")
      .append(this.mAlbum.interactType).append(", playlistRef=").append(this.mPlaylistRef.get());
  }

  private void initVideoItem(Album album)
  {
    this.mAlbum = album;
    this.mAlbumType = album.getType();
    updateMVar(album);
  }

  /**
   * Recomputes the cached fields from the given album. mIsVip is true when any of single pay, VIP
   * for account or coupon holds, and ContentTypeV2 is resolved from contentTypeV2, contentType and
   * channel id together. Reached from the constructor path, copyFrom and setAlbum.
   */
  private void updateMVar(Album album)
  {
    this.mAlbumType = album.getType();
    this.mAlbumName = album.getAlbumSubName();
    this.mIsVip = album.isSinglePay() || album.isVipForAccount() || album.isCoupon();
    this.mShortName = album.shortName;
    this.mContentTypeV2 = ContentTypeUtils.resolveContentTypeV2(album.contentTypeV2, album.contentType, album.chnId);
  }

  /**
   * Builds a log line tagged with TAG. playTime is printed in milliseconds the same way
   * getVideoPlayTime converts it, so 45 seconds prints 45000 while -1 prints -1. isIntertrustDRM
   * is true only when getDrmType maps the album's DRM code 2 to 101.
   */
  public String convert()
  {
    StringBuilder builder = new StringBuilder().append(this.TAG).append("{").append("qpId=")
      .append(this.mAlbum.qpId).append(", tvQid=")
      .append(this.mAlbum.tvQid).append(", live_channelId=")
      .append(this.mAlbum.live_channelId).append(", vid=")
      .append(this.mAlbum.vid).append(", is3D=")
      .append(this.mAlbum.is3D).append(", isVipAlbum=").append(this.mIsVip).append(", isPurchase()=")
      .append(this.mAlbum.isPurchase()).append(", isSinglePay()=")
      .append(this.mAlbum.isSinglePay()).append(", isVipForAccount()=")
      .append(this.mAlbum.isVipForAccount()).append(", isVipVideo()=")
      .append(this.mAlbum.isVipVideo()).append(", getType()=")
      .append(this.mAlbum.getType()).append(", albumName=").append(getAlbumName()).append(", tvName=")
      .append(this.mAlbum.tvName).append(", isSeries()=")
      .append(this.mAlbum.isSeries()).append(", sourceCode=")
      .append(this.mAlbum.sourceCode).append(", playOrder=")
      .append(this.mAlbum.order).append(", playTime=");
    int playTime = this.mAlbum.playTime;
    return builder.append(playTime > 0 ? playTime * 1000 : playTime).append(", mAlbumType=").append(this.mAlbumType).append(", getContentType=")
      .append(this.mAlbum.getContentType())
      .append(", isIntertrustDRM=").append(getDrmType() == 101).append(", isFromSingleMovieLoop=").append(isFromSingleVideoLoop()).append("}")
      .toString();
  }

  /**
   * Copies album info into the existing mAlbum object, so references to it stay valid. The cached
   * fields are then recomputed from the incoming album, not from the merged result.
   */
  public void copyFrom(Album album)
  {
    LogUtils.d(this.TAG, ">>copyFrom");
    VideoUtils.copyAlbumInfo(this.mAlbum, album);
    updateMVar(album);
    LogUtils.d(this.TAG, "<<copyFrom");
  }

  /**
   * True only when the local album id and the other item's album id are both non-null and equal. A
   * null video or a null local id gives false, and the outcome is logged in every case.
   */
  public boolean equalAlbumId(IVideo video)
  {
    boolean bool = false;
    String qpId = this.mAlbum.qpId;
    if ((video != null) && (qpId != null))
    {
      bool = qpId.equals(video.getAlbumId());
    }
    LogUtils.d(this.TAG, "equalAlbumId() return " + bool + ", me=" + this.mAlbum.qpId + ", in=" + (video != null ? video.getAlbumId() : "NULL"));
    return bool;
  }

  /**
   * Applies the equalAlbumId rule to tv ids instead, without logging.
   */
  public boolean equalVideo(IVideo video)
  {
    boolean bool = false;
    String str = this.mAlbum.tvQid;
    if ((video != null) && (str != null))
    {
      String tvId = video.getTvId();
      bool = str.equals(tvId);
      return bool;
    }
    return false;
  }

  /**
   * Two items are equal when album id, tv id and vid each match, where null on both sides counts
   * as a match and null on one side does not. Example: ids (A, T, null) and (A, T, null) are
   * equal, while (A, T, V) and (A, T, null) are not. hashCode hashes the same three fields, which
   * keeps the two consistent.
   */
  public boolean equals(Object other)
  {
    if (!(other instanceof VideoItem))
    {
      return false;
    }
    VideoItem item = (VideoItem) other;
    if (this.mAlbum == null)
    {
      return false;
    }
    boolean sameAlbumId;
    if ((this.mAlbum.qpId == null) && (item.getAlbumId() == null))
    {
      sameAlbumId = true;
    }
    else
    {
      sameAlbumId = (this.mAlbum.qpId != null) && this.mAlbum.qpId.equals(item.getAlbumId());
    }
    boolean sameTvId;
    if ((this.mAlbum.tvQid == null) && (item.getTvId() == null))
    {
      sameTvId = true;
    }
    else
    {
      sameTvId = (this.mAlbum.tvQid != null) && this.mAlbum.tvQid.equals(item.getTvId());
    }
    boolean sameVid;
    if ((this.mAlbum.vid == null) && (item.getVid() == null))
    {
      sameVid = true;
    }
    else
    {
      sameVid = (this.mAlbum.vid != null) && this.mAlbum.vid.equals(item.getVid());
    }
    // The non-short-circuit & evaluates all three flags; the result is the same as with &&.
    boolean bool = sameAlbumId & sameTvId & sameVid;
    LogUtils.d(this.TAG, new Object[] { "equals: ", this.mAlbum.qpId, ":", item.getAlbumId(), ", ", this.mAlbum.tvQid, ":", item.getTvId(), ", ", this.mAlbum.vid, ":", item.getVid(), ", result=", Boolean.valueOf(bool) });
    return bool;
  }

  public AIWatchBIRecommendParams getAIWatchBIRecommendParams()
  {
    return this.aiWatchBIRecommendParams;
  }

  public Album getAlbum()
  {
    return this.mAlbum;
  }

  public String getAlbumId()
  {
    return this.mAlbum.qpId;
  }

  public String getAlbumName()
  {
    return this.mAlbumName;
  }

  public String getAlbumPic()
  {
    return this.mAlbum.pic;
  }

  public String getAlbumSubName()
  {
    if (this.mAlbum == null)
    {
      return null;
    }
    return this.mAlbum.getAlbumSubName();
  }

  public AlbumType getAlbumType()
  {
    return this.mAlbumType;
  }

  public Cast getCast()
  {
    return this.mAlbum.cast;
  }

  public int getChannelId()
  {
    return this.mAlbum.chnId;
  }

  public ContentType getContentType()
  {
    return this.mAlbum.getContentType();
  }

  public ContentTypeV2 getContentTypeV2()
  {
    return this.mContentTypeV2;
  }

  /**
   * Reads under mStarInfoLock, so a concurrent setCurrentStar is seen whole; the stored reference
   * itself is returned.
   */
  public IStarValuePoint getCurrentStar()
  {
    synchronized (this.mStarInfoLock)
    {
      IStarValuePoint currentStar = this.mCurrentStar;
      return currentStar;
    }
  }

  /**
   * Never returns null: an unset type reads as an empty string.
   */
  public String getDataSourceType()
  {
    if (this.mDataSourceType == null)
    {
      return "";
    }
    return this.mDataSourceType;
  }

  public String getDirectUrl()
  {
    return this.mDirectUrl;
  }

  public String getDirector()
  {
    if ((this.mAlbum != null) && (this.mAlbum.cast != null))
    {
      return this.mAlbum.cast.director;
    }
    return null;
  }

  /**
   * Maps the album DRM code to the player's value: 2 gives 101, 3 gives 102, and anything else
   * gives 100.
   */
  public int getDrmType()
  {
    int i = 100;
    int j = this.mAlbum.getDrmType();
    if (j == 2)
      i = 101;
    else if (j == 3)
      i = 102;
    return i;
  }

  /**
   * Starts from the preview limit when the item is a preview with a positive preview time,
   * otherwise from -1 for no limit. With skipping on and a positive tail time, the tail replaces
   * the limit when there is none or when the tail comes earlier. Example: preview 360000 and tail
   * 300000 give 300000, preview 120000 and tail 300000 keep 120000, and no preview with tail
   * 300000 gives 300000. With skipping off, the result is the preview value or -1.
   */
  public int getEndTime()
  {
    boolean skip = PlayerSettingConfig.getSkipVideoHeaderAndTail();
    boolean preview = isPreview();
    int previewTime = getPreviewTime();
    int endTime;
    if (preview && (previewTime > 0))
    {
      endTime = previewTime;
    }
    else
    {
      endTime = -1;
    }
    int tailTime = getTailTime();
    if (skip && (tailTime > 0) && (((endTime > 0) && (endTime > tailTime)) || (endTime == -1)))
    {
      endTime = tailTime;
    }
    LogUtils.d(this.TAG, new Object[] { "getEndTime() skip=", Boolean.valueOf(skip), ", preview=", Boolean.valueOf(preview), ", tailer=", Integer.valueOf(tailTime), ", previewTime=", Integer.valueOf(previewTime), " return ", Integer.valueOf(endTime) });
    return endTime;
  }

  public String getEventId()
  {
    return this.mAlbum.eventId;
  }

  public Map<String, Object> getExtra()
  {
    return this.mExtraInfo;
  }

  public String getExtraImageUrl()
  {
    return this.mExtraImageUrl;
  }

  public IVideo getFeatureAlbumVideoData()
  {
    return this.mFeatureAlbumVideo;
  }

  public IVideo getFeatureEpisodeVideoData()
  {
    return this.mFeatureEpisodeVideo;
  }

  public String getFocus()
  {
    return this.mFocus;
  }

  public String getForecastTvId()
  {
    return this.mForecastTvId;
  }

  public String getFstFrmCover()
  {
    return this.mAlbum.fstFrmCov;
  }

  public int getHeaderTime()
  {
    return this.mHeaderTime;
  }

  public int getInteractType()
  {
    return this.mAlbum.interactType;
  }

  public String getIssueTime()
  {
    return this.mAlbum.time;
  }

  /**
   * Classifies by the raw album type and the series and source flags. For a VIDEO type, neither
   * flag gives VIDEO_SINGLE, series without source gives VIDEO_EPISODE, and any source type gives
   * VIDEO_SOURCE. For an ALBUM type, source gives ALBUM_SOURCE and otherwise ALBUM_EPISODE. A null
   * album or any other type falls back to VIDEO_SINGLE, the latter with a log line.
   */
  public VideoKind getKind()
  {
    if (this.mAlbum == null)
      return VideoKind.VIDEO_SINGLE;
    if (this.mAlbum.type == AlbumType.VIDEO.getValue())
    {
      if ((!this.mAlbum.isSeries()) && (!this.mAlbum.isSourceType()))
        return VideoKind.VIDEO_SINGLE;
      if ((this.mAlbum.isSeries()) && (!this.mAlbum.isSourceType()))
        return VideoKind.VIDEO_EPISODE;
      return VideoKind.VIDEO_SOURCE;
    }
    if (this.mAlbum.type == AlbumType.ALBUM.getValue())
    {
      if (this.mAlbum.isSourceType())
        return VideoKind.ALBUM_SOURCE;
      return VideoKind.ALBUM_EPISODE;
    }
    LogUtils.d(this.TAG, new Object[] { "getVideoAlbumKind  unhanlded  albumType", this.mAlbumType });
    return VideoKind.VIDEO_SINGLE;
  }

  public String getLiveChannelId()
  {
    return this.mAlbum.live_channelId;
  }

  /**
   * Passes -1 as the fallback to parseLongOr. setLiveEndTime stores the decimal text of the value,
   * so a value set there is read back from the same string.
   */
  public long getLiveEndTime()
  {
    return PlayerUtils2.parseLongOr(this.mAlbum.eliveTime, -1L);
  }

  public String getLiveNumber()
  {
    return this.mAlbum.liveNumber;
  }

  public String getLiveProgramId()
  {
    return this.mAlbum.tvQid;
  }

  /**
   * Mirrors getLiveEndTime for the start time, which setLiveStartTime stores as decimal text.
   */
  public long getLiveStartTime()
  {
    return PlayerUtils2.parseLongOr(this.mAlbum.sliveTime, -1L);
  }

  public int getLiveType()
  {
    return this.mLiveType;
  }

  public String getMainActor()
  {
    if ((this.mAlbum != null) && (this.mAlbum.cast != null))
    {
      return this.mAlbum.cast.mainActor;
    }
    return null;
  }

  public int getMediaSource()
  {
    return this.mMediaSource;
  }

  /**
   * A non-positive stored type, including the unset 0, reads as 1.
   */
  public int getMediaType()
  {
    if (this.mMediaType > 0)
    {
      return this.mMediaType;
    }
    return 1;
  }

  public PaymentUnlockState getPaymentUnlockState()
  {
    return PaymentStateMapper.getVideoUnlockState(this.mAlbum);
  }

  /**
   * Album len is a string of seconds. A positive parse is scaled to milliseconds, so "120" gives
   * 120000, while zero, negatives and the -1 fallback pass through unscaled.
   */
  public long getPlayLength()
  {
    long l = PlayerUtils2.parseLongOr(this.mAlbum.len, -1L);
    if (l > 0L)
    {
      l *= 1000L;
    }
    return l;
  }

  public int getPlayOrder()
  {
    return EpisodeDataUtils.getPlayOrder2(this.mAlbum);
  }

  public int getPlayTime()
  {
    return this.mAlbum.playTime;
  }

  /**
   * Returns null if no playlist was set or once it has been garbage-collected, so callers must
   * handle null.
   */
  public Object getPlaylistRef()
  {
    return this.mPlaylistRef.get();
  }

  public int getPreviewTime()
  {
    return this.mPreviewTime;
  }

  public int getPreviewType()
  {
    return this.mPreviewType;
  }

  public String getShortName()
  {
    return this.mShortName;
  }

  public String getSourceCode()
  {
    return this.mAlbum.sourceCode;
  }

  /**
   * Returns the stored list itself under the lock; later changes to its elements are not guarded
   * by mStarInfoLock.
   */
  public List<IStarValuePoint> getStarList()
  {
    synchronized (this.mStarInfoLock)
    {
      List<IStarValuePoint> starList = this.mStarList;
      return starList;
    }
  }

  /**
   * Uses the saved play time in milliseconds when positive, so a playTime of 90 gives 90000.
   * Otherwise it returns -1 when the skip-header-and-tail setting is on and 0 when it is off.
   * updatePlayHistory turns a zero position into -1, so such items land in this branch.
   */
  public int getStartPosition()
  {
    int i = getVideoPlayTime();
    if (i <= 0)
    {
      if (PlayerSettingConfig.getSkipVideoHeaderAndTail())
        i = -1;
      else
        i = 0;
    }
    LogUtils.d(this.TAG, new Object[] { "getStartPosition() = ", Integer.valueOf(i) });
    return i;
  }

  public int getTailTime()
  {
    return this.mTailTime;
  }

  public int getTvCount()
  {
    return this.mAlbum.tvCount;
  }

  public String getTvId()
  {
    return this.mAlbum.tvQid;
  }

  public String getTvName()
  {
    return this.mAlbum.tvName;
  }

  public int getTvSets()
  {
    return this.mAlbum.tvsets;
  }

  /**
   * A key with no entry returns null from the SparseArray; only String values are logged.
   */
  public Object getValue(int key)
  {
    Object value = this.mValueMap.get(key);
    if ((value instanceof String))
      LogUtils.d(this.TAG, new Object[] { "getValue,key= ", Integer.valueOf(key), ",value=", value });
    return value;
  }

  public String getVid()
  {
    return this.mAlbum.vid;
  }

  /**
   * Album playTime is in seconds. A positive value is scaled to milliseconds, while non-positive
   * values such as the -1 marker pass through unchanged so callers can still tell them apart.
   */
  public int getVideoPlayTime()
  {
    int i = this.mAlbum.playTime;
    if (i > 0)
    {
      return i * 1000;
    }
    return i;
  }

  public VideoSource getVideoSource()
  {
    return this.mVideoSource;
  }

  /**
   * Combines the same three ids that equals compares, using the usual 31 multiplier and 0 for
   * nulls; an item without an album hashes to 0.
   */
  public int hashCode()
  {
    if (this.mAlbum == null)
    {
      return 0;
    }
    int h = (this.mAlbum.qpId != null) ? this.mAlbum.qpId.hashCode() : 0;
    h = 31 * h + ((this.mAlbum.tvQid != null) ? this.mAlbum.tvQid.hashCode() : 0);
    h = 31 * h + ((this.mAlbum.vid != null) ? this.mAlbum.vid.hashCode() : 0);
    return h;
  }

  public boolean is3d()
  {
    return this.mAlbum.is3D();
  }

  public boolean isExclusive()
  {
    return this.mAlbum.isExclusivePlay();
  }

  public boolean isFromSingleVideoLoop()
  {
    return this.mFromSingleVideoLoop;
  }

  public boolean isLive()
  {
    return this.mAlbum.isLive == 1;
  }

  /**
   * True only for a watermark string equal to "true" ignoring case; a null album or null watermark
   * gives false.
   */
  public boolean isLiveShowWatermark()
  {
    if (this.mAlbum != null)
    {
      String str = this.mAlbum.watermark;
      if ((str != null) && (str.toLowerCase().equals("true")))
        return true;
    }
    return false;
  }

  public boolean isLiveTrailer()
  {
    return this.mIsLiveTrailer;
  }

  public boolean isLiveVipShowTrailer()
  {
    return this.mIsLiveVipShowTrailer;
  }

  public boolean isMultiScene()
  {
    return (this.mAlbum != null) && (this.mAlbum.isMulVis == 1);
  }

  public boolean isOffline()
  {
    return false;
  }

  public boolean isPreview()
  {
    return this.mIsPreview;
  }

  public boolean isSeries()
  {
    return this.mAlbum.isSeries();
  }

  public boolean isSourceType()
  {
    return this.mAlbum.isSourceType();
  }

  public boolean isStartPlayWithHistory()
  {
    return this.mStartPlayWithHistory;
  }

  /**
   * Series status here comes from EpisodeDataUtils.isPlayableSeries rather than album.isSeries,
   * and it gates every write to album.order in this class.
   */
  public boolean isTvSeries()
  {
    return EpisodeDataUtils.isPlayableSeries(this.mAlbum);
  }

  public boolean isVip()
  {
    return this.mIsVip;
  }

  public boolean isVipAuthorized()
  {
    return this.mIsVipAuthorized;
  }

  public void setAIWatchBIRecommendParams(AIWatchBIRecommendParams params)
  {
    this.aiWatchBIRecommendParams = params;
  }

  /**
   * Replaces the album object itself rather than copying into it, then recomputes the cached
   * fields from it.
   */
  public void setAlbum(Album album)
  {
    this.mAlbum = album;
    updateMVar(album);
  }

  public void setAlbumDetailPic(String pic)
  {
    this.mAlbum.pic = pic;
  }

  public void setAlbumId(String qpId)
  {
    this.mAlbum.qpId = qpId;
  }

  /**
   * Writes the name to both album.name and the cached mAlbumName; a later updateMVar replaces
   * mAlbumName with the album's sub name.
   */
  public void setAlbumName(String name)
  {
    this.mAlbum.name = name;
    this.mAlbumName = name;
  }

  public void setCast(Cast cast)
  {
    this.mAlbum.cast = cast;
  }

  public void setChannelId(int chnId)
  {
    LogUtils.d(this.TAG, "setVrsChannelId(" + chnId + ")");
    this.mAlbum.chnId = chnId;
  }

  public void setCurrentStar(IStarValuePoint currentStar)
  {
    synchronized (this.mStarInfoLock)
    {
      this.mCurrentStar = currentStar;
      return;
    }
  }

  public void setDataSourceType(String dataSourceType)
  {
    this.mDataSourceType = dataSourceType;
  }

  public void setDirectUrl(String directUrl)
  {
    this.mDirectUrl = directUrl;
  }

  public void setDrmType(int drmType)
  {
  }

  public void setExtra(Map<String, Object> extraInfo)
  {
    this.mExtraInfo = extraInfo;
  }

  public void setExtraImageUrl(String extraImageUrl)
  {
    this.mExtraImageUrl = extraImageUrl;
  }

  public void setFeatureAlbumVideoData(IVideo video)
  {
    LogUtils.d(this.TAG, new Object[] { "setFeatureAlbumVideoData=", video });
    this.mFeatureAlbumVideo = video;
  }

  public void setFeatureEpisodeVideoData(IVideo video)
  {
    LogUtils.d(this.TAG, new Object[] { "setFeatureEpisodeVideoData=", video });
    this.mFeatureEpisodeVideo = video;
  }

  public void setFocus(String focus)
  {
    this.mFocus = focus;
  }

  public void setForecastTvId(String forecastTvId)
  {
    this.mForecastTvId = forecastTvId;
  }

  public void setFromSingleVideoLoop(boolean fromSingleVideoLoop)
  {
    this.mFromSingleVideoLoop = fromSingleVideoLoop;
  }

  /**
   * Keeps the millisecond value and writes whole seconds to album.startTime; integer division
   * drops the remainder, so 90500 stores 90.
   */
  public void setHeaderTime(int headerTime)
  {
    LogUtils.d(this.TAG, "setHeaderTime(" + headerTime + ")");
    this.mHeaderTime = headerTime;
    Album album = this.mAlbum;
    album.startTime = (headerTime / 1000);
  }

  public void setInteractType(int interactType)
  {
    this.mAlbum.interactType = interactType;
  }

  public void setIsLive(boolean live)
  {
    if (live)
    {
      this.mAlbum.isLive = 1;
      return;
    }
    this.mAlbum.isLive = 0;
  }

  public void setIsLiveTrailer(boolean liveTrailer)
  {
    this.mIsLiveTrailer = liveTrailer;
  }

  public void setIsPreview(boolean preview)
  {
    LogUtils.d(this.TAG, "setIsPreview(" + preview + ")");
    this.mIsPreview = preview;
  }

  public void setIsVip(boolean vip)
  {
  }

  public void setLiveChannelId(String liveChannelId)
  {
  }

  public void setLiveEndTime(long endTime)
  {
    this.mAlbum.eliveTime = Long.toString(endTime);
  }

  public void setLiveProgramId(String programId)
  {
  }

  public void setLiveStartTime(long startTime)
  {
    this.mAlbum.sliveTime = Long.toString(startTime);
  }

  public void setLiveType(int liveType)
  {
    this.mLiveType = liveType;
  }

  public void setLiveVipShowTrailer(boolean liveVipShowTrailer)
  {
    this.mIsLiveVipShowTrailer = liveVipShowTrailer;
  }

  public void setMediaSource(int mediaSource)
  {
    this.mMediaSource = mediaSource;
  }

  public void setMediaType(int mediaType)
  {
    this.mMediaType = mediaType;
  }

  public void setPlayLength(long playLength)
  {
    LogUtils.d(this.TAG, new Object[] { "setPlayLength=", Long.valueOf(playLength) });
  }

  /**
   * Ignored unless the item counts as a playable series.
   */
  public void setPlayOrder(int order)
  {
    if (isTvSeries())
      this.mAlbum.order = order;
  }

  /**
   * Holds the playlist weakly, so this item does not keep it alive.
   */
  public void setPlaylistRef(Object playlist)
  {
    this.mPlaylistRef = new WeakReference(playlist);
  }

  public void setPreviewTime(int previewTime)
  {
    LogUtils.d(this.TAG, "setPreviewTime(" + previewTime + ")");
    this.mPreviewTime = previewTime;
  }

  public void setPreviewType(int previewType)
  {
    LogUtils.d(this.TAG, "setPreviewType(" + previewType + ")");
    this.mPreviewType = previewType;
  }

  public void setShortName(String shortName)
  {
    this.mShortName = shortName;
  }

  public void setSourceCode(String sourceCode)
  {
    LogUtils.d(this.TAG, "setSourceCode = " + sourceCode);
    this.mAlbum.sourceCode = sourceCode;
  }

  public void setStarList(List<IStarValuePoint> starList)
  {
    synchronized (this.mStarInfoLock)
    {
      this.mStarList = starList;
      return;
    }
  }

  public void setStartPlayWithHistory(boolean startPlayWithHistory)
  {
    this.mStartPlayWithHistory = startPlayWithHistory;
  }

  public void setStartPosition(int position)
  {
    setVideoPlayTime(position);
  }

  /**
   * Splits the value like setHeaderTime does: milliseconds in mTailTime and whole seconds in
   * album.endTime.
   */
  public void setTailTime(int tailTime)
  {
    LogUtils.d(this.TAG, "setTailTime(" + tailTime + ")");
    this.mTailTime = tailTime;
    Album album = this.mAlbum;
    album.endTime = (tailTime / 1000);
  }

  public void setTvCount(int tvCount)
  {
    this.mAlbum.tvCount = tvCount;
  }

  public void setTvId(String tvQid)
  {
    this.mAlbum.tvQid = tvQid;
  }

  public void setValue(int key, Object value)
  {
    this.mValueMap.put(key, value);
  }

  public void setVid(String vid)
  {
  }

  /**
   * Also reached through setStartPosition. Example: 5500 ms is stored as 5 seconds and reads back
   * through getVideoPlayTime as 5000.
   */
  public void setVideoPlayTime(int playTime)
  {
    LogUtils.d(this.TAG, "setVideoPlayTime(" + playTime + ")");
    // milliseconds in, seconds stored; non-positive values are kept as markers
    this.mAlbum.playTime = playTime > 0 ? playTime / 1000 : playTime;
  }

  public void setVideoSource(VideoSource videoSource)
  {
    this.mVideoSource = videoSource;
  }

  public void setVip(boolean vip)
  {
    LogUtils.d(this.TAG, new Object[] { "setVip ", Boolean.valueOf(vip) });
    this.mIsVip = vip;
  }

  public void setVipAuthorized(boolean vipAuthorized)
  {
    this.mIsVipAuthorized = vipAuthorized;
  }

  /**
   * Live-focused log text; the formatted start and end times parse the same strings that
   * getLiveStartTime and getLiveEndTime read.
   */
  public String toLiveStringBrief()
  {
    return new StringBuilder().append("VideoItem@").append(Integer.toHexString(hashCode())).append("{").append("qpId=").append(this.mAlbum.qpId).append(", tvQid=")
      .append(this.mAlbum.tvQid).append(", getType()=")
      .append(this.mAlbum.getType()).append(", albumName=").append(getAlbumName()).append(", tvName=")
      .append(this.mAlbum.tvName).append(", liveChannelId=")
      .append(this.mAlbum.live_channelId).append(", program_id=")
      .append(this.mAlbum.program_id).append(", liveNumber=")
      .append(this.mAlbum.liveNumber).append(", showwatermark=").append(isLiveShowWatermark()).append(", liveStartTime=")
      .append(this.mAlbum.sliveTime)
      .append(", liveEndTime=").append(this.mAlbum.eliveTime).append(", liveStartTimeFormat=")
      .append(TimeUtils.formatDateTime(StringUtils2.toLong(this.mAlbum.sliveTime))).append(", liveEndTimeFormat=")
      .append(TimeUtils.formatDateTime(StringUtils2.toLong(this.mAlbum.eliveTime))).append(", isVip=").append(this.mIsVip).append(", vipType=")
      .append(this.mAlbum.vipType).append(", epVipType=")
      .append(this.mAlbum.epVipType).append(", channelId=")
      .append(this.mAlbum.chnId)
      .append(", isLive=").append(this.mAlbum.isLive).append(", mDirectUrl=").append(this.mDirectUrl).append(", interactType=")
      .append(this.mAlbum.interactType).append(", isLiveTrailer=").append(isLiveTrailer())
      .append(", isLiveVipShowTrailer=").append(isLiveVipShowTrailer()).append(", fstFrmCover=")
      .append(this.mAlbum.fstFrmCov)
      .append(", contentTypeV2=").append(this.mAlbum.contentTypeV2).append(", isDisplayMark=")
      .append(this.mAlbum.isDisplayMark).append(", mFeatureEpisodeVideo=").append(this.mFeatureEpisodeVideo).append(", mFeatureAlbumVideo=").append(this.mFeatureAlbumVideo).append("}").toString();
  }

  /**
   * Log text limited to ids, live fields, the loop flag and recommendation data.
   */
  public String toPbStringBrief()
  {
    return new StringBuilder().append("toPbStringBrief VideoItem@").append(Integer.toHexString(hashCode())).append("{").append("qpId=").append(this.mAlbum.qpId).append(", tvQid=")
      .append(this.mAlbum.tvQid).append(", getType()=")
      .append(this.mAlbum.getType()).append(", albumName=").append(getAlbumName()).append(", tvName=")
      .append(this.mAlbum.tvName).append(", channelId=")
      .append(this.mAlbum.chnId).append(", isLive=")
      .append(this.mAlbum.isLive).append(", liveChannelId=")
      .append(this.mAlbum.live_channelId).append(", program_id=")
      .append(this.mAlbum.program_id).append(", isFromSingleVideoLoop=")
      .append(isFromSingleVideoLoop()).append(", AIWatchBIRecommendParams=")
      .append(getAIWatchBIRecommendParams()).append(", recItemV2=")
      .append(getAlbum().recItemV2).append(", attributes=")
      .append(getAlbum().recAttributes).append("}")
      .toString();
  }

  public String toString()
  {
    StringBuilder builder = getBriefStringBuilder().append("}");
    return builder.toString();
  }

  /**
   * Extends the brief text with pricing, timing, DRM and recommendation fields before adding the
   * closing brace that getBriefStringBuilder leaves off.
   */
  public String toStringFull()
  {
    return getBriefStringBuilder().append(", getAlbumSubName()=")
      .append(this.mAlbum.getAlbumSubName()).append(", isPurchase()=")
      .append(this.mAlbum.isPurchase()).append(", previewTime=").append(this.mPreviewTime)
      .append(", isExclusive()=").append(this.mAlbum.isExclusivePlay())
      .append(", issueTime=").append(this.mAlbum.time)
      .append(", playCount=").append(this.mAlbum.pCount)
      .append(", playLength=").append(this.mAlbum.len)
      .append(", default definition=").append(this.mAlbum.vid)
      .append(", channelName=").append(this.mAlbum.chnName)
      .append(", startTime=").append(this.mAlbum.startTime)
      .append(", endTime=").append(this.mAlbum.endTime).append(", headerTime=").append(this.mHeaderTime).append(", tailTime=").append(this.mTailTime)
      .append(", isSinglePay=").append(this.mAlbum.isSinglePay())
      .append(", isVipForAccount=").append(this.mAlbum.isVipForAccount())
      .append(", isCoupon=").append(this.mAlbum.isCoupon())
      .append(", hot=").append(this.mAlbum.hot)
      .append(", hotSwitch=").append(this.mAlbum.hotSwitch)
      .append(", vipCt=").append(this.mAlbum.vipCt).append(", recItemV2=")
      .append(getAlbum().recItemV2).append(", attributes=")
      .append(getAlbum().recAttributes).append(", drmType=")
      .append(this.mAlbum.getDrmType()).append(", albumPic2=")
      .append(this.mAlbum.albumPic2).append(", isDisplayMark=")
      .append(this.mAlbum.isDisplayMark).append("}")
      .toString();
  }

  /**
   * Merges a history album into the local one only when the incoming album and its id are non-null
   * and the id equals the local album id. On a mismatch it logs an error and, for a series, resets
   * order to 1.
   */
  public void updatePlayHistory(Album album)
  {
    LogUtils.d(this.TAG, new Object[] { "updateVrsPlayHistory() begin local:", PlayerUtils2.albumToString(this.mAlbum) });
    LogUtils.d(this.TAG, new Object[] { "updateVrsPlayHistory() from:", PlayerUtils2.albumToString(album) });
    if ((album == null) || (album.qpId == null) || (!album.qpId.equals(this.mAlbum.qpId)))
    {
      LogUtils.e(this.TAG, "updateVrsPlayHistory() info not right");
      if (isTvSeries())
        this.mAlbum.order = 1;
      return;
    }
    // Episode-level data is taken only when the tv id matches; a different episode leaves the
    // local album untouched.
    if (StringUtils2.isEqual(this.mAlbum.tvQid, album.tvQid))
    {
      if (isTvSeries())
        this.mAlbum.order = album.order;
      if (!StringUtils2.isEmpty(album.vid))
        this.mAlbum.vid = album.vid;
      // A negative local playTime means no position was set, so the history position is used and
      // the item is flagged to start from history; a local non-negative position is kept.
      if (this.mAlbum.playTime < 0)
      {
        this.mAlbum.playTime = album.playTime;
        this.mStartPlayWithHistory = true;
      }
      // A zero position, whether local or from history, becomes -1, which getStartPosition treats
      // like no position. Example: local -1 with history 0 ends as -1, with the history flag still
      // set.
      if (this.mAlbum.playTime == 0)
        this.mAlbum.playTime = -1;
    }
    else
    {
      LogUtils.d(this.TAG, "updateVrsPlayHistory(): tvid not same");
    }
    LogUtils.d(this.TAG, new Object[] { "updateVrsPlayHistory() end local:", PlayerUtils2.albumToString(this.mAlbum) });
  }

  /**
   * Overlays fields from a pushed video info onto the current album. Tv id, vid and album id are
   * filled only where the local value fails the VideoChecker test. The other listed fields are
   * overwritten outright, and the description is cleared.
   */
  public void updatePushInfo(ApiResultVideoInfo info)
  {
    if ((info == null) || (info.getAlbum() == null))
    {
      LogUtils.e(this.TAG, "updatePushInfo: info|album is null");
      return;
    }
    LogUtils.d(this.TAG, new Object[] { "updatePushInfo: original mAlbum=", PlayerUtils2.albumToString(this.mAlbum) });
    Album pushAlbum = info.getAlbum();
    LogUtils.d(this.TAG, new Object[] { "updatePushInfo: pushAlbum=", PlayerUtils2.albumToString(pushAlbum) });
    if (!VideoChecker.isValidTvId(this.mAlbum.tvQid))
    {
      this.mAlbum.tvQid = pushAlbum.tvQid;
    }
    // Unlike updateMVar, this sets the VIP flag from the pushed album's purchase state alone.
    this.mIsVip = pushAlbum.isPurchase();
    this.mAlbumName = pushAlbum.getAlbumSubName();
    this.mAlbum.tvName = pushAlbum.getAlbumSubTvName();
    this.mAlbum.desc = null;
    if (!VideoChecker.isValidVid(this.mAlbum.vid))
    {
      // fall back to a placeholder vid when neither side has a valid one
      this.mAlbum.vid = VideoChecker.isValidVid(pushAlbum.vid) ? pushAlbum.vid : "12345678912345678912345678912345";
    }
    this.mAlbum.isSeries = pushAlbum.isSeries;
    this.mAlbum.chnId = pushAlbum.chnId;
    this.mAlbum.tvCount = pushAlbum.tvCount;
    this.mAlbum.is3D = pushAlbum.is3D;
    this.mAlbum.exclusive = pushAlbum.exclusive;
    this.mAlbum.isPurchase = pushAlbum.isPurchase;
    if (!VideoChecker.isValidAlbumId(this.mAlbum.qpId))
    {
      this.mAlbum.qpId = pushAlbum.qpId;
    }
    this.mAlbum.len = pushAlbum.len;
    this.mAlbum.sourceCode = pushAlbum.sourceCode;
    LogUtils.d(this.TAG, new Object[] { "updatePushInfo: updated mAlbum=", PlayerUtils2.albumToString(this.mAlbum) });
  }

  /**
   * super.clone copies every field by reference, then the album, the value map and the vid map are
   * replaced with copies so edits to them stay separate. All other references remain shared with
   * the original, including mStarInfoLock, the star list, extras, feature videos, the playlist
   * reference and TAG. If the exception is caught, null is returned.
   */
  public IVideo clone()
  {
    LogUtils.d(this.TAG, "VideoItem clone! ");
    VideoItem item = null;
    try
    {
      item = (VideoItem)super.clone();
      item.mAlbum = this.mAlbum.copy();
      item.mValueMap = this.mValueMap.clone();
      if (this.mVrsVidMap != null)
        item.mVrsVidMap = this.mVrsVidMap.clone();
    }
    catch (CloneNotSupportedException e)
    {
      e.printStackTrace();
    }
    return item;
  }

  /**
   * Always returns 0, whatever the album's vipType holds.
   */
  public int getVipType()
  {
    return 0;
  }
}
