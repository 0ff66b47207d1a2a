/*
 * Switches to low-performance mode and picks the CustomizationModel it runs with. The first call
 * in a process clears mode data, rebuilds defaults, saves the flags (false, true, false) and
 * clears the background manager's default drawable. The model choice is guarded separately by
 * customizationModel, so it still runs when instance already exists. With low-performance debug
 * off and the config marking low performance, the level becomes "2" and the model is reloaded on
 * first start or read back from local storage; otherwise the low-performance list is applied to a
 * new model and saved.
 */
package com.norlelor.video.lib.share.functionoptim.lowperformance;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.functionoptim.BasicOptimFunctions;
import com.norlelor.video.lib.share.functionoptim.FunctionModeInterface;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.functionoptim.cloudconfig.data.OptimItemDefaultValue;
import com.norlelor.video.lib.share.functionoptim.cloudconfig.model.CustomizationModel;
import com.norlelor.video.lib.share.functionoptim.cloudconfig.tool.FunctionModeHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.performance.PerformanceUtils2;
import com.norlelor.video.lib.share.utils.DevicesInfo;

public class LowPerformanceOptimMode extends BasicOptimFunctions {

    /**
     * Only acts while no model is held; the list name goes to applyModel, while saveModel always
     * gets "lowPerformanceConfigList", which matches its one caller.
     */
    private static void loadLowPerformanceConfig(String configList) {
        if (customizationModel == null) {
            FunctionModeHelper.applyModel(configList, new CustomizationModel());
            FunctionModeHelper.saveModel("lowPerformanceConfigList");
            customizationModel = FunctionModeHelper.getCurrentModel();
        }
    }

    public static FunctionModeInterface enableLowPerformanceMode() {
        if (instance == null) {
            FunctionModeTool.clearFunctionModeData();
            OptimItemDefaultValue.initData();
            TAG = "LowPerformanceOptimFuncs";
            instance = new LowPerformanceOptimMode();
            LogUtils.i(TAG, "isLowPerformanceMode");
            PerformanceUtils2.savePerformanceFlags(false, true, false);

            //清除背景
            GetInterfaceTools.getIBackgroundManager().clearDefaultDrawable();
        }

        if (customizationModel == null) {
            //如果不在调试模式下 且 配置为低配，则需要进行 低配修复操作
            if (!FunctionModeHelper.isLowPerformanceDebug() && FunctionModeHelper.isLowPerformanceInConfig()) {
                //将当前的低配化等级设置成低配
                FunctionModeHelper.setCurrentLevel("2");
                //判断是否为首次启动
                if (DevicesInfo.isFirstStart(AppRuntimeEnv.get().getApplicationContext())) {
                    //首次启动则直接reload
                    if (FunctionModeHelper.getCurrentModel() != null) {
                        // Reload and save happen only if a current model already exists; if
                        // getCurrentModel still returns null below, customizationModel stays null
                        // and the next call runs this choice again.
                        FunctionModeHelper.reloadModel("lowPerformanceConfigList");
                        FunctionModeHelper.saveModel("lowPerformanceConfigList");
                    }
                    customizationModel = FunctionModeHelper.getCurrentModel();
                } else {
                    //如果不是第一次启动 则拿上一次存的 低配化数据
                    customizationModel = FunctionModeHelper.getLocalModel();
                }
            } else {
                //如果是在调试模式下 或 配置不为低配，正常开启低配化
                loadLowPerformanceConfig("lowPerformanceConfigList");
            }
        }

        return instance;
    }

}
