/*
 * Keeps the home activity's window background in step with the page being shown. Per-tab
 * background data from the tab event dispatcher and page-change events from the pager both go into
 * refreshBackground. That method chooses an image URL, then a fallback image, then a color
 * drawable, and otherwise the default background. A one-shot skin-update observer on the data bus
 * builds a radial gradient for a page whose data has no background URL. The last applied data is
 * kept in currentBackgroundData and swapped under the object lock, so a repeat request for the
 * same background can be skipped.
 */
package com.norlelor.video.app.epg.home.pagebuild;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.norlelor.video.app.epg.home.component.homepage.PageManager;
import com.norlelor.video.app.epg.home.component.homepage.TabEventDispatcher;
import com.norlelor.video.app.epg.home.data.BackgroundData;
import com.norlelor.video.app.epg.home.widget.pager.HomePageChangeListener;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.background.IBackgroundManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.performance.PerformanceUtils2;
import com.norlelor.video.lib.share.theme.ThemeManager;

class HomeBackgroundController implements TabEventDispatcher.TabDataListener, HomePageChangeListener {
    private Context context;
    private BackgroundData currentBackgroundData = null;
    private final HomePageBuilder pageBuilder;

    /**
     * The annotation asks the data bus for sticky delivery on the main thread. The observer
     * unregisters itself after its first update, so the skin gradient is applied at most once
     * through this path.
     */
    @SubscribeOnType(sticky = true, threadMode = ThreadMode.MAIN)
    private class SkinUpdateObserver implements IDataBus.Observer<String> {
        @Override
        public void update(String event) {
            LogUtils.i("HomeBackgroundController", "skinUpdateObserver update");
            HomeBackgroundController.this.applySkinBackground();
            ExtendDataBus.getInstance().unRegister(this);
        }
    }

    HomeBackgroundController(Context context, HomePageBuilder pageBuilder) {
        this.context = context;
        this.pageBuilder = pageBuilder;
        // Registration happens in the constructor, so each controller instance adds its own
        // observer under this key.
        ExtendDataBus.getInstance().register("home_window_bg_update", new SkinUpdateObserver());
    }

    private BackgroundData getCurrentPageData() {
        PageManager pageManager = this.pageBuilder.getCurrentPage();
        if (pageManager == null) {
            return null;
        }

        return pageManager.getDataSource();
    }

    private String getCurrentTabName() {
        TabModel tabModel = this.pageBuilder.getCurrentPage().getTabModel();
        if (tabModel != null) {
            return tabModel.getTitle();
        }

        return "";
    }

    /**
     * Two data items count as the same only when both the background URL and the flip-down image
     * match and neither is empty in the update; two nulls count as the same and one null never
     * does. Example: two items with background "a" and an empty flipDownImage return false, so
     * that data is applied again on every update.
     */
    private boolean isSameBackgroundData(BackgroundData upDateData, BackgroundData currentBackgroundData) {
        if (upDateData == null || currentBackgroundData == null) {
            return upDateData == currentBackgroundData;
        }

        boolean isSameUrl = false, isSameFallbackUrl = false;
        if (!TextUtils.isEmpty(upDateData.background) && upDateData.background.equals(currentBackgroundData.background)) {
            isSameUrl = true;
        }
        if (!TextUtils.isEmpty(upDateData.flipDownImage) && upDateData.flipDownImage.equals(currentBackgroundData.flipDownImage)) {
            isSameFallbackUrl = true;
        }
        return isSameUrl && isSameFallbackUrl;
    }

    private void applySkinBackground() {
        if (this.context instanceof Activity) {
            BackgroundData updateData = getCurrentPageData();
            // Only a page whose data has no background URL gets a gradient; a page with an image
            // URL keeps the image.
            if (updateData != null && TextUtils.isEmpty(updateData.background)) {
                TabModel tabModel = null;

                PageManager pageManager = this.pageBuilder.getCurrentPage();
                if (pageManager != null) {
                    tabModel = pageManager.getTabModel();
                }

                int startColor, endColor;
                if (tabModel != null) {
                    startColor = ThemeManager.getInstance().getIntColor("home_window_bg_start_color", Integer.toString(tabModel.getId()));
                    endColor = ThemeManager.getInstance().getIntColor("home_window_bg_end_color", Integer.toString(tabModel.getId()));
                } else {
                    // -2 marks "no color" here. It is set when there is no tab model, and a -2
                    // from either theme lookup also leaves colorDrawable null, so nothing is
                    // applied.
                    startColor = endColor = -2;
                }

                Drawable colorDrawable = null;
                if (!(startColor == -2 || endColor == -2)) {
                    colorDrawable = GetInterfaceTools.getIBackgroundManager().getRadialDrawable(startColor, endColor);
                }
                LogUtils.i("HomeBackgroundController", new Object[]{"update BackgroundData, coloDrawable = ", colorDrawable});
                if (colorDrawable != null) {
                    // The drawable is stored on the page's own data object, so later refreshes of
                    // this page reach it through the colorDrawable branch of refreshBackground.
                    updateData.setColorDrawable(colorDrawable);
                    updateData.setNeedRefresh(false);
                    // The current page data is read again and refreshed as an update. The
                    // comparison looks only at URLs, so data with empty URLs is never skipped
                    // here.
                    refreshBackground(getCurrentPageData(), true);
                }
            }
        }
    }

    /**
     * Called by the tab event dispatcher and by HomePageBuilder from any thread. The refresh is
     * posted to the UI thread because the background is set on the activity, and nothing happens
     * when the context is not an Activity.
     */
    @Override
    public void onData(final BackgroundData data) {
        if (this.context instanceof Activity) {
            ((Activity) this.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HomeBackgroundController.this.refreshBackground(data, true);
                }
            });
        }
    }

    /**
     * After a page switch, the preloaded page's data is applied with isUpdate false, so only the
     * very same data instance is skipped.
     */
    @Override
    public void onHomePageChangeOver(int newIndex, int prePagePrior, PageManager currentPageManager, PageManager preLoadPageManager) {
        refreshBackground(preLoadPageManager.getDataSource(), false);
    }

    /**
     * With isUpdate true, the call is skipped when the URLs match the previous data; with false,
     * only when data is the same object. currentBackgroundData is replaced even when the call is
     * then skipped.
     */
    void refreshBackground(BackgroundData data, boolean isUpdate) {
        if (this.context instanceof Activity) {
            boolean isSupportBackground;
            BackgroundData preData;
            // The read and the replace happen under one lock, so the previous value and the new
            // one form a consistent pair for the skip checks below.
            synchronized (this) {
                preData = this.currentBackgroundData;
                this.currentBackgroundData = data;
            }
            // Both the global-background function mode and the performance check must allow
            // backgrounds; otherwise any data falls through to the default background.
            if (!FunctionModeTool.get().isSupportGlobalBackground() || !PerformanceUtils2.isSupportBackground()) {
                isSupportBackground = false;
            } else {
                isSupportBackground = true;
            }

            LogUtils.i("HomeBackgroundController", new Object[]{"setBackground pre: ", preData, ",cur: ", data, ", autoRefresh: ", Boolean.valueOf(isUpdate), ", curTabName: ", getCurrentTabName(), ", supportBackground: ", Boolean.valueOf(isSupportBackground)});

            if (isUpdate && isSameBackgroundData(preData, data)) {
                return;
            }
            if (!isUpdate && isSameBackgroundInstance(preData, data)) {
                return;
            }

            IBackgroundManager bgManager = GetInterfaceTools.getIBackgroundManager();
            if (isSupportBackground && data != null) {
                if (!TextUtils.isEmpty(data.background)) {
                    LogUtils.i("HomeBackgroundController", new Object[]{"refreshBackground, url=", data.background});
                    bgManager.setBackground((Activity) this.context, data.background);
                    return;
                } else if (!TextUtils.isEmpty(data.flipDownImage)) {
                    LogUtils.i("HomeBackgroundController", new Object[]{"refreshBackground, url=", data.flipDownImage});
                    bgManager.setBackground((Activity) this.context, data.flipDownImage);
                    return;
                } else if (data.colorDrawable != null) {
                    LogUtils.i("HomeBackgroundController", new Object[]{"refreshBackground, colorDrawable=", data.colorDrawable});
                    bgManager.setBackground((Activity) this.context, data.colorDrawable);
                    return;
                }
            }
            // The default is set again only when it is not already showing. This also covers data
            // that has no URL and no drawable.
            if (!bgManager.isDefaultBackground((Activity) this.context)) {
                bgManager.setBackground((Activity) this.context);
            }
        }
    }

    /**
     * Unlike isSameBackgroundData, two nulls do not count as the same here, so null data after
     * null data still reaches the default-background branch.
     */
    private boolean isSameBackgroundInstance(BackgroundData data, BackgroundData lastData) {
        return (data == null || lastData == null) ? false : data == lastData;
    }

}
