/*
 * Switches to reduced mode and picks its CustomizationModel in the same two stages as the
 * low-performance mode. First comes a one-time setup while instance is null that saves the flags
 * (true, false, false) without touching the background, then a model choice while
 * customizationModel is null. There is no debug check here, so only the config decides. When it
 * marks reduced mode the level becomes "3" and the model is reloaded on first start or taken from
 * local storage.
 */
package com.norlelor.video.lib.share.functionoptim.reduced;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.functionoptim.BasicOptimFunctions;
import com.norlelor.video.lib.share.functionoptim.FunctionModeInterface;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.functionoptim.cloudconfig.data.OptimItemDefaultValue;
import com.norlelor.video.lib.share.functionoptim.cloudconfig.model.CustomizationModel;
import com.norlelor.video.lib.share.functionoptim.cloudconfig.tool.FunctionModeHelper;
import com.norlelor.video.lib.share.performance.PerformanceUtils2;
import com.norlelor.video.lib.share.utils.DevicesInfo;

public class ReducedOptimMode extends BasicOptimFunctions {

    public static FunctionModeInterface enableReducedMode() {
        if (instance == null) {
            FunctionModeTool.clearFunctionModeData();
            OptimItemDefaultValue.initData();
            TAG = "ReducedOptimFuncs";
            instance = new ReducedOptimMode();
            LogUtils.i(TAG, "isReducedMode");
            PerformanceUtils2.savePerformanceFlags(true, false, false);

        }
        if (customizationModel == null) {
            if (FunctionModeHelper.isReducedInConfig()) {
                //将当前的精简化等级设置成精简化
                FunctionModeHelper.setCurrentLevel("3");
                //判断是否为首次启动
                if (DevicesInfo.isFirstStart(AppRuntimeEnv.get().getApplicationContext())) {
                    //首次启动则直接reload
                    if (FunctionModeHelper.getCurrentModel() != null) {
                        // Runs only if a current model already exists; otherwise
                        // customizationModel may stay null and be chosen again on the next call.
                        FunctionModeHelper.reloadModel("reducedConfigList");
                        FunctionModeHelper.saveModel("reducedConfigList");
                    }
                    customizationModel = FunctionModeHelper.getCurrentModel();
                } else {
                    //如果不是第一次启动 则拿上一次存的 精简化数据
                    customizationModel = FunctionModeHelper.getLocalModel();
                }
            } else {
                //配置不为精简化，则加载后存下当前配置
                FunctionModeHelper.applyModel("reducedConfigList", new CustomizationModel());
                // On this path no level is set; the model just built from reducedConfigList is
                // saved under that same name and then kept as customizationModel.
                FunctionModeHelper.saveModel("reducedConfigList");
                customizationModel = FunctionModeHelper.getCurrentModel();
            }
        }
        return instance;
    }
}
