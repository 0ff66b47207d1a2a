/*
 * Lifecycle adapter for the search screen whose stop hook does nothing, so subclasses have an
 * empty base to call.
 */
package com.norlelor.video.app.epg.ui.search;

import com.norlelor.video.lib.share.common.activity.ActivityLifeCycleAdapter;

public class SearchActivityLifeCycle extends ActivityLifeCycleAdapter {

	@Override
	public void onActivityStop() {
		
	}
}
