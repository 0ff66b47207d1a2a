/*
 * Reports that the home tab bar was shown by sending two pingbacks built from the current tab
 * list. The first goes to LongYuan with the tab positions in count. The second goes to the mirror
 * with the same string in position and the focused tab's title in rpage.
 */
package com.norlelor.video.app.epg.home.build.tabs;

import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.app.epg.home.data.provider.TabDataProvider;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.pingback.PingBackParams;

import java.util.List;

public class HomeBuildPingBackHelper {

    /**
     * 发送Tab展示pingban
     */
    public static void sendTabBarShowPingBack() {
        LogUtils.d("HomeBuildPingBackHelper", "sendTabBarShowPingBack");
        List<TabModel> tabModels = TabDataProvider.getInstance().getTabList();
        // Nothing is sent for an empty tab list.
        if(ListUtils.isEmpty(tabModels)) return;
        StringBuilder count = new StringBuilder();
        String rseat = "";
        for(int i = 0; i< tabModels.size(); i++) {
            TabModel tabModel = tabModels.get(i);
            // Tabs whose function type passes isBiTab get the prefix tab_ai_, and all others get
            // tab_.
            String title = HomePingbackHelper.getInstance().isBiTab(tabModel.getTabFunType()) ? "tab_ai_" : "tab_";
            // Entries are prefix, title and 1-based position, joined by commas with no trailing
            // comma. For example, a plain tab Home followed by a BI tab Kids gives
            // tab_Home:1,tab_ai_Kids:2.
            if(i == tabModels.size() - 1) {
                count.append(title).append(tabModel.getTitle()).append(":").append(i + 1);
            } else {
                count.append(title).append(tabModel.getTitle()).append(":").append(i + 1).append(",");
            }
            // If several tabs are focus tabs, the last one wins; with none, rseat stays empty and
            // rpage is just pt_tab_.
            if(tabModel.isFocusTab()) {
                rseat = tabModel.getTitle();
            }
        }

        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams()
                .add("t", "21")
                .add("bstp", "1")
                .add("qtcurl", "tab栏")
                .add("block", "tab栏")
                .add("e", "")
                .add("count", count.toString())
                .build()
        );

        PingBack.getInstance().postQYPingbackToMirror(new PingBackParams()
                .add("t", "21")
                .add("bstp", "1")
                .add("rpage", "pt_tab_" + rseat)
                .add("block", "tabbar")
                .add("ce", PingBackUtils.createEventId())
                .add("position", count.toString())
                .build());
    }
}
