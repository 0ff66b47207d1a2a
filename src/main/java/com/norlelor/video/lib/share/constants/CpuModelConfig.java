/*
 * Holds two comma-separated CPU model lists as mutable statics, the fast list being a subset of
 * the first.
 */
package com.norlelor.video.lib.share.constants;

public class CpuModelConfig {
	public static String cpuModelList = "ARM Cortex-A53,ARM Cortex-A72,ARM Cortex-A73,ARM Cortex-A17";
	public static String fastCpuModelList = "ARM Cortex-A72,ARM Cortex-A73,ARM Cortex-A17";

}
