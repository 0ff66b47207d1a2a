/*
 * Sends a click pingback for top bar items on the home page. A VIP item click sends a fuller
 * parameter set, including the item's copy text, and only when the params ask for it. A click on
 * any other item sends a shorter set with empty copy and no condition. Both sets carry the current
 * tab name as rpage and the page index as count.
 */
package com.norlelor.video.app.epg.home.topbar;

import android.util.Log;

import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.topbar.control.IBaseTopBarControl;
import com.norlelor.video.lib.share.common.widget.topbar.item.TopBarVIPItem;
import com.norlelor.video.lib.share.pingback.PingBackParams;

public class HomeTopBarPingback implements IBaseTopBarControl.ITopBarPingback {

    @Override
    public void onItemClick(Class<?> itemClass, IBaseTopBarControl.PingbackParams pingbackParams) {
        // A null params object sends nothing.
        if (pingbackParams == null) {
            return;
        }
        Log.v("HomeTopBarPingback", "onClickVipBtn, pingbackParams = " + pingbackParams.toString());
        // The item type is matched by exact class identity, so a subclass of TopBarVIPItem takes
        // the non-VIP branch.
        if (itemClass == TopBarVIPItem.class) {
            if (pingbackParams.needSendPingback) {
                PingBack.getInstance().postPingBackToLongYuan(new PingBackParams()
                        .add("r", pingbackParams.rseat)
                        .add("rpage", "tab_" + HomePingbackHelper.getInstance().getCurrentTabName())
                        .add("block", "top")
                        .add("rseat", pingbackParams.rseat)
                        .add("copy", pingbackParams.copy)
                        .add("count", HomePingbackHelper.getInstance().getPageIndex())
                        .add("bstp", "1")
                        .add("mcnt", "")
                        .add("t", "20")
                        .add("rt", "i")
                        .build());
            } else {
                LogUtils.d("HomeTopBarPingback", "onClickVipBtn, no need send clicking pingback");
            }
        } else {
            // rpage is rebuilt here from the current tab name rather than taken from
            // pingbackParams.rpage.
            PingBack.getInstance().postPingBackToLongYuan(new PingBackParams()
                    .add("r", pingbackParams.rseat)
                    .add("rpage", "tab_" + HomePingbackHelper.getInstance().getCurrentTabName())
                    .add("block", "top")
                    .add("rseat", pingbackParams.rseat)
                    .add("copy", "")
                    .add("count", HomePingbackHelper.getInstance().getPageIndex())
                    .add("t", "20")
                    .add("rt", "i")
                    .build());
        }
    }
}
