package com.norlelor.video.app.opr.live.util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class DeviceInfoUtils {
    /**
     * Reads the getprop output as a Properties file, so keys keep their brackets and missing ones
     * map to null. Returns null on I/O failure.
     */
    public static Map<String, String> getDeviceInfo() {
        try {
            Process exec = Runtime.getRuntime().exec("getprop");
            Properties properties = new Properties();
            properties.load(exec.getInputStream());
            String model = properties.getProperty("[ro.product.model]");
            String property = properties.getProperty("[android.os.Build.VERSION.SDK]");
            String property2 = properties.getProperty("[ro.chip.type]");
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("platModel", model);
            hashMap.put("osVer", property);
            hashMap.put("chipVer", property2);
            return hashMap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
