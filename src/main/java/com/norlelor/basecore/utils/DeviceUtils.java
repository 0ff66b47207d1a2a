package com.norlelor.basecore.utils;

/**
 * The plugin center's device facts: the same as com.norlelor.video.lib.framework.core.utils.DeviceUtils,
 * which this name joins.
 */
public class DeviceUtils extends com.norlelor.video.lib.framework.core.utils.DeviceUtils {
}
