/*
 * Runnable posted by the operate presenter that turns the cached operate model into a bitmap. It
 * first decodes the local image path. If that yields null, it downloads the EPG data's resPic URL
 * through the downloader and leaves the rest to ImageDownloadCallback. Otherwise it passes a
 * bitmap decoded from the path to onBitmapDecoded. startTime is taken before decoding, so the
 * presenter can log the elapsed time.
 */
package com.norlelor.video.app.epg.ads.exit.operate;

import android.graphics.Bitmap;
import android.os.SystemClock;

import com.norlelor.download.DownloaderAPI;
import com.norlelor.download.base.FileRequest;
import com.norlelor.video.app.epg.home.data.model.ExitOperateImageModel;
import com.norlelor.video.widget.util.LogUtils;

class LoadOperateImageTask implements Runnable{
	final ExitOperatePresenterImpl presenter;
	final ExitOperateImageModel operateImageModel;
	
	LoadOperateImageTask(ExitOperatePresenterImpl presenter, ExitOperateImageModel model) {
		this.presenter = presenter;
		operateImageModel = model;
	}
	
	@Override
	public void run() {
		String path = operateImageModel.getImagePath();
		long startTime = SystemClock.elapsedRealtime();
		Bitmap bitmap = presenter.decodeBitmap(path);
		
		if(bitmap == null){
			LogUtils.d("ExitOperatePresenter", "decodeImage, failed, operate image bitmap is null, path = ", path);
        	
        	FileRequest request = new FileRequest(operateImageModel.getEpgData().resPic);
            LogUtils.d("ExitOperatePresenter", "resPic ", request.getUrl());
            
            DownloaderAPI.getDownloader().loadFile(request, new ImageDownloadCallback(this, path, startTime));
		}else{
			presenter.onBitmapDecoded(presenter.decodeBitmap(path), operateImageModel, startTime);
		}
	}
	
}
