package com.norlelor.report.sdk.core.upload;

/**
 * Callbacks an uploader implements to receive a report's success with its ids and ip, its failure,
 * and progress notices.
 */
public abstract interface IFeedbackResultListener {

	public abstract void sendReportSuccess(String feedbackId,
			String shortFeedbackId, String ip);

	public abstract void sendReportFailed(String info,
			String detail);

	public abstract void beginsendLog();

	public abstract void lastsendNotComplete();
}
