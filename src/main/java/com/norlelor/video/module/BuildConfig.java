package com.norlelor.video.module;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.norlelor.video.module";
  /**
   * @deprecated Use {@link #LIBRARY_PACKAGE_NAME} instead
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.norlelor.video.module";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 120;
  public static final String VERSION_NAME = "1.0.8.10";
  public static final String GIT_COMMIT_ID = "f19767d64cb23952b5f711327b39a06cbf46dd49";
  public static final String GIT_BRANCH_NAME = "develop";
}
