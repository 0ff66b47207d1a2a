package com.norlelor.video.app.epg.ui.search;

import com.norlelor.video.lib.share.common.activity.IActivityLifeCycle;

/**
 * Base lifecycle hook; stop does nothing here.
 */
public class SearchActivityLifeCycle implements IActivityLifeCycle {

	@Override
	public void onActivityStop() {
		
	}
}
