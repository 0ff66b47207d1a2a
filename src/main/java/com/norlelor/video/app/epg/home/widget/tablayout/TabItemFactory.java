/*
 * Builds one TabItem per TabModel. All items are measured with the TextPaint of a throwaway
 * TextTabView, so widths follow the text settings of real tab views. When the build supports the
 * tab manager, a fixed title-only tab is added after the model tabs, so it is always last.
 */
package com.norlelor.video.app.epg.home.widget.tablayout;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.widget.TextView;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.project.Project;

import java.util.ArrayList;
import java.util.List;

public class TabItemFactory {
    public static List<TabItem> createTabItems(@NonNull List<TabModel> tabs) {
        // Created only for its paint; the view is never attached.
        TextView measureHelperView = new TextTabView(AppRuntimeEnv.get().getApplicationContext());
        List<TabItem> tabItems = new ArrayList<>(tabs.size());
        TextPaint paint = measureHelperView.getPaint();
        for (TabModel tabModel : tabs) {
            tabItems.add(TabItem.fromModel(tabModel, paint));
        }
        if (Project.getInstance().getBuild().isSupportTabManager() && !StringUtils.isEmpty("桌面管理")) {
            tabItems.add(TabItem.fromTitle("桌面管理", paint));
        }
        return tabItems;
    }
}
