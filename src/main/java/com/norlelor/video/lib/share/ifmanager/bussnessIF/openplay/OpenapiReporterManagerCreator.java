package com.norlelor.video.lib.share.ifmanager.bussnessIF.openplay;

public class OpenapiReporterManagerCreator {
    public static IOpenapiReporterManager create() {
        return new OpenapiReporterManager();
    }
}
