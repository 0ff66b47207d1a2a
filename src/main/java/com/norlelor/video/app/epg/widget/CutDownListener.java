/*
 * Callback interface with two events: a new page index and the page being dismissed.
 */
package com.norlelor.video.app.epg.widget;

public interface CutDownListener {
	public void onPageChanged(int index);

	public void onPageDismissed();
}
