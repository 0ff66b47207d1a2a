package com.norlelor.video.lib.share.ifimpl.openplay.broadcast.config;

import com.norlelor.video.lib.share.ifimpl.openplay.broadcast.f.OpenPageBackHelper;

/**
 * The open-play settings a page opened by another app reads.
 */
public class OpenPlayConfig {
    /**
     * Where BACK leaves a web page opened by another app: "1" jumps to the home page, "2" leaves
     * for the launcher (the dynamic config's H5 back strategy, OpenPageBackHelper).
     */
    public static String getForceJumpFlag() {
        return OpenPageBackHelper.getH5BackKeyStrategy();
    }
}
