/*
 * Switches to the common mode, level "0" with the reduced and low-performance flags both saved as
 * false, and returns the mode object held in the static instance inherited from
 * BasicOptimFunctions.
 */
package com.norlelor.video.lib.share.functionoptim.common;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.functionoptim.BasicOptimFunctions;
import com.norlelor.video.lib.share.functionoptim.FunctionModeInterface;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.functionoptim.cloudconfig.data.OptimItemDefaultValue;
import com.norlelor.video.lib.share.functionoptim.cloudconfig.tool.FunctionModeHelper;
import com.norlelor.video.lib.share.performance.PerformanceUtils2;

public class CommonOptimMode extends BasicOptimFunctions {
    public static FunctionModeInterface enableCommonMode() {
        // Setup runs only while instance is null; since the field is inherited and the other mode
        // classes set it too, once any mode is enabled this returns that object unchanged.
        if (instance == null) {
            FunctionModeTool.clearFunctionModeData();
            OptimItemDefaultValue.initData();
            TAG = "CommonOptimFuncs";
            instance = new CommonOptimMode();
            FunctionModeHelper.setCurrentLevel("0");
            LogUtils.i(TAG, "isCommonMode");
            PerformanceUtils2.saveReducedPerformanceFlag(false);
            PerformanceUtils2.saveLowPerformanceFlag(false);
        }

        return instance;
    }
}
