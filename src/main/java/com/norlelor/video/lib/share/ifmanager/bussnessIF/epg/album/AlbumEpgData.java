/*
 * Wraps one EPGData record and converts it into Album lists. getLiveAlbumList builds a single live
 * Album only for a LIVE record. getLiveFlowerList always builds one non-live Album carrying a
 * length. getLivePlayingType compares server time with the record's start and end to classify a
 * broadcast as before, playing or ended. formatTime parses a date string to milliseconds.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album;

import com.norlelor.tvapi.tools.DateLocalThread;
import com.norlelor.tvapi.tools.TVApiTool;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.VipInfo;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.tvapi.type.LivePlayingType;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumEpgData
{
  /**
   * Set once by the constructor and read by every conversion method; getLiveAlbumList alone checks
   * it for null.
   */
  private EPGData epgData;
  /**
   * These two fields are filled only as a side effect of getLivePlayingType on a LIVE record, and
   * stay 0 until then.
   */
  private long liveStartTime;
  private long liveEndTime;
  
  public AlbumEpgData(EPGData epgData)
  {
    this.epgData = epgData;
  }
  
  /**
   * Any parse exception is printed and swallowed, so a return of 0 signals failure.
   */
  public long formatTime(String time)
  {
    try
    {
      return DateLocalThread.parseYH(time).getTime();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return 0L;
  }
  
  public EPGData getEpg()
  {
    return this.epgData;
  }
  
  /**
   * Returns null when there is no record, an empty list when the record is not LIVE, and otherwise
   * a one-element list.
   */
  public List<Album> getLiveAlbumList()
  {
    List<Album> albumList = null;
    if (this.epgData != null)
    {
      albumList = new ArrayList();
      if (this.epgData.getType() == EPGData.ResourceType.LIVE)
      {
        Album alb = new Album();
        
        alb.qpId = String.valueOf(this.epgData.getAlbumId());
        alb.tvQid = String.valueOf(this.epgData.getTvQid());
        alb.live_channelId = (this.epgData.liveChnId + "");
        
        alb.name = this.epgData.name;
        alb.shortName = this.epgData.focus;
        alb.isLive = 1;
        alb.type = 0;
        
        alb.sliveTime = this.epgData.startTime;
        alb.eliveTime = this.epgData.endTime;
        // The live extras and the playing type are set only when kvPairs exists; start and end
        // times were already copied above, so they are present either way.
        if (this.epgData.kvPairs != null)
        {
          alb.tv_livecollection = this.epgData.kvPairs.tv_livecollection;
          alb.tv_livebackground = this.epgData.kvPairs.tv_livebackground;
          alb.desc = this.epgData.kvPairs.tv_livedesc;
          
          alb.mLivePlayingType = getLivePlayingType();
          
          alb.sliveTime = this.epgData.startTime;
          alb.eliveTime = this.epgData.endTime;
        }
        alb.liveType = this.epgData.type;
        alb.tvPic = this.epgData.posterPic;
        alb.pic = this.epgData.albumPic;
        if (this.epgData.vipInfo != null)
        {
          VipInfo vipInfo = new VipInfo();
          // A raw type of 1 fills the album-level VIP fields and isPurchase. Any other type fills
          // the episode-level ep fields and tvIsPurchase instead.
          if (this.epgData.type == 1)
          {
            vipInfo.isVip = this.epgData.vipInfo.isVip;
            vipInfo.isTvod = this.epgData.vipInfo.isTvod;
            vipInfo.isCoupon = this.epgData.vipInfo.isCoupon;
            vipInfo.payMarkUrl = this.epgData.vipInfo.payMarkUrl;
            vipInfo.payMark = this.epgData.vipInfo.payMark;
            
            // The flag is 1 if any of VIP, TVOD or coupon equals 1; for example isVip 0, isTvod 1,
            // isCoupon 0 gives 1.
            alb.isPurchase = ((vipInfo.isVip == 1) || (vipInfo.isTvod == 1) || (vipInfo.isCoupon == 1) ? 1 : 0);
          }
          else
          {
            vipInfo.epIsVip = this.epgData.vipInfo.isVip;
            vipInfo.epIsTvod = this.epgData.vipInfo.isTvod;
            vipInfo.epIsCoupon = this.epgData.vipInfo.isCoupon;
            vipInfo.epPayMarkUrl = this.epgData.vipInfo.payMarkUrl;
            vipInfo.epPayMark = this.epgData.vipInfo.payMark;
            
            alb.tvIsPurchase = ((vipInfo.epIsVip == 1) || (vipInfo.epIsTvod == 1) || (vipInfo.epIsCoupon == 1) ? 1 : 0);
          }
          alb.vipInfo = vipInfo;
          // A failure in converting payMark or in getPayMarkType is only logged, leaving
          // payMarkType unchanged without aborting the album.
          try
          {
            alb.payMarkType = TVApiTool.getPayMarkType(Integer.valueOf(this.epgData.vipInfo.payMark));
          }
          catch (Exception e)
          {
            LogUtils.d("AlbumEpgData", "parseInt(): error");
          }
        }
        alb.chnId = this.epgData.chnId;
        alb.epVipType = this.epgData.vipType;
        albumList.add(alb);
      }
    }
    return albumList;
  }
  
  /**
   * Builds its Album unconditionally, whatever the record type, and needs a non-null record.
   */
  public List<Album> getLiveFlowerList()
  {
    List<Album> albumList = new ArrayList();
    
    Album alb = new Album();
    alb.qpId = String.valueOf(this.epgData.getAlbumId());
    alb.tvQid = String.valueOf(this.epgData.getTvQid());
    alb.name = this.epgData.name;
    alb.len = String.valueOf(this.epgData.len);
    alb.isLive = 0;
    alb.isFlower = 1;
    alb.type = 0;
    albumList.add(alb);
    
    return albumList;
  }
  
  /**
   * Non-LIVE records return DEFAULT before any time is read. For a LIVE record with start 1000 and
   * end 2000, now 999 gives BEFORE, 1000 through 1999 gives PLAYING, and 2000 or later gives END.
   */
  public LivePlayingType getLivePlayingType()
  {
    if (!this.epgData.getType().equals(EPGData.ResourceType.LIVE)) {
      return LivePlayingType.DEFAULT;
    }
    this.liveStartTime = StringUtils.parseLong(this.epgData.startTime);
    this.liveEndTime = StringUtils.parseLong(this.epgData.endTime);
    long now = DeviceUtils.getServerTimeMillis();
    if (now < this.liveStartTime) {
      return LivePlayingType.BEFORE;
    }
    // This is reached only once now is at or past the start, so an end earlier than the start goes
    // straight to END.
    if (now < this.liveEndTime) {
      return LivePlayingType.PLAYING;
    }
    return LivePlayingType.END;
  }
}
