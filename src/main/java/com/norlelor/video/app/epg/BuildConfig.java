package com.norlelor.video.app.epg;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.norlelor.video.app.epg";
  public static final String BUILD_TYPE = "release";
  public static final boolean APK_ENABLE_HOME_DIALOG_QUEUE = true;
  public static final boolean IS_OPR = true;
  public static final boolean IS_AL = false;
  public static final boolean IS_TOB = false;
  public static final boolean IS_OPERATOR = false;
  public static final String GIT_BRANCH_NAME = "";
  public static final String GIT_REVISION = "49c0f200";
  public static final String GIT_DATE = "Mon Mar 8 10:45:14 2021";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "";
  // Router module list, splited by ','
  public static final String ROUTER_MODULE_NAME = "f_framework,c_uikit,c_uicomponent,s_share,s_player,s_skin,c_common,a_epg,a_player,a_message,a_aiwatch,a_promotion,a_record,a_pugc,a_albumdetail,a_opr,a_oprlive,a_albumdetail,a_airecog,a_account,a_homeaivoice,a_danmaku,a_libhyperplayer,a_albumlist,a_compound,a_setting,a_multiscreen,a_push,a_screensaver";
}
