/*
 * Decides which optimisation mode the app runs in and hands out the matching
 * FunctionModeInterface. checkMode answers for each mode name: forced or debug flags come first,
 * then the name recorded through setSpMode, then device memory and config, with results kept in
 * modeCache. get() asks about the reduced mode before the low-performance mode and builds its
 * single implementation from the first one that is true, falling back to the common one.
 * clearFunctionModeData drops the cache and the helpers' config state, so later checks are worked
 * out again.
 */
package com.norlelor.video.lib.share.functionoptim;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.functionoptim.common.CommonOptimMode;
import com.norlelor.video.lib.share.functionoptim.cloudconfig.data.OptimItemDefaultValue;
import com.norlelor.video.lib.share.functionoptim.cloudconfig.tool.ConfigDataProvider;
import com.norlelor.video.lib.share.functionoptim.cloudconfig.tool.FunctionModeHelper;
import com.norlelor.video.lib.share.functionoptim.lowperformance.LowPerformanceOptimMode;
import com.norlelor.video.lib.share.functionoptim.reduced.ReducedOptimMode;
import com.norlelor.video.lib.share.performance.PerformanceUtils2;
import com.norlelor.video.lib.share.utils.MemoryLevelInfo;
import com.norlelor.video.storage.PreferencesFactory;

import java.util.HashMap;
import java.util.Map;

public class FunctionModeTool {
    private static final String TAG = "FunctionModeTool";
    /**
     * Mode names used both as checkMode arguments and as the values recorded by setSpMode and
     * compared in checkSpMode.
     */
    public static final String LOWPERFORMANCEMODE = "lowPerformanceMode";
    public static final String REDUCEDMODE = "reducedMode";
    public static final String COMMONMODE = "commonMode";

    /**
     * Per-name checkMode results; clearModeCache sets it to null and checkMode recreates it on
     * demand.
     */
    private static Map<String, Boolean> modeCache = new HashMap();
    /**
     * Set once by get(); clearFunctionModeData does not reset it, so the chosen implementation
     * stays.
     */
    private static FunctionModeInterface functionModeInstance = null;

    private static boolean checkSpMode(String modeName) {
        boolean ret = getSpMode().equals(modeName);
        LogUtils.i(TAG, "checkSpMode ", modeName, " Mode, ", "result:", ret);
        return ret;
    }

    public static void setSpMode(String modeName) {
        LogUtils.d(TAG, "setSpMode= " + modeName);
        PreferencesFactory.getPreferences("function_mode_preference").edit().putString("function_mode_preference", modeName);
    }

    /**
     * An empty value means no mode has been recorded, which sends checkMode on to its device and
     * config checks.
     */
    public static String getSpMode() {
        LogUtils.d(TAG, "getSpMode= " + PreferencesFactory.getPreferences("function_mode_preference").getString("function_mode_preference", ""));
        return PreferencesFactory.getPreferences("function_mode_preference").getString("function_mode_preference", "");
    }

    private static void clearModeCache() {
        if(modeCache != null) {
            modeCache.clear();
        }
        modeCache = null;
    }

    /**
     * The order for each mode is: forced or debug flags win and record the mode; otherwise a
     * recorded name decides; memory and config are consulted only when nothing is recorded.
     * Example: with lowPerformanceMode recorded and no flags set, checkMode(REDUCEDMODE) returns
     * false and checkMode(LOWPERFORMANCEMODE) returns true. Names other than the two modes fall
     * through with false.
     */
    public static boolean checkMode(String modeName) {
        try {
            boolean result = false;
            if (modeCache == null) {
                modeCache = new HashMap();
            }

            // Results stored below are reused as they are until clearModeCache empties the cache.
            if (modeCache.get(modeName) != null) {
                return modeCache.get(modeName);
            }

            if (REDUCEDMODE.equals(modeName)) {
                if (isReducedModeWithoutCfg()) {
                    setSpMode(REDUCEDMODE);
                    result = true;
                    LogUtils.i(TAG, "checkSpMode ", modeName, " Mode, ", "result:", result);
                    return result;
                }

                // The early returns here and above skip modeCache, so they are worked out again on
                // each call.
                if (!StringUtils.isEmpty(getSpMode())) {
                     return checkSpMode(REDUCEDMODE);
                }

                result = FunctionModeHelper.isReducedInConfig();
            } else if (LOWPERFORMANCEMODE.equals(modeName)) {
                if (FunctionModeHelper.isLowPerformanceDebug() || FunctionModeHelper.isForceLowPerformance()) {
                    setSpMode(LOWPERFORMANCEMODE);
                    result = true;
                    LogUtils.i(TAG, "checkSpMode ", modeName, " Mode, ", "result:", result);
                    return result;
                }

                if (!StringUtils.isEmpty(getSpMode())) {
                    return checkSpMode(LOWPERFORMANCEMODE);
                }

                // A low-memory device counts as low performance even when the config does not say
                // so.
                result = MemoryLevelInfo.isLowMemoryDevice() || FunctionModeHelper.isLowPerformanceInConfig();
            }
            LogUtils.i(TAG, "check ", modeName, " Mode, ", "result:", result);
            // Checked again because clearModeCache may have set the cache to null since the top of
            // the method.
            if (modeCache == null) {
                modeCache = new HashMap();
            }
            modeCache.put(modeName, result);

            // Only a true result is recorded, so a false check leaves the recorded name empty for
            // the next mode's check.
            if (result) {
                setSpMode(modeName);
            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception caught while checking reports the mode as off.
        return false;
    }

    public static boolean isReducedModeWithoutCfg() {
        return FunctionModeHelper.isReduceModeEnabled() || FunctionModeHelper.isReducedInDebug();
    }

    /**
     * Unlike the forced branch of checkMode, this also counts low-memory devices.
     */
    public static boolean isLowPerformanceModeWithoutCfg() {
        return MemoryLevelInfo.isLowMemoryDevice() || FunctionModeHelper.isLowPerformanceDebug() || FunctionModeHelper.isForceLowPerformance();
    }

    public static boolean isReducedMode() {
        boolean isReducedMode = checkMode(REDUCEDMODE);
        LogUtils.d(TAG, "isReducedMode():" + isReducedMode);
        return isReducedMode;
    }

    public static boolean isLowPerformanceMode() {
        boolean isLowPerformanceMode = checkMode(LOWPERFORMANCEMODE);
        LogUtils.d(TAG, "isLowPerformanceMode():" + isLowPerformanceMode);
        return isLowPerformanceMode;
    }

    public static void clearFunctionModeData() {
        LogUtils.d(TAG, "clearData()");
        try {
            clearModeCache();
            FunctionModeHelper.resetConfigStatus();
            ConfigDataProvider.clearConfigFieldCache();
            OptimItemDefaultValue.clearData();
            MemoryLevelInfo.clearLowMemoryDevice();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reduced mode wins over low performance: if both would be true, the reduced implementation is
     * built.
     */
    public static FunctionModeInterface get() {
        if(functionModeInstance == null) {
            synchronized (FunctionModeTool.class) {
                if (functionModeInstance == null) {
                    if (isReducedMode()) {
                        functionModeInstance = ReducedOptimMode.enableReducedMode();
                    } else if (isLowPerformanceMode()) {
                        functionModeInstance = LowPerformanceOptimMode.enableLowPerformanceMode();
                    } else {
                        // Recording commonMode makes later uncached checkMode calls answer false
                        // through checkSpMode.
                        setSpMode(COMMONMODE);
                        functionModeInstance = CommonOptimMode.enableCommonMode();
                    }
                }
            }
        }
        return functionModeInstance;
    }

    /**
     * High-performance devices get highperformancemode; otherwise OptimFuncs in the
     * BasicOptimFunctions tag is replaced by mode and the result is lowercased.
     */
    public static String getModeTag() {
        String modeTag;
        if (PerformanceUtils2.isHighPerformance()) {
            modeTag = "highPerformanceMode".toLowerCase();
        } else {
            modeTag = BasicOptimFunctions.TAG.replace("OptimFuncs", "mode").toLowerCase();
        }
        LogUtils.i(TAG, "getModeTag:" + modeTag);
        return modeTag;
    }
}
