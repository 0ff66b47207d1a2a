/*
 * Refreshes the resources and themes of the app's running activities by reflection.
 * updateActivityResources(Context) gets the ActivityThread, reads its mActivities map and the
 * activity field of each record, and refreshes each activity that is not finishing. The Activity
 * overload does the refresh for one activity through ReflectAcceleratorExtend.
 */
package com.norlelor.video.plugincenter.util;

import android.app.Activity;
import android.content.Context;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.basecore.utils.reflect.Reflector;
import com.norlelor.video.plugincenter.sdk.internal.utils.PluginUtil;

import java.util.Map;

public class ResourceUtils {
    private static final String TAG = "ResourceUtils";


    public static void updateActivityResources(Context context) {
        try {
            Object activityThread = PluginUtil.getActivityThread(context);
            //noinspection unchecked
            Map<Object, Object> activityRecords = (Map<Object, Object>) Reflector.with(activityThread).field("mActivities").get();
            for (Map.Entry<Object, Object> entry : activityRecords.entrySet()) {
                Object activityRecord = entry.getValue();
                Activity activity = (Activity) Reflector.with(activityRecord).field("activity").get();
                boolean finishing = activity.isFinishing();
                PluginDebugLog.runtimeLog(TAG, "updateActivityResources: activity -> " + activity + ", isFinishing -> " + finishing);
                if (!finishing) {
                    updateActivityResources(activity);
                }
            }
        } catch (Reflector.ReflectedException e) {
            // If a reflective read fails, only the passed context is refreshed, and only when it
            // is an Activity; activities refreshed before the failure keep their update.
            e.printStackTrace();
            if (context instanceof Activity) {
                updateActivityResources((Activity) context);
            }
        }
    }

    public static void updateActivityResources(Activity activity) {
        ReflectAcceleratorExtend resources = new ReflectAcceleratorExtend();
        resources.updateResources(activity);
        // Each setNullTheme step is followed by getTheme on the same object, base context first
        // and activity second, so the theme is asked for again right after that step.
        resources.setNullThemeToContextImpl(activity.getBaseContext());
        activity.getBaseContext().getTheme();
        resources.setNullThemeToContextThemeWrapper(activity);
        activity.getTheme();
    }

}
