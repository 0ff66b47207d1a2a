/*
 * Lifecycle-bound screen panel contract: it sets a title, toggles fullscreen permission, prepares
 * and refreshes its view, follows screen mode and reports readiness.
 */
package com.norlelor.video.app.albumdetail.banner;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.app.albumdetail.DetailLifecycle;

public interface ScreenPanel extends DetailLifecycle{
	public void setTitle(String title);

	public boolean setFullscreenAllowed(boolean allowed);

	public void prepareView();

	public void onScreenModeChanged(ScreenMode mode);

	public void refreshView();

	public boolean isReady();
}
