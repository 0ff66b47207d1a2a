package com.norlelor.video.androidN;

import android.content.Context;

/**
 * Dex install flow: init with the host app, install into a context, then report success with its
 * duration.
 */
public interface IDexInstallManager {

    /**
     * 初始化dex appDetailInfo
     * @param hostApp 主程序的 {@link android.app.Application}
     */
    void init(Context hostApp);

    /**
     * install dex
     * @param context 待加载Dex的Context {@link android.content.Context}
     */
    void install(Context context);

    /**
     * Dex 安装完成后后续处理
     * @param context   用于加载 dex 的 {@link android.content.Context}
     * @param timeUsed  耗时
     */
    void onDexInstalledSuccess(Context context, long timeUsed);

}
