package com.norlelor.video;

/**
 * 营销定制包选项
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.sccngitv.rzd";
  public static final String BUILD_TYPE = "release";
  // 默认定制串
  public static final String APK_CUSTOMER = "sccn";
  // 营销定制子串，格式为package,pac,...
  public static final String APK_CUSTOMER_PACKAGES = "";
  // APK的包名
  public static final String APK_PACKAGE_NAME = "com.sccngitv.rzd";
  // 对应域名的前缀
  public static final String APK_DOMAIN_PREFIX = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  // app store的包名
  public static final String APP_STORE_PKG_NAME = "";
  public static final boolean IS_AL = Boolean.parseBoolean("false");
  // apk的版本信息.当apk需要对外提供版本信息
  public static final String APK_VERSION = "621";
  // APK的uuid 20210129100642578qFUFqTKOM101694
  public static final String UUID = "20210129100642578qFUFqTKOM101694";
  // APK ui的风格
  public static final String APK_UI_STYLE = "gitv";
  // 是否是对内版本（包括：对内、AD_TEST）
  public static final boolean IS_TOB = Boolean.parseBoolean("false");
  // 是否是运营商版本
  public static final boolean IS_OPERATOR = Boolean.parseBoolean("false");
  // 是否是OPR版本
  public static final boolean IS_OPR = Boolean.parseBoolean("true");
  // 对应APK的pingback p2参数
  public static final String APK_PINGBACK_P2 = "3121";
  // git分支名称
  public static final String GIT_BRANCH_NAME = "";
  // git commit id
  public static final String GIT_REVISION = "49c0f200";
  // 打包时间
  public static final String GIT_DATE = "Mon Mar 8 10:45:14 2021";
  // 构建工具
  public static final String BUILD_TOOL = "gradle";

  // 主要的四大组件
  public static final String FOUR_MAIN_ANDROID_APP_COMPONENTS = "com.norlelor.video.app.epg.HomeActivity,com.norlelor.video.app.epg.LoadingActivity,com.norlelor.video.cp.RemoteContentProvider,com.norlelor.video.cp.FileProvider,com.norlelor.video.module.v2.provider.DispatcherProvider";

  // 是否支持异步加载dex
  public static final boolean SUPPORT_ASYNC_MULTI_DEX = false;

  // 自动分包数量
  public static final int SUB_DEX_COUNT = 1;
}
