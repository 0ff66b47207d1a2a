package com.norlelor.video.plugincenter.error;

/**
 * 安装错误代号.
 */
public class ErrorType {
    // 插件模块安装错误码
    // 安装文件不存在
    public static final int INSTALL_ERROR_ASSET_APK_NOT_FOUND = 4000;
    // 从Asset错误中复制APK失败
    public static final int INSTALL_ERROR_ASSET_APK_COPY_FAILED = 4003;
    // 获取安装文件失败
    public static final int ERROR_PLUGIN_GET_PKG = 4004;
    // 创建LoadedApk失败
    public static final int ERROR_PLUGIN_CREATE_LOADEDAPK = 4005;
    // 找不到lite文件
    public static final int ERROR_PLUGIN_LITEINFO_NOT_FOUND = 4006;

    // 插件管理模块安装错误码
    // 通信超时
    public static final int INSTALL_ERROR_CLIENT_TIME_OUT = 4300;
    // APK文件不存在
    public static final int INSTALL_ERROR_APK_NOT_EXIST = 4301;
    // stream文件为空
    public static final int INSTALL_ERROR_STREAM_NULL = 4302;
    // 插件文件路径异常
    public static final int INSTALL_ERROR_FILE_PATH_ILLEGAL = 4303;
    // APK文件解析失败
    public static final int INSTALL_ERROR_APK_PARSE_FAILED = 4304;
    // APK包和任务不匹配
    public static final int INSTALL_ERROR_PKG_NAME_NOT_MATCH = 4305;
    // mkdir失败
    public static final int INSTALL_ERROR_MKDIR_FAILED = 4306;
    // copy so库失败
    public static final int INSTALL_ERROR_COPY_NATIVE_FAILED = 4307;
    // optimizeDex失败
    public static final int INSTALL_ERROR_INSTALL_DEX = 4308;

    // copy apk失败
    public static final int INSTALL_ERROR_APK_COPY_FAILED = 4008;
    // rename file失败
    public static final int INSTALL_ERROR_RENAME_FAILED = 4007;
}
