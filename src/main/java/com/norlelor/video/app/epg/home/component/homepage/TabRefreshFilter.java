/*
 * Decides whether a refresh message for a tab is filtered out; the log calls a true result
 * "filter". Negative sources are always filtered, source 11 is filtered only after ten minutes
 * without user activity and is then re-queued, and every other source defers to
 * RefreshStrategyManager.
 */
package com.norlelor.video.app.epg.home.component.homepage;

import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.norlelor.video.app.epg.home.refresh.RefreshStrategyManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.uikit2.loader.event.PageStateDispatcher;
import com.norlelor.video.lib.share.uikit2.loader.event.RefreshSender;
import com.norlelor.video.lib.share.uikit2.loader.refresh.RefreshChecker;
import com.norlelor.video.lib.share.uikit2.loader.refresh.RefreshMessage;

import java.util.concurrent.TimeUnit;

public class TabRefreshFilter implements RefreshChecker {

    @Override
    public boolean matches(@NonNull TabModel tab, RefreshMessage message) {
        if (message.dataFrom < 0) {
            return true;
        }
        if (message.dataFrom == 11) {
            // 超过 10 分钟无按键操作时过滤本次刷新
            long r = SystemClock.elapsedRealtime() - PageStateDispatcher.getInstance().getLastActiveTime();
            if (r > TimeUnit.MINUTES.toMillis(10)) {
                RefreshSender.getInstance().removeTabMessages(message.getTabId());
                RefreshSender.getInstance().sendRefreshMessage(message);
                LogUtils.d("HomeTabRefreshFilter", "no key event more than ", r, ", filter refresh msg,");
                return true;
            } else {
                return false;
            }
        }
        // The message is filtered when the strategy says the tab should not refresh for this
        // source.
        boolean filter = !RefreshStrategyManager.getInstance().shouldRefresh(tab, message.dataFrom);
        LogUtils.d("HomeTabRefreshFilter", "refresh-page, onFilter >> , tabName = ", tab.getTitle(), ", tabId =  ", tab.getId(), ", TabBusinessType = ", tab
                .getTabBusinessType(), ", is filter ", filter, ", dataFrom = ", message.dataFrom);
        return filter;
    }
}
