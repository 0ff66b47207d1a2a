/*
 * Reports multi-screen as supported only when both the dynamic-cache flag "mulCtr" and the
 * function-mode setting are true. A missing cache entry defaults to true. Both values are always
 * read and logged before they are combined.
 */
package com.norlelor.video.lib.share.push.multiscreen.coreservice.impl;

import com.norlelor.video.lib.framework.core.cache.DynamicCache;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;

public class MultiScreenControl {
    public static boolean isMultiScreenSupported() {
        boolean supported = DynamicCache.get().getBoolean("mulCtr", true);
        LogUtils.i("MultiScreenControl", new Object [] {"is support multiScreen in dynamic ? "  , supported});

        boolean supported2 = FunctionModeTool.get().isSupportMultiScreen();
        LogUtils.i("MultiScreenControl", new Object [] {"is support multiScreen in appcfg or config ? "  , supported2});

        return supported && supported2;
    }
}
