package com.norlelor.report.sdk.core.upload;

import android.widget.Toast;

/**
 * Shows the "log send failed" toast, using the listener's context.
 */
class DefaultFeedbackResultListener$4 implements Runnable {
	final MainThreadFeedbackListener this$0;

	public void run() {
		Toast.makeText(this.this$0.mContext, "日志发送失败", Toast.LENGTH_LONG).show();
	}

	DefaultFeedbackResultListener$4(MainThreadFeedbackListener this$0) {
		this.this$0 = this$0;
	}
}
