/*
 * Decides whether background playback may run by combining activity lifecycle state with checks on
 * the view and the page. registerObserver subscribes to the lifecycle dispatcher, whose callbacks
 * keep activityResumed true only between a resume and the next pause, stop, start or destroy.
 * isPlayEnable needs that flag, a view with a context, no screen saver showing, the card's view
 * visible in its BlocksView parent on a started page, and the static previewCompleted flag;
 * shouldStopPlay is its negation. setItem and setView supply the item and view that these checks
 * read.
 */
package com.norlelor.video.app.epg.ui.bgplay;

import android.view.View;

import com.norlelor.uikit.Component;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.activity.ActivityLifeCycleDispatcher;
import com.norlelor.video.lib.share.common.activity.IActivityLifeCycle;
import com.norlelor.video.lib.share.modulemanager.creator.ScreenSaverCreator;

import java.util.List;

public class PlayStateHolder implements IActivityLifeCycle {
    /**
     * Static, so one value is shared by every instance; playback stays disabled until it is true.
     */
    protected static boolean previewCompleted = false;
    private Item item;
    private View view;
    private boolean activityResumed = false;

    public void registerObserver() {
        LogUtils.d("PlayEnvironmentChecker", "addObserver");
        ActivityLifeCycleDispatcher.get().registerSticky(this);
    }

    /**
     * Returns the text of the first page-info entry, for logging, or an empty string when the
     * item, its parent, its page or the page info is missing.
     */
    protected String describePage() {
        Page page;
        Item item = this.item;
        if (item == null || item.getParent() == null || (page = this.item.getParent().getParent()) == null) {
            return "";
        }
        List<PageInfoModel> pageInfoList = page.getModel();
        if (ListUtils.isEmpty(pageInfoList)) {
            return "";
        }
        PageInfoModel pageInfoModel = pageInfoList.get(0);
        if (pageInfoModel == null) {
            return "";
        }
        String text = pageInfoModel.toString();
        LogUtils.i("PlayEnvironmentChecker", "pageInfo = ", text);
        return text;
    }

    public boolean isPlayEnable() {
        LogUtils.i("PlayEnvironmentChecker", "isPlayEnable: isActivityResumed = ", Boolean.valueOf(this.activityResumed));
        // The checks run left to right and stop at the first false, so while the activity is
        // paused the view, screen-saver and visibility checks are not run.
        return this.activityResumed && isViewBound() && isPreviewAllowed();
    }

    private boolean isPreviewAllowed() {
        boolean isScreenSaverShow = isScreenSaverShowing();
        boolean isCardVisible = isCardVisibleToUser();
        LogUtils.d("PlayEnvironmentChecker", "showPreviewCompleted= ", Boolean.valueOf(previewCompleted), " , screenSaverShow = ", Boolean.valueOf(isScreenSaverShow), ", isCardVisible=", Boolean.valueOf(isCardVisible));
        return !isScreenSaverShow && isCardVisible && previewCompleted;
    }

    private boolean isScreenSaverShowing() {
        return ScreenSaverCreator.getIScreenSaver().isShowScreenSaver();
    }

    /**
     * False when the view is missing or detached; otherwise the view must be visible in its
     * BlocksView parent, and the item's page, two parents up, must be started.
     */
    private boolean isCardVisibleToUser() {
        View view = this.view;
        if (view == null || view.getParent() == null) {
            return false;
        }
        BlocksView blockView = (BlocksView) this.view.getParent();
        Component page = this.item.getParent().getParent();
        boolean pageStart = page != null && page.isStart();
        LogUtils.i("PlayEnvironmentChecker", "page = ", page, " page.isStart() = ", Boolean.valueOf(pageStart));
        // Called only for its log output; the returned text is discarded.
        describePage();
        if (!blockView.isChildVisibleToUser(this.view, true) || !pageStart) {
            return false;
        }
        return true;
    }

    public boolean isViewBound() {
        View view = this.view;
        // A view counts as bound when it exists and has a context.
        boolean success = (view == null || view.getContext() == null) ? false : true;
        LogUtils.d("PlayEnvironmentChecker", "onBindSuccess() = ", Boolean.valueOf(success));
        return success;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public void setView(View view) {
        this.view = view;
    }

    @Override
    public void onActivityStart() {
        LogUtils.d("PlayEnvironmentChecker", "onActivityStart");
        // Start comes before resume, so the flag stays false until onActivityResume.
        this.activityResumed = false;
    }

    @Override
    public void onActivityResume() {
        LogUtils.d("PlayEnvironmentChecker", "onActivityResume");
        this.activityResumed = true;
    }

    @Override
    public void onActivityPause() {
        LogUtils.d("PlayEnvironmentChecker", "onActivityPause");
        this.activityResumed = false;
    }

    @Override
    public void onActivityStop() {
        LogUtils.d("PlayEnvironmentChecker", "onActivityStop");
        this.activityResumed = false;
    }

    @Override
    public void onActivityDestroy() {
        LogUtils.d("PlayEnvironmentChecker", "onActivityDestroy");
        this.activityResumed = false;
    }

    /**
     * Forgets the activity state, so a rebind starts clean; registerObserver's sticky dispatch
     * brings the current state back.
     */
    public void reset() {
        this.activityResumed = false;
    }

    /**
     * Playback has to stop once its conditions no longer hold.
     */
    public boolean shouldStopPlay() {
        return !isPlayEnable();
    }

    public void unregisterObserver() {
        LogUtils.d("PlayEnvironmentChecker", "removeObserver");
        ActivityLifeCycleDispatcher.get().unregister(this);
    }
}
