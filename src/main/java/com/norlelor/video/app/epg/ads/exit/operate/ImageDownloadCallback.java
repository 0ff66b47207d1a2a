/*
 * Download callback for the operate image. On success it decodes imagePath again and reports the
 * result to the presenter as decoded or failed; a failed download reports failure. The task's
 * model and startTime travel with it, so the presenter can show the image and log the total cost.
 */
package com.norlelor.video.app.epg.ads.exit.operate;

import android.graphics.Bitmap;

import com.norlelor.download.base.FileRequest;
import com.norlelor.download.base.IFileCallback;

class ImageDownloadCallback implements IFileCallback{
	final LoadOperateImageTask task;
	final String imagePath;
	final long startTime;
	
	ImageDownloadCallback(LoadOperateImageTask task, String imagePath, long startTime) {
		this.task = task;
		this.imagePath = imagePath;
		this.startTime = startTime;
	}
	
	@Override
	public void onSuccess(FileRequest request, String outputPath) {
		Bitmap bitmap = task.presenter.decodeBitmap(imagePath);
		
		if(bitmap == null){
			task.presenter.onBitmapDecodeFailed();
		}else{
			task.presenter.onBitmapDecoded(bitmap, task.operateImageModel, startTime);
		}
	}

	@Override
	public void onFailure(FileRequest request, Exception e) {
		task.presenter.onBitmapDecodeFailed();
	}
}
