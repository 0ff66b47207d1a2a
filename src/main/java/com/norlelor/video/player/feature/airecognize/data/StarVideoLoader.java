/*
 * Loads one page of videos related to a video id from the player SDK, limited to channel types 1,
 * 2, 5 and 6. Each entry is converted into an Album and wrapped as portrait AIRecognizeVideoData.
 * load clears the cancel flag and starts the fetch, and cancel turns the pending callbacks into
 * no-ops. The listener and videoId are read when the SDK answers, so setVideoId should come before
 * load; setListener can come later, up until the callback runs.
 */
package com.norlelor.video.player.feature.airecognize.data;

import com.norlelor.sdk.player.AIDataError;
import com.norlelor.sdk.player.AIRecognizeStarVideo;
import com.norlelor.sdk.player.DataManager;
import com.norlelor.sdk.player.ItvStarVideosEpgData;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.tvapi.tools.TVApiTool;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.VipInfo;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.data.albumprovider.model.QLayoutKind;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.player.feature.airecognize.ui.AIRecognizeVideoData;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class StarVideoLoader
{
  /**
   * Checked when a callback runs, not when the fetch starts, so cancel affects any fetch still
   * pending.
   */
  private boolean mIsCancel = false;
  private StarVideoListener mListener;
  /**
   * Always page 1 with 30 items, since nothing in this class changes them.
   */
  private int pageNo = 1;
  private int pageSize = 30;
  private String videoId;
  private List<String> channelTypes = new ArrayList();
  
  public StarVideoLoader() {
	    this.channelTypes.add("1");
	  	this.channelTypes.add("2");
	  	this.channelTypes.add("5");
	  	this.channelTypes.add("6");
	  }

  /**
   * Returns null, and the entry is skipped, for an album entry with no default episode or a
   * non-positive episode id, or for any other entry with a non-positive id. Albums take tvQid,
   * length, time, name and content type from their default episode.
   */
  private Album toAlbum(ItvStarVideosEpgData epgData)
  {	
	Album album = new Album();
    album.order = epgData.getnOrder();
    if (getResourceType(epgData.getnQipuId()) == EPGData.ResourceType.ALBUM)
    {
      album.name = epgData.getsName();
      album.qpId = String.valueOf(epgData.getnQipuId());
      if (epgData.getitvStarVidesEpgDefaultEpiData() == null)
      {
        LogUtils.e("Player/Data/AIRecognizeStarVideoLoader", "getAlbum() DefaultEpiData is null");
        return null;
      }
      long defaultEpisodeQipuId = epgData.getitvStarVidesEpgDefaultEpiData().getnQipuId();
      if (defaultEpisodeQipuId <= 0L)
      {
        LogUtils.e("Player/Data/AIRecognizeStarVideoLoader", new Object[] { "getAlbum() tvQid=", Long.valueOf(defaultEpisodeQipuId) });
        return null;
      }
      album.tvQid = String.valueOf(defaultEpisodeQipuId);
      album.len = String.valueOf(epgData.getitvStarVidesEpgDefaultEpiData().getnLen());
      album.time = epgData.getitvStarVidesEpgDefaultEpiData().getsPublishTime();
      album.tvName = epgData.getitvStarVidesEpgDefaultEpiData().getsName();
      album.contentType = TVApiTool.getContentType(epgData.getitvStarVidesEpgDefaultEpiData().getnContentType(), (int)epgData.getnChnId()).getValue();
    }
    else
    {
      long qipuId = epgData.getnQipuId();
      if (qipuId <= 0L)
      {
        LogUtils.e("Player/Data/AIRecognizeStarVideoLoader", new Object[] { "getAlbum() tvQid=", Long.valueOf(qipuId) });
        return null;
      }
      album.tvQid = String.valueOf(qipuId);
      // The album id falls back to the entry's own id when it is 0. For example, entry 45607 with
      // album id 0 gives qpId "45607", and with album id 12301 gives "12301".
      if (epgData.getnAlbumId() == 0)
      	qipuId=epgData.getnQipuId();
      else
        qipuId=epgData.getnAlbumId();
      album.qpId = String.valueOf(qipuId);
      album.len = String.valueOf(epgData.getnLen());
      album.time = epgData.getsPublishTime();
      album.tvName = epgData.getsName();
      album.contentType = TVApiTool.getContentType(epgData.getnContentType(), (int)epgData.getnChnId()).getValue();
    }
    album.exclusive = (epgData.getbExclusive() ? 1 : 0);
    // The Dolby marker is appended to stream, with a leading comma only when stream already holds
    // text.
    if (epgData.getsDolby().equals("1"))
      if (album.stream.length() == 0)
        album.stream += "720p_dolby";
      else
        album.stream += ",720p_dolby";
    album.chnId = ((int)epgData.getnChnId());
    album.tvPic = epgData.getsPosterPic();
    album.pic = epgData.getsAlbumPic();
    album.sourceCode = String.valueOf(epgData.getnSourceCode());
    // For example, id 45607 gives type 0 and id 12301 gives type 1. A negative id is DIY and also
    // gives 1.
    album.type = (getResourceType(epgData.getnQipuId()) == EPGData.ResourceType.VIDEO ? 0 : 1);
    album.isSeries = (epgData.getbSeries() ? 1 : 0);
    album.score = epgData.getsScore();
    album.tvsets = epgData.getnTotal();
    album.is3D = (epgData.getb3D() ? 1 : 0);
    album.tvCount = epgData.getnCount();
    album.initIssueTime = epgData.getsInitIssueTime();
    album.chnName = epgData.getsChnName();
    album.shortName = epgData.getsShortName();
    album.score = epgData.getsScore();
    if (epgData.getitvStarVideoEpgVipInfoData() != null)
    {
      VipInfo vipInfo = new VipInfo();
      // Pay flags go to the album-level fields when type is 1 and to the episode-level fields
      // otherwise. The purchase marker is 1 when any of the VIP, TVOD or coupon flags is set.
      if (album.type == 1)
      {
        vipInfo.isVip = (epgData.getitvStarVideoEpgVipInfoData().getbVip() ? 1 : 0);
        vipInfo.isTvod = (epgData.getitvStarVideoEpgVipInfoData().getbTvod() ? 1 : 0);
        vipInfo.isCoupon = (epgData.getitvStarVideoEpgVipInfoData().getbCoupon() ? 1 : 0);
        vipInfo.payMarkUrl = epgData.getitvStarVideoEpgVipInfoData().getsPayMarkUrl();
        vipInfo.payMark = epgData.getitvStarVideoEpgVipInfoData().getsPayMark();
        int purchase = 0;
        if ((vipInfo.isVip == 1) || (vipInfo.isTvod == 1) || (vipInfo.isCoupon == 1))
          purchase = 1;
        album.isPurchase = purchase;
      }
      else
      {
        vipInfo.epIsVip = (epgData.getitvStarVideoEpgVipInfoData().getbVip() ? 1 : 0);
        vipInfo.epIsTvod = (epgData.getitvStarVideoEpgVipInfoData().getbTvod() ? 1 : 0);
        vipInfo.epIsCoupon = (epgData.getitvStarVideoEpgVipInfoData().getbCoupon() ? 1 : 0);
        vipInfo.epPayMarkUrl = epgData.getitvStarVideoEpgVipInfoData().getsPayMarkUrl();
        vipInfo.epPayMark = epgData.getitvStarVideoEpgVipInfoData().getsPayMark();
      
       int tvPurchase = 0;
        if ((vipInfo.epIsVip == 1) || (vipInfo.epIsTvod == 1) || (vipInfo.epIsCoupon == 1))
          tvPurchase = 1;
        album.tvIsPurchase = tvPurchase;
      }
      album.vipInfo = vipInfo;
    }

    album.epVipType = epgData.getsVipType();
    album.vipType = epgData.getsVipType();
    album.dynamicRanges = epgData.getsHdr();
    album.drm = epgData.getsDrm();
    // isFlower is 1 exactly when the computed content type equals 4.
    boolean flower = album.contentType == 4;
    int isFlower = 0;
    if (flower)
      isFlower = 1;
    album.isFlower = isFlower;
    album.superId = epgData.getnSuperId();
    return album;
  }

  // The last two digits of a qipu id encode the resource type.
  private EPGData.ResourceType getResourceType(long qipuId)
  {
	  // The sign is checked first because Java's % keeps the sign, so -101 % 100 is -1. For
	  // example, 12301 gives 1, which is ALBUM; 500 gives 0, which is VIDEO; and 99 is DEFAULT.
	  if (qipuId < 0L){ return EPGData.ResourceType.DIY;}
		  int code = (int)(qipuId % 100L);
		    if (qipuId % 100L != 0){
		    	switch (code) {
		      default:
		        return EPGData.ResourceType.DEFAULT;
		      case 7: 
		    	  return EPGData.ResourceType.VIDEO;
		      case 1: 
		      case 8: 
		        return EPGData.ResourceType.ALBUM;
		      case 2: return EPGData.ResourceType.COLLECTION;    
		      case 5: 		    
		        return EPGData.ResourceType.PERSON;
		      case 12: 
		    	  return EPGData.ResourceType.RESOURCE_GROUP;    
		      case 22: 
		        return EPGData.ResourceType.LIVE_CHANNEL;
		      case 23: 
		        return EPGData.ResourceType.LIVE;
		}	    
		    }
	  return EPGData.ResourceType.VIDEO;
  }

  public void cancel()
  {
    this.mIsCancel = true;
  }

  public void load()
  {
    this.mIsCancel = false;
    // Each call starts a new fetch. Because videoId is read inside the callback, changing it
    // before the answer changes the id that is reported.
    PlayerSdk.getInstance().getDataManager().fetchAIRecognizeStarVideoList("", StringUtils.parseLong(this.videoId), this.channelTypes, this.pageNo, this.pageSize, 0, new DataManager.OnAIRecognizeStarVideoListFetchedListener()
    {
      @Override
      public void onDataReady(AIRecognizeStarVideo starVideo)
      {
        LogUtils.d("Player/Data/AIRecognizeStarVideoLoader", new Object[] { "fetchAIRecognizeStarVideoList mIsCancel =", Boolean.valueOf(mIsCancel) });
        if (mIsCancel)
          return;
        // A null, missing or empty list is reported as an empty result, not as a failure.
        if ((starVideo == null) || (starVideo.lItvStarVideosEpgData == null) || starVideo.lItvStarVideosEpgData.isEmpty())
        {
          if (mListener != null)
            mListener.onDataReady2(videoId, new ArrayList<AIRecognizeVideoData>());
          return;
        }
       
        if (starVideo != null)
        {
      	// Null or empty data was already delivered above as an empty list.
      	if ((starVideo.lItvStarVideosEpgData != null) && (!starVideo.lItvStarVideosEpgData.isEmpty())){
        List<ItvStarVideosEpgData> epgDataList = starVideo.lItvStarVideosEpgData;
        List<AIRecognizeVideoData> videoDataList = new ArrayList();
        
        for (ItvStarVideosEpgData epgData : epgDataList)
        {
          Album album = toAlbum(epgData);
          // Entries that toAlbum rejects are dropped, so the list can be empty even when the SDK
          // returned entries.
          if (album != null)
          {
            AIRecognizeVideoData videoData = new AIRecognizeVideoData(album, SourceType.VOD, QLayoutKind.PORTRAIT);           
            videoData.setExtraText(epgData.getsCharacter());	
            videoDataList.add(videoData);
          }
        }
        if (mListener != null)
        {
          mListener.onDataReady2(videoId, videoDataList);	
        }
      }
      }
      }

      @Override
      public void onFailed(AIDataError error)
      {
        // Once cancelled, the failure is not reported either.
        if (mIsCancel)
        {
          return;
        }
        LogUtils.d("Player/Data/AIRecognizeStarVideoLoader", new Object[] { "fetchAIRecognizeStarVideoList callSync onException: code=", error.getCode(), " msg=", error.getMsg() });
        if (mListener != null)
          mListener.onFailed3(videoId, error);
      
      }
    }
    );
  }

  public void setListener(StarVideoListener listener)
  {
    this.mListener = listener;
  }

  public void setVideoId(String videoId)
  {
    this.videoId = videoId;
  }

  /**
   * Both callbacks receive the loader's video id as it is when the SDK answers.
   */
  public static abstract interface StarVideoListener
  {
    public abstract void onDataReady2(String videoId, List<AIRecognizeVideoData> videos);

    public abstract void onFailed3(String videoId, AIDataError error);
  }
}
