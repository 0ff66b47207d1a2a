package com.norlelor.report.sdk.core.upload;

import android.widget.Toast;

/**
 * Shows the "log send failed" toast, using the listener's context.
 */
class LogSendFailedToast implements Runnable {
	final MainThreadFeedbackListener listener;

	public void run() {
		Toast.makeText(this.listener.mContext, "日志发送失败", Toast.LENGTH_LONG).show();
	}

	LogSendFailedToast(MainThreadFeedbackListener listener) {
		this.listener = listener;
	}
}
