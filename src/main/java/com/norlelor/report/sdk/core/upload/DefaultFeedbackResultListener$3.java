package com.norlelor.report.sdk.core.upload;

import android.widget.Toast;

/**
 * Shows the "log sent successfully" toast, using the listener's context.
 */
class DefaultFeedbackResultListener$3 implements Runnable {
	final MainThreadFeedbackListener this$0;

	public void run() {
		Toast.makeText(this.this$0.mContext, "日志发送成功", Toast.LENGTH_LONG).show();
	}

	DefaultFeedbackResultListener$3(MainThreadFeedbackListener this$0) {
		this.this$0 = this$0;
	}
}
