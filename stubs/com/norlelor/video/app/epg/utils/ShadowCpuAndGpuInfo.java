package com.norlelor.video.app.epg.utils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Stand-in for the native library libgalacpuandgpu.so, which names the CPU's vendor and
 * microarchitecture: a Robolectric shadow, listed in robolectric.properties. The class's own static
 * init runs (isForbid decides from the crash list); the library it then loads is not here, so that
 * load's failure ends the init, as if loaded. The vendor is what /proc/cpuinfo names (vendor_id, or
 * the ARM CPU implementer), the microarchitecture the JVM's os.arch; a host that names no vendor gets
 * null, which CpuAndGpuInfo reports as "N/A".
 */
@Implements(CpuAndGpuInfo.class)
public class ShadowCpuAndGpuInfo {

    @Implementation
    protected static void __staticInitializer__() throws ReflectiveOperationException {
        // the class's own static init, which Robolectric keeps under this name
        java.lang.reflect.Method init = CpuAndGpuInfo.class.getDeclaredMethod("__staticInitializer__");
        init.setAccessible(true);
        try {
            init.invoke(null);
        } catch (java.lang.reflect.InvocationTargetException libraryMissing) {
            // ReLinker finds no libgalacpuandgpu.so
        }
    }

    @Implementation
    protected static String getVendor() {
        try (BufferedReader in = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] kv = line.split(":", 2);
                if (kv.length == 2 && (kv[0].trim().equals("vendor_id") || kv[0].trim().equals("CPU implementer"))) {
                    return kv[1].trim();
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    @Implementation
    protected static String getUarch() {
        return System.getProperty("os.arch");
    }
}
