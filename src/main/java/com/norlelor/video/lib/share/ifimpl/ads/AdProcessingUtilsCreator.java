package com.norlelor.video.lib.share.ifimpl.ads;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.ads.IAdProcessingUtils;

public class AdProcessingUtilsCreator {
    public static IAdProcessingUtils create() {
        return new AdProcessingUtils();
    }
}
