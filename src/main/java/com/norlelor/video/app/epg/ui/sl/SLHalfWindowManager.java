/*
 * Connects a LoginWindowController to a Page for a watch-later login flow. When the login window
 * is shown, it records the model id of the focused item. On a successful login result, it looks
 * for that id among the attached items and calls toggleScribe if the match is a
 * VideoInfoPresenter. When the window hides, the recorded id is cleared, and every visibility
 * change is passed on to the outer listener. Integer.MIN_VALUE serves throughout as the "no item"
 * value.
 */
package com.norlelor.video.app.epg.ui.sl;

import android.content.Context;
import android.content.Intent;

import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.app.epg.home.component.item.VideoInfoPresenter;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;

public class SLHalfWindowManager {
    private Page page;
    private LoginWindowController loginWindowController;
    private HalfWindowVisibilityListener listener;
    private String logTag = LogRecordUtils.buildLogTag(this, "SLHalfWindowManager");
    /**
     * Integer.MIN_VALUE means nothing is pending, so a model whose id equals MIN_VALUE could not
     * be tracked.
     */
    private int pendingItemId = Integer.MIN_VALUE;


    public SLHalfWindowManager(Context context, Page page) {
        this.loginWindowController = new LoginWindowController(context);
        this.page = page;
        this.initCallbacks();
    }

    private void resetPendingItem() {
        this.pendingItemId = Integer.MIN_VALUE;
    }

    /**
     * Only searches attached positions from first to last, inclusive; for example, first 3 and
     * last 7 checks positions 3 through 7. An item that has scrolled out of that range is not
     * toggled.
     */
    private void refreshPendingItem() {
        if (!this.isPageUnavailable()) {
            if (this.pendingItemId != Integer.MIN_VALUE) {
                Item findItem = null;
                int first = this.page.getRoot().getFirstAttachedPosition();
                int last = this.page.getRoot().getLastAttachedPosition();

                for (int i = first; i <= last; ++i) {
                    Item item = this.page.getItem(i);
                    if (item != null && item.getModel() != null && this.pendingItemId == item.getModel().getId()) {
                        findItem = item;
                        break;
                    }
                }

                // The instanceof test also excludes null, so nothing happens when no item matched.
                if (findItem != null && findItem instanceof VideoInfoPresenter) {
                    ((VideoInfoPresenter) findItem).toggleScribe();
                }

            }
        }
    }

    /**
     * Returns MIN_VALUE when the page is unavailable, nothing is at the focus position, or the
     * focused item has no model.
     */
    private int getFocusedItemId() {
        if (this.isPageUnavailable()) {
            return Integer.MIN_VALUE;
        } else {
            int focusPos = this.page.getRoot().getFocusPosition();
            Item focusedItem = this.page.getItem(focusPos);
            if (focusedItem != null && focusedItem.getModel() != null) {
                return focusedItem.getModel().getId();
            }
            return Integer.MIN_VALUE;

        }
    }

    private void initCallbacks() {
        this.loginWindowController.setLoginSource("watch_later");
        this.loginWindowController.setPageSource("watchLaterInSlContainer");
        this.loginWindowController.setVisibilityListener(new LoginWindowController.LoginVisibilityListener() {
            public void onVisibilityChanged(int type, boolean visibility) {
                LogUtils.d(SLHalfWindowManager.this.logTag, "onVisibilityChange: type=", type, " visibility=", visibility);
                if (type == 1) {
                    // Showing captures the focused item, and hiding clears it, so a result only
                    // acts on an item captured while the window was open.
                    if (visibility) {
                        SLHalfWindowManager.this.capturePendingItem();
                    } else {
                        SLHalfWindowManager.this.resetPendingItem();
                    }
                }

                if (SLHalfWindowManager.this.listener != null) {
                    SLHalfWindowManager.this.listener.onVisibilityChanged(visibility);
                }

            }
        });
        this.loginWindowController.setResultListener(new LoginWindowController.LoginResultListener() {
            public void onResult(int type, Intent data) {
                if (type == 1) {
                    // A missing extra counts as a failed login, so no item is toggled.
                    boolean isLoginSuccess = data.getBooleanExtra("isLoginSuccess", false);
                    LogUtils.d(SLHalfWindowManager.this.logTag, "onResult: type=", type, " isLoginSuccess=", isLoginSuccess);
                    if (isLoginSuccess) {
                        SLHalfWindowManager.this.refreshPendingItem();
                    }
                }

            }
        });
    }

    private boolean isPageUnavailable() {
        return this.page == null || this.page.getRoot() == null;
    }

    private void capturePendingItem() {
        if (!this.isPageUnavailable()) {
            this.pendingItemId = this.getFocusedItemId();
        }
    }

    /**
     * Only unregisters the receiver; it does not close an open login window.
     */
    public void release() {
        this.loginWindowController.release();
    }

    public void dismissLoginWindow() {
        this.loginWindowController.dismiss(1);
    }

    public void setListener(HalfWindowVisibilityListener listener) {
        this.listener = listener;
    }

    public void showLoginWindow() {
        this.loginWindowController.show(1);
    }

    public interface HalfWindowVisibilityListener {
        void onVisibilityChanged(boolean visibility);
    }
}
