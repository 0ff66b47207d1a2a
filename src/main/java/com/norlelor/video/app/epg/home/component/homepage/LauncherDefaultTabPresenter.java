/*
 * Shows a placeholder page for the launcher build's default tab. Five seconds after binding, if
 * the network is still down, it swaps in an error page and posts a sticky bus event. The pending
 * check sits on a main-thread handler that onHide and onRecycle clear, so it fires only while the
 * page stays shown and alive.
 */
package com.norlelor.video.app.epg.home.component.homepage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norlelor.uikit.model.CardBody;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.NetworkUtils;
import com.norlelor.video.lib.share.album.label.CardInfoBuildTool;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.utils.ResourceUtil;

import java.util.Collections;

public class LauncherDefaultTabPresenter extends BaseHomeTabPresenter {
    /**
     * Bound to the main looper, so the delayed network check runs on the UI thread, where
     * uiKitEngine is updated.
     */
    private final Handler handler;

    public LauncherDefaultTabPresenter(Context context, TabModel tabModel) {
        super(context, tabModel);
        this.handler = new Handler(Looper.getMainLooper());
        LogUtils.d(this.tag, "LauncherDefaultTabPagePresenter()");
    }

    @Override
    public void onHide() {
        super.onHide();
        // Drops the pending network check so a hidden tab is not switched to the error page.
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBindModel(TabModel tabModel, int i) {
        LogUtils.d(this.tag, "LauncherDefaultTabPagePresenter.loadData()");
        // Builds a page with exactly one list-layout card whose height is 748 scaled through
        // ResourceUtil, and shows it at once while real data loads.
        CardInfoModel cardInfoModel = new CardInfoModel();
        cardInfoModel.setBody(new CardBody());
        cardInfoModel.getBody().getStyle().setLayout("list");
        cardInfoModel.setType(999);
        cardInfoModel.getBody().getStyle().setH(ResourceUtil.getPxShort(748));
        PageInfoModel pageInfoModel = new PageInfoModel();
        pageInfoModel.setCards(Collections.singletonList(cardInfoModel));
        this.uiKitEngine.setData(pageInfoModel);
        LogUtils.i(this.tag, "createDefault");
        // Falls back to the error page if the network is still unavailable after 5 seconds
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isNetworkAvaliable = NetworkUtils.isNetworkAvaliable();
                LogUtils.e(LauncherDefaultTabPresenter.this.tag, "LauncherDefaultTabPagePresenter, mCheckNetworkRunable, NetworkUtils.isNetworkAvaliable()=", Boolean.valueOf(isNetworkAvaliable));
                if (!isNetworkAvaliable) {
                    LauncherDefaultTabPresenter.this.uiKitEngine.setData(CardInfoBuildTool.buildPageInfo());
                    // Posted as sticky, so subscribers that register after the check still receive
                    // the request failure.
                    ExtendDataBus.getInstance().postStickyName("tabdata_request_exception");
                }
            }
        }, 5000);
    }
}
