package com.norlelor.video.app.record;

public final class BuildConfig {
    public final static boolean DEBUG = false;
    public final static String LIBRARY_PACKAGE_NAME = "com.norlelor.video.app.record";
    public final static String BUILD_TYPE = "release";
    public final static String VERSION_NAME = "";
    public final static int VERSION_CODE = -1;
    public final static String GIT_BRANCH_NAME = "";
    public final static boolean IS_TOB = false;
    public final static boolean IS_AL = false;
    public final static  boolean IS_OPERATOR = false;
    public final static  boolean IS_OPR = true;
    public final static String GIT_REVISION = "49c0f200";
    public final static String GIT_DATE = "Mon Mar 8 10:45:14 2021";
}
