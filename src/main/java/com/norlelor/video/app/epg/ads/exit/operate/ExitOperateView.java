/*
 * View contract for the exit operate image: bound to its presenter, it builds its views and then
 * shows the decoded bitmap.
 */
package com.norlelor.video.app.epg.ads.exit.operate;

import android.graphics.Bitmap;

import com.norlelor.video.app.epg.ads.exit.ControllerBinder;

public interface ExitOperateView extends ControllerBinder<ExitOperatePresenter>{
	
	void initViews();
	
	void showOperateImage(Bitmap bitmap);
}
