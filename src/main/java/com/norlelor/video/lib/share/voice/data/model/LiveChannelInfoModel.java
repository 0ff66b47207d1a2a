/*
 * Serializable bean describing one live channel entry together with the programme currently shown
 * on it. Fields are set one by one through setters and read back unchanged. toString prints every
 * field, with unset ones appearing as "null" or as their defaults.
 */
package com.norlelor.video.lib.share.voice.data.model;

import java.io.Serializable;

public class LiveChannelInfoModel
  implements Serializable
{
  private static final long serialVersionUID = 1577722007105064070L;
  /**
   * The charge type, id, name and number start as null until set, while the programme fields start
   * as empty strings.
   */
  private String chargeType;
  private int channelType = 0;
  private String mChannelId;
  private String mChannelName;
  private String mChannelNumber;
  /**
   * Defaults to -1 until setHasDelay is called.
   */
  private int mHasDelay = -1;
  /**
   * The replay flag is kept as a string and starts as "-1".
   */
  private String mIsCanReplay = "-1";
  private String mProgramEndTime = "";
  private String mProgramName = "";
  private String mProgramStarttime = "";

  public String getChannelId()
  {
    return this.mChannelId;
  }

  public String getChannelName()
  {
    return this.mChannelName;
  }

  public String getChannelNumber()
  {
    return this.mChannelNumber;
  }

  public int getChannelType()
  {
    return this.channelType;
  }

  public String getChargeType()
  {
    return this.chargeType;
  }

  public int getHasDelay()
  {
    return this.mHasDelay;
  }

  public String getIsCanReplay()
  {
    return this.mIsCanReplay;
  }

  public String getProgramEndTime()
  {
    return this.mProgramEndTime;
  }

  public String getProgramName()
  {
    return this.mProgramName;
  }

  public String getProgramStarttime()
  {
    return this.mProgramStarttime;
  }

  public void setChannelId(String channelId)
  {
    this.mChannelId = channelId;
  }

  public void setChannelName(String channelName)
  {
    this.mChannelName = channelName;
  }

  public void setChannelNumber(String channelNumber)
  {
    this.mChannelNumber = channelNumber;
  }

  public void setChannelType(int channelType)
  {
    this.channelType = channelType;
  }

  public void setChargeType(String chargeType)
  {
    this.chargeType = chargeType;
  }

  public void setHasDelay(int hasDelay)
  {
    this.mHasDelay = hasDelay;
  }

  public void setIsCanReplay(String isCanReplay)
  {
    this.mIsCanReplay = isCanReplay;
  }

  public void setProgramEndTime(String programEndTime)
  {
    this.mProgramEndTime = programEndTime;
  }

  public void setProgramName(String programName)
  {
    this.mProgramName = programName;
  }

  public void setProgramStarttime(String programStarttime)
  {
    this.mProgramStarttime = programStarttime;
  }

  @Override
  public String toString()
  {
    StringBuilder builder = new StringBuilder();
    builder.append("LiveChannelInfoModel{");
    builder.append("name=").append(this.mChannelName);
    builder.append(", number=").append(this.mChannelNumber);
    builder.append(", id=").append(this.mChannelId);
    // The replay flag is printed under the label isCanPlayBack.
    builder.append(", isCanPlayBack=").append(this.mIsCanReplay);
    builder.append(", hasDelay=").append(this.mHasDelay);
    builder.append(", channelType=").append(this.channelType);
    builder.append(", chargeType=").append(this.chargeType);
    builder.append(", programName=").append(this.mProgramName);
    builder.append(", programStartTime=").append(this.mProgramStarttime);
    builder.append(", programEndTime=").append(this.mProgramEndTime);
    builder.append("}");
    return builder.toString();
  }
}
