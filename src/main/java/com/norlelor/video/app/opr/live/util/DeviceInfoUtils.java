/*
 * Reads the device model, SDK level and chip type by running getprop and parsing its output with
 * Properties, and returns them under the keys platModel, osVer and chipVer.
 */
package com.norlelor.video.app.opr.live.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class DeviceInfoUtils {
    public static Map<String, String> getDeviceInfo() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("getprop");
            Properties properties = new Properties();
            try (InputStream in = process.getInputStream()) {
                properties.load(in);
            }
            // getprop prints lines like [key]: [value]. Properties splits each line at the colon,
            // so the keys keep their brackets and the values keep them too.
            String model = properties.getProperty("[ro.product.model]");
            String osVer = properties.getProperty("[ro.build.version.sdk]");
            String chipVer = properties.getProperty("[ro.chip.type]");
            Map<String, String> deviceInfo = new HashMap<>();
            deviceInfo.put("platModel", model);
            deviceInfo.put("osVer", osVer);
            deviceInfo.put("chipVer", chipVer);
            return deviceInfo;
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException gives null, while a missing property only leaves a null value in the
            // map; the process is destroyed in both cases.
            return null;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
