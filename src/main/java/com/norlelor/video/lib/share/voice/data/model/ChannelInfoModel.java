/*
 * Serializable wrapper that pairs a LiveChannelModel with a list of programmes. The id, name,
 * number and replay getters delegate to the wrapped model and return an empty string when it has
 * been set to null. setChannelNumber does nothing in that case.
 */
package com.norlelor.video.lib.share.voice.data.model;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChannelInfoModel
  implements Serializable
{
  private static final long serialVersionUID = 5616564836827547180L;
  /**
   * Starts as an empty model, but setLiveChannelModel accepts null, which is why every accessor
   * checks for it.
   */
  private LiveChannelModel liveChannelModel = new LiveChannelModel();
  private List<ProgrammeInfoModel> mList = new ArrayList<>();

  public String getChannelId()
  {
    if (this.liveChannelModel == null)
      return "";
    return this.liveChannelModel.getId();
  }

  public String getChannelName()
  {
    if (this.liveChannelModel == null)
      return "";
    return this.liveChannelModel.getName();
  }

  public String getChannelNumber()
  {
    if (this.liveChannelModel == null)
      return "";
    return this.liveChannelModel.getNumber();
  }

  public String getIsCanReplay()
  {
    if (this.liveChannelModel == null)
      return "";
    return this.liveChannelModel.getIsCanPlayBack();
  }

  public LiveChannelModel getLiveChannelModel()
  {
    return this.liveChannelModel;
  }

  /**
   * Returns the stored list itself, so changes made by callers show up in this object.
   */
  public List<ProgrammeInfoModel> getProgrammeList()
  {
    return this.mList;
  }

  public void setChannelNumber(String number)
  {
    if (this.liveChannelModel != null)
      this.liveChannelModel.setNumber(number);
  }

  public void setLiveChannelModel(LiveChannelModel liveChannelModel)
  {
    this.liveChannelModel = liveChannelModel;
  }

  public void setProgrammeList(List<ProgrammeInfoModel> list)
  {
    this.mList = list;
  }

  @Override
  public String toString()
  {
    StringBuilder builder = new StringBuilder();
    builder.append("ChannelInfoModel--> liveChannelModel=");
    builder.append(this.liveChannelModel);
    // The list is checked because setProgrammeList can store null.
    if (this.mList != null)
    {
      builder.append(",mList.size=");
      builder.append(this.mList.size());
    }
    return builder.toString();
  }
}
