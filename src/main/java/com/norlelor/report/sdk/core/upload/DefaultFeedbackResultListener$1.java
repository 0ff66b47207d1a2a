package com.norlelor.report.sdk.core.upload;

import android.widget.Toast;

/**
 * Shows the "sending log" toast; must run on the thread that owns the context's looper.
 */
class DefaultFeedbackResultListener$1 implements Runnable {
	final MainThreadFeedbackListener this$0;

	public void run() {
		Toast.makeText(this.this$0.mContext, "日志发送中", Toast.LENGTH_LONG).show();
	}

	DefaultFeedbackResultListener$1(MainThreadFeedbackListener this$0) {
		this.this$0 = this$0;
	}
}
