/*
 * Picks back-key strategy codes for opened pages and for H5 pages. setStrategy copies the page
 * strategy from the dynamic data model, or the build default when the model is absent, into the
 * Dynamic_Open_apk_back preferences. getBackKeyStrategy later reads that stored value back and
 * validates it, so it sees whatever setStrategy stored last. The H5 strategy is not stored and is
 * read straight from the dynamic model on each call. Home-version builds pin the page strategy to
 * "0" on both write and read.
 */
package com.norlelor.video.lib.share.ifimpl.openplay.broadcast.f;

import android.content.Context;
import android.content.SharedPreferences;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.storage.PreferencesFactory;

public class OpenPageBackHelper {
    public static String getBackKeyStrategy(Context context) {
        String strategy = getStrategy(context);

        // Only "0", "1", "3" and "4" pass; any other value, such as "2", falls back to the build's
        // default.
        if (!"1".equals(strategy) && !"0".equals(strategy) && !"3".equals(strategy) && !"4".equals(strategy)) {
            LogUtils.e("OpenPageBackHelper", "Undefined value of open page back strategy, value is " + strategy + ", return BACK_STRATEGY_LAUNCHER by default.");
            return Project.getInstance().getBuild().getOpenPageBackStrategyDefault();
        }
        LogUtils.d("OpenPageBackHelper", new Object[]{"getBackKeyStrategy, value is ", strategy});
        return strategy;
    }

    public static String getH5BackKeyStrategy() {
        IDynamicResult dynamicResult = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();

        if (dynamicResult == null) {
            LogUtils.e("OpenPageBackHelper", "IDynamicResult is null, return OPEN_H5_BACK_HOME_STRATEGY by default.");
            return "1";
        }
        String strategy = dynamicResult.getOpenH5BackStrategy();

        // Accepts only "1" or "2"; a null, empty or other value falls through to "1".
        if ("1".equals(strategy) || "2".equals(strategy)) {
            LogUtils.d("OpenPageBackHelper", new Object[]{"getH5BackKeyStrategy, value is ", strategy});
            return strategy;
        }

        LogUtils.e("OpenPageBackHelper", "Undefined value of open page back strategy, value is " + strategy + ", return OPEN_H5_BACK_HOME_STRATEGY by default.");
        return "1";
    }

    private static String getStrategy(Context context) {
        SharedPreferences prefs = PreferencesFactory.getPreferences("Dynamic_Open_apk_back");
        // A missing key reads as "0".
        String strategy = prefs.getString("strategy", "0");
        if (Project.getInstance().getBuild().isHomeVersion()) {
            strategy = "0";
        }
        LogUtils.i("OpenPageBackHelper", new Object[]{"getStrategy = ", strategy});
        return strategy;
    }

    public static void setStrategy(Context context) {
        IDynamicResult dynamicResult = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
        String strategy;
        if (dynamicResult == null) {
            strategy = Project.getInstance().getBuild().getOpenPageBackStrategyDefault();
        } else {
            strategy = dynamicResult.getOpenPageBackStrategy();
        }
        // Applied after the dynamic value so home builds always store "0".
        if (Project.getInstance().getBuild().isHomeVersion()) {
            strategy = "0";
        }
        LogUtils.i("OpenPageBackHelper", new Object[]{"setStrategy = ", strategy});
        PreferencesFactory.getPreferences("Dynamic_Open_apk_back").edit().putString("strategy", strategy).apply();
    }
}
