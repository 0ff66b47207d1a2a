/*
 * Opens a single channel page for an open-API request whose tab index selects one of six channels.
 * onProcess rejects an index of 0, or one that is not a key in sTabBinder, with code 6. Otherwise
 * openSinglePage maps the index to a channel id and gathers channel and sub tabs from
 * TabDataProvider, reloading home tab data first when both lists are empty. It then starts the
 * solo tab entry for the first tab with that id, and the reply is code 0 even when no tab matches
 * and nothing opens.
 */
package com.norlelor.video.app.epg.openapi.feature.open;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;

import com.norlelor.video.app.epg.home.data.hdata.task.TabInfoTask;
import com.norlelor.video.app.epg.home.data.provider.TabDataProvider;
import com.norlelor.video.app.epg.home.data.tool.HomeDataTool;
import com.norlelor.video.lib.share.ifimpl.openplay.service.BaseTask;
import com.norlelor.video.lib.share.ifimpl.openplay.service.MediaBundleHelper;
import com.norlelor.video.lib.share.ifimpl.openplay.service.utils.BundleUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;

import java.util.ArrayList;
import java.util.List;

public class OpenSingleTabCommand extends BaseTask<Intent> {

    private static final String TAG = "OpenSingleTabCommand";
    private static final int TAB_EPISODE_CHANNEL_ID = 2;
    private static final int TAB_FILM_CHANNEL_ID = 1;
    private static final int TAB_VIP_CHANNEL_ID = 1000002; // VIP频道
    private static final int TAB_CARTOON_CHANNEL_ID = 4; // 动漫频道
    private static final int TAB_KIDS_CHANNEL_ID = 15; // 少儿频道
    private static final int TAB_VARIETY_CHANNEL_ID = 6; // 综艺频道
    /**
     * Maps a request tab index (1 to 6) to a channel id, for example index 4 to 15 and index 1 to
     * 1000002; keys are appended in ascending order, as SparseIntArray.append expects for cheap
     * inserts.
     */
    private static SparseIntArray sTabBinder = new SparseIntArray(12);
    static {
        sTabBinder.append(1, TAB_VIP_CHANNEL_ID);
        sTabBinder.append(2, TAB_EPISODE_CHANNEL_ID);
        sTabBinder.append(3, TAB_FILM_CHANNEL_ID);
        sTabBinder.append(4, TAB_KIDS_CHANNEL_ID);
        sTabBinder.append(5, TAB_VARIETY_CHANNEL_ID);
        sTabBinder.append(6, TAB_CARTOON_CHANNEL_ID);
    }

    public OpenSingleTabCommand(Context context) {
        super(context, 10902, 20001,
                30000);
        setNeedNetwork(true);
    }

    /**
     * Channel tabs come before sub tabs; a null or empty source is skipped, so the result is a new
     * list, possibly empty.
     */
    private List<TabModel> getTabModels() {
        List<TabModel> list = new ArrayList<TabModel>();
        List<TabModel> channelTabs = TabDataProvider.getInstance().getChannelTabs();
        List<TabModel> subTabs = TabDataProvider.getInstance().getSubTabs();
        if (channelTabs != null && channelTabs.size() > 0) {
            list.addAll(channelTabs);
        }
        if (subTabs != null && subTabs.size() > 0) {
            list.addAll(subTabs);
        }
        return list;
    }

    private void openSinglePage(int channelType, Bundle bundle) {
        Log.d(TAG, "start open singlepage");
        List<TabModel> tabModels = getTabModels();
        if (tabModels == null || tabModels.size() == 0) { // 如果通道都未初始化, 则先初始化各个通道数据
            // The second getTabModels call relies on this request having filled TabDataProvider;
            // if it has not, the loop below finds no match.
            startHomeDataRequest();
            tabModels = getTabModels();
        }
        Log.d(TAG, "tabModels =====" + tabModels.size());
        int targetChannelId = sTabBinder.get(channelType, -1);
        Log.d(TAG, "targetChannelId =====" + targetChannelId);
        if (tabModels != null) {
            for (TabModel tab : tabModels) {
                // Only the first match is used; the tab actually started is the one
                // TabDataProvider returns for that channel id, and a null there opens nothing.
                if (targetChannelId == tab.getChannelId()) {
                    TabModel channelTab = TabDataProvider.getInstance().getTabModelByChannelId(targetChannelId);
                    if (channelTab != null) {
                        GetInterfaceTools.getISoloTabEnterProvider().start(getContext(), channelTab, "", "");
                    }
                    break;
                }
            }
        }
    }

    private void startHomeDataRequest() {
        HomeDataTool.resetData();
        TabInfoTask info = new TabInfoTask();
        info.doWork();
    }

    @Override
    protected Bundle onProcess(Bundle data) {
        int channelType = MediaBundleHelper.getTabIndex(data);
        Bundle result = null;
        // Example: index 7 is not a key, get returns the default -1, and the reply is code 6
        // without counting the access.
        if (channelType == 0 || -1 == sTabBinder.get(channelType, -1)) {
            result = BundleUtils.createResultBundle(6);
        } else {
            openSinglePage(channelType, data);
            result = BundleUtils.createResultBundle(0);
            MediaBundleHelper.setResultFlag(result, false);
            increaseAccessCount();
        }
        return result;
    }

}
