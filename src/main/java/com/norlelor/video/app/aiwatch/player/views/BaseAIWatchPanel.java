/*
 * Common base for panels that wrap an AIWatchPlayerListContent. It keeps the root view, its
 * context and the screen mode, and forwards focus queries and focus directions to the list.
 * listContent stays null until a subclass assigns it in initView, which is why each forwarding
 * method checks for null.
 */
package com.norlelor.video.app.aiwatch.player.views;

import android.content.Context;
import android.view.View;

public abstract class BaseAIWatchPanel {

    protected View rootView;
    protected Context context;
    protected boolean fullScreen;
    protected AIWatchPlayerListContent listContent;
    /**
     * Subclasses forward row events to this listener; it is null until setItemListener is called.
     */
    protected ItemEventListener listener;

    public BaseAIWatchPanel(View rootView, boolean isFullScreen) {
        context = rootView.getContext();
        this.rootView = rootView;
        this.fullScreen = isFullScreen;
    }

    public boolean hasFocus() {
        if (listContent != null) {
            return listContent.hasFocus();
        }
        return false;
    }

    public boolean isShown() {
        if (listContent != null) {
            return listContent.isShown();
        }
        return false;
    }

    public void setNextFocusLeftId(int view) {
        if (listContent != null) {
            listContent.setListViewNextFocusLeftId(view);
        }
    }

    public void setNextFocusUpId(int view) {
        if (listContent != null) {
            listContent.setListViewNextFocusUpId(view);
        }
    }

    public void setItemListener(ItemEventListener l) {
        this.listener = l;
    }

    protected abstract void initView();

    protected abstract void hide();

    /**
     * The hooks below do nothing by default, and subclasses may override them.
     */
    public void requestPanelFocus() {
    }

    public void release() {
    }

    public View getFocusedView() {
        return null;
    }
}
