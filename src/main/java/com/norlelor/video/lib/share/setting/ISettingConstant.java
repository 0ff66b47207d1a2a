package com.norlelor.video.lib.share.setting;

/**
 * The settings' constants (SettingConstants holds them: ids by block, action types, option labels).
 */
public interface ISettingConstant {
}
