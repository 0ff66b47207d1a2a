/*
 * Starts PluginController only when the current process name equals the application's package
 * name, so the app's other processes skip it.
 */
package com.norlelor.video.plugincenter;

import android.app.Application;
import android.text.TextUtils;

import com.norlelor.basecore.utils.PluginDebugLog;

public class PluginCenterInitializer {

    private static final String TAG = "PluginCenterInitializer";

    public void initPluginCenter(Application application, String currentProcess) {
        String packageName = application.getPackageName();

        PluginDebugLog.log(TAG, "PluginCenterInitializer, current process:" + currentProcess);
        // For example, a process named after the package plus a suffix does not match.
        if (TextUtils.equals(currentProcess, packageName)) {
            PluginController.getInstance().init(application);
        }
    }
}
