/*
 * View contract for the exit ad: the presenter binds to it and has it build its views, then sets
 * the image, an optional QR code, the tips, the label and focus.
 */
package com.norlelor.video.app.epg.ads.exit.ad;

import android.graphics.Bitmap;

import com.norlelor.video.app.epg.ads.exit.ControllerBinder;

public interface ExitAdView extends ControllerBinder<ExitAdPresenter>{
	
	void initViews();
	void setClickTipsVisible(boolean visible);
	void setAdLabelVisible(boolean visible);
	void setFocusEnabled(boolean enable);
	void showQrCode(String title, String desc, Bitmap bitmap);
	void showAdImage(Bitmap bitmap);
}
