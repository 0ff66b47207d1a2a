package com.norlelor.video.app.epg.home.data.hdata.task;

import android.util.Pair;

import com.norlelor.video.app.epg.home.data.model.TabInfoResult;
import com.norlelor.video.app.epg.home.data.tool.HomeDataTool;
import com.norlelor.video.lib.framework.core.utils.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;

import io.reactivex.Observable;

import java.util.List;

/**
 * The tab info job: requests the tab list and hands the built tabs to TabDataProvider (through HomeDataTool).
 * On a failed request the tabs loaded before stay.
 */
public abstract class TabInfoTaskBase extends BaseTask {
    public abstract Observable<TabInfoResult> getTabInfoObservable2(boolean isRefresh);

    @Override
    public void doWork() {
        try {
            TabInfoResult result = getTabInfoObservable2(false).blockingFirst();
            Pair<List<TabModel>, List<TabModel>> tabs = TabInfoRequest.buildTabPageInfo(result);
            HomeDataTool.preprocessTabs(tabs.first, tabs.second);
            HomeDataTool.postprocessTabs(tabs.first, tabs.second);
            LogUtils.i("home/TabInfoTask", "tabs: ", tabs.first.size(), ", alternatives: ", tabs.second.size());
        } catch (RuntimeException e) {
            LogUtils.e("home/TabInfoTask", "tab info request failed: ", e);
        }
    }
}
