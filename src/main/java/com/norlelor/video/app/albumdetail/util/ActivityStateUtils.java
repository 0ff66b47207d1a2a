/*
 * Tells whether an Activity's UI should no longer be touched. It uses isDestroyed() on API 17 and
 * above, and isFinishing() or isChangingConfigurations() below that.
 */
package com.norlelor.video.app.albumdetail.util;

import android.app.Activity;
import android.os.Build;

public class ActivityStateUtils {

    //检查Activity状态是否已结束或处于配置更改中（避免在Activity销毁时操作UI）
    public static boolean isFinishedOrDestroyed(Activity activity) {
        // Only one branch runs, so on API 17 and above a finishing but not yet destroyed activity
        // returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // 检查 isDestroyed() （API 17+）
            if (activity.isDestroyed()) {
                return true;
            }
        } else {
            // 检查 isFinishing() 或配置更改（API < 17）
            if (activity.isFinishing() || activity.isChangingConfigurations()) {
                return true;
            }
        }
        return false;
    }
}
