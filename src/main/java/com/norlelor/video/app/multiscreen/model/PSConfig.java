/*
 * Gives the inherited ConfigInfo fields a readable toString. String fields are quoted, while
 * hardOper, mGalaVersion and mGalaDevice are printed bare.
 */
package com.norlelor.video.app.multiscreen.model;

import com.landerel.gala.ConfigInfo;

public class PSConfig extends ConfigInfo
{
  @Override
  public String toString()
  {
    // A null field prints as 'null' inside quotes, the same as the text null.
    return 
      "PSConfig{" + 
      "appVersion='" + this.appVersion + '\'' + 
      ", hardVersion='" + this.hardVersion + '\'' + 
      ", uuid='" + this.uuid + '\'' + 
      ", hardOper=" + this.hardOper + 
      ", deviceName='" + this.deviceName + '\'' + 
      ", deviceId='" + this.deviceId + '\'' + 
      ", targetInterface='" + this.targetInterface + '\'' + 
      ", iconPath='" + this.iconPath + '\'' + 
      ", featureBitmap='" + this.featureBitmap + '\'' + 
      ", cachePath='" + this.cachePath + '\'' + 
      ", mGalaVersion=" + this.mGalaVersion + 
      ", mGalaDevice=" + this.mGalaDevice + 
      '}';
  }
}
