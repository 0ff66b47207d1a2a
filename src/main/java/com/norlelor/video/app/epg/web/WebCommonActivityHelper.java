/*
 * Static hooks that a web page activity calls when it is destroyed or finished, reading the launch
 * Intent's extras. After destroy, one fixed page URL on certain group accounts triggers a light
 * home data refresh job. After finish, a package name passed in the intent is brought back to the
 * front.
 */
package com.norlelor.video.app.epg.web;

import android.content.Intent;
import android.text.TextUtils;

import com.norlelor.video.app.epg.home.data.hdata.HomeDataJobs;
import com.norlelor.video.app.epg.home.data.request.HomeDataRequests;
import com.norlelor.video.app.epg.opr.utils.OprEpgUtils;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;

public class WebCommonActivityHelper {

    private static String TAG = "WebCommonActivityExtend";

    /**
     * Returns early on a null intent; outside the accounts matched by isHncOrHn189 it does
     * nothing.
     */
    public static void afterDestroy(Intent intent){
        if(intent == null){
            return;
        }
        if(GroupAccountUtils.isHncOrHn189()){
            String pageUrl = intent.getStringExtra("pageUrl");
            LogUtils.d(TAG, "afterDestroy pageUrl:",pageUrl);
            // Only an exact match with this one URL schedules the refresh; any other page, or a
            // null URL, skips it.
            if(TextUtils.equals(pageUrl, "http://cms.portal.example/common/tv-coop/rights/tv-gold-receive.html?partner=CABLEPARTNER&requireLogin=true")){
                HomeDataJobs.execute(HomeDataRequests.createLightJob());
            }
        }
    }

    public static void afterFinish(Intent intent) {
        if (intent == null) {
            return;
        }
        String packageName = intent.getStringExtra("packageName");
        LogUtils.d(TAG, "afterFinish:",packageName);
        if(!TextUtils.isEmpty(packageName)){
            // Skips this app's own package; only another app's package is brought to the front.
            if(!packageName.equals(AppRuntimeEnv.get().getApplicationContext().getPackageName())) {
                OprEpgUtils.bringPackageToFront(packageName);
            }
        }
    }
}
