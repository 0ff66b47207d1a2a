/*
 * Declares a wrapped service exposing the ToB task model and the feature switches that
 * QualiControlWrapper reads.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.tob;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

/**
 * 面板接口，定义接口给 QualiControlWrapper 逻辑使用
 */

public interface IToBFeatureCenter extends IInterfaceWrapper {
	/**
	 * ToB任务
	 */
	IToBTaskModel getTaskModel();

	ToBFeatureSwitches getFeatureSwitches();
}
