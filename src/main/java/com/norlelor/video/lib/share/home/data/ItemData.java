/*
 * Data for one home-page item, on top of BaseDetailJobWithId: display flags, URLs, layout size,
 * grid position, channel and icon details, app fields and a history album. Most fields are public
 * and read directly; the private ones are set through setters, and only width and height have
 * getters. toString writes almost every field, plus the inherited title and image, into one
 * bracketed line for logging.
 */
package com.norlelor.video.lib.share.home.data;

import android.graphics.drawable.Drawable;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.Channel;
import com.norlelor.tvapi.vrs.model.ChannelLabel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.base.BaseDetailJobWithId;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.ItemDataType;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.WidgetChangeStatus;

public class ItemData extends BaseDetailJobWithId
{
  private Channel channel;
  public ChannelLabel channelLabel;
  /**
   * Defaults to ItemDataType.NONE rather than null, so readers and toString see NONE until
   * setItemDataType runs.
   */
  private ItemDataType itemDataType = ItemDataType.NONE;
  /**
   * Starts empty rather than null, like carouselChannelId and pingbackTabSrc, so these can be
   * appended or compared without a null check.
   */
  public String pageUrl = "";
  public String vipUrl;
  public String sourceId;
  public String liveUrl;
  public boolean isHidden = false;
  public boolean isCarouselChannel = false;
  public String carouselChannelId = "";
  public boolean circleHasTitle = true;
  public boolean isVipTab = false;
  public boolean isDuBo = false;
  public boolean isSubject = false;
  public boolean isNew;
  public boolean isSelected = false;
  public boolean isRanked = false;
  public boolean isToBeOnline = false;
  /**
   * Only has meaning alongside isRanked; it stays 0 until it is assigned.
   */
  public int rankedNum;
  public boolean isPlaying = false;
  public boolean isShowScore;
  public String score;
  public boolean isShowRBDes1;
  public String desL1RBString;
  public String mPostImageUrl;
  public String mTVImageUrl;
  public String pingbackTabSrc = "";
  /**
   * Width and height of the item, both 0 until set; high is read through getHigh.
   */
  private int width;
  private int high;
  private int chnId;
  private int iconRes;
  private int tabNo;
  private String iconUrl;
  private Drawable iconDrawable;
  private String liveId;
  private String onlineTime;
  private int appItemType;
  private String appPackageName;
  public int cardType;
  private int appId = 0;
  private String downloadUrl;
  /**
   * Ordering and grid placement fields, all 0 by default; rowIndex and columnIndex give the cell,
   * and itemPosition and sortOrder give the order.
   */
  public int sortOrder;
  public int itemPosition;
  public int rowIndex;
  public int columnIndex;
  /**
   * Null until assigned; toString prints it as "null".
   */
  public WidgetChangeStatus status;
  private Album historyInfoAlbum;
  
  public int getWidth()
  {
    return this.width;
  }
  
  public void setAppPackageName(String appPackageName) {}
  
  public void setDownloadUrl(String downloadUrl) {}
  
  @Override
  public String toString()
  {
    // title and image are not declared here, so they come from BaseDetailJobWithId; labels such as
    // mTitle do not match the field names, and any null field appends as "null".
    StringBuilder builder = new StringBuilder().append("ItemData [mTitle=").append(this.title).append(", mChannelLabel=").append(this.channelLabel).append(", mItemDataType=").append(this.itemDataType).append(", mImage=").append(this.image).append(", isCarouselChannel=").append(this.isCarouselChannel).append(", carouselChannelId=").append(this.carouselChannelId).append(", circleHasTitle=").append(this.circleHasTitle).append(", isVipTab=").append(this.isVipTab).append(", mStatus=").append(this.status).append(", mWidth=").append(this.width).append(", mHigh=").append(this.high).append(", mChnId=").append(this.chnId).append(", vipUrl=").append(this.vipUrl).append(", isDuBo=").append(this.isDuBo).append(", isSubject=").append(this.isSubject).append(", isRanked=").append(this.isRanked).append(", isPlaying=").append(this.isPlaying).append(", isToBeOnline=").append(this.isToBeOnline).append(", rankedNum=").append(this.rankedNum).append(", isShowScore=").append(this.isShowScore).append(", score=").append(this.score).append(", isShowRBDes1=").append(this.isShowRBDes1).append(", desL1RBString=").append(this.desL1RBString).append(", mPostImageUrl=").append(this.mPostImageUrl).append(", mTVImageUrl=").append(this.mTVImageUrl).append(", pingbackTabSrc=").append(this.pingbackTabSrc).append(", pageUrl=").append(this.pageUrl).append(", mIconUrl=").append(this.iconUrl).append(", mIconRes=").append(this.iconRes).append(", mIconDrawable=").append(this.iconDrawable).append(", appId=").append(this.appId).append(", appPackageName=").append(this.appPackageName).append(", mAppItemType=").append(this.appItemType).append(", mOnlineTime=").append(this.onlineTime).append(", mTabNo=").append(this.tabNo).append(", mLiveId=").append(this.liveId).append(", mChannel=").append(this.channel).append(", mDownloadUrl=").append(this.downloadUrl).append(", mHistoryInfoAlbum=");
    return builder.append(this.historyInfoAlbum).toString();
  }
  
  public int getHigh()
  {
    return this.high;
  }
  
  public void setAppId(int appId) {}
  
  /**
   * Keeps the caller's Channel reference.
   */
  public void setChannel(Channel channel)
  {
    this.channel = channel;
  }
  
  public void setChnId(int chnId)
  {
    this.chnId = chnId;
  }
  
  public void setHigh(int high)
  {
    this.high = high;
  }
  
  public void setIconRes(int iconRes)
  {
    this.iconRes = iconRes;
  }
  
  public void setIconUrl(String iconUrl)
  {
    this.iconUrl = iconUrl;
  }
  
  /**
   * Passing null replaces the NONE default with null.
   */
  public void setItemDataType(ItemDataType itemDataType)
  {
    this.itemDataType = itemDataType;
  }
  
  public void setLiveId(String liveId)
  {
    this.liveId = liveId;
  }
  
  public void setOnlineTime(String onlineTime)
  {
    this.onlineTime = onlineTime;
  }
  
  public void setTabNo(int tabNo)
  {
    this.tabNo = tabNo;
  }
  
  public void setWidth(int width)
  {
    this.width = width;
  }
}
