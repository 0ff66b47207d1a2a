/*
 * Stores the outcome of an IP region check broadcast in LiveUtilsPreference: the raw result code
 * and an inside-region flag derived from it.
 */
package com.norlelor.video.app.opr.live.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norlelor.video.app.opr.live.util.LiveUtilsPreference;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.launcher.EpgLauncherHelper;

public class IpCheckReceiver extends BroadcastReceiver
{
    private static final String TAG = "IpCheckReceiver";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        LogUtils.d(TAG, "onReceive");
        if (context == null || intent == null)
        {
            return;
        }
        // A missing extra reads as 0, which counts as inside the region.
        int result = intent.getIntExtra("gala.ip.check.result", 0);
        LogUtils.d(TAG, "result = ", result);
        if (EpgLauncherHelper.isCommonNetEnabled())
        {
            // With the common network enabled, the region flag is set to true whatever the result.
            LiveUtilsPreference.saveInsideRegion(context, true);
        }
        else
        {
            switch (result)
            {
                case 0:
                case -999:
                    LiveUtilsPreference.saveInsideRegion(context, true);
                    break;
                case -1:
                    LiveUtilsPreference.saveInsideRegion(context, false);
                    break;
                case -2:
                    LiveUtilsPreference.saveInsideRegion(context, false);
                    break;
                // Any other code leaves the stored region flag unchanged; only the raw result is
                // saved below.
                default:
            }
        }

        LiveUtilsPreference.saveIpCheckResult(context, result);
    }
}
