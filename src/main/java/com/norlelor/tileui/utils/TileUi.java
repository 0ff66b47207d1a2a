/*
 * Provides static entry points that forward global settings to Config, TLog, StylePool, GhostCtx
 * and ThemeProvider, and keeps no state of its own. attachContext initialises GhostCtx, which
 * ResUtils relies on for resources, the package name and the scale. Messages logged here go
 * through TLog.d, so they appear only if showDebugLog or setShowDebugLog(true) was called first.
 */
package com.norlelor.tileui.utils;

import android.content.Context;

import com.norlelor.tileui.protocol.IThemeProvider;
import com.norlelor.tileui.protocol.ITypefaceProvider;
import com.norlelor.tileui.style.StylePool;
import com.norlelor.tileui.style.ThemeProvider;

public class TileUi {
    public static final String TAG = "TileUi/TileUi";

    //打开性能跟踪,通过log输出
    public static void openPerformanceTracking(){
        Config.openPerformanceTracking();
        TLog.d(TAG, "openPerformanceTracking ,tracking performance with log");
    }

    //设置tile的边框是否显示.
    public static void setDrawTileBounds(boolean bDraw){
        Config.setDrawTileBounds(bDraw);
    }

    //设置tile的位置(x,y)是否显示
    public static void setDrawTileLocation(boolean bDraw){
        Config.setDrawTileLocation(bDraw);
    }

    //设置,textview的基线是否显示.
    public static void setDrawBaseline(boolean bDraw){
        Config.setDrawBaseline(bDraw);
    }

    //打开调试模式
    public static void openDebug(){
        Config.openDebug();
        TLog.d(TAG, "openDebug run in debug mode");
    }

    public static void showDebugLog(){
        // Can only turn debug logging on; setShowDebugLog can also turn it off.
        TLog.showDebugLog = true;
    }

    /**
     * 
     * 方法说明:异步初始化样式池.
     */
    public static void initAsync(){
        StylePool.getInstance().initAsync();
    }

    /**
     * 
     * 方法说明:绑定Context
     */
    public static void attachContext(Context context) {
        GhostCtx.init(context);
    }

    public static void setTypefaceProvider(ITypefaceProvider typefaceProvider) {
        GhostCtx.setTypefaceProvider(typefaceProvider);
    }

    public static void setThemeProvider(IThemeProvider themeProvider) {
        ThemeProvider.getInstance().setThemeProvider(themeProvider);
    }

    /**
     * Ends only the style pool. The context, the providers and the Config flags set here are left
     * as they are.
     */
    public static void destory(){
        StylePool.getInstance().destroy();
    }

    public static void setStyleInflater(StylePool.IStyleInflater styleInflater) {
        StylePool.getInstance().setStyleInflater(styleInflater);
    }

    public static void setShowDebugLog(boolean showDebugLog) {
        TLog.showDebugLog = showDebugLog;
    }

}
