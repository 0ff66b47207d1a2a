/*
 * Serializable container for one voice search answer. It holds video lists, live and playback
 * channel lists, a single programme, a star, guide texts, hint directives, a pingback string and a
 * voice status. Most setters replace the stored reference, but setGuideV1 and setHintDirective
 * append to the existing list. Repeated calls to those two therefore accumulate entries, and a
 * null argument makes addAll throw NullPointerException.
 */
package com.norlelor.video.lib.share.voice.data.model;

import com.norlelor.tvapi.tv2.model.Star;
import com.norlelor.video.lib.framework.core.utils.ListUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CompositeResult
  implements Serializable
{
  private static final long serialVersionUID = -7640761476667509911L;
  /**
   * Unlike the string fields below, the request id, programme and star start as null.
   */
  private String mDialogRequestId;
  private String mGuide = "";
  private List<String> mGuideV1 = new ArrayList<>();
  private List<LiveChannelInfoModel> mLiveChannelList = new ArrayList<>();
  private String mPingback = "";
  private List<PlaybackChannelInfoModel> mPlaybackChannelList = new ArrayList<>();
  private ChannelInfoModel mProgramme = null;
  private List<VodInfoModel> mRecommendVodList = new ArrayList<>();
  private Star mStar;
  private List<String> mHintDirective = new ArrayList<>();
  private List<VodInfoModel> mVodList = new ArrayList<>();
  private VoiceStatus mVoiceStatus = new VoiceStatus();

  public String getDialogRequestId()
  {
    return this.mDialogRequestId;
  }

  public String getGuide()
  {
    return this.mGuide;
  }

  public List<String> getGuideV1()
  {
    return this.mGuideV1;
  }

  public List<LiveChannelInfoModel> getLiveChannelList()
  {
    return this.mLiveChannelList;
  }

  public String getPingback()
  {
    return this.mPingback;
  }

  public List<PlaybackChannelInfoModel> getPlaybackChannelList()
  {
    return this.mPlaybackChannelList;
  }

  public ChannelInfoModel getProgramme()
  {
    return this.mProgramme;
  }

  public List<VodInfoModel> getRecommendVodList()
  {
    return this.mRecommendVodList;
  }

  public Star getStar()
  {
    return this.mStar;
  }

  public List<String> getHintDirective()
  {
    return this.mHintDirective;
  }

  public List<VodInfoModel> getVodList()
  {
    return this.mVodList;
  }

  public VoiceStatus getVoiceStatus()
  {
    return this.mVoiceStatus;
  }

  /**
   * Only the two video lists and the two channel lists count; a result holding just a programme,
   * star, guide or hints is still reported empty.
   */
  public boolean isEmpty()
  {
    return (ListUtils.isEmpty(this.mVodList)) && (ListUtils.isEmpty(this.mRecommendVodList)) && (ListUtils.isEmpty(this.mLiveChannelList)) && (ListUtils.isEmpty(this.mPlaybackChannelList));
  }

  public void setDialogRequestId(String dialogRequestId)
  {
    this.mDialogRequestId = dialogRequestId;
  }

  public void setGuide(String guide)
  {
    this.mGuide = guide;
  }

  public void setGuideV1(List<String> list)
  {
    // Appends into the owned list rather than keeping the caller's list, so later changes to the
    // argument do not affect this object.
    this.mGuideV1.addAll(list);
  }

  public void setLiveChannelList(List<LiveChannelInfoModel> liveChannelList)
  {
    // Stores the caller's list directly, which may be null; toString checks for that case.
    this.mLiveChannelList = liveChannelList;
  }

  public void setPingback(String pingback)
  {
    this.mPingback = pingback;
  }

  public void setPlaybackChannelList(List<PlaybackChannelInfoModel> playbackChannelList)
  {
    this.mPlaybackChannelList = playbackChannelList;
  }

  public void setProgramme(ChannelInfoModel programme)
  {
    this.mProgramme = programme;
  }

  public void setRecommendVodList(List<VodInfoModel> recommendVodList)
  {
    this.mRecommendVodList = recommendVodList;
  }

  public void setStar(Star star)
  {
    this.mStar = star;
  }

  public void setHintDirective(List<String> list)
  {
    // Same append rule as setGuideV1: entries from earlier calls are kept.
    this.mHintDirective.addAll(list);
  }

  public void setVodList(List<VodInfoModel> vodList)
  {
    this.mVodList = vodList;
  }

  public void setVoiceStatus(VoiceStatus voiceStatus)
  {
    this.mVoiceStatus = voiceStatus;
  }

  @Override
  public String toString()
  {
    StringBuilder builder = new StringBuilder();
    builder.append("CompositeResult--> ");
    if (this.mVodList != null)
    {
      builder.append("mVodList.size=");
      builder.append(this.mVodList.size());
    }
    if (this.mRecommendVodList != null)
    {
      builder.append(",mRecommendVodList.size=");
      builder.append(this.mRecommendVodList.size());
    }
    if (this.mLiveChannelList != null)
    {
      builder.append(",mLiveChannelList.size=");
      builder.append(this.mLiveChannelList.size());
    }
    if (this.mPlaybackChannelList != null)
    {
      builder.append(",mPlaybackChannelList.size=");
      builder.append(this.mPlaybackChannelList.size());
    }
    // The programme is appended even when null, and then prints as "null".
    builder.append(",mProgramme=");
    builder.append(this.mProgramme);
    if (this.mHintDirective != null)
    {
      builder.append(",mHintDirective.size=");
      builder.append(this.mHintDirective.size());
    }
    if (this.mGuideV1 != null)
    {
      builder.append(",mGuideV1.size=");
      builder.append(this.mGuideV1.size());
    }
    return builder.toString();
  }
}
