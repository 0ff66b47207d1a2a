package com.norlelor.video.widget.episode;

/**
 * The callback which will notify the EpisodeListView to refresh with specific
 * display mode.
 */
public interface IItemStyleParamRefreshListener {

	/**
	 * ALL refreshes both levels; PARENT or CHILD only one.
	 */
	public static enum RefreshType {
		ALL, PARENT, CHILD
	}

	void onDataChange(RefreshType refreshType);

}
