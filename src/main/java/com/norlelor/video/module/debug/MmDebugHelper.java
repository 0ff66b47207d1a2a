/*
 * Accumulates timing totals in static counters and logs running figures. The intercept log
 * subtracts the summed invoke and registration time before averaging, while the registration log
 * shows its own running sum.
 */
package com.norlelor.video.module.debug;

import com.norlelor.video.module.utils.LogUtils;

public class MmDebugHelper {
    private static final String TAG = "MMV2/MmDebugHelper";
    public static final boolean DEBUG = false;
    private static float sMethodCostMills;
    private static long sMethodCostCount;
    private static float sRegisterCostMills;
    private static long sRegisterCostCount;
    private static float sMmCostMills;
    private static long sMmCostCount;

    /**
     * Example: intercept totals 30 ms over 3 calls, invoke totals 6 and registration 9, so (30 - 6
     * - 9) / 3 = 5 ms. The count is incremented before the division, so the divisor is never zero.
     */
    public static void trackInterceptCostMills(float costMills) {
        sMmCostMills += costMills;
        sMmCostCount++;
        // average intercept cost, excluding method invocation and module registration time
        LogUtils.i(TAG, "TotalCostTime", ", costMills=", (sMmCostMills - sMethodCostMills - sRegisterCostMills) / sMmCostCount, ", count=", sMmCostCount);
    }

    public static void trackInvokeCostMills(float costMills) {
        sMethodCostMills += costMills;
        sMethodCostCount++;
    }

    /**
     * Logs the cumulative registration time across all modules, not the cost of this module alone.
     */
    public static void trackRegisterModule(final String moduleName, float costMills) {
        sRegisterCostCount++;
        sRegisterCostMills += costMills;
        LogUtils.i(TAG, "RegisterCostTime", ", moduleName=", moduleName, ", costMills=", sRegisterCostMills, ", count=", sRegisterCostCount);
    }
}
