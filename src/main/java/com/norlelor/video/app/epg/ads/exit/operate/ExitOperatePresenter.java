/*
 * Contract for the exit operate presenter: handles clicks and reports whether jumping is allowed.
 */
package com.norlelor.video.app.epg.ads.exit.operate;

import com.norlelor.video.app.epg.ads.exit.Destroyable;

public interface ExitOperatePresenter extends Destroyable{
	
	void clickOperate();
	
	boolean isJumpEnabled();

}
