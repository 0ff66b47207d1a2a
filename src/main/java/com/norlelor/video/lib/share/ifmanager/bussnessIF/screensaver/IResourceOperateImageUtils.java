package com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver;

import android.content.Context;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.lib.share.home.data.ResourceOperatePingbackModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult;

/**
 * 操作位资源工具类
 */
public interface IResourceOperateImageUtils {
	/**
	 * 是否包含操作位资源
	 */
	public boolean isSupportResType(EPGData epgData, IDynamicResult.OperationImageType type);

	/**
	 * 是否支持跳转
	 */
	public boolean isSupportJump(EPGData data);

	/**
	 * 是否是 point 数据
	 */
	public boolean isPointData(EPGData data);
	/**
	 * 获取 Rvalue
	 */
	public String getRValue(EPGData epgData);

	/**
	 * 跳转
	 */
	public void onClick(Context context, EPGData data, ResourceOperatePingbackModel rModel);

	/**
	 * 获取 各种类型的 Pingback 参数
	 */
	public ResourceOperatePingbackModel getPingbackModel(EPGData epgData, IDynamicResult.OperationImageType type);
}
