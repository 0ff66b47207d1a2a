/*
 * Routes setting-related navigation. ARouter paths open the app's own setting pages, plain Intents
 * open system or external settings, and ModuleManager forwards upgrade checks and the network
 * action to the Setting module's ISettingApi. Most page entries share openSettingMain, which opens
 * /setting/main with a setting_type_flag (0 play, 1 network, 2 common, 4 help center) plus Intent
 * flags chosen by the caller. Action-based launches fall back to system settings or to a toast
 * when no activity handles them.
 */
package com.norlelor.video.lib.share.setting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.modulemanager.api.ISettingApi;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.PageIOUtils;
import com.norlelor.video.module.v2.ModuleManager;
import com.sccngitv.rzd.R;

public class SettingHelper {
    /**
     * startActivityByAction also compares against this action, so the about page gets the
     * public_ip extra whichever way it is launched.
     */
    public static final String ACTION_ABOUT_SETTING = "mipt.gala.settings.action.ABOUT";

    /**
     * The flag value goes through addFlags. Callers pass 67108864
     * (Intent.FLAG_ACTIVITY_CLEAR_TOP), except the open-API entry, which passes its own value.
     */
    private static void openSettingMain(Context context, int flag, int openType) {
        ARouter.getInstance().build("/setting/main").withInt("setting_type_flag", openType).addFlags(flag).navigation(context);
    }

    private static void openSystemSettings(Context context) {
        try {
            Intent intent = new Intent("android.settings.SETTINGS");
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which lets the launch work when context
            // is not an Activity.
            intent.setFlags(268435456);
            PageIOUtils.activityIn(context, intent);
        } catch (ActivityNotFoundException e) {
            // Shown for 3000 ms when no activity handles the system settings action.
            IQToast.showText(R.string.setting_not_install, 3000);
        }
    }

    public static void checkUpgrade(Context context) {
        ModuleManager.getModule("Setting", ISettingApi.class).checkUpgrade(context);
    }

    public static String getNetworkAction() {
        return ModuleManager.getModule("Setting", ISettingApi.class).getNetworkAction();
    }

    public static void starNewHelpCenterActivity(Context context) {
        openSettingMain(context, 67108864, 4);
    }

    public static void startAboutSettingActivity(Context context) {
        // Home builds pick a device-info page: the external about action with the device IP when
        // the config check below is true, otherwise /setting/launcherDeviceInfo. Non-home builds
        // go to /setting/deviceInfo.
        if (Project.getInstance().getBuild().isHomeVersion()) {
            if (Project.getInstance().getConfig().isSkyworthVersion()) {
                Intent intent = new Intent();
                intent.setAction(ACTION_ABOUT_SETTING);
                intent.putExtra("public_ip", AppRuntimeEnv.get().getDeviceIp());
                PageIOUtils.activityIn(context, intent);
                // This return keeps the ARouter navigation below from also running after the
                // external activity is started.
                return;
            }
            ARouter.getInstance().build("/setting/launcherDeviceInfo").navigation(context);
            return;
        }
        ARouter.getInstance().build("/setting/deviceInfo").navigation(context);
    }

    public static void startActivityByAction(Context context, String action, int openType, String customData) {
        // An empty action never reaches Intent creation. openType 3 falls back to system settings,
        // and any other type shows the not-installed toast.
        if (StringUtils.isEmpty(action)) {
            if (openType == 3) {
                openSystemSettings(context);
                return;
            } else {
                IQToast.showText(R.string.setting_not_install, 3000);
                return;
            }
        }
        try {
            Intent intent = new Intent(action);
            intent.setFlags(268435456);
            // customData is attached under custom_params even when it is null.
            intent.putExtra("custom_params", customData);
            if (ACTION_ABOUT_SETTING.equals(action)) {
                intent.putExtra("public_ip", AppRuntimeEnv.get().getDeviceIp());
            }
            PageIOUtils.activityIn(context, intent);
        } catch (ActivityNotFoundException e) {
            if (openType == 3) {
                openSystemSettings(context);
            } else {
                IQToast.showText(R.string.setting_not_install, 3000);
            }
        }
    }

    public static void startCommonSettingActivity(Context context) {
        openSettingMain(context, 67108864, 2);
    }

    public static void startConcernWeChatActivity(Context context) {
        ARouter.getInstance().build("/setting/concernWechat").navigation(context);
    }

    public static void startNetworkSettingActivity(Context context) {
        openSettingMain(context, 67108864, 1);
    }

    public static void startPlayLabActivity(Context context) {
        ARouter.getInstance().build("/player/library").navigation(context);
    }

    public static void startPlaySettingActivity(Context context) {
        openSettingMain(context, 67108864, 0);
    }

    public static void startPlaySettingActivityOpenApi(Context context, int flag) {
        // Unlike startPlaySettingActivity, this does not force 67108864; the caller's flag is
        // passed through as is, so 0 adds no flags.
        openSettingMain(context, flag, 0);
    }
}
