/*
 * Receives playback diagnosis events: each step reached, download progress, final success or
 * failure with its step, and the log upload outcome.
 */
package com.norlelor.video.lib.share.ifimpl.netdiagnose.cdndiagnose;

import com.norlelor.universalnd.wrapper.javawrapperforandroid.JNDPlayerStep;

public interface INDPlayerDiagnoseCallback {
	void onDownloadProcess(int percent, int costTime);

	void onFailed(JNDPlayerStep step, String text);

	void onSendLogResult(String text, boolean result);

	void onStep(JNDPlayerStep step, String text);

	void onSuccess(JNDPlayerStep step, int percent, String text);
}
