/*
 * A mutable holder for the settings of one video preload: tv id, start time, bitstream level,
 * definition, video type, VIP flag and preload mode. Callers fill it through the setters and read
 * it back through the matching getters. No value is validated or copied, and fields keep Java's
 * defaults of 0, false and null until set.
 */
package com.norlelor.sdk.player;

public class PreloadVideoInfo
{
  private int mBitStreamLevel;
  private int mDefinition;
  private boolean mIsVip;
  /**
   * This is stored as a raw int, and setPreloadMode does not check it against the PreloadMode
   * constants, so any value passes through unchanged.
   */
  private int mPreloadMode;
  private long mStartTime;
  private String mTvId;
  private int mVideoType;

  public int getBitStreamLevel()
  {
    return this.mBitStreamLevel;
  }

  public int getDefinition()
  {
    return this.mDefinition;
  }

  public int getPreloadMode()
  {
    return this.mPreloadMode;
  }

  public long getStartTime()
  {
    return this.mStartTime;
  }

  public String getTvId()
  {
    return this.mTvId;
  }

  public int getVideoType()
  {
    return this.mVideoType;
  }

  public boolean isVip()
  {
    return this.mIsVip;
  }

  public void setBitStreamLevel(int bitStreamLevel)
  {
    this.mBitStreamLevel = bitStreamLevel;
  }

  public void setDefinition(int definition)
  {
    this.mDefinition = definition;
  }

  public void setPreloadMode(int preloadMode)
  {
    this.mPreloadMode = preloadMode;
  }

  public void setStartTime(long startTime)
  {
    this.mStartTime = startTime;
  }

  public void setTvId(String tvId)
  {
    this.mTvId = tvId;
  }

  public void setVideoType(int videoType)
  {
    this.mVideoType = videoType;
  }

  public void setVip(boolean isVip)
  {
    this.mIsVip = isVip;
  }
}
