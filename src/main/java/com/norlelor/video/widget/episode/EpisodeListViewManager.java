/*
 * Paging constants shared by the list classes: ten children per page and five parent labels per
 * page.
 */
package com.norlelor.video.widget.episode;

interface EpisodeListViewManager {
	int CHILD_ITEM_COUNT_PER_PAGE = 10;
	int PARENT_ITEM_COUNT_PER_PAGE = 5;
	int LEFT_ARROW_ID = 101523045;
	int RIGHT_ARROW_ID = 101523046;

	void setItemBackgroundResource(int drawableId);
	
	void setDataSource(int currIndex, int totalCount);
}
