package com.norlelor.report.sdk.core.upload;

import android.widget.Toast;

/**
 * Tells the user to wait for the current feedback upload to finish before recording again.
 */
class LogUploadPendingToast implements Runnable {
	final MainThreadFeedbackListener listener;

	public void run() {
		Toast
			.makeText(this.listener.mContext, "请等待本次反馈信息上传后，再开始记录，谢谢", Toast.LENGTH_LONG)
			.show();
	}

	LogUploadPendingToast(MainThreadFeedbackListener listener) {
		this.listener = listener;
	}
}
