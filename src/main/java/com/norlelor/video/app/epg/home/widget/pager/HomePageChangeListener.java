package com.norlelor.video.app.epg.home.widget.pager;

import android.support.annotation.Nullable;

import com.norlelor.video.app.epg.home.component.homepage.PageManager;

/**
 * Receives page changes after the pager has settled, including when the index is unchanged.
 */
public interface HomePageChangeListener {

	/**
	 * call when home page is changed
	 *
	 * @param preIndex 前一页的index
	 * @param curIndex 当前页的index
	 * @param prePage 前一页page
	 * @param curPage 当前页page
	 */
	void onHomePageChangeOver(int preIndex, int curIndex, @Nullable PageManager prePage,
			@Nullable PageManager curPage);
}
