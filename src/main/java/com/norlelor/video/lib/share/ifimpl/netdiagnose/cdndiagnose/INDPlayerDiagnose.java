/*
 * Declares the contract for a playback network diagnosis: start a default or video-specific check,
 * ask whether one is running, stop it, upload a log, and register the listener that receives
 * progress and results.
 */
package com.norlelor.video.lib.share.ifimpl.netdiagnose.cdndiagnose;

import android.content.Context;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.universalnd.wrapper.javawrapperforandroid.JNDFileType;

public interface INDPlayerDiagnose {

	public void checkDefPlay();

	public void checkPlay(Context context, Album videoForCheck, JNDFileType typeHD, int dRMType);

	public void checkPlay(Context context, Album videoForCheck, JNDFileType typeHD,
			int dRMType, boolean viplevel, String cookie, String UUid, String BID,
			int startTime);

	public boolean isStart();

	public void sendLogInfo(String path);

	public void setSpeedListener(INDPlayerDiagnoseCallback callback);

	public void stopPlay();
}
