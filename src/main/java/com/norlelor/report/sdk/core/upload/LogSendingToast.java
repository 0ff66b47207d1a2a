package com.norlelor.report.sdk.core.upload;

import android.widget.Toast;

/**
 * Shows the "sending log" toast; must run on the thread that owns the context's looper.
 */
class LogSendingToast implements Runnable {
	final MainThreadFeedbackListener listener;

	public void run() {
		Toast.makeText(this.listener.mContext, "日志发送中", Toast.LENGTH_LONG).show();
	}

	LogSendingToast(MainThreadFeedbackListener listener) {
		this.listener = listener;
	}
}
