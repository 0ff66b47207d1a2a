/*
 * Mutable holder of six string fields with plain getters and setters and no validation. Every
 * field is null until its setter is called.
 */
package com.norlelor.video.player.feedback.tracker.bean;

public class EchoInfo
{
  /**
   * Each field starts as null, so the getter for any field not yet set returns null.
   */
  private String mDispIp = null;
  private String mM = null;
  private String mTime = null;
  private String mUserIp = null;
  private String mVersion = null;
  private String mZIp = null;

  public String getDispIp()
  {
    return this.mDispIp;
  }

  public String getM()
  {
    return this.mM;
  }

  public String getTime()
  {
    return this.mTime;
  }

  public String getUserIp()
  {
    return this.mUserIp;
  }

  public String getVersion()
  {
    return this.mVersion;
  }

  public String getZIp()
  {
    return this.mZIp;
  }

  public void setDispIp(String paramString)
  {
    this.mDispIp = paramString;
  }

  public void setM(String paramString)
  {
    this.mM = paramString;
  }

  public void setTime(String paramString)
  {
    this.mTime = paramString;
  }

  public void setUserIp(String paramString)
  {
    this.mUserIp = paramString;
  }

  public void setVersion(String paramString)
  {
    this.mVersion = paramString;
  }

  public void setZIp(String paramString)
  {
    this.mZIp = paramString;
  }
}
