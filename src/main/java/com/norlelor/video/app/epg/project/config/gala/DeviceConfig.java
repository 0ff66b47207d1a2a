/*
 * Adds nothing; this variant keeps DeviceConfigBase behaviour, without the /mnt/sda USB check.
 */
package com.norlelor.video.app.epg.project.config.gala;

import com.norlelor.video.app.epg.project.config.DeviceConfigBase;

public class DeviceConfig extends DeviceConfigBase {
}
