/*
 * Keeps one process-wide GlobalConfig in a static field, created when the class loads and
 * replaceable through the setter.
 */
package com.norlelor.report.sdk.core.upload.config;

/**
 * 全局配置类。
 */
public class LogRecordConfigUtils{
	/**
	 * 全局配置
	 */
    private static GlobalConfig globalConfig = new GlobalConfig();

	/**
	 * 获取全局配置
	 */
    public static GlobalConfig getGlobalConfig(){
        return globalConfig;
    }

	/**
	 * 设置全局配置
	 */
    public static void setGlobalConfig(GlobalConfig p_globalConfig){
        globalConfig = p_globalConfig;
    }
}
