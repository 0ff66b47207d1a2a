/*
 * Base for tab pages drawn by a UIKit engine. The constructor creates a BlocksView and an engine
 * chosen by whether the tab is a VIP tab, binds the two, then sets focus to stay centred.
 * Lifecycle hooks map onto the engine: show and start call start, hide and stop call stop, pause
 * pauses, recycle recycles and destroy destroys. On the page's first layout, the tab model is
 * dispatched through TabEventDispatcher.
 */
package com.norlelor.video.app.epg.home.component.homepage;

import android.content.Context;
import android.view.ViewGroup;

import com.norlelor.uikit.UIKitEngine;
import com.norlelor.uikit.actionpolicy.PageActionPolicy;
import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.video.app.epg.uikit.utils.HomeUiKitEngine;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.LayoutManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.utils.ResourceUtil;

public abstract class UIKitTabPage extends BaseTabPagePresenter {
    /**
     * Hooks the page's first layout to announce the tab model; it is registered only when the
     * engine has a page.
     */
    private final UserActionPolicy userActionPolicy = new UserActionPolicy() {
        @Override
        public void onFirstLayout(ViewGroup parent) {
            super.onFirstLayout(parent);
            TabEventDispatcher.getInstance().dispatchModel(getTabModel());
        }
    };

    private final BlocksView blocksView;
    /**
     * Subclasses such as DefaultTabPresenter call setData on it directly.
     */
    protected UIKitEngine uiKitEngine;

    public UIKitTabPage(Context context, TabModel tabModel) {
        super(context, tabModel);

        tag = "LocalDefaultTabPage";

        blocksView = new BlocksView(context);
        blocksView.setShakeForbidden(17);
        uiKitEngine = HomeUiKitEngine.getInstance().createEngine(context, getTabModel().isVipTab());
        blocksView.setPadding(0, ResourceUtil.getPx(113), 0, ResourceUtil.getPx(60));

        /** 配置UIKit-Engine **/
        uiKitEngine.setFromPage("home");
        // Only the focus tab is marked as the engine's default page.
        uiKitEngine.setIsDefaultPage(getTabModel().isFocusTab());

        /** 给页面添加布局View **/
        uiKitEngine.bindView(blocksView);

        // 设置默认策略逻辑
        if (uiKitEngine.getPage() != null) {
            uiKitEngine.getPage().registerActionPolicy(userActionPolicy);
        }

        // Requires the engine to have a page whose action policy is a PageActionPolicy.
        applyFocusPolicy(uiKitEngine, blocksView, true, false);
    }

    private void applyFocusPolicy(UIKitEngine uiKitEngine, BlocksView blocksView, boolean
            layoutSpannable, boolean useDrawOrderUpdateFocus) {
        PageActionPolicy policy = (PageActionPolicy) uiKitEngine.getPage().getActionPolicy();
        // True centres the focus and lets it leave the top; false places focus at the edge and
        // keeps it on top.
        if (layoutSpannable) {
            blocksView.setFocusPlace(LayoutManager.FocusPlace.FOCUS_CENTER);
            policy.keepFocusOnTop(false);
        } else {
            blocksView.setFocusPlace(LayoutManager.FocusPlace.FOCUS_EDGE);
            policy.keepFocusOnTop(true);
        }
    }

    @Override
    public void onShow() {
        uiKitEngine.start();
    }

    @Override
    public void onHide() {
        uiKitEngine.stop();
    }

    @Override
    public void onPageForceStop(int newIndex, int preIndex) {
    }

    @Override
    public void onRecycle() {
        LogUtils.i(tag, "recyclePage");
        uiKitEngine.recycle();
    }

    @Override
    public void onDestroy() {
        uiKitEngine.destroy();
    }

    @Override
    public ViewGroup getView() {
        return blocksView;
    }

    @Override
    public void onStart() {
        uiKitEngine.start();
    }

    @Override
    public void onStop() {
        uiKitEngine.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        uiKitEngine.pause();
    }
}
