/*
 * Lazily created singleton that tracks the current and previous home mode as the strings
 * "normal_type", "elder_type" and "child_type". It also records which mode the next start should
 * use. setCurrentMode moves the current mode into previous before replacing it, then calls
 * ChildModePingback. saveNextStartMode writes the chosen mode under "last_mode" in the
 * "AppRememberStart" preferences.
 */
package com.norlelor.video.app.epg.home;

import com.norlelor.video.app.epg.home.childmode.ChildModePingback;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult;
import com.norlelor.video.lib.share.system.preference.AppPreference;

/**
 * Start Mode Manager
 */
public class StartModeManager {

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly built instance.
     */
    private static volatile StartModeManager instance = null;

    /**
     * Both modes start as "normal_type", so isNormalMode is true before any mode is set.
     */
    private String previousMode = "normal_type";
    private String currentMode = "normal_type";

    private StartModeManager() {}

    public static StartModeManager getInstance() {
        if (instance == null) {
            synchronized (StartModeManager.class) {
                if (instance == null) {
                    instance = new StartModeManager();
                }
            }
        }
        return instance;
    }

    public String getPreviousMode() {
        return previousMode;
    }

    public String getCurrentMode() {
        return currentMode;
    }

    /**
     * Exact string comparison, so a mode string outside the three known values makes all three
     * checks false.
     */
    public boolean isElderMode() {
        return "elder_type".equals(currentMode);
    }

    public boolean isChildMode() {
        return "child_type".equals(currentMode);
    }

    public boolean isNormalMode() {
        return "normal_type".equals(currentMode);
    }

    /**
     * For example, "child_type" saves "normal_type", and "elder_type" saves "elder_type" only when
     * both feature checks return true.
     */
    public void saveNextStartMode(String mode) {
        // 只有老人模式会被记住，且需符合模块规则，否则一律保存为普通模式
        String nextStartMode = "normal_type";
        if ("elder_type".equals(mode)) {
            IDynamicResult dynamicResult = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
            boolean isEnableElderMode = FunctionModeTool.get().isSupportElderMode();
            boolean isEnableMemoryBootUp = dynamicResult.isEnableMemoryBootUp();

            LogUtils.d("ProxyManager", "saveNextStartModeToSp: isEnableElderMode -> ", isEnableElderMode,
                ", isEnableMemoryBootUp -> ", isEnableMemoryBootUp);
            if (isEnableElderMode && isEnableMemoryBootUp)
                nextStartMode = mode;
        }

        AppRuntimeEnv appRuntimeEnv = AppRuntimeEnv.get();
        AppPreference appPreference = new AppPreference(appRuntimeEnv.getApplicationContext(), "AppRememberStart");
        appPreference.save("last_mode", nextStartMode);
    }

    public void setPreviousMode(String previousMode) {
        this.previousMode = previousMode;
    }

    /**
     * Setting "child_type" while the current mode is "normal_type" leaves previous at
     * "normal_type". Setting the same mode twice makes previous equal current.
     */
    public void setCurrentMode(String currentMode) {
        setPreviousMode(this.currentMode);
        this.currentMode = currentMode;
        ChildModePingback.initHomeModePingback2();
    }

}
