/*
 * Gathers, through static methods only, the values the player setup reads: fixed strings and flags
 * from Project's build object, settings from the dynamic data model, login and device details, and
 * a merged force-config map from PlayerConfigHelper. The dynamic model is looked up afresh on
 * every call and nothing is cached here, so a getter can return its fallback before that data
 * exists and the model's value afterwards. When the model is null, the string getters give "" and
 * the boolean ones give false. A few methods return fixed values and read no source at all.
 */
package com.norlelor.video.app.player.utils;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.configs.AppClientUtils;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.helper.AccountHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult;
import com.norlelor.video.lib.share.ifmanager.feature.launcher.AiLauncherSupport;
import com.norlelor.video.lib.share.project.Project;

import java.util.HashMap;
import java.util.Map;

public class PlayerDynamicConfig {
    public static String getOpextDomainPrefix() {
        return Project.getInstance().getBuild().getDomainPrefix();
    }

    public static String getAgentType() {
        return Project.getInstance().getBuild().getAgentType();
    }

    public static String getBitStreamConfigPath() {
        String bitstreamConfigPath = "";
        // The model is fetched on each call, so this path can change from "" to a real value
        // without a restart; "" is the fallback when no model is available.
        IDynamicResult model = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
        if (model != null) {
            bitstreamConfigPath = model.getBitstreamConfigURL();
        }
        LogUtils.d("DynamicPlayerConfig", "getBitStreamConfigPath : ", bitstreamConfigPath);
        return bitstreamConfigPath;
    }

    public static String getVersionString2() {
        return Project.getInstance().getBuild().getVersionString();
    }

    public static String getDomainName() {
        return Project.getInstance().getBuild().getDomainName();
    }

    public static String getPlatformCode() {
        return Project.getInstance().getBuild().getPlatformCode();
    }

    public static String getUuid() {
        return Project.getInstance().getBuild().getVrsUUID();
    }

    public static String getJsConfigPath() {
        String playerConfigPath = "";
        IDynamicResult model = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
        if (model != null) {
            playerConfigPath = model.getPlayerConfigPath();
        }
        LogUtils.d("DynamicPlayerConfig", "getJsConfigPath : ", playerConfigPath);
        return playerConfigPath;
    }

    /**
     * Unlike the path getters, these four return the model's value directly and log nothing; ""
     * stands for a missing model.
     */
    public static String getHttpsSwitchConfig() {
        IDynamicResult model = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
        if (model != null) {
            return model.httpsSwitch();
        }
        return "";
    }

    public static String getHaConfig() {
        IDynamicResult model = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
        if (model != null) {
            return model.getHAJSONString();
        }
        return "";
    }

    public static String getNetConfig() {
        IDynamicResult model = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
        if (model != null) {
            return model.getNetConfig();
        }
        return "";
    }

    public static String getH265Date() {
        IDynamicResult model = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
        if (model != null) {
            return model.getH265Date();
        }
        return "";
    }

    public static boolean isLoggedIn() {
        // Asked of the account manager on every call; the login state is not stored here.
        return GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext());
    }

    /**
     * Fixed at 1; it is not read from the build or from dynamic data.
     */
    public static int getAppId() {
        return 1;
    }

    public static void setLoginPersist(boolean isLoginPersist) {
        AccountHelper.setLoginPersist(AppRuntimeEnv.get().getApplicationContext(), isLoginPersist);
    }

    public static boolean isForceConfigEnabled() {
        return PlayerConfigHelper.isForceConfigEnabled();
    }

    public static boolean isDebugMode() {
        boolean isDebugMode = AppClientUtils.isDebugMode();
        LogUtils.d("DynamicPlayerConfig", "profile isDebug=", Boolean.valueOf(isDebugMode));
        return isDebugMode;
    }

    public static String getLocale() {
        return "cn_s";
    }

    public static String getPlayerType() {
        // The build value is read twice through the same getter, once for the log line and once
        // for the return.
        LogUtils.d("DynamicPlayerConfig", "getMediaPlayerTypeConfig return ", Project.getInstance().getBuild().getMediaPlayerTypeConfig());
        return Project.getInstance().getBuild().getMediaPlayerTypeConfig();
    }

    public static String getWebJsonParams() {
        return GetInterfaceTools.getWebJsonParmsProvider().getJsonParams();
    }

    public static String getDeviceId() {
        String deviceId = DeviceUtils.getDeviceId();
        LogUtils.d("DynamicPlayerConfig", "getPassportDeviceId(), deviceId=", deviceId);
        return deviceId;
    }

    /**
     * Builds a new map on each call, so callers can change it without touching the helper's maps.
     * The order of the puts decides collisions: serial config entries overwrite player config
     * entries with the same key, and "hcdnForceConfig" is put last, so it wins over both. For
     * example, playerConfig {a=1, b=2} and serialConfig {b=3} give {a=1, b=3,
     * hcdnForceConfig=player info}.
     */
    public static Map<String, String> getEscapedParams() {
        Map<String, String> map = new HashMap<>();
        Map<String, String> playerConfig = PlayerConfigHelper.getPlayerConfig();
        Map<String, String> serialConfig = PlayerConfigHelper.getSerialConfig();
        for (Map.Entry<String, String> entry : playerConfig.entrySet()) {
            map.put(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry2 : serialConfig.entrySet()) {
            map.put(entry2.getKey(), entry2.getValue());
        }
        map.put("hcdnForceConfig", PlayerConfigHelper.getPlayerInfo());
        // Logs every merged pair, including the player info entry added above.
        for (Map.Entry<String, String> entry3 : map.entrySet()) {
            LogUtils.d("DynamicPlayerConfig", "forceConfigs key : ", entry3.getKey(), " , value : ", entry3.getValue());
        }
        return map;
    }

    public static String getMacAddress() {
        return DeviceUtils.getMacAddr();
    }

    public static boolean isApkTest() {
        return Project.getInstance().getBuild().isApkTest();
    }

    public static boolean isInteractiveMarketingEnabled() {
        boolean enabled;
        // In a build with this flag, the model is never read and the result is false whatever the
        // dynamic data says.
        if (Project.getInstance().getBuild().isOpenApkMixShieldVipBuy()) {
            enabled = false;
        } else {
            // As in the other dynamic getters, a missing model gives false.
            IDynamicResult model = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
            enabled = model != null && model.showMarketInfo();
        }
        LogUtils.d("DynamicPlayerConfig", "enableInteractiveMarketing:", Boolean.valueOf(enabled));
        return enabled;
    }

    /**
     * Both branches log, so the debug log shows whether false came from the model or from a
     * missing model.
     */
    public static boolean isOriginalAdSeekEnabled2() {
        IDynamicResult model = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
        if (model != null) {
            boolean enable = model.enableOriginalAdSeek();
            LogUtils.d("DynamicPlayerConfig", "isOriginalAdSeekEnabled() model.enableOriginalAdSeek()", Boolean.valueOf(enable));
            return enable;
        }
        LogUtils.d("DynamicPlayerConfig", "isOriginalAdSeekEnabled() IDynamicResult is null");
        return false;
    }

    public static boolean isOpenAdVipGuide() {
        boolean isOpen = false;
        IDynamicResult model = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
        // Stays false unless a model exists and its flag is true.
        if (model != null && model.getIsOpenAdVipGuide()) {
            isOpen = true;
        }
        LogUtils.d("DynamicPlayerConfig", "isOpenAdVipGuide=", Boolean.valueOf(isOpen));
        return isOpen;
    }

    public static String getPlayerConfigTvServerPath() {
        String playerConfigTvServerPath = "";
        // Same lookup and "" fallback as the bitstream path, with its own log line.
        IDynamicResult model = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
        if (model != null) {
            playerConfigTvServerPath = model.getPlayerConfigTvServerPath();
        }
        LogUtils.d("DynamicPlayerConfig", "getPlayerConfigTvServerPath : ", playerConfigTvServerPath);
        return playerConfigTvServerPath;
    }

    /**
     * The player's maximum buffer: 67108864 bytes (64 MB).
     */
    public static int getPumaMaxBuffer() {
        return 67108864;
    }

    public static boolean isOpenPluginIoBalance() {
        return true;
    }

    /** Assertions stay on in a debug build only. */
    public static boolean isDisableAssert() {
        // Each call goes through isDebugMode, so it also writes that method's debug log line.
        return !isDebugMode();
    }

    /** An operator build sends the player's pingbacks to its own host (IBuildInterface.getOprPingbackHost). */
    public static boolean isOprPingbackEnabled() {
        return Project.getInstance().getBuild().isOprProject();
    }

    public static boolean isSupportedFeature() {
        return AiLauncherSupport.isSupported();
    }
}
