/*
 * Keeps device performance flags (Reduced, Low, High) in the "Performance" preference store and a
 * separate giant-ad flag in "giantad_performance", and turns them into feature gates and a mode
 * string. Callers write the flags through the save methods and read them either straight from the
 * store or through two static caches. saveHighPerformanceFlag resets the high-flag cache, but the
 * mode-string cache changes only when getPerformanceModeFlag runs with force true or with an empty
 * cache. CPU model strings are matched against comma-separated regex lists from CpuModelConfig,
 * and only the giant-ad check persists its result.
 */
package com.norlelor.video.lib.share.performance;

import android.text.TextUtils;
import android.util.Log;

import com.norlelor.video.lib.share.constants.CpuModelConfig;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.storage.PreferencesFactory;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

import java.util.regex.Pattern;

public class PerformanceUtils2
{
    /**
     * Only getPerformanceModeFlag writes this field, and an empty value means the mode has not
     * been computed yet. The save methods and clearPerformanceFlags leave it untouched, so after a
     * flag changes it stays stale until a forced call.
     */
    private static String cachedPerformanceMode = "";
    // -1: not loaded, 1: high, 0: not high
    private static int cachedHighFlag = -1;

    private static final PerformanceUtils2 INSTANCE = new PerformanceUtils2();

    /** The flags are static; the one instance is for callers that hold it. */
    public static PerformanceUtils2 getInstance()
    {
        return INSTANCE;
    }

    public static void clearPerformanceFlags()
    {
        LogUtils.i("HighPerformanceManager", "clearPerformanceFlag");
        // This drops Reduced, Low and High together, so later reads fall back to their defaults
        // (high true, low and reduced false). It does not reset cachedHighFlag, so
        // isHighPerformanceWithCache can keep returning the old value.
        PreferencesFactory.getStore("Performance").removeAll();
    }

    public static boolean isGiantAdHighPerformance()
    {
        return PreferencesFactory.getStore("giantad_performance").getBoolean("GiantAdHigh", false);
    }

    public static boolean isHighPerformance()
    {
        // The default is true, so a device with no stored flag counts as high performance.
        boolean high = PreferencesFactory.getStore("Performance").getBoolean("High", true);

        LogUtils.d("HighPerformanceManager", new Object[] { "getHighPerformanceFlag: high = ", Boolean.valueOf(high) });
        return high;
    }

    public static boolean isHighPerformanceWithCache()
    {
        // Only the first call, or the first call after saveHighPerformanceFlag sets the field back
        // to -1, reads the store. Every other call answers from the field.
        if (cachedHighFlag == -1)
        {
            boolean high = PreferencesFactory.getStore("Performance").getBoolean("High", true);

            Log.w("HighPerformanceManager", "getHighPerformanceFlagWithCache: high = " + high);
            cachedHighFlag = high ? 1 : 0;
        }

        return cachedHighFlag == 1;
    }

    /** The focus wave animation (uikit2's WaveAnimListener/ViewFinder) runs where the function mode allows it. */
    public static boolean isWaveAnimEnabled()
    {
        return FunctionModeTool.get().isSupportItemWaveAnim();
    }

    /** The super-movie page plays its trailers and enter animation unless the device is marked low performance. */
    public static boolean isSupportSuperMovie()
    {
        return !isLowPerformance();
    }

    /** Small-window play on the home feed, like the super-movie trailers, is left out on devices marked low performance. */
    public static boolean isWindowPlayAllowed()
    {
        return !isLowPerformance();
    }

    /** The home page's global background pictures, like the super-movie trailers, are left out on devices marked low performance. */
    public static boolean isSupportBackground()
    {
        return !isLowPerformance();
    }

    public static boolean isLowPerformance()
    {
        return PreferencesFactory.getStore("Performance").getBoolean("Low", false);
    }

    public static String getPerformanceModeFlag(boolean force)
    {
        // A non-forced call returns the cached string as long as the cache is non-empty, even if
        // the flags have changed since.
        if ((!force) && (!StringUtils.isEmpty(cachedPerformanceMode)))
        {
            return cachedPerformanceMode;
        }

        // Reduced beats Low, and Low beats High. For example, Reduced false, Low true and High
        // true gives "3". With nothing stored the result is "1", because High defaults to true.
        if (isReducedPerformance())
        {
            cachedPerformanceMode = "4";
        }
        else if (isLowPerformance())
        {
            cachedPerformanceMode = "3";
        }
        else if (isHighPerformance())
        {
            cachedPerformanceMode = "1";
        }
        else
        {
            cachedPerformanceMode = "2";
        }

        LogUtils.i("HighPerformanceManager", new Object[] { "getPerformanceModeFlag:", cachedPerformanceMode });
        return cachedPerformanceMode;
    }

    public static boolean isReducedPerformance()
    {
        return PreferencesFactory.getStore("Performance").getBoolean("Reduced", false);
    }

    public static void initGiantAdHighPerformanceCpu(String cpu)
    {
        LogUtils.d("HighPerformanceManager", new Object[] { "initGiantAdHighPerformanceCPU cpu:", cpu });
        // Pattern.matches needs the whole cpu string to match an entry. Empty entries, such as the
        // gap in "a,,b", are skipped, the first match stores true, and false is stored only when
        // no entry matches.
        for (String pattern : CpuModelConfig.fastCpuModelList.split(","))
        {
            if ((!TextUtils.isEmpty(pattern)) && (Pattern.matches(pattern, cpu)))
            {
                saveGiantAdHighPerformanceFlag(true);
                return;
            }
        }
        saveGiantAdHighPerformanceFlag(false);
    }

    public static boolean isHighPerformanceCpu(String cpu)
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d("HighPerformanceManager", "cpu:" + cpu);
        }

        // Same matching as the giant-ad check, but against a different list, and the result is
        // returned without being stored.
        for (String pattern : CpuModelConfig.cpuModelList.split(","))
        {
            if ((!TextUtils.isEmpty(pattern)) && (Pattern.matches(pattern, cpu)))
            {
                return true;
            }
        }

        return false;
    }

    private static void saveGiantAdHighPerformanceFlag(boolean high)
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d("HighPerformanceManager", new Object[] { "saveGiantAdHighPerformanceFlag high:", Boolean.valueOf(high) });
        }

        PreferencesFactory.getStore("giantad_performance").putBoolean("GiantAdHigh", high);
    }

    public static void saveHighPerformanceFlag(boolean high)
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d("HighPerformanceManager", "high:" + high);
        }

        PreferencesFactory.getStore("Performance").putBoolean("High", high);
        // Forces the next isHighPerformanceWithCache call to read the value just written.
        cachedHighFlag = -1;
    }

    public static void saveLowPerformanceFlag(boolean low)
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d("HighPerformanceManager", "low:" + low);
        }

        PreferencesFactory.getStore("Performance").putBoolean("Low", low);
    }

    /**
     * None of the three writes touches cachedPerformanceMode, so call getPerformanceModeFlag(true)
     * afterwards to get a mode string that reflects them.
     */
    public static void savePerformanceFlags(boolean reduced, boolean low, boolean high)
    {
        saveReducedPerformanceFlag(reduced);
        saveLowPerformanceFlag(low);
        saveHighPerformanceFlag(high);
    }

    public static void saveReducedPerformanceFlag(boolean reduced)
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d("HighPerformanceManager", "reduced:" + reduced);
        }

        PreferencesFactory.getStore("Performance").putBoolean("Reduced", reduced);
    }
}
