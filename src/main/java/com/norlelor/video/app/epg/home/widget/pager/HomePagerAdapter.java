/*
 * Supplies each PageManager's view to a ScrollViewPager and tracks which container children the
 * pager holds. pages and pageViews are parallel lists refreshed by setPages, while pageItems holds
 * one PageItem per instantiated position, or null where an item was destroyed. instantiateItem
 * reuses a cached item, or wraps the page view (or a loading placeholder) and caches a new one.
 * getItemPosition reports where each cached view now sits and marks the cache dirty, so
 * notifyDataSetChanged can re-sort pageItems. bindViewPager, reached from
 * ScrollViewPager.setAdapter, creates the ViewPagerActionPolicy that drives page lifecycle and
 * calls notifyHomePageChangeOver.
 */
package com.norlelor.video.app.epg.home.widget.pager;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.norlelor.uikit.view.LoadingView;
import com.norlelor.video.app.epg.home.component.homepage.PageManager;
import com.norlelor.video.app.epg.home.widget.TabPageFrameLayout;
import com.norlelor.video.app.epg.home.widget.tablayout.OnTabItemListener;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HomePagerAdapter extends android.support.v4.view.PagerAdapter {

	public static final int loadingPaddingTop = ResourceUtil.getPx(113);
	private ViewPagerActionPolicy actionPolicy;
	private final List<PageManager> pages = new ArrayList<>(12);
	private final List<ViewGroup> pageViews = new ArrayList<>(12);
    /**
     * Left and right padding given to every page container, read once from the
     * home_page_overlapping dimension.
     */
    private final int overlapPadding;

	/**
	 * What the pager receives for a position: the container child actually added (a wrapper or a
	 * TabPageFrameLayout) and the index it belongs at, which getItemPosition may change to a new
	 * index or -2.
	 */
	private static class PageItem {
		int position;
		ViewGroup page;

		PageItem(int position, ViewGroup page) {
			this.position = position;
			this.page = page;
		}

		@Override
		public String toString() {
			return "position: " + position + ", page: " + page;
		}
	}

	/**
	 * Indexed by pager position; only checkProcessCacheChanged re-sorts it after positions move.
	 */
	private final List<PageItem> pageItems = new ArrayList<>(12);
	/**
	 * Set by getItemPosition and cleared by checkProcessCacheChanged, so the re-sort runs only
	 * after the pager has re-queried positions.
	 */
	private boolean needProcessCache = false;
	private OnTabItemListener pageChangeListener;
	private List<HomePageChangeListener> pageChangeListeners;

	public HomePagerAdapter(@NonNull List<PageManager> pages) {
		overlapPadding = ResourceUtil.getDimensionPixelSize(R.dimen.home_page_overlapping);
		this.pages.clear();
		this.pages.addAll(pages);
		updatePageViews(pages);
	}

	/**
	 * Keeps pageViews index i matched to pages index i; a null view from a page becomes a loading
	 * placeholder in instantiateItem.
	 */
	private void updatePageViews(@NonNull List<PageManager> pages) {
		pageViews.clear();
		for (PageManager page : pages) {
			pageViews.add(page.getPageView());
		}
	}

	/**
	 * Rebuilds pageItems so each item sits at the index equal to its position field; items marked
	 * -2 leave their slot null, and the list grows if a position lies past its end. For example
	 * [item pos 1, item pos 0] becomes [item pos 0, item pos 1], so the lookup by index in
	 * instantiateItem finds the right item again.
	 */
	private void checkProcessCacheChanged() {
		LogUtils.d("HomeViewPager-HomePagerAdapter", "checkProcessCacheChanged, mNeedProcessCache: ", needProcessCache);
		if (!needProcessCache) {
			return;
		}
		needProcessCache = false;
		List<PageItem> tmpList = new ArrayList<>(pageItems.size());
		for (int i = 0; i < pageItems.size(); i++) {
			tmpList.add(null);
		}
		for (int i = 0; i < pageItems.size(); i++) {
			PageItem tmpInfo = pageItems.get(i);
			if (tmpInfo != null && tmpInfo.position >= 0) {
				while (tmpList.size() <= tmpInfo.position) {
					tmpList.add(null);
				}
				LogUtils.d("HomeViewPager-HomePagerAdapter", "#checkProcessCacheChanged, position:", tmpInfo.position, " index:", i);
				tmpList.set(tmpInfo.position, tmpInfo);
			}
		}
		pageItems.clear();
		pageItems.addAll(tmpList);
		LogUtils.d("HomeViewPager-HomePagerAdapter", "#checkProcessCacheChanged finished, pageItemList size = ", pageItems.size());
	}

	public void clearHomePageChangeListeners() {
		LogUtils.d("HomeViewPager-HomePagerAdapter", "removeAllHomePageChangeOverListener");
		if (pageChangeListeners == null) {
			return;
		}
		pageChangeListeners.clear();
		pageChangeListeners = null;
	}

	public void setPrePageIndex(int prePageIndex) {
		if (this.actionPolicy != null) {
			this.actionPolicy.setPrePageIndex(prePageIndex);
		}
	}

	/**
	 * Does not notify the pager; notifyDataSetChanged must follow for getItemPosition and the
	 * cache re-sort to run.
	 */
	public void setPages(@NonNull List<PageManager> pages) {
		this.pages.clear();
		this.pages.addAll(pages);
		updatePageViews(pages);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		LogUtils.d("HomeViewPager-HomePagerAdapter", "destroyItem, position = ", position);
		// A wrapper is emptied and the page view detached so it can later be added to a new
		// container.
		PageItem tmpInfo = (PageItem) object;
		if (tmpInfo.page != null) {
			if (!(tmpInfo.page instanceof TabPageFrameLayout)) {
				tmpInfo.page.removeAllViews();
			}
			container.removeView(tmpInfo.page);
		}
		int index = pageItems.indexOf(tmpInfo);
		LogUtils.d("HomeViewPager-HomePagerAdapter", "#destroy item, index = ", index,
				", position:", position);
		// The slot is nulled rather than removed so later items keep indices equal to their
		// positions.
		if (ListUtils.isLegal(pageItems, index)) {
			pageItems.set(index, null);
		}
		recordPageEvent("destroyItem");
	}

	private void recordPageEvent(String msg) {
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	// -1: position unchanged, -2: item no longer present
	@Override
	public int getItemPosition(Object object) {
		// Marking the cache dirty here lets the next notifyDataSetChanged, or a mismatched
		// instantiateItem, re-sort pageItems by the positions assigned below.
		needProcessCache = true;
		PageItem tmpInfo = (PageItem) object;
		if (tmpInfo.page == null) {
			LogUtils.d("HomeViewPager-HomePagerAdapter", "#getItemPosition, itemInfo.page == null, itemInfo:", tmpInfo);
			return -2;
		}
		int oldPosition = pageItems.indexOf(tmpInfo);
		if (oldPosition >= 0) {
			View oldData = tmpInfo.page.getChildAt(0);
			View newData = pageViews.size() > oldPosition ? pageViews.get(oldPosition) : null;
			// For a wrapper, child 0 is the wrapped page view or the loading view; if pageViews
			// still holds it at the same index, nothing moved.
			if (oldData == newData) {
				LogUtils.d("HomeViewPager-HomePagerAdapter", "getItemPosition, oldData == newData");
				return -1;
			}
			PageItem oldItemInfo = pageItems.get(oldPosition);
			// A moved view gets its new index; a view gone from pageViews, such as the loading
			// placeholder, gets -2 so the pager destroys and rebuilds that position. Example:
			// pageViews [A, B] becoming [B, A] gives the item wrapping A position 1.
			int curPosition = oldData != null ? pageViews.indexOf(oldData) : -1;
			if (curPosition < 0) {
				curPosition = -2;
				LogUtils.d("HomeViewPager-HomePagerAdapter", "getItemPosition, oldDataNewPosition < 0");
			}
			if (oldItemInfo != null) {
				oldItemInfo.position = curPosition;
			}
			LogUtils.d("HomeViewPager-HomePagerAdapter", "getItemPosition oldPos = ", oldPosition, ", curPos = ", curPosition);
			return curPosition;
		}
		LogUtils.d("HomeViewPager-HomePagerAdapter", "getItemPosition, oldPosition < 0");
		return -1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LogUtils.d("HomeViewPager-HomePagerAdapter", "#instantiateItem, position: ", position, ", current itemList size: ", pageItems.size());
		// A cached item is reused only when built for this same position; a stale one first
		// triggers the re-sort.
		if (pageItems.size() > position) {
			PageItem info = pageItems.get(position);
			if (info != null) {
				if (info.position == position) {
					LogUtils.d("HomeViewPager-HomePagerAdapter", "#instantiateItem, reuse old page item: ", info);
					return info;
				} else {
					checkProcessCacheChanged();
				}
			} else {
				LogUtils.d("HomeViewPager-HomePagerAdapter", "instantiateItem, need to init new item.");
			}
		}

		while (pageItems.size() <= position) {
			pageItems.add(null);
		}

		ViewGroup viewGroup = pageViews.get(position);
		if (viewGroup != null) {
			// A view can have only one parent, so it is detached from any earlier container or
			// wrapper before being added again.
			ViewParent parent = viewGroup.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(viewGroup);
			}
			// A TabPageFrameLayout is added directly with only its left and right padding
			// replaced; any other view goes inside a PageWrapperFrameLayout that carries the
			// overlap padding.
			if (viewGroup instanceof TabPageFrameLayout) {
				int tmpPadding = viewGroup.getPaddingTop();
				int tmpBottom = viewGroup.getPaddingBottom();
				viewGroup.setPadding(overlapPadding, tmpPadding, overlapPadding, tmpBottom);
			} else {
				PageWrapperFrameLayout wrapperFrameLayout = new PageWrapperFrameLayout(container.getContext());
				wrapperFrameLayout.setPadding(overlapPadding, 0, overlapPadding, 0);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				// When the view already has a size, the new wrapper is laid out to it at once; an
				// exception from that layout is only printed.
				if (viewGroup.getWidth() != 0 && viewGroup.getHeight() != 0) {
					try {
						wrapperFrameLayout.layout(0, 0, viewGroup.getWidth(), viewGroup.getHeight());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				wrapperFrameLayout.addView(viewGroup, params);
				viewGroup = wrapperFrameLayout;
			}
			LogUtils.d("HomeViewPager-HomePagerAdapter", "instantiate page position = ", position);
			container.addView(viewGroup);
		} else {
			LogUtils.d("HomeViewPager-HomePagerAdapter", "instantiate page ,child hasn't been built, position = ", position);
			// With no page view yet, a wrapper holding a loading view is shown; on a later
			// notifyDataSetChanged getItemPosition returns -2 for it, so the position is rebuilt.
			PageWrapperFrameLayout wrapperFrameLayout = new PageWrapperFrameLayout(container.getContext());
			viewGroup = wrapperFrameLayout;
			wrapperFrameLayout.setPadding(overlapPadding, loadingPaddingTop, overlapPadding, 0);
			LoadingView loadingView = (LoadingView) LayoutInflater.from(container.getContext()).inflate(R.layout.epg_layout_page_default_loading, wrapperFrameLayout, false);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) loadingView.getLayoutParams();
			params.height = ResourceUtil.getPx(748);
			loadingView.setLayoutParams(params);
			wrapperFrameLayout.addView(loadingView);
			container.addView(viewGroup);
		}

		PageItem pageItem = new PageItem(position, viewGroup);
		pageItems.set(position, pageItem);
		recordPageEvent("instantiateItem");
		return pageItem;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((PageItem) object).page;
	}

	/**
	 * Calling super first lets the pager query getItemPosition, which sets needProcessCache,
	 * before the re-sort runs.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		checkProcessCacheChanged();
	}

	/**
	 * Ignores a listener already present; the copy-on-write list lets listeners be added or
	 * removed while notifyHomePageChangeOver iterates.
	 */
	public void addHomePageChangeListener(HomePageChangeListener listener) {
		LogUtils.d("HomeViewPager-HomePagerAdapter", "addHomePageChangeOverListener");
		if (pageChangeListeners == null) {
			pageChangeListeners = new CopyOnWriteArrayList<>();
		}
		if (!pageChangeListeners.contains(listener)) {
			pageChangeListeners.add(listener);
		}
	}

	public void pausePrePage() {
		if (actionPolicy != null) {
			actionPolicy.pausePrePage();
		}
	}

	public String getPageName(PageManager manager) {
		if (manager == null) {
			return "page == null";
		}
		return manager.getTabTitle();
	}

	void notifyHomePageChangeOver(int preIndex, int curIndex, PageManager prePage, PageManager curPage) {
		LogUtils.d("HomeViewPager-HomePagerAdapter", "notifyHomePageChangeOver, preIndex: ", preIndex,
				" curIndex: ", curIndex, " prePageName: ", getPageName(prePage),
				" curPageName: ", getPageName(curPage));
		if (pageChangeListeners == null || pageChangeListeners.isEmpty()) {
			return;
		}
		for (HomePageChangeListener listener : pageChangeListeners) {
			listener.onHomePageChangeOver(preIndex, curIndex, prePage, curPage);
		}
	}

	/**
	 * Must run after this adapter is the pager's adapter, because the policy's constructor reads
	 * viewPager.getAdapter(); the policy then serves as both the pager's page change listener and
	 * the tab item listener.
	 */
	void bindViewPager(ScrollViewPager viewPager) {
		actionPolicy = new ViewPagerActionPolicy(viewPager);
		pageChangeListener = actionPolicy;
		viewPager.setOnPageChangeListener(actionPolicy);
	}

	@Nullable
	public PageManager getCurrentPage() {
		if (actionPolicy == null) {
			return null;
		}
		return actionPolicy.getCurrentPage();
	}

	public OnTabItemListener getPageTurnListener() {
		return pageChangeListener;
	}

	public PageManager getPage(int index) {
		if (!ListUtils.isLegal(pages, index)) {
			LogUtils.w("HomeViewPager-HomePagerAdapter", "#getPage, invalid index: ", index);
			return null;
		}
		return pages.get(index);
	}

	/**
	 * Returns the live list, which ViewPagerActionPolicy iterates and captures in its delayed
	 * preload task.
	 */
	public List<PageManager> getPages() {
		return pages;
	}

	public ViewGroup getPageView(int index) {
		if (!ListUtils.isLegal(pageViews, index)) {
			LogUtils.w("HomeViewPager-HomePagerAdapter", "#getPageView, invalid index: ", index);
			return null;
		}
		return pageViews.get(index);
	}

	public boolean isScrolling() {
		return actionPolicy != null && actionPolicy.isDragging;
	}
}
