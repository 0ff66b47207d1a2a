package com.norlelor.report.sdk.core.upload;

import android.widget.Toast;

/**
 * Tells the user to wait for the current feedback upload to finish before recording again.
 */
class DefaultFeedbackResultListener$2 implements Runnable {
	final MainThreadFeedbackListener this$0;

	public void run() {
		Toast
			.makeText(this.this$0.mContext, "请等待本次反馈信息上传后，再开始记录，谢谢", Toast.LENGTH_LONG)
			.show();
	}

	DefaultFeedbackResultListener$2(MainThreadFeedbackListener this$0) {
		this.this$0 = this$0;
	}
}
