/*
 * Adds nothing, so this configuration behaves exactly like OprDeviceConfig.
 */
package com.norlelor.video.app.epg.project.config.base;

import com.norlelor.video.app.epg.project.config.OprDeviceConfig;

public class DeviceConfig extends OprDeviceConfig {
}
