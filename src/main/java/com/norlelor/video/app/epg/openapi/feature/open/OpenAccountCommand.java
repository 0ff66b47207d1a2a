/*
 * Open-API task that opens the home screen in single-tab mode on the tab flagged as the "my" tab,
 * then returns a code-0 result. It reads the current tab list from the tab data provider, picks
 * the first matching tab's id, and hands that id to the entry point created by the interface
 * tools.
 */
package com.norlelor.video.app.epg.openapi.feature.open;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norlelor.video.app.epg.home.data.provider.TabDataProvider;
import com.norlelor.video.lib.share.ifimpl.openplay.service.BaseTask;
import com.norlelor.video.lib.share.ifimpl.openplay.service.MediaBundleHelper;
import com.norlelor.video.lib.share.ifimpl.openplay.service.utils.OpenApiResultCreator;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;

import java.util.List;

public class OpenAccountCommand extends BaseTask<Intent> {

    public OpenAccountCommand(Context context) {
        super(context, 10002, 20001, 30000);
    }

    @Override
    public Bundle onProcess(Bundle arg) {
        // Stays -1 when the tab list is null or empty or has no tab flagged as the "my" tab, and
        // that -1 is passed on unchanged.
        int itemId = -1;
        List<TabModel> tabList = TabDataProvider.getInstance().getTabList();
        if (tabList != null) {
            for (TabModel tabModel : tabList) {
                // Only the first flagged tab counts; the break skips any later ones.
                if (tabModel.isMyTab()) {
                    itemId = tabModel.getId();
                    break;
                }
            }
        }
        CreateInterfaceTools.createEpgEntry().startNormalModeSingleTab(getContext(), true, itemId);

        Bundle result = OpenApiResultCreator.createBundle(0);
        // The result bundle is created with code 0 first and then marked through the helper with a
        // false callback flag.
        MediaBundleHelper.setResultCallback(result, false);
        increaseAccessCount();
        return result;
    }

    private static final int TAB_MIME_ID = 70096;
}
