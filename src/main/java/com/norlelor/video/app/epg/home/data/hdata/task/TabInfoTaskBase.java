package com.norlelor.video.app.epg.home.data.hdata.task;

import android.util.Pair;

import com.norlelor.video.app.epg.home.build.tabs.TabInfoDataHelper;
import com.norlelor.video.app.epg.home.data.model.TabInfoResult;
import com.norlelor.video.app.epg.home.data.provider.TabDataProvider;
import com.norlelor.video.app.epg.home.event.TabEvent;
import com.norlelor.video.app.epg.home.data.tool.HomeDataTool;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.WidgetChangeStatus;

import io.reactivex.Observable;

import java.util.List;

/**
 * The tab info job: requests the tab list and hands the built tabs to TabDataProvider (through HomeDataTool).
 * On a failed request the tabs loaded before stay.
 */
public abstract class TabInfoTaskBase extends BaseTask {
    public abstract Observable<TabInfoResult> getTabInfoObservable2(boolean isRefresh);

    /** The outcome of one tab request, for a caller that waits on it (the child mode's tab request). */
    public interface FetchCallback {
        void onSuccess();

        void onFailed();
    }

    @Override
    public void doWork() {
        load();
    }

    /** Runs the tab request now, then tells the callback whether the tabs were loaded. */
    public void requestTabInfo(FetchCallback callback) {
        if (load()) {
            callback.onSuccess();
        } else {
            callback.onFailed();
        }
    }

    private boolean load() {
        try {
            TabInfoResult result = getTabInfoObservable2(false).blockingFirst();
            Pair<List<TabModel>, List<TabModel>> tabs = TabInfoRequest.buildTabPageInfo(result);
            HomeDataTool.preprocessTabs(tabs.first, tabs.second);
            WidgetChangeStatus status = TabInfoDataHelper.checkTabInfoChange(TabDataProvider.getInstance().getTabList(), tabs.first);
            HomeDataTool.postprocessTabs(tabs.first, tabs.second);
            // sticky, as HomeBuildController's tab receiver is: the home may register it after this answer
            ExtendDataBus.getInstance().postStickyValue(new TabEvent(tabs.first, status));
            LogUtils.i("home/TabInfoTask", "tabs: ", tabs.first.size(), ", alternatives: ", tabs.second.size());
            return true;
        } catch (RuntimeException e) {
            LogUtils.e("home/TabInfoTask", "tab info request failed: ", e);
            return false;
        }
    }
}
