package com.norlelor.video.lib.share.device;

import com.norlelor.video.lib.share.performance.PerformanceUtils2;

/**
 * The device's performance class, as PerformanceUtils2 keeps it.
 */
public class DevicePerformance extends PerformanceUtils2 {
}
