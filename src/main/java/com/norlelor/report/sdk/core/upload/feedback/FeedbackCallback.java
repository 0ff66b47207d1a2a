package com.norlelor.report.sdk.core.upload.feedback;

/**
 * Exactly one of the two methods is called per sendFeedback call, on the thread that called it.
 */
public interface FeedbackCallback {
	/**
	 * onSuccess 上传成功的回调函数
	 * 
	 * @param id
	 *            上传成功对应的服务器id
	 * */
	public void onSuccess(String id);

	/**
	 * onFail 上传失败的回调函数
	 * 
	 * @param errorCode
	 *            上传失败返回值
	 * */
	public void onFail(String errorCode);
}
