/*
 * Contract for the exit-dialog ad presenter: handles ad clicks and destruction.
 */
package com.norlelor.video.app.epg.ads.exit.ad;

import com.norlelor.video.app.epg.ads.exit.Destroyable;

public interface ExitAdPresenter extends Destroyable{
	
	void clickAd();

}
