/*
 * Drives the lifecycle of home pages as tabs are chosen and as the pager settles. A tab change
 * calls leavePage on the previous page and enterPage on the new one before scrolling the pager.
 * When the scroll reaches idle, the settled page gets onPageIn, the previous one onPageOut,
 * distant pages are recycled, neighbours are loaded and the adapter's listeners are told.
 * prePageIndex and prePage carry the last settled page between these calls, and isDragging is read
 * by the adapter's isScrolling.
 */
package com.norlelor.video.app.epg.home.widget.pager;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.video.app.epg.home.component.homepage.PageManager;
import android.support.v4.view.ViewPager;
import com.norlelor.video.app.epg.home.widget.tablayout.OnTabItemListener;
import com.norlelor.video.app.epg.home.widget.tablayout.TabItem;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.modulemanager.creator.AIWatchCreator;

import java.util.List;

class ViewPagerActionPolicy extends ViewPager.SimpleOnPageChangeListener implements OnTabItemListener {
	private ScrollViewPager viewPager;
	private HomePagerAdapter adapter;
	/**
	 * Delayed neighbour preload; cancelled at each idle so only the latest settled page's preload
	 * runs.
	 */
	private Runnable pageSelectRunnable;
	private int prePageIndex = -1;
	@Nullable
	private PageManager prePage = null;
	boolean isDragging = false;
	private final Handler handler = new Handler(Looper.getMainLooper());

	ViewPagerActionPolicy(ScrollViewPager viewPager) {
		this.viewPager = viewPager;
		this.adapter = viewPager.getAdapter();
	}

	@Override
	public void onItemChanged(int oldPage, int newPage, @NonNull TabItem oldPageProvider) {
		LogUtils.i("HomeViewPager-ViewPagerActionPolicy",
				"onTurnPage start, newPage: ", newPage, ",mPrePageIndex: ", prePageIndex);
		// Moving away from a look tab while the AI watch tab is full screen does nothing: no
		// lifecycle calls and no scroll.
		if (newPage != oldPage && oldPageProvider.tabModel.isLookTab() && AIWatchCreator.getAIWatchProvider().isAIWatchTabTypeFullScreen()) {
			LogUtils.d("HomeViewPager-ViewPagerActionPolicy", "onTurnPage, fullScreenAIWatch, just return.");
			return;
		}
		// getPage returns null for an index ListUtils.isLegal rejects, so these calls are skipped
		// then.
		if (adapter.getPage(prePageIndex) != null) {
			adapter.getPage(prePageIndex).leavePage(newPage, prePageIndex);
		}
		if (adapter.getPage(newPage) != null) {
			adapter.getPage(newPage).enterPage();
		}
		LogUtils.i("HomeViewPager-ViewPagerActionPolicy",
				"onTurnPage, setCurrentItem: ", newPage);
		viewPager.setCurrentItem(newPage);
		// All pending image tasks are stopped once the switch has started.
		ImageProviderApi.getImageProvider().stopAllTasks("HomePageActionPolicy#onHomePageTurn");
	}

	void pausePrePage() {
		PageManager prePageManager = adapter.getPage(prePageIndex);
		if (prePageManager != null) {
			prePageManager.onDataChanged();
		}
	}

	public PageManager getCurrentPage() {
		int curPageIndex = viewPager.getCurrentItem();
		return adapter.getPage(curPageIndex);
	}

	/**
	 * Only the index changes; if prePage is set, that object, not this index, is the page that
	 * gets onPageOut at the next idle.
	 */
	public void setPrePageIndex(int prePageIndex) {
		this.prePageIndex = prePageIndex;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		super.onPageScrollStateChanged(state);
		LogUtils.i("HomeViewPager-ViewPagerActionPolicy", "onPageScrollStateChanged, state:", state,
				" currentItem: ", viewPager.getCurrentItem(), ", preIndex: ", prePageIndex);
		final List<PageManager> pages = adapter.getPages();
		// 0: scroll idle, 2: settling
		if (state == 0) {
			isDragging = false;
			if (viewPager.getHomeTabLayout() != null && viewPager.getHomeTabLayout().getAdapter() != null) {
				viewPager.getHomeTabLayout().getAdapter().getCurrentItem();
			}
			int currentIndex = viewPager.getCurrentItem();
			final PageManager currentPage;
			if (ListUtils.isLegal(pages, currentIndex)) {
				currentPage = pages.get(currentIndex);
				if (currentPage != null) {
					LogUtils.i("HomeViewPager-ViewPagerActionPolicy",
							"onPageScrollIdle, onPageIn: ", currentIndex,
							", curPageName: ", currentPage.getTabModel().getTitle(),
							", curPageLoaded: ", currentPage.isLoadingData(),
							", background: ", currentPage.getDataSource());
					currentPage.onPageIn();
				}
			} else {
				currentPage = null;
			}

			// The remembered PageManager takes precedence; the index is looked up only when no
			// page object was kept.
			if (prePageIndex != currentIndex) {
				if (prePage != null) {
					prePage.onPageOut();
					LogUtils.i("HomeViewPager-ViewPagerActionPolicy",
							"onPageScrollIdle, onPageOut: ", prePageIndex, ", pageName: ",
							prePage.getTabModel().getTitle());
				} else {
					if (ListUtils.isLegal(pages, prePageIndex)) {
						PageManager prePageManager = pages.get(prePageIndex);
						if (prePageManager != null) {
							prePageManager.onPageOut();
							LogUtils.i("HomeViewPager-ViewPagerActionPolicy",
									"onPageScrollIdle, onPageOutByIndex: ", prePageIndex, ", pageName: ",
									prePageManager.getTabModel().getTitle());
						}
					}
				}
			}

			handler.removeCallbacks(pageSelectRunnable);
			// When the settled page is missing or already loading, pages within one step of it
			// that are not loading start loading now and all others are recycled.
			if (currentPage == null || currentPage.isLoadingData()) {
				LogUtils.d("HomeViewPager-ViewPagerActionPolicy", "onPageScrollIdle, recyclePage");
				int index = 0;
				for (PageManager page : pages) {
					if (index >= currentIndex - 1 && index <= currentIndex + 1) {
						if (!page.isLoadingData()) {
							page.loadData(7);
						}
					} else {
						page.recycle();
					}
					index++;
				}
			} else {
				LogUtils.d("HomeViewPager-ViewPagerActionPolicy", "onPageScrollIdle, loadData");
				// Otherwise the settled page loads at once, pages more than one step away are
				// recycled, and its neighbours load 1500 ms later. Example: settling on index 3 of
				// six pages recycles 0, 1 and 5, loads 3 now, and loads 2 and 4 after the delay
				// unless they are already loading.
				currentPage.loadData(7);
				pageSelectRunnable = new Runnable() {
					@Override
					public void run() {
						LogUtils.i("HomeViewPager-ViewPagerActionPolicy", "run pageSelectAction");
						int index = 0;
						for (PageManager page : pages) {
							if (index >= currentIndex - 1 && index <= currentIndex + 1) {
								if (!page.isLoadingData() && index != currentIndex) {
									page.loadData(7);
								}
							}
							index++;
						}
					}
				};

				int index = 0;
				for (PageManager page : pages) {
					if (index != currentIndex) {
						if (index < currentIndex - 1 || index > currentIndex + 1) {
							page.recycle();
						}
					}
					index++;
				}
				if (pageSelectRunnable != null) {
					handler.postDelayed(pageSelectRunnable, 1500);
				}
			}
			// Listeners get the previous settled index and page before these are replaced by the
			// current ones.
			adapter.notifyHomePageChangeOver(prePageIndex, currentIndex, prePage, currentPage);
			prePageIndex = currentIndex;
			prePage = currentPage;
		} else if (prePageIndex >= 0 && prePageIndex < pages.size() && (state == 2)) {
			isDragging = true;
		}
	}
}
