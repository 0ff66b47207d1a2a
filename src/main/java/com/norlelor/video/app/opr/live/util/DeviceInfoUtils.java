package com.norlelor.video.app.opr.live.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class DeviceInfoUtils {
    /**
     * Reads the getprop output as a Properties file, so keys keep their brackets and missing ones
     * map to null. Returns null on I/O failure.
     */
    public static Map<String, String> getDeviceInfo() {
        Process exec = null;
        try {
            exec = Runtime.getRuntime().exec("getprop");
            Properties properties = new Properties();
            try (InputStream in = exec.getInputStream()) {
                properties.load(in);
            }
            String model = properties.getProperty("[ro.product.model]");
            String property = properties.getProperty("[ro.build.version.sdk]");
            String property2 = properties.getProperty("[ro.chip.type]");
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("platModel", model);
            hashMap.put("osVer", property);
            hashMap.put("chipVer", property2);
            return hashMap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (exec != null) {
                exec.destroy();
            }
        }
    }
}
