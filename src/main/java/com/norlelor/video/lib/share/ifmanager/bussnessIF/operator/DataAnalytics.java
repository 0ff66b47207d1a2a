package com.norlelor.video.lib.share.ifmanager.bussnessIF.operator;

/**
 * The operator's data-analytics reporter that IOperatorFeature.getDataAnalitics hands out; no caller
 * uses a member of it yet.
 */
public interface DataAnalytics {
}
