/*
 * Player request data that can only be created through the nested Builder, whose fields are copied
 * once into the model at build time. Its getters turn null or empty strings and null enums into
 * empty strings. toString assembles a JSON string by hand from those getters. For example, videoId
 * "v1", offset 30, null provider, no screen mode or action and castOnly false give
 * {"source":{"videoId":"v1","offsetInSeconds":30,"opEndInSeconds":0,"edStartInSeconds":0,"provider":""},"screenMode":"","action":"","playerFunction":{"castOnly":"false"}}.
 */
package com.norlelor.video.lib.share.voice.data.model;

import android.text.TextUtils;

import com.norlelor.video.lib.share.voice.VoicePlayerAction;
import com.norlelor.video.lib.share.voice.VoicePlayerScreenMode;

public class PlayerDataModel
{
  private VoicePlayerAction action;
  private boolean isCastOnly;
  private long offsetInSeconds;
  private long opEndInSeconds;
  private long edStartInSeconds;
  private String provider;
  private VoicePlayerScreenMode screenMode;
  private String videoId;

  /**
   * Private, so Builder.build is the only way to create an instance. Later changes to the builder
   * do not reach an instance already built.
   */
  private PlayerDataModel(Builder builder)
  {
    this.videoId = builder.videoId;
    this.offsetInSeconds = builder.offsetInSeconds;
    this.opEndInSeconds = builder.opEndInSeconds;
    this.edStartInSeconds = builder.edStartInSeconds;
    this.isCastOnly = builder.isCastOnly;
    this.screenMode = builder.screenMode;
    this.action = builder.action;
    this.provider = builder.provider;
  }

  /**
   * Uses the enum's toString, so its text is what appears in the JSON action field.
   */
  public String getAction()
  {
    String str = "";
    if (this.action != null)
      str = this.action.toString();
    return str;
  }

  public long getEdStartInSeconds()
  {
    return this.edStartInSeconds;
  }

  public long getOffsetInSeconds()
  {
    return this.offsetInSeconds;
  }

  public long getOpEndInSeconds()
  {
    return this.opEndInSeconds;
  }

  public String getProvider()
  {
    String str = "";
    if (!TextUtils.isEmpty(this.provider))
      str = this.provider;
    return str;
  }

  public String getScreenMode()
  {
    String str = "";
    if (this.screenMode != null)
      str = this.screenMode.toString();
    return str;
  }

  public String getVideoId()
  {
    String str = "";
    if (!TextUtils.isEmpty(this.videoId))
      str = this.videoId;
    return str;
  }

  public boolean isCastOnly()
  {
    return this.isCastOnly;
  }

  @Override
  public String toString()
  {
    // Numbers are written unquoted, while strings go inside quotes with their content inserted as
    // is.
    StringBuilder builder = new StringBuilder().append("{\"source\":{\"videoId\":\"").append(getVideoId()).append("\",\"offsetInSeconds\":").append(getOffsetInSeconds()).append(",\"opEndInSeconds\":").append(getOpEndInSeconds()).append(",\"edStartInSeconds\":").append(getEdStartInSeconds()).append(",\"provider\":\"").append(getProvider()).append("\"},\"screenMode\":\"").append(getScreenMode()).append("\",\"action\":\"").append(getAction()).append("\",\"playerFunction\":{\"castOnly\":\"");
    boolean castOnly = isCastOnly();
    // castOnly is written as the quoted text "true" or "false", not as a JSON boolean.
    return builder.append(castOnly).append("\"}}").toString();
  }

  /**
   * Unset builder fields stay at 0, false or null, and the getters turn the null ones into empty
   * strings.
   */
  public static class Builder
  {
    private VoicePlayerAction action;
    private long edStartInSeconds;
    private boolean isCastOnly;
    private long offsetInSeconds;
    private long opEndInSeconds;
    private String provider;
    private VoicePlayerScreenMode screenMode;
    private String videoId;

    /**
     * Each call creates a new model from the builder's current values, so one builder can produce
     * several models.
     */
    public PlayerDataModel build()
    {
      return new PlayerDataModel(this);
    }

    public Builder setAction(VoicePlayerAction action)
    {
      this.action = action;
      return this;
    }

    public Builder setCastOnly(boolean isCastOnly)
    {
      this.isCastOnly = isCastOnly;
      return this;
    }

    public Builder setEdStartInSeconds(long edStartInSeconds)
    {
      this.edStartInSeconds = edStartInSeconds;
      return this;
    }

    public Builder setOffsetInSeconds(long offsetInSeconds)
    {
      this.offsetInSeconds = offsetInSeconds;
      return this;
    }

    public Builder setOpEndInSeconds(long opEndInSeconds)
    {
      this.opEndInSeconds = opEndInSeconds;
      return this;
    }

    public Builder setProvider(String provider)
    {
      this.provider = provider;
      return this;
    }

    public Builder setScreenMode(VoicePlayerScreenMode screenMode)
    {
      this.screenMode = screenMode;
      return this;
    }

    public Builder setVideoId(String videoId)
    {
      this.videoId = videoId;
      return this;
    }
  }
}
