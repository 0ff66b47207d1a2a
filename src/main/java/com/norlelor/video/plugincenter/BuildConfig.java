package com.norlelor.video.plugincenter;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.norlelor.video.plugincenter";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  // Fields from build type: release
  public static final String BASE_URL_PINGBACK = "http://msg.video-service.example/b";
  public static final String BASE_URL_REGISTER = "http://tv.video-service.example/api/register";
  public static final String BASE_URL_PLUGIN_CENTER = "http://ota.video-service.example/api/plugincenter";
  public static final String BASE_URL_PLUGIN_UPGRADE = "http://ota.video-service.example/api/pluginupgrade";
  public static final String BASE_URL_TRACKER_REPORT = "http://tracker.sns.video-service.example/naja/log/collect_log";
  public static final String BASE_URL_SYNC_TIME = "https://tv.video-service.example/api/time";
}
