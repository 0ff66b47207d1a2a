/*
 * Wraps the ToB feature switches in static checks: each feature query first asks isInDevList,
 * which consults the switches only on an OTT ToB build, and otherwise returns a fixed default.
 * Every call fetches the feature center afresh through GetInterfaceTools, so this class holds no
 * state of its own.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.tob.wrapper;

import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.project.Project;

/**
 * ToB功能开关的包装，设备不在白名单时返回默认值
 */
public class QualiControlWrapper {
    private static final String TAG = "QualiControlWrapper";

    /**
     * Goes straight to the switches, without the build or whitelist check that the other methods
     * apply.
     */
    public static void clear() {
        GetInterfaceTools.getToBFeatureCenter().getFeatureSwitches().clear();
    }

    /**
     * 返回机器是否在白名单里面。
     */
    public static boolean isInDevList() {
        if (Project.getInstance().getBuild().isOttToBVersion()) {
            return GetInterfaceTools.getToBFeatureCenter().getFeatureSwitches().isInDevList();
        }
        // Non-ToB builds count as not whitelisted, so every feature check below falls back to its
        // default.
        return false;

    }


    public static boolean isSupportBackToHomepage() {
        if (isInDevList()) {
            return GetInterfaceTools.getToBFeatureCenter().getFeatureSwitches().isSupportBackToHomepage();
        }
        return true;
    }


    public static boolean isSupportGaintAd() {
        if (isInDevList()) {
            return GetInterfaceTools.getToBFeatureCenter().getFeatureSwitches().isSupportGaintAd();
        }
        return true;
    }


    public static boolean isSupportGif() {
        if (isInDevList()) {
            return GetInterfaceTools.getToBFeatureCenter().getFeatureSwitches().isSupportGif();
        }
        return true;
    }


    public static boolean isSupportHomepagePlay() {
        if (isInDevList()) {
            return GetInterfaceTools.getToBFeatureCenter().getFeatureSwitches().isSupportHomepagePlay();
        }
        return true;
    }

    public static boolean isSupportfilterJavaAndNativeCrash() {
        if (isInDevList()) {
            return GetInterfaceTools.getToBFeatureCenter().getFeatureSwitches().isSupportFilterJavaAndNativeCrash();
        }
        // Unlike the other features, crash filtering defaults to off when the device is not
        // whitelisted.
        return false;
    }
}
