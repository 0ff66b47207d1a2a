/*
 * Holds public, mutable defaults for identifiers, a domain, codec support flags, live delay
 * bounds, a memory size, a push mode and a module path stored as JSON text.
 */
package com.tortevik.common.base;

import com.tortevik.common.utils.DeviceUtil;

public final class HlsGlobalParams {
    public String passportId = "";
    public String qyid = DeviceUtil.getPsuedoUUID();
    public String deviceId = DeviceUtil.getPsuedoUUID();
    public String globalDomain = "video.example";
    public boolean supportHEVC = false;
    public boolean supportDolby = false;

    /**
     * 30 * 1000 = 30,000 ms, which is 30 seconds; the maximum defaults to Integer.MAX_VALUE.
     */
    public int liveMinDelayMS = 30 * 1000;
    public int liveMaxDelayMS = Integer.MAX_VALUE;
    public int max_memory_size = -1;
    public int dataPushMode = 0;

    /**
     * module path
     */
    public String modulePathJson = "{}";
}
