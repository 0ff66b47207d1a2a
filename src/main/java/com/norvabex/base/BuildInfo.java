package com.norvabex.base;

/**
 * Build-time constants; DEBUG is false here, so any code gated on it is compiled as release
 * behaviour.
 */
public final class BuildInfo {

  /** package */
  public static final String PACKAGE_NAME = "com.norvabex.base";

  /** The version code. */
  public static final int VERSION_CODE = 2;

  /** The version name. */
  public static final String VERSION_NAME = "1.02.022.20201218041943";

  /** The build type. */
  public static final String BUILD_TYPE = "release";
  /** Whether or not it's a debug build. */
  public static final boolean DEBUG = false;

  /** The product flavor. */
  public static final String FLAVOR = "";
}
