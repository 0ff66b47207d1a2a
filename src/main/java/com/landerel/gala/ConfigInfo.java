/*
 * Holds device and service settings and fills gaps in them. fixConfigInfo picks a user type from
 * the build flavor when none is set and then applies per-user fixes. getTargetService supplies a
 * default service mask when none is set. The service constants are single bits that combine into
 * that mask.
 */
package com.landerel.gala;

import android.text.TextUtils;

public class ConfigInfo {
  public String deviceName;
  public String deviceId;
  public long hardOper;
  public String appVersion;
  public String hardVersion;
  public String cachePath;
  public String iconPath;
  public String targetInterface;
  public int targetService;
  public int mGalaVersion = 3;
  public int mGalaDevice;
  public String featureBitmap;
  public int user = 0;
  public String uuid;

  public static final int USER_GALA = 1;
  public static final int USER_VR = 2;
  public static final int USER_HISENSE = 3;
  public static final int QIMO_SERVICE = 1;
  public static final int AIRPLAY_SERVICE = 2;
  public static final int DLNA_SERVICE = 4;
  public static final int KEPLER_SERVICE = 8;

  public void fixConfigInfo() {
    // With the shown BuildConfig, whose flavor is ott, an unset user becomes USER_GALA.
    if (user <= 0) {
      if (TextUtils.equals(BuildConfig.FLAVOR, "vr")) {
        user = USER_VR;
      } else {
        if (TextUtils.equals(BuildConfig.FLAVOR, "ott")) {
          user = USER_GALA;
        } else {
          user = USER_HISENSE;
        }
      }
    }
    if (user == USER_VR) {
      if (!TextUtils.equals(hardVersion, "0")) {
        hardVersion = "0";
      }
      if (mGalaDevice != 2) {
        mGalaDevice = 2;
      }
    }
    if (user == USER_GALA) {
      // Overwrites any mask already set, giving 1 | 4 = 5 for a Gala user.
      targetService = (DLNA_SERVICE | QIMO_SERVICE);
    }
    // the init configs the app builds carry no feature bits: none are announced
    if (TextUtils.isEmpty(featureBitmap)) {
      featureBitmap = "0";
    }
  }

  public int getTargetService() {
    int services = targetService;
    if (services == 0) {
      if (user == USER_VR) {
        services = AIRPLAY_SERVICE | DLNA_SERVICE | QIMO_SERVICE;
      } else if (user == USER_GALA) {
        services = DLNA_SERVICE | QIMO_SERVICE;
      } else if (user == USER_HISENSE) {
        services = QIMO_SERVICE;
      }
    }
    return services;
  }

  public boolean includeService(int service) {
    // Every requested bit must be present: with mask 5, includeService(4) is true, but
    // includeService(6) yields 4 and is false.
    return (getTargetService() & service) == service;
  }

  public void setTargetService(int targetService) {
    this.targetService = targetService;
  }

  public boolean useTvDomain() {
    return user == USER_GALA;
  }

  public String user2String() {
    if (user == USER_GALA) {
      return "qiyiguo_01";
    } else if (user == USER_VR) {
      return "qiyivr_01";
    }
    return "qiyi_undef";
  }
}
