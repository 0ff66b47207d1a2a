package com.norlelor.report.sdk.core.upload.config;

/**
 * The global settings held by LogRecordConfigUtils.
 */
public class GlobalConfig {
}
