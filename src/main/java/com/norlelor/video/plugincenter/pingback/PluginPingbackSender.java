/*
 * Sends plugin-lifecycle pingbacks: each static method fills a fresh HashMap of string parameters
 * and posts the object returned by a PingbackFactory create call. Every c-prefixed helper, plus
 * track, onHomeKeyPressed and remoteContentProviderLoadHostPluginTimeout, only composes an
 * underscore-joined action name and hands it to process. process posts that name as plugin_action
 * on a custom pingback, with false as the first argument. The download, install, launch and start
 * helpers instead post typed pingbacks keyed by plugin_pkg, pluginv and a plugin_action of start,
 * success or failed. The class keeps no state, so within this code the calls can be made in any
 * order.
 */
package com.norlelor.video.plugincenter.pingback;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Pingback的发送模块，所有需要发送pingback的统一从这里发送
 */
public class PluginPingbackSender
{
    /**
     * Action names are built by plain concatenation, so cBizCanLaunch("video") sends
     * "biz_launch_video". A null argument does not fail: Java string concatenation appends it as
     * the text "null".
     */
    public static void cBizCanLaunch(String pluginCode)
    {
        String process = "biz_launch_" + pluginCode;
        process(process);
    }

    /**
     * Version codes are joined as decimal text: pluginCode "abc" with versionCode 12 gives
     * "biz_download_install_plugin_abc_12".
     */
    public static void cBizDownloadInstallPlugin(String pluginCode, int versionCode)
    {
        String process = "biz_download_install_plugin_" + pluginCode + "_" + versionCode;
        process(process);
    }

    public static void cBizDownloadPlugin(String pluginCode, int versionCode)
    {
        String process = "biz_download_plugin_" + pluginCode + "_" + versionCode;
        process(process);
    }

    public static void cBizInstallStart(String pluginCode, int versionCode)
    {
        String process = "biz_install_start_" + pluginCode;
        process(process);
    }

    public static void cBizInvokePlugin(String pluginCode, int versionCode)
    {
        String process = "biz_invoke_plugin_" + pluginCode + "_" + versionCode;
        process(process);
    }

    /**
     * Fixed action with no arguments: always sends "biz_start".
     */
    public static void cBizLoadStart()
    {
        String process = "biz_start";
        process(process);
    }

    public static void cControllerInstallStart(String pluginCode, int versionCode)
    {
        String process = "controller_install_plugin_" + pluginCode + "_" + versionCode;
        process(process);
    }

    /**
     * errCode is joined last, so ("abc", "E1") gives "download_add_action_abc_E1". An empty
     * errCode still leaves the trailing underscore: "download_add_action_abc_".
     */
    public static void cDownloadAddAction(String pluginCode, String errCode)
    {
        String process = "download_add_action_" + pluginCode + "_" + errCode;
        process(process);
    }

    /**
     * The three parts are joined in argument order, e.g. ("abc", "Player", 3) gives
     * "install_failed_abc_Player_3".
     */
    public static void cInstallFailed(String pluginCode, String pluginName, int versionCode)
    {
        String process = "install_failed_" + pluginCode + "_" + pluginName + "_" + versionCode;
        process(process);
    }

    public static void cInstallStart(String pluginCode, String installMode)
    {
        String process = "install_start_" + pluginCode + "_" + installMode;
        process(process);
    }

    public static void cInstallSuccess(String pluginCode, String installMode)
    {
        String process = "install_success_" + pluginCode + "_" + installMode;
        process(process);
    }

    /**
     * versionCode arrives as a String here and is appended unchanged, e.g. "abc" and "7" give
     * "pc_common_install_abc_7".
     */
    public static void cPCCommonInstall(String pluginCode, String versionCode)
    {
        String process = "pc_common_install_" + pluginCode + "_" + versionCode;
        process(process);
    }

    public static void cPCHostInstall(String pluginCode, String versionCode)
    {
        String process = "pc_host_install_" + pluginCode + "_" + versionCode;
        process(process);
    }

    /**
     * The pi_ helpers share one shape: a fixed prefix, the plugin code, then the caller's p2 text.
     * For example, cPIApkFile("abc", "ok") sends "pi_apk_file_abc_ok".
     */
    public static void cPIApkFile(String pluginCode, String p2)
    {
        String process = "pi_apk_file_" + pluginCode + "_" + p2;
        process(process);
    }

    public static void cPIBInstallEnd(String pluginCode)
    {
        String process = "pib_install_end_" + pluginCode;
        process(process);
    }

    public static void cPIBuiltin(String pluginCode, String p2)
    {
        String process = "pi_builtin_" + pluginCode + "_" + p2;
        process(process);
    }

    public static void cPICheckFile(String pluginCode, String p2)
    {
        String process = "pi_check_file_" + pluginCode + "_" + p2;
        process(process);
    }

    public static void cPICheckLibPath(String pluginCode, String p2)
    {
        String process = "pi_check_lib_path_" + pluginCode + "_" + p2;
        process(process);
    }

    public static void cPICheckPackageName(String pluginCode, String p2)
    {
        String process = "pi_check_package_name_" + pluginCode + "_" + p2;
        process(process);
    }

    public static void cPICheckUnPackPath(String pluginCode, String p2)
    {
        String process = "pi_check_un_pack_path_" + pluginCode + "_" + p2;
        process(process);
    }

    public static void cPICopyFile(String pluginCode, String p2)
    {
        String process = "pi_copy_file_" + pluginCode + "_" + p2;
        process(process);
    }

    public static void cPICopySo(String pluginCode, String p2)
    {
        String process = "pi_copy_so_" + pluginCode + "_" + p2;
        process(process);
    }

    public static void cPIDoInstall(String pluginCode, String p2)
    {
        String process = "pi_do_install_" + pluginCode + "_" + p2;
        process(process);
    }

    /**
     * The exception variant adds errCode after p2, giving "pi_exception_abc_ok_E2" for ("abc",
     * "ok", "E2").
     */
    public static void cPIException(String pluginCode, String p2, String errCode)
    {
        String process = "pi_exception_" + pluginCode + "_" + p2 + "_" + errCode;
        process(process);
    }

    public static void cPIInstallDex(String pluginCode, String p2)
    {
        String process = "pi_check_install_dex_" + pluginCode + "_" + p2;
        process(process);
    }

    public static void cPIInstallPackageInfo(String pluginCode, String p2)
    {
        String process = "pi_install_package_info_" + pluginCode + "_" + p2;
        process(process);
    }

    public static void cPIPackageInfo(String pluginCode, String p2)
    {
        String process = "pi_package_info_" + pluginCode + "_" + p2;
        process(process);
    }

    public static void cPIStart(String pluginCode, String p2)
    {
        String process = "pi_start_install_" + pluginCode + "_" + p2;
        process(process);
    }

    /**
     * From here the package-manager helpers take a package name and install mode instead of a
     * plugin code, and several add an errCode as a third part.
     */
    public static void cPPIMInstall(String packageName, String installMode)
    {
        String process = "ppim_install_" + packageName + "_" + installMode;
        process(process);
    }

    public static void cPPMNActionComplete(String packageName, String installMode, String errCode)
    {
        String process = "ppim_action_complete_" + packageName + "_" + installMode + "_" + errCode;
        process(process);
    }

    public static void cPPMNException(String packageName, String installMode, String errCode)
    {
        String process = "ppmn_exception_" + packageName + "_" + installMode + "_" + errCode;
        process(process);
    }

    public static void cPPMNInstallActionIsReady(String packageName, String installMode, String errCode)
    {
        String process = "ppmn_install_action_is_ready_" + packageName + "_" + installMode + "_" + errCode;
        process(process);
    }

    public static void cPPMNInstallAddAction(String packageName, String installMode, String errCode)
    {
        String process = "ppmn_install_add_action_" + packageName + "_" + installMode + "_" + errCode;
        process(process);
    }

    public static void cPPMNInstallEnd(String packageName, String installMode)
    {
        String process = "ppmn_install_end_" + packageName + "_" + installMode;
        process(process);
    }

    public static void cPPMNInstallEndBindService(String packageName, String installMode)
    {
        String process = "ppmn_install_end_bind_service_" + packageName + "_" + installMode;
        process(process);
    }

    public static void cPPMNInstallInternal(String packageName, String installMode, String errCode)
    {
        String process = "ppmn_install_internal_" + packageName + "_" + installMode + "_" + errCode;
        process(process);
    }

    public static void cPPMNInstallMeetCondition(String packageName, String installMode, String errCode)
    {
        String process = "ppmn_install_meet_condition_" + packageName + "_" + installMode + "_" + errCode;
        process(process);
    }

    public static void cPPMNInstallStart(String packageName, String installMode)
    {
        String process = "ppmn_install_start_" + packageName + "_" + installMode;
        process(process);
    }

    /**
     * These two service events send a fixed action name and take no arguments.
     */
    public static void cPPMNOnServiceConnected()
    {
        String process = "ppmn_on_service_connected";
        process(process);
    }

    public static void cPPMNOnServiceDied()
    {
        String process = "ppmn_on_service_died";
        process(process);
    }

    public static void cPPMNPIADoAction(String pluginCode, String p2, String errCode)
    {
        String process = "ppmn_pia_do_action_" + pluginCode + "_" + p2 + "_" + errCode;
        process(process);
    }

    public static void cPPMNexecutePackageAction(String packageName, String installMode, String errCode)
    {
        String process = "ppim_execute_package_action_" + packageName + "_" + installMode + "_" + errCode;
        process(process);
    }

    public static void cPPMNexecutePendingDoAction(String packageName, String installMode, String errCode)
    {
        String process = "ppim_nexecute_pending_do_action_" + packageName + "_" + installMode + "_" + errCode;
        process(process);
    }

    public static void cPPMNexecutePendingRemoveAction(String packageName, String installMode, String errCode)
    {
        String process = "ppim_nexecute_pending_remove_action_" + packageName + "_" + installMode + "_" + errCode;
        process(process);
    }

    /**
     * Mixes a package name, an install mode and an int version: ("pkg", "full", 5) gives
     * "plugin_download_item_pkg_full_5".
     */
    public static void cPluginDownloadItem(String packageName, String installMode, int versionCode)
    {
        String process = "plugin_download_item_" + packageName + "_" + installMode + "_" + versionCode;
        process(process);
    }

    public static void cPluginDownloadSet(String packageName)
    {
        String process = "plugin_download_set_" + packageName;
        process(process);
    }

    /**
     * Only the version code is appended here: 42 gives "plugin_host_check_disk_size_42".
     */
    public static void cPluginHostCheckDiskSize(int versionCode)
    {
        String process = "plugin_host_check_disk_size_" + versionCode;
        process(process);
    }

    public static void cPluginMergeIn(String packageName)
    {
        String process = "plugin_merge_in" + packageName;
        process(process);
    }

    public static void cPluginMergeInNo(String packageName)
    {
        String process = "plugin_merge_in_no_" + packageName;
        process(process);
    }

    public static void cPluginMergeOut(String packageName)
    {
        String process = "plugin_merge_out" + packageName;
        process(process);
    }

    /**
     * Starts from "cancel_" plus the cancel text, which is appended even when null or empty. Each
     * non-empty extra is then added with its own underscore. cancel("x", "a", "", null, "b") sends
     * "cancel_x_a_b", because TextUtils.isEmpty treats null and "" alike. With no extras the
     * result is just "cancel_x".
     */
    public static void cancel(String cancel, String... strings)
    {
        StringBuilder builder = new StringBuilder("cancel");
        builder.append("_");
        builder.append(cancel);
        for (String s : strings)
        {
            // Skipping empty extras here avoids double underscores such as "cancel_x__b" for blank
            // entries.
            if (!TextUtils.isEmpty(s))
            {
                builder.append("_");
                builder.append(s);
            }
        }
        String process = builder.toString();
        process(process);
    }

    /**
     * Failure variants add the error code under "exception"; the matching start and success calls
     * send the same keys without it.
     */
    public static void downloadFailed(String pluginCode, String pluginVersion, String errCode)
    {
        // A new map per call means entries never carry over from one event to the next.
        Map<String, String> map = new HashMap<>();
        map.put("exception", errCode);
        map.put("plugin_pkg", pluginCode);
        map.put("pluginv", pluginVersion);
        map.put("plugin_action", "failed");
        // The download, install and plugin launch helpers pass false here, unlike the host launch
        // helpers below.
        PingbackFactory.createDownload(false, map).post();
    }

    public static void downloadStart(String pluginCode, String pluginVersion)
    {
        Map<String, String> map = new HashMap<>();
        map.put("plugin_pkg", pluginCode);
        map.put("pluginv", pluginVersion);
        map.put("plugin_action", "start");
        PingbackFactory.createDownload(false, map).post();
    }

    public static void downloadSuccess(String pluginCode, String pluginVersion)
    {
        Map<String, String> map = new HashMap<>();
        map.put("plugin_pkg", pluginCode);
        map.put("pluginv", pluginVersion);
        map.put("plugin_action", "success");
        PingbackFactory.createDownload(false, map).post();
    }

    /**
     * Host launch events carry plugin_from instead of plugin_pkg and pass true to createLaunch.
     */
    public static void hostLaunchFailed(String pluginFrom)
    {
        Map<String, String> map = new HashMap<>();
        map.put("plugin_from", pluginFrom);
        map.put("plugin_action", "failed");
        PingbackFactory.createLaunch(true, map).post();
    }

    public static void hostLaunchStart(String pluginFrom)
    {
        Map<String, String> map = new HashMap<>();
        map.put("plugin_from", pluginFrom);
        map.put("plugin_action", "start");
        PingbackFactory.createLaunch(true, map).post();
    }

    public static void hostLaunchSuccess(String pluginFrom)
    {
        Map<String, String> map = new HashMap<>();
        map.put("plugin_from", pluginFrom);
        map.put("plugin_action", "success");
        PingbackFactory.createLaunch(true, map).post();
    }

    public static void installFailed(String pluginCode, String pluginVersion, String errCode)
    {
        Map<String, String> map = new HashMap<>();
        map.put("exception", errCode);
        map.put("plugin_pkg", pluginCode);
        map.put("pluginv", pluginVersion);
        map.put("plugin_action", "failed");
        PingbackFactory.createInstall(false, map).post();
    }

    public static void installStart(String pluginCode, String pluginVersion)
    {
        Map<String, String> map = new HashMap<>();
        map.put("plugin_pkg", pluginCode);
        map.put("pluginv", pluginVersion);
        map.put("plugin_action", "start");
        PingbackFactory.createInstall(false, map).post();
    }

    public static void installSuccess(String pluginCode, String pluginVersion)
    {
        Map<String, String> map = new HashMap<>();
        map.put("plugin_pkg", pluginCode);
        map.put("pluginv", pluginVersion);
        map.put("plugin_action", "success");
        PingbackFactory.createInstall(false, map).post();
    }

    /**
     * Plugin launch events have no version field. They send only plugin_pkg and plugin_action,
     * plus exception on failure.
     */
    public static void launchFailed(String pluginCode, String errCode)
    {
        Map<String, String> map = new HashMap<>();
        map.put("exception", errCode);
        map.put("plugin_pkg", pluginCode);
        map.put("plugin_action", "failed");
        PingbackFactory.createLaunch(false, map).post();
    }

    public static void launchStart(String pluginCode)
    {
        Map<String, String> map = new HashMap<>();
        map.put("plugin_pkg", pluginCode);
        map.put("plugin_action", "start");
        PingbackFactory.createLaunch(false, map).post();
    }

    public static void launchSuccess(String pluginCode)
    {
        Map<String, String> map = new HashMap<>();
        map.put("plugin_pkg", pluginCode);
        map.put("plugin_action", "success");
        PingbackFactory.createLaunch(false, map).post();
    }

    public static void onHomeKeyPressed(String pkg)
    {
        String process = "home_pressed_" + pkg;
        process(process);
    }

    /**
     * Posts a custom pingback with plugin_action set to "crash". The four caller values sit beside
     * fixed t, ec and crashtype entries, which are the same on every call.
     */
    public static void pluginCrash(final String erreason, final String activity, final String excptnnm, final String availMem)
    {
        Map<String, String> map = new HashMap<>();
        map.put("availMem", availMem);
        map.put("erreason", erreason);
        map.put("activity", activity);
        map.put("excptnnm", excptnnm);
        map.put("t", "0");
        map.put("ec", "303");
        map.put("crashtype", "JAVA");
        map.put("plugin_action", "crash");
        PingbackFactory.createCustom(false, map).post();
    }

    /**
     * The fetch helpers are the only custom ones that pass the caller's isHost flag straight to
     * createCustom instead of a constant.
     */
    public static void pluginFetchFailed(boolean isHost)
    {
        Map<String, String> map = new HashMap<>();
        map.put("plugin_action", "fetch_failed");
        PingbackFactory.createCustom(isHost, map).post();
    }

    public static void pluginFetchStart(boolean isHost)
    {
        Map<String, String> map = new HashMap<>();
        map.put("plugin_action", "fetch_start");
        PingbackFactory.createCustom(isHost, map).post();
    }

    public static void pluginFetchSuccess(boolean isHost)
    {
        Map<String, String> map = new HashMap<>();
        map.put("plugin_action", "fetch_success");
        PingbackFactory.createCustom(isHost, map).post();
    }

    /**
     * Central sink for the string-built events: the whole action text becomes the single
     * plugin_action entry. A null action is still put into the HashMap, which accepts null values.
     */
    public static void process(String action)
    {
        Map<String, String> map = new HashMap<>();
        map.put("plugin_action", action);
        PingbackFactory.createCustom(false, map).post();
    }

    public static void remoteContentProviderLoadHostPluginTimeout()
    {
        String process = "remote_contentProvider_load_Host_TimeOut";
        process(process);
    }


    /**
     * Uses createStart rather than createCustom, sending plugin_pkg with plugin_action "start".
     */
    public static void startPlugin(String code)
    {
        Map<String, String> map = new HashMap<>();
        map.put("plugin_pkg", code);
        map.put("plugin_action", "start");
        PingbackFactory.createStart(false, map).post();
    }

    /**
     * Works like cancel, but two fixed parts follow "track_": track and name are always appended,
     * then only non-empty extras. track("load", "dex", "", "ok") sends "track_load_dex_ok", while
     * track("load", null) sends "track_load_null". Passing a null array itself, rather than null
     * elements, throws NullPointerException in the for-each loop.
     */
    public static void track(String track, String name, String... strings)
    {
        StringBuilder builder = new StringBuilder("track");
        builder.append("_");
        builder.append(track);
        builder.append("_");
        builder.append(name);
        for (String part : strings)
        {
            if (!TextUtils.isEmpty(part))
            {
                builder.append("_");
                builder.append(part);
            }
        }
        String process = builder.toString();
        process(process);
    }


    /**
     * Posts a custom pingback with true as the first argument and a fixed plugin_action of
     * "all_plugin_load_start". The four caller strings are stored under their own keys, nulls
     * included.
     */
    public static void trackCustomEvent(String pluginStatus, String loadFile, String pluginFrom, String extraMsg)
    {
        final HashMap<String, String> map = new HashMap<>();
        map.put("plugin_status", pluginStatus);
        map.put("load_file", loadFile);
        map.put("plugin_from", pluginFrom);
        map.put("plugin_extra_msg", extraMsg);
        map.put("plugin_action", "all_plugin_load_start");
        PingbackFactory.createCustom(true, map).post();
    }
}
