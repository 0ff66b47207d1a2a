package com.norlelor.video.lib.share.uikit2.data.data.Model;

/**
 * The setting entries of the default setting card, built from the home lists of
 * OpenApkSettingConfig (name, type and icon at the same index).
 */
public class SettingConfig {
    public static SettingModel[] getDefaultSettingModels() {
        int count = OpenApkSettingConfig.TYPES_HOME.length;
        SettingModel[] models = new SettingModel[count];
        for (int i = 0; i < count; i++) {
            SettingModel model = new SettingModel();
            model.name = OpenApkSettingConfig.NAMES_HOME[i];
            model.type = OpenApkSettingConfig.TYPES_HOME[i];
            model.img = OpenApkSettingConfig.IMGS_HOME[i];
            models[i] = model;
        }
        return models;
    }
}
