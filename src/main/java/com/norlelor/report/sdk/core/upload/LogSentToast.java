package com.norlelor.report.sdk.core.upload;

import android.widget.Toast;

/**
 * Shows the "log sent successfully" toast, using the listener's context.
 */
class LogSentToast implements Runnable {
	final MainThreadFeedbackListener listener;

	public void run() {
		Toast.makeText(this.listener.mContext, "日志发送成功", Toast.LENGTH_LONG).show();
	}

	LogSentToast(MainThreadFeedbackListener listener) {
		this.listener = listener;
	}
}
