/*
 * Fetches a remote boot configuration and uses the device model to decide two boot flags, which it
 * stores through BootManager. doWork calls fetchBootConfig first and then checks the model against
 * the blacklist to get the shield flag. That flag is written through syncShieldBoot. Only when the
 * device is not shielded does doWork check the whitelist and write the user-boot flag through
 * syncUserBoot. A non-empty server list is saved locally, and the saved copy is used when the
 * fetch fails or returns an empty list.
 */
package com.norlelor.video.app.epg.home.data.hdata.task;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.norlelor.video.app.epg.home.data.model.BlackWhiteList;
import com.norlelor.video.app.epg.home.data.model.Boot;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.UrlUtils;
import com.norlelor.video.lib.framework.core.utils.io.HttpUtil;
import com.norlelor.video.lib.share.boot.BootManager;

/**
 * [Home Project] Task to boot setting request
 */
public class BootSettingTask extends BaseTask {
    /**
     * Writes the server-derived user-boot flag only when it differs from the stored one, so an
     * unchanged state causes no save.
     */
    private void syncUserBoot(Context context, boolean localUserBoot, boolean serviceUserBoot) {
        LogUtils.i("BootSettingTask", "localUserBoot", localUserBoot, "serviceUserBoot:", serviceUserBoot);
        if (localUserBoot != serviceUserBoot) {
            BootManager.saveEnableUserBoot(serviceUserBoot);
        }
    }

    /**
     * Does a blocking HTTP GET and parses the body with fastjson into BlackWhiteList. Any network
     * or parse exception is printed and turned into null, which doWork handles the same as a
     * missing config.
     */
    private Boot fetchBootConfig(String url) {
        try {
            HttpUtil http = new HttpUtil(url);
            String json = http.get();
            BlackWhiteList bootBlackAndWhiteList = JSON.parseObject(json, BlackWhiteList.class);
            // Returns null when the body parses to null or has no boot section.
            return bootBlackAndWhiteList == null || bootBlackAndWhiteList.getBoot() == null ? null
                    : bootBlackAndWhiteList.getBoot();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void syncShieldBoot(Context context, boolean localShield, boolean serviceShield) {
        LogUtils.i("BootSettingTask", "localShield:", localShield, "serviceShield:", serviceShield);
        if (serviceShield != localShield) {
            BootManager.saveShieldBoot(serviceShield);
        }
    }

    @Override
    public void doWork() {
        // operate with blacklist
        Context mContext = AppRuntimeEnv.get().getApplicationContext();
        String configUrl = "http://static.tvapp.example/ext/tv/app/blackwhitelist.json";
        // Both lists stay null when the fetch fails, which sends both checks down their
        // local-fallback branches.
        String serviceBlack = null;
        String serviceWhite = null;
        Boot bootConfig = fetchBootConfig(configUrl);
        if (bootConfig != null) {
            serviceBlack = bootConfig.getBootblacklist();
            serviceWhite = bootConfig.getBootWhiteList();
        }
        LogUtils.d("BootSettingTask", "serviceBlack:", serviceBlack, ",serviceWhite:", serviceWhite);
        boolean serviceShield = false;
        // The model key is Build.MODEL with spaces replaced by hyphens, then URL-encoded; for
        // example "Box X1" becomes "Box-X1" before the lookup. With no server list, the last saved
        // blacklist decides, so an offline boot keeps the earlier result.
        if (!TextUtils.isEmpty(serviceBlack)) {
            BootManager.saveLocalShieldBlackList(serviceBlack);
            serviceShield = BootManager.isInBootBlackHost(serviceBlack,
                    UrlUtils.urlEncode(Build.MODEL.replace(" ", "-")));
            LogUtils.d("BootSettingTask", "model:", Build.MODEL, " serviceShield1:", serviceShield);
        } else {
            serviceShield = BootManager.isInBootBlackHost(BootManager.getLocalShieldBlackList(),
                    UrlUtils.urlEncode(Build.MODEL.replace(" ", "-")));
            LogUtils.d("BootSettingTask", "model:", Build.MODEL, " serviceShield2:", serviceShield);
        }
        // The shield flag is saved before the whitelist step, whatever that step later decides.
        syncShieldBoot(mContext, BootManager.isShieldBoot(), serviceShield);

        LogUtils.d("BootSettingTask", "serviceShield: ", serviceShield);
        // A shielded device skips the whitelist entirely, so its stored user-boot flag keeps its
        // previous value.
        if (!serviceShield) {
            // operate with user white list
            boolean enableUserBoot = false;
            // This follows the same save-then-match or local-fallback pattern as the blacklist
            // branch.
            if (!TextUtils.isEmpty(serviceWhite)) {
                BootManager.saveLocalWhiteList(serviceWhite);
                enableUserBoot = BootManager.isInBootWhiteList(serviceWhite,
                        UrlUtils.urlEncode(Build.MODEL.replace(" ", "-")));
            } else {
                enableUserBoot = BootManager.isInBootWhiteList(BootManager.getLocalWhiteList(),
                        UrlUtils.urlEncode(Build.MODEL.replace(" ", "-")));
            }
            LogUtils.d("BootSettingTask", "model:", Build.MODEL, " enableUserBoot:", enableUserBoot);
            syncUserBoot(mContext, BootManager.isEnableUserBoot(), enableUserBoot);
        }
    }
}
