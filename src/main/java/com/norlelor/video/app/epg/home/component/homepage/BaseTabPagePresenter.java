/*
 * Defines the base presenter that each home tab page extends. It holds the page's context and tab
 * model, and every lifecycle and loading hook is an empty default for subclasses to override. The
 * query methods return fixed defaults: no view, page index -1, cacheable, tab-switchable, on top,
 * and key events left unconsumed.
 */
package com.norlelor.video.app.epg.home.component.homepage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.norlelor.video.app.epg.home.data.BackgroundData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.uikit2.loader.refresh.RefreshMessage;

public abstract class BaseTabPagePresenter {

    private final Context context;
    private final TabModel tabModel;
    /**
     * Public and mutable; nothing in this class reads or sets it.
     */
    public BackgroundData pageData;
    /**
     * Used as the log tag; subclass constructors overwrite it with their own name.
     */
    protected String tag = "BaseTabPagePresenter";

    public BaseTabPagePresenter(@NonNull Context context, @NonNull TabModel tabModel) {
        this.context = context;
        this.tabModel = tabModel;
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    @NonNull
    public TabModel getTabModel() {
        return tabModel;
    }

    /**
     * Receives the model and position but does nothing with them here; subclasses build their
     * content in this hook.
     */
    public void onBindModel(TabModel tabModel, int position) {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onAttach() {
    }

    public void onDetach() {
    }

    public void onRecycle() {
    }

    public void onReset() {
    }

    public void onRefresh(RefreshMessage message) {
    }

    public void showLoading() {
    }

    public void hideLoading() {
    }

    public void onPause() {
    }

    public void onCreate() {
    }

    public void onDestroy() {
    }

    public ViewGroup getView() {
        return null;
    }

    public int getPageIndex() {
        return -1;
    }

    public boolean isCacheable() {
        return true;
    }

    public boolean isTabSwitchable() {
        return true;
    }

    /**
     * Returning false leaves the key unhandled, and subclasses that delegate to super get the same
     * result.
     */
    public boolean onKeyEvent(KeyEvent keyEvent) {
        return false;
    }

    public void onPageForceStop(int newIndex, int preIndex) {
    }

    /** The page's hooks as PageManager passes them on: activity in/out/paused, data changed, cleaned. */
    public void onActivityIn() {
    }

    public void onActivityOut() {
    }

    public void onActivityPaused() {
    }

    /** Scrolls the page's content back to its first line; a page without content has nothing to do. */
    public void backToTop() {
    }

    public boolean isOnTop() {
        return true;
    }

    public void onDataChanged() {
    }

    public void cleanDefault() {
    }
}
