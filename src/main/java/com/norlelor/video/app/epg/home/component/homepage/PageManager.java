/*
 * Owns one home tab's page: it creates the tab's presenter once and tracks the page's lifecycle
 * state. It forwards tab-switch, activity and refresh events to that presenter. The state moves
 * from RECYCLED to PRELOAD on loadData, to FROZEN on enterPage or leavePage, to ACTIVE on
 * onPageIn, to INACTIVE on onPageOut, and back to RECYCLED on recycle or cleanDefault; several
 * activity callbacks act only while ACTIVE. Until init runs the presenter is null, and every
 * forwarding method does nothing or returns a neutral value. lastPingbackTime is set when the page
 * becomes or resumes active, and is the start time handed to the pingback reports sent when it
 * leaves or pauses.
 */
package com.norlelor.video.app.epg.home.component.homepage;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.norlelor.video.app.epg.home.data.BackgroundData;
import com.norlelor.video.app.epg.home.data.TabInfo;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.pingback.page.PagePingbackState;
import com.norlelor.video.lib.share.uikit2.loader.event.RefreshDispatcher;
import com.norlelor.video.lib.share.uikit2.loader.event.RefreshObserver;
import com.norlelor.video.lib.share.uikit2.loader.event.RefreshSender;
import com.norlelor.video.lib.share.uikit2.loader.refresh.RefreshChecker;
import com.norlelor.video.lib.share.uikit2.loader.refresh.RefreshMessage;

/**
 * Registered with RefreshDispatcher from loadData until recycle or cleanDefault, so refreshes
 * reach it only while its data is bound.
 */
public class PageManager implements RefreshObserver {
    private Context context;
    private boolean initialized;
    /**
     * Taken from SystemClock.elapsedRealtime, which is unaffected by wall-clock changes; passed as
     * the start time to each leave or pause pingback.
     */
    private long lastPingbackTime;
    /**
     * Set by loadData when a presenter exists, and cleared only by recycle and cleanDefault.
     */
    private boolean loading;
    private BaseTabPagePresenter pagePresenter;
    private PageState state = PageState.RECYCLED;
    private int tabIndex;
    private final TabInfo tabInfo;
    private final TabModel tabModel;
    /**
     * Acts as a filter for refreshes: onRefresh skips a message when matches returns true for this
     * tab.
     */
    private RefreshChecker refreshChecker;
    private RefreshMessage lastRefresh;

    public PageManager(int tabIndex, @NonNull TabModel tabModel) {
        this.tabIndex = tabIndex;
        this.tabModel = tabModel;
        // Converted once here, so the pingback helper is given the same TabInfo on every page in
        // and page out.
        this.tabInfo = (TabInfo) CreateInterfaceTools.createModelHelper().convertToDataSource(tabModel);
        this.refreshChecker = new TabRefreshFilter();
    }

    private boolean isActive() {
        return this.state.equals(PageState.ACTIVE);
    }

    private void recordPingbackStartTime() {
        LogUtils.d("PageManage", "onPagePingbackStartTime, tab: ", getTabTitle());
        this.lastPingbackTime = SystemClock.elapsedRealtime();
    }

    public void onPageResume() {
        LogUtils.i("PageManage", "onPageResume, page: ", getTabTitle(), " state: ", this.state);
        // Only the visible page restarts its pingback timer; frozen or inactive pages keep their
        // old start time.
        if (isActive()) {
            recordPingbackStartTime();
        }
        BaseTabPagePresenter basePagePresenter = this.pagePresenter;
        if (basePagePresenter != null) {
            basePagePresenter.onDetach();
        }
    }

    public void recycle() {
        this.state = PageState.RECYCLED;
        BaseTabPagePresenter basePagePresenter = this.pagePresenter;
        if (basePagePresenter != null) {
            basePagePresenter.onRecycle();
        }
        this.loading = false;
        // Stops refresh delivery; loadData registers again when the page is loaded afresh.
        RefreshDispatcher.getInstance().removeObserver(this);
    }

    public void setIndex(int i) {
        this.tabIndex = i;
    }

    @Override
    public void onRefresh(RefreshMessage refreshMessage) {
        // Ignored before init, and also when the checker matches, so a filtered refresh neither
        // clears the queue nor changes lastRefresh.
        if (this.pagePresenter != null && !this.refreshChecker.matches(getTabModel(), refreshMessage)) {
            LogUtils.d("PageManage", "refresh-page , refresh page, tabId = ", Integer.valueOf(getTabModel().getId()), ", pageId = ", getTabModel().getResourceGroupId(), ", tabName = ", getTabModel().getTitle(), ", dataFrom = ", Integer.valueOf(refreshMessage.dataFrom));
            // Clears messages still queued for this tab id, since the page is being refreshed now.
            RefreshSender.getInstance().removeTabMessages(getTabModel().getId());
            this.lastRefresh = refreshMessage;
            this.pagePresenter.onRefresh(refreshMessage);
        }
    }

    /** The last refresh this page took (its dataFrom is the state the tab badge shows), or null. */
    public RefreshMessage getPageInfo() {
        return this.lastRefresh;
    }

    public boolean isOnTop() {
        // With no presenter there is nothing scrolled, so the page counts as on top.
        return this.pagePresenter == null || this.pagePresenter.isOnTop();
    }

    public void scrollToTop() {
        if (this.pagePresenter != null) {
            this.pagePresenter.backToTop();
        }
    }

    public void onDataChanged() {
        BaseTabPagePresenter basePagePresenter = this.pagePresenter;
        if (basePagePresenter != null) {
            basePagePresenter.onDataChanged();
        }
    }

    public void cleanDefault() {
        LogUtils.i("PageManage", "cleanDefault tab: ", getTabTitle());
        // Same teardown as recycle, except the presenter is asked to cleanDefault instead of
        // onRecycle.
        this.state = PageState.RECYCLED;
        BaseTabPagePresenter basePagePresenter = this.pagePresenter;
        if (basePagePresenter != null) {
            basePagePresenter.cleanDefault();
        }
        this.loading = false;
        RefreshDispatcher.getInstance().removeObserver(this);
    }

    public void enterPage() {
        LogUtils.i("PageManage", "enterPage, tab: ", getTabTitle(), " state: ", this.state, " -> FROZEN");
        this.state = PageState.FROZEN;
        BaseTabPagePresenter basePagePresenter = this.pagePresenter;
        if (basePagePresenter != null) {
            LogUtils.i("PageManage", "showLoading of ", getTabTitle(), " page");
            basePagePresenter.showLoading();
        }
    }

    @Nullable
    public BackgroundData getDataSource() {
        BaseTabPagePresenter basePagePresenter = this.pagePresenter;
        if (basePagePresenter != null) {
            // Reads the presenter's pageData field directly; returns null before init.
            return basePagePresenter.pageData;
        }
        return null;
    }

    public ViewGroup getPageView() {
        BaseTabPagePresenter basePagePresenter = this.pagePresenter;
        if (basePagePresenter != null) {
            return basePagePresenter.getView();
        }
        return null;
    }

    public void init(Context context) {
        // Runs once; later calls keep the first context and presenter, even if given another
        // context.
        if (!this.initialized) {
            this.initialized = true;
            this.context = context;
            // The presenter class depends on the tab model's id, biz type and tab kind, as chosen
            // in TabPresenterFactory.
            this.pagePresenter = TabPresenterFactory.create(context, this.tabModel);
        }
    }

    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        BaseTabPagePresenter basePagePresenter = this.pagePresenter;
        if (basePagePresenter != null) {
            return basePagePresenter.onKeyEvent(keyEvent);
        }
        return false;
    }

    public <T extends TabPageBase> T getPresenterByType(Class<T> cls) {
        // isInstance is false for a null presenter, so before init callers also get the shared
        // NullTabPage instead of null.
        if (cls.isInstance(this.pagePresenter)) {
            return (T) this.pagePresenter;
        }
        // The holder class creates the NullTabPage on first use and shares it across all
        // PageManager instances.
        return (T) SingletonHolder.instance;
    }

    public boolean isLoadingData() {
        return this.loading;
    }

    public boolean isPageReady() {
        BaseTabPagePresenter basePagePresenter = this.pagePresenter;
        if (basePagePresenter == null) {
            // With no presenter there is nothing to wait for, so tab switching is allowed.
            return true;
        }
        return basePagePresenter.isTabSwitchable();
    }

    public boolean isPageShown() {
        BaseTabPagePresenter basePagePresenter = this.pagePresenter;
        // Reports whether the presenter is cacheable; false before init.
        return basePagePresenter != null && basePagePresenter.isCacheable();
    }

    public void leavePage(int newIndex, int preIndex) {
        LogUtils.i("PageManage", "leavePage: ", getTabTitle(), " state: ", this.state, " -> FROZEN");
        this.state = PageState.FROZEN;
        BaseTabPagePresenter basePagePresenter = this.pagePresenter;
        if (basePagePresenter != null) {
            basePagePresenter.onPageForceStop(newIndex, preIndex);
        }
    }

    public void loadData(int i) {
        LogUtils.i("PageManage", "loadData, tab:", getTabTitle());
        if (this.pagePresenter != null) {
            this.loading = true;
            // Only a recycled page moves to PRELOAD; a page that is active, frozen or inactive
            // keeps its state while reloading.
            if (this.state == PageState.RECYCLED) {
                this.state = PageState.PRELOAD;
            }
            this.pagePresenter.onBindModel(this.tabModel, i);
        }
        // Registered even when the presenter is null, so onRefresh can still be called but returns
        // early.
        RefreshDispatcher.getInstance().addObserver(this);
    }

    public void onPageDetach() {
        BaseTabPagePresenter basePagePresenter = this.pagePresenter;
        if (basePagePresenter != null) {
            basePagePresenter.onReset();
        }
    }

    public void onActivityIn() {
        LogUtils.i("PageManage", "onActivityIn tab: ", getTabTitle(), " state: ", this.state);
        // Only the active page restarts its pingback timer and reports the page view when the
        // activity comes back.
        if (isActive()) {
            recordPingbackStartTime();
            BaseTabPagePresenter basePagePresenter = this.pagePresenter;
            if (basePagePresenter != null) {
                basePagePresenter.onActivityIn();
            }
            HomePingbackReporter.postRpagePingback();
        }
    }

    public void onActivityOut() {
        LogUtils.i("PageManage", "onActivityOut tab: ", getTabTitle(), " state: ", this.state);
        if (isActive()) {
            // Reports with false here, while onPageOut passes true; both measure from
            // lastPingbackTime.
            HomePingbackReporter.postLongYuanPingback(false, this.lastPingbackTime);
            HomePingbackReporter.postMirrorPingback(false, this.lastPingbackTime);
            BaseTabPagePresenter basePagePresenter = this.pagePresenter;
            if (basePagePresenter != null) {
                basePagePresenter.onActivityOut();
            }
        }
    }

    public void onActivityPause() {
        LogUtils.i("PageManage", "onActivityPause tab: ", getTabTitle(), " state: ", this.state);
        if (isActive()) {
            BaseTabPagePresenter basePagePresenter = this.pagePresenter;
            if (basePagePresenter != null) {
                basePagePresenter.onActivityPaused();
            }
        }
    }

    public void onPageIn() {
        LogUtils.i("PageManage", "onPageIn tab:", getTabTitle(), " index: ", Integer.valueOf(this.tabIndex), " state: ", this.state, " -> ACTIVE");
        this.state = PageState.ACTIVE;
        recordPingbackStartTime();
        TabEventDispatcher.getInstance().notifyPageStart(this.tabModel);
        HomePingbackHelper.getInstance().setCurrentTab(this.tabInfo);
        HomePingbackHelper.getInstance().refreshEventId();
        // The pingback index is one-based: tab index 0 is reported as "1".
        HomePingbackHelper.getInstance().setPageIndex(String.valueOf(this.tabIndex + 1));
        BaseTabPagePresenter basePagePresenter = this.pagePresenter;
        if (basePagePresenter != null) {
            basePagePresenter.onShow();
        }
        HomePingbackReporter.postTabPingback();
        HomePingbackReporter.postRpagePingback();
    }

    public void onPageOut() {
        LogUtils.i("PageManage", "onPageOut: ", getTabTitle(), " index: ", Integer.valueOf(this.tabIndex), " state: ", this.state, " -> INACTIVE");
        this.state = PageState.INACTIVE;
        // Records this tab as the previous one before its leave pingbacks, indexed one-based like
        // setPageIndex.
        HomePingbackHelper.getInstance().setPreviousTab(this.tabInfo);
        HomePingbackHelper.getInstance().setPreviousTabIndex(String.valueOf(this.tabIndex + 1));
        HomePingbackReporter.postLongYuanPingback(true, this.lastPingbackTime);
        HomePingbackReporter.postMirrorPingback(true, this.lastPingbackTime);
        // The flag is cleared before sending, so the pending page pingback goes out once even if
        // onPageOut repeats.
        if (PagePingbackState.getInstance().needSend) {
            PagePingbackState.getInstance().needSend = false;
            PagePingbackState.getInstance().sendPingback(this.lastPingbackTime);
        }
        BaseTabPagePresenter basePagePresenter = this.pagePresenter;
        if (basePagePresenter != null) {
            basePagePresenter.onHide();
            this.pagePresenter.hideLoading();
        }
    }

    public void onPagePaused() {
        LogUtils.i("PageManage", "onPagePaused, page: ", getTabTitle(), " state: ", this.state);
        // Pause pingbacks are sent only for the active page; the presenter callback below runs in
        // any state.
        if (isActive()) {
            HomePingbackReporter.postLongYuanPingback(false, this.lastPingbackTime);
            HomePingbackReporter.postMirrorPingback(false, this.lastPingbackTime);
        }
        BaseTabPagePresenter basePagePresenter = this.pagePresenter;
        if (basePagePresenter != null) {
            basePagePresenter.onAttach();
        }
    }

    public TabModel getTabModel() {
        return this.tabModel;
    }

    @Override
    public int getTabId() {
        return getTabModel().getId();
    }

    public BaseTabPagePresenter getPresenter() {
        return this.pagePresenter;
    }

    public String getTabTitle() {
        return this.tabModel.getTitle();
    }

    private static final class SingletonHolder {
        static final NullTabPage instance = new NullTabPage();
    }
}
