/*
 * Decides whether the device belongs to the low-performance or reduced configuration lists and
 * keeps the matching customization model in static state. isInConfig caches a per-list status; on
 * the first start for a list it matches the build UUID, device model and hardware string against
 * cloud config entries and persists the match, and on later starts it loads the stored model from
 * the disk cache. A match or applyModel sets currentModel, and reloadModel then stamps device
 * info, picks a level and rebuilds config items for currentLevel. Debug switches, build flags, a
 * stored low-memory threshold, pingback tagging and config JSON parsing feed or report the same
 * mode.
 */
package com.norlelor.video.lib.share.functionoptim.cloudconfig.tool;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.norlelor.report.sdk.core.upload.recorder.NewRecorder;
import com.norlelor.video.lib.framework.core.cache2.ext.CacheHelper;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.secret.SecretManager;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.apkchannel.test.ParamDebugDataProvider;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.functionoptim.cloudconfig.data.OptimItemDefaultValue;
import com.norlelor.video.lib.share.functionoptim.cloudconfig.model.ConfigModel;
import com.norlelor.video.lib.share.functionoptim.cloudconfig.model.CustomizationModel;
import com.norlelor.video.lib.share.functionoptim.cloudconfig.model.DeviceModel;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.system.preference.AppPreference;
import com.norlelor.video.lib.share.utils.MemoryLevelInfo;
import com.norlelor.video.lib.share.utils.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FunctionModeHelper {
    /**
     * Resolved when the class is initialised, so AppRuntimeEnv must already hold a context by the
     * first access.
     */
    private static Context appContext = AppRuntimeEnv.get().getApplicationContext();
    /**
     * Level that reloadConfig passes to ConfigDataProvider, set by resetLevel or setCurrentLevel.
     */
    private static String currentLevel = "0";
    /**
     * Model from the disk cache or from a first-start match.
     */
    private static CustomizationModel localModel = null;
    /**
     * Model matched or applied during this run, and the one saveModel persists.
     */
    private static CustomizationModel currentModel = null;
    // Per config list: -1 not checked yet, 0 device not in list, 1 device in list
    private static Map<String, Integer> configStatusMap = new HashMap<String, Integer>() {
        {
            // isInConfig reads these entries with intValue, so it expects one of these two list
            // names.
            put("lowPerformanceConfigList", -1);
            put("reducedConfigList", -1);
        }
    };

    /**
     * After removal, a later disk load in isInConfig for this list finds nothing, unless the
     * status is already cached.
     */
    public static void removeModel(String listName) {
        LogUtils.i("FunctionModeHelper", "removeModel:", listName);
        CacheHelper.getDiskCache().remove(listName);
    }

    /**
     * The order matters: resetLevel sets currentLevel before reloadConfig reads it. Without a
     * currentModel, only OptimItemDefaultValue.initData has an effect.
     */
    public static void reloadModel(String listName) {
        String deviceModelName = getDeviceModelName();
        String hardwareInfoLower = getHardwareInfoLower();
        updateDeviceInfo(deviceModelName, hardwareInfoLower);
        resetLevel(listName);
        reloadConfig();
    }

    /**
     * Replaces any device info from the config with this device's normalised model and hardware
     * strings.
     */
    private static void updateDeviceInfo(String deviceModelName, String hardwareInfoLower) {
        CustomizationModel customizationModel = currentModel;
        if (customizationModel != null) {
            customizationModel.setDeviceInfo(new DeviceModel(deviceModelName, hardwareInfoLower));
        }
    }

    /**
     * Keeps the model's own level unless it is empty or the literal "null". Otherwise the reduced
     * list gets "3", the low-performance list gets the build's level, and any other name gets "0".
     * The level is written back to the model so saveModel persists it. Without a currentModel,
     * currentLevel is left unchanged.
     */
    private static void resetLevel(String listName) {
        CustomizationModel customizationModel = currentModel;
        if (customizationModel != null) {
            String level = customizationModel.getLevel();
            if (StringUtils.isEmpty(level) || "null".equals(level)) {
                if ("reducedConfigList".equals(listName)) {
                    level = "3";
                } else if ("lowPerformanceConfigList".equals(listName)) {
                    level = Project.getInstance().getBuild().getApkLowPerformanceOptimLevel();
                } else {
                    level = "0";
                }
            }
            currentModel.setLevel(level);
            currentLevel = level;
            LogUtils.d("FunctionModeHelper", "resetLevel, level:", level);
        }
    }

    /**
     * Rebuilds the model's config from currentLevel, seeded with its existing config.
     */
    public static void reloadConfig() {
        CustomizationModel customizationModel = currentModel;
        if (customizationModel != null) {
            customizationModel.setConfig(ConfigDataProvider.loadOptimItemModel(currentLevel, customizationModel.getConfig()));
        }
        OptimItemDefaultValue.initData();
    }

    /**
     * Uses the same preference file that isFirstStart reads.
     */
    public static void saveBooleanFlag(String key, boolean value) {
        AppPreference.get(appContext, "func_optim_sp").save(key, value);
    }

    private static void saveThresholdIfPresent(ConfigModel configModel) {
        if (configModel == null) {
            return;
        }
        saveLowMemoryThreshold(configModel);
    }

    /**
     * An empty threshold clears the whole CLOUD_CONFIG_SP_NAME preference, so
     * getLowMemoryThreshold falls back to 512.
     */
    private static void saveLowMemoryThreshold(ConfigModel configModel) {
        String lowMemoryThreshold = configModel.getLowMemoryThreshold();
        if (!StringUtils.isEmpty(lowMemoryThreshold)) {
            LogUtils.d("FunctionModeHelper", "saveLowMemoryThreshold save");
            AppPreference.get(appContext, "CLOUD_CONFIG_SP_NAME").save("lowmemthreshold", lowMemoryThreshold);
            return;
        }
        LogUtils.d("FunctionModeHelper", "saveLowMemoryThreshold clear");
        AppPreference.get(appContext, "CLOUD_CONFIG_SP_NAME").clear();
    }

    /**
     * Stores currentModel under the list name, even when it is null.
     */
    public static void saveModel(String listName) {
        LogUtils.i("FunctionModeHelper", "saveModel:", listName, ", mCurrentModelForStore:", currentModel != null ? currentModel.toString() : "mCurrentModelForStore is null");
        CacheHelper.getDiskCache().put(listName, currentModel);
    }

    public static void sendModeFlagPingback() {
        LogUtils.d("FunctionModeHelper", "sendModeFlagPingback");
        PingBackParams params = new PingBackParams();
        // Type "11", with the current mode tag in "ct".
        params.add("t", "11").add("ct", FunctionModeTool.getModeTag());
        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }

    public static void reportModeFlag() {
        sendModeFlagPingback();
    }

    public static void setCurrentLevel(String value) {
        currentLevel = value;
    }

    /**
     * Puts the mode tag under "errorMsg"; on any exception the builder is returned without attach
     * info.
     */
    public static NewRecorder.RecorderBuilder attachModeTag(NewRecorder.RecorderBuilder recorder) {
        try {
            JSONObject attachLogInfo = new JSONObject();
            attachLogInfo.put("errorMsg", FunctionModeTool.getModeTag());
            return recorder.setAttachInfo(attachLogInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            return recorder;
        } catch (Exception e2) {
            e2.printStackTrace();
            return recorder;
        }
    }

    /**
     * Each map key is matched as a substring of the build UUID, so with no UUID ("") only an empty
     * key matches. For a matching key with no usable customization list, an empty
     * CustomizationModel is applied and reloaded. Otherwise the first customization whose device
     * info is absent, blank or matches becomes currentModel, without a reload. If none matches,
     * the search moves on to the next key. When several keys match, map iteration order decides
     * which one wins.
     */
    public static boolean matchConfigForDevice(String listName, Map<String, ConfigModel> modelMap) {
        if (modelMap == null) {
            LogUtils.d("FunctionModeHelper", "modelMap == null");
            return false;
        }
        String uuid = getDeviceUuid();
        String model = getDeviceModelName();
        String hardwareinfo = getHardwareInfoLower();
        LogUtils.i("FunctionModeHelper", "uuid: ", uuid, ", model:", Build.MODEL, ", hardwareinfo:", DeviceUtils.getHardwareInfo(), "memory:", Integer.valueOf(AppRuntimeEnv.get().getTotalMemory()));
        LogUtils.d("FunctionModeHelper", "Build.CPU_ABI:", Build.CPU_ABI, ", Build.CPU_ABI2:", Build.CPU_ABI2);
        for (String key : modelMap.keySet()) {
            if (uuid.contains(key)) {
                ConfigModel configModel = modelMap.get(key);
                // This runs before any customization check, so a key whose customizations later
                // fail still saves or clears the threshold.
                if ("lowPerformanceConfigList".equals(listName)) {
                    saveThresholdIfPresent(configModel);
                }
                // Logged before the null check; a null map value is logged as "null".
                LogUtils.d("FunctionModeHelper", "configModel.toString():", String.valueOf(configModel));
                if (configModel != null && configModel.getCustomizationList() != null && configModel.getCustomizationList().size() > 0 && !StringUtils.isEmpty(configModel.toString())) {
                    List<CustomizationModel> models = configModel.getCustomizationList();
                    if (models == null || models.size() == 0) {
                        LogUtils.d("FunctionModeHelper", "device is in configList");
                        continue;
                    }
                    for (CustomizationModel customizationModel : models) {
                        if (customizationModel != null) {
                            DeviceModel device = customizationModel.getDeviceInfo();
                            if (device == null) {
                                LogUtils.d("FunctionModeHelper", "device is in configList");
                                // The caller, isInConfig, is what persists this model; no reload
                                // happens here.
                                currentModel = customizationModel;
                                return true;
                            }
                            String deviceModelName = device.getModel();
                            String deviceCpu = device.getCpu();
                            if (StringUtils.isEmpty(deviceModelName) && StringUtils.isEmpty(deviceCpu)) {
                                LogUtils.d("FunctionModeHelper", "device is in configList");
                                currentModel = customizationModel;
                                return true;
                            } else if (StringUtils.isEmpty(deviceCpu)) {
                                // Entry model names are normalised like getDeviceModelName, so
                                // "MiBOX 3" becomes "mibox-3" and matches a device model
                                // containing it.
                                if (model.contains(deviceModelName.replace(" ", "-").toLowerCase())) {
                                    LogUtils.d("FunctionModeHelper", "device is in configList");
                                    currentModel = customizationModel;
                                    return true;
                                }
                            } else if (StringUtils.isEmpty(deviceModelName)) {
                                // The CPU string matches as a case-insensitive substring of the
                                // hardware info.
                                if (hardwareinfo.contains(deviceCpu.toLowerCase())) {
                                    LogUtils.d("FunctionModeHelper", "device is in configList");
                                    currentModel = customizationModel;
                                    return true;
                                }
                            } else {
                                String lowerModel = deviceModelName.replace(" ", "-").toLowerCase();
                                String lowercaseCpu = deviceCpu.toLowerCase();
                                // When both fields are set, both must match.
                                if (model.contains(lowerModel) && hardwareinfo.contains(lowercaseCpu)) {
                                    LogUtils.d("FunctionModeHelper", "device is in configList");
                                    currentModel = customizationModel;
                                    return true;
                                }
                            }
                        }
                    }
                    // No customization under this key fit the device, so the remaining keys are
                    // tried.
                    continue;
                } else {
                    LogUtils.d("FunctionModeHelper", "device is in configList");
                    // applyModel also runs reloadModel, so device info and a default level are
                    // set.
                    applyModel(listName, new CustomizationModel());
                    return true;
                }
            }
        }
        return false;
    }

    public static void clearCurrentModel() {
        currentModel = null;
    }

    /**
     * Marks every list as unchecked so the next isInConfig evaluates it again.
     */
    public static void resetConfigStatus() {
        Map<String, Integer> map = configStatusMap;
        if (map != null) {
            for (String key : map.keySet()) {
                configStatusMap.put(key, -1);
            }
        }
    }

    public static void applyModel(String listName, CustomizationModel customizationModel) {
        currentModel = customizationModel;
        reloadModel(listName);
    }

    public static boolean isNullOrEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isLowPerformance() {
        // Short-circuits in order: the debug switches, then the build flag, and only then the
        // config check, which may read the disk cache. isHighConfig is cleared when the result is
        // true but is never restored here.
        boolean result = isLowPerformanceDebug() || isForceLowPerformance() || isLowPerformanceInConfig();
        if (result) {
            MemoryLevelInfo.isHighConfig = 0;
        }
        return result;
    }

    public static CustomizationModel getLocalModel() {
        return localModel;
    }

    public static CustomizationModel getCurrentModel() {
        return currentModel;
    }

    public static int getLowMemoryThreshold() {
        // The stored string defaults to "512" when the key is absent.
        String lowMemoryThreshold = AppPreference.get(appContext, "CLOUD_CONFIG_SP_NAME").get("lowmemthreshold", String.valueOf(512));
        int lowMemoryThresholdInt = StringUtils.parseInt(lowMemoryThreshold);
        LogUtils.i("FunctionModeHelper", "lowMemoryThreshold:" + lowMemoryThresholdInt);
        return lowMemoryThresholdInt;
    }

    public static CustomizationModel loadModelFromLocal(String listName) {
        LogUtils.d("FunctionModeHelper", "getModelFromLocal list: ", listName);
        // localModel is overwritten even when the cache has nothing, which sets it to null.
        CustomizationModel customizationModel = CacheHelper.getDiskCache().get(listName, CustomizationModel.class);
        localModel = customizationModel;
        if (customizationModel != null) {
            LogUtils.d("FunctionModeHelper", "getModelFromLocal model: ", customizationModel.toString());
        } else {
            LogUtils.d("FunctionModeHelper", "getModelFromLocal model is null");
        }
        return localModel;
    }

    public static String getDeviceUuid() {
        String uuid = Project.getInstance().getBuild().getVrsUUID();
        return isNullOrEmpty(uuid) ? "" : uuid;
    }

    /**
     * True until saveBooleanFlag stores false for this list, so the first-start branch of
     * isInConfig runs once per stored preference.
     */
    public static boolean isFirstStart(String listName) {
        return AppPreference.get(appContext, "func_optim_sp").getBoolean(listName, true);
    }

    /**
     * A status below zero triggers evaluation. On the first start the flag is cleared before
     * matching, and a match is saved to disk. Later starts load that saved model, so a match on
     * the first launch keeps returning true across launches until removeModel deletes it. The
     * outcome is cached as 1 or 0 until resetConfigStatus.
     */
    public static boolean isInConfig(String configListName) {
        Map<String, Integer> map = configStatusMap;
        if (map == null || map.get(configListName).intValue() < 0) {
            LogUtils.d("FunctionModeHelper", "check isInConfig each start:", configListName);
            if (isFirstStart(configListName)) {
                LogUtils.i("FunctionModeHelper", "isFirstStart! getCustomizationModel(),model result from default = ", ConfigDataProvider.configListGroups.get(configListName));
                saveBooleanFlag(configListName, false);
                if (matchConfigForDevice(configListName, ConfigDataProvider.configListGroups.get(configListName))) {
                    saveModel(configListName);
                    configStatusMap.put(configListName, 1);
                    localModel = currentModel;
                    return true;
                }
                configStatusMap.put(configListName, 0);
                return false;
            }
            // currentThreadTimeMillis measures this thread's CPU time, not wall-clock time.
            long startTime = SystemClock.currentThreadTimeMillis();
            localModel = loadModelFromLocal(configListName);
            LogUtils.d("FunctionModeHelper", "check getCustomizationModel use DiskCache time: ", Long.valueOf(SystemClock.currentThreadTimeMillis() - startTime));
            if (localModel != null) {
                configStatusMap.put(configListName, 1);
                return true;
            }
            configStatusMap.put(configListName, 0);
            return false;
        }
        return configStatusMap.get(configListName).intValue() > 0;
    }

    public static boolean isLowPerformanceInConfig() {
        return isInConfig("lowPerformanceConfigList");
    }

    public static boolean isLowPerformanceDebug() {
        // Level 3 is Log.DEBUG.
        boolean result = Log.isLoggable("lowPerformanceVersion", 3) || SecretManager.getInstance().getPropOnOff("force_low_memory_mode");
        if (result) {
            LogUtils.i("FunctionModeHelper", "isLoggable:lowMemoryVersion");
        }
        // normalVersion overrides the switches above and deletes the stored low-performance model,
        // but it does not change a status already cached in configStatusMap.
        if (Log.isLoggable("normalVersion", 3)) {
            LogUtils.i("FunctionModeHelper", "isLoggable:normalVersion");
            removeModel("lowPerformanceConfigList");
            return false;
        }
        return result;
    }

    public static boolean isForceLowPerformance() {
        try {
            return Project.getInstance().getBuild().isApkForceLowPerformance();
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * "true" enables the mode. "false" disables it and deletes the stored model. Any other value,
     * including empty, returns false and removes nothing.
     */
    private static boolean isPdDebugEnabled(String configListName) {
        String pdValue = "";
        if ("reducedConfigList".equals(configListName)) {
            pdValue = ParamDebugDataProvider.get().getPDModifiedString("APK_REDUCED_MODE");
        } else if ("lowPerformanceConfigList".equals(configListName)) {
            pdValue = ParamDebugDataProvider.get().getPDModifiedString("APK_FORCE_LOW_MEMORY_OPTIM");
        }
        if ("true".equalsIgnoreCase(pdValue)) {
            return true;
        }
        if ("false".equalsIgnoreCase(pdValue)) {
            removeModel(configListName);
            return false;
        }
        return false;
    }

    public static boolean isReducedInConfig() {
        boolean result = isInConfig("reducedConfigList");
        LogUtils.d("FunctionModeHelper", "isReducedInConfig:", Boolean.valueOf(result));
        return result;
    }

    public static boolean isReducedInDebug() {
        boolean result = isPdDebugEnabled("reducedConfigList") || Log.isLoggable("reducedVersion", 3);
        LogUtils.d("FunctionModeHelper", "isReducedInDebug:" + result);
        return result;
    }

    public static boolean isReducedLocalTest() {
        return Log.isLoggable("reducedVersionLocalTest", 3);
    }

    public static boolean isReduceModeEnabled() {
        try {
            return Project.getInstance().getBuild().isApkReduceMode();
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getHardwareInfoLower() {
        String hardwareInfo = DeviceUtils.getHardwareInfo();
        return isNullOrEmpty(hardwareInfo) ? "" : hardwareInfo.toLowerCase();
    }

    public static String getDeviceModelName() {
        // Spaces become hyphens before lower-casing, the same normalisation matchConfigForDevice
        // applies to configured names.
        String deviceName = Build.MODEL.replace(" ", "-");
        return isNullOrEmpty(deviceName) ? "" : deviceName.toLowerCase();
    }

    /**
     * Two flags joined by ";". The second is inverted, so a device supporting both picture
     * compression and small-window play reports "1;0". Any exception yields "0;0".
     */
    public static String getOptimItemResult() {
        try {
            StringBuilder optimItemSB = new StringBuilder();
            optimItemSB.append(FunctionModeTool.get().isSupportPicCompress() ? "1" : "0");
            optimItemSB.append(";");
            optimItemSB.append(FunctionModeTool.get().isSupportSmallWindowPlay() ? "0" : "1");
            LogUtils.i("FunctionModeHelper", "optimItemResult, " + FunctionModeTool.getModeTag() + ", value:" + optimItemSB.toString());
            return optimItemSB.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "0;0";
        }
    }

    public static Map<String, Map<String, ConfigModel>> parseConfigJson(String json) {
        Map<String, Map<String, ConfigModel>> map = null;
        if (StringUtils.isEmpty(json)) {
            LogUtils.d("FunctionModeHelper", "parseJson, json isEmpty");
            return null;
        }
        try {
            // Parsing into a generic object and re-serialising comes before the typed parse, so
            // the input must be a JSON object.
            String jsonStr = JSON.parseObject(json).toString();
            map = JSON.parseObject(jsonStr, new TypeReference<Map<String, Map<String, ConfigModel>>>() {
            });
        } catch (Exception e) {
            LogUtils.d("FunctionModeHelper", "json parseObject error");
            e.printStackTrace();
        }
        // Empty input, a parse failure and an empty result all return null, never an empty map.
        if (CollectionUtils.isEmpty(map)) {
            LogUtils.d("FunctionModeHelper", "parseJson, model is null or parse fail");
            return null;
        }
        return map;
    }
}
