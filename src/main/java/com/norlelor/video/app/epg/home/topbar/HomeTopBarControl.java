/*
 * Home screen controller that creates the top bar inside a given frame layout and keeps it in step
 * with the home pages. The constructor builds the bar and registers this object as its promotion,
 * key, focus and item-click listener, so the callbacks below come from the bar. A page change
 * updates the bar's VIP type, tab info and logo style. An item click sets income source fields and
 * forwards to HomeTopBarPingback. Every method reaches the bar through the topBar field set in the
 * constructor.
 */
package com.norlelor.video.app.epg.home.topbar;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.app.epg.home.component.homepage.PageManager;
import com.norlelor.video.app.epg.home.controller.BaseHomeController;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.app.epg.home.util.HomeOperateUtil;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.bus.HomeObservableManager;
import com.norlelor.video.lib.share.common.activity.ActivityLifeCycleDispatcher;
import com.norlelor.video.lib.share.common.widget.actionbar.widget.SkinTransformUtils;
import com.norlelor.video.lib.share.common.widget.topbar.ITopBar;
import com.norlelor.video.lib.share.common.widget.topbar.TopBarFactory;
import com.norlelor.video.lib.share.common.widget.topbar.control.IBaseTopBarControl;
import com.norlelor.video.lib.share.common.widget.topbar.control.IPromotionControl;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.home.data.ResourceOperatePingbackModel;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.modulemanager.api.GiftIconHost;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.norlelor.video.lib.share.project.Project;

public class HomeTopBarControl extends BaseHomeController implements GiftIconHost,
        ITopBar.OnKeyEventIntercept,
        ITopBar.OnTopBarFocusChange,
        IBaseTopBarControl.OnItemClickListener,
        IPromotionControl.OnPromotionListener
{
    private HomeTopBarPingback pingback;
    private ITopBar topBar;
    private Context context;

    public HomeTopBarControl(Context context, FrameLayout topBarFramLayout) {
        this.context = context;
        pingback = new HomeTopBarPingback();
        topBar = TopBarFactory.showHomeTopBar(context, topBarFramLayout, 3,
                ActivityLifeCycleDispatcher.get());
        topBar.getTopBarControl().needVipAnimation(true);
        // The current tab name is read once, at construction, to build this value.
        topBar.getTopBarControl().setVipTipQtcurl("tab_" + HomePingbackHelper.getInstance().getCurrentTabName());
        topBar.getTopBarControl().setOnPromotionListener(this);
        topBar.setOnKeyEventIntercept(this);
        topBar.setOnTopBarFocusChange(this);
        topBar.setOnItemClickListener(this);
    }

    @Override
    public int[] getIconLocation() {
        return topBar.getTopBarControl().getIconLocation();
    }

    public void onFirstPageFinished() {
        LogUtils.d("HomeTopBarControl", "onFirstPageFinished");
        topBar.getTopBarControl().startVipAnimation(true);
    }

    @Override
    public boolean interceptDispatchKeyEvent(KeyEvent event) {
        // When neither child mode nor elder mode is supported, returning false leaves every key
        // uncaught.
        if (!FunctionModeTool.get().isSupportChildMode()  && !FunctionModeTool.get().isSupportElderMode()) {
            LogUtils.d("HomeTopBarControl","interceptToolBarDpadUpKeyEvent, do not support mode switch");
            return false;
        }
        if (KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode()) {
            // In a supported mode, DPAD_UP is consumed for both the down and the up action, but
            // the signal fires only on the first down event. A held key gives repeat counts of 1
            // and more, which are skipped, so holding it sends true once.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() < 1) {
                HomeObservableManager.getInstance().genericSignal.call(true);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onPageChanged(int oldPage, int newPage, PageManager oldPageManager, PageManager newPageManager) {
        // A null new page manager is logged and ignored, and the bar is left unchanged.
        if (newPageManager == null) {
            LogUtils.e("HomeTopBarControl", "onPageChanged, currentPageManage == null");
            return;
        }

        LogUtils.i("HomeTopBarControl", "onPageChanged, curIndex: ", Integer.valueOf(newPage), ", curPage: ", newPageManager);

        handleActionBarChange(newPageManager);
        topBar.getTopBarControl().setTabInfo(newPageManager.getTabModel().isVipTab());
        handleImageLogoChange(oldPageManager, newPageManager);
    }

    private void handleImageLogoChange(PageManager oldPageManager, PageManager newPageManager) {
        boolean supportLogo = GetInterfaceTools.getLogoImageDownloadHelper().isSupportLogo();
        boolean supportVipLogo = GetInterfaceTools.getLogoImageDownloadHelper().isSupportVipLogo();
        boolean colorFilterChange;
        // With no previous page, the colour filter counts as changed, so the first page always
        // sends a logo type. Otherwise SkinTransformUtils compares the shader colours of the old
        // and new tab ids.
        if (oldPageManager == null) {
            colorFilterChange = true;
        } else {
            int oldTabId = oldPageManager.getTabModel().getId();
            int newTabId = newPageManager.getTabModel().getId();
            colorFilterChange = SkinTransformUtils.getInstance().isShaderColorDifferent(oldTabId, newTabId);
        }
        LogUtils.i("HomeTopBarControl", "handleImageLogoChange colorFilterChange: "+colorFilterChange);
        // The logo type is sent when the VIP state flips while both logo kinds are supported, or
        // when the colour filter changes. For example, moving from a non-VIP tab to a VIP tab with
        // both supports on sends changeLogVipType(true) even if the colours match. Moving between
        // two VIP tabs with the same colours sends nothing.
        if(newPageManager.getTabModel().isVipTab()) {
            boolean sendLogoMsg = supportLogo && supportVipLogo && (oldPageManager == null || !oldPageManager.getTabModel().isVipTab());
            if (sendLogoMsg || colorFilterChange) {
                LogUtils.i("HomeTopBarControl", "send logo vip msg ", sendLogoMsg);
                topBar.getTopBarControl().changeLogVipType(true);
            }
        } else {
            // This mirrors the VIP branch: a move from a VIP tab, or a first page, sends the
            // common type.
            boolean sendLogoMsg = supportLogo && supportVipLogo && (oldPageManager == null || oldPageManager.getTabModel().isVipTab());
            if (sendLogoMsg || colorFilterChange) {
                LogUtils.i("HomeTopBarControl", "send logo common msg ", sendLogoMsg);
                topBar.getTopBarControl().changeLogVipType(false);
            }
        }
    }

    /**
     * Sets the VIP type to 1 for sports tabs and 0 for other tabs. It leaves the type untouched
     * when the build closes sports VIP display, when enableDisplayXinaiContent is false, or when
     * the tab model is null.
     */
    private void handleActionBarChange(PageManager pageManager) {
        TabModel tabModel = pageManager.getTabModel();
        boolean closeSportsVipDisplay = Project.getInstance().getBuild().isCloseSportsVipDisplay();
        boolean xaContentEnable = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().enableDisplayXinaiContent();
        LogUtils.i("HomeTopBarControl", "#handleActionBarChange, isCloseSportsVipDisplay:", closeSportsVipDisplay, ", xaContentEnable:", xaContentEnable);

        if (tabModel != null) {
            if (closeSportsVipDisplay || !xaContentEnable) {
                return;
            }
            if (tabModel.isSportsTab()) {
                LogUtils.i("HomeTopBarControl", "showSports");
                topBar.getTopBarControl().changeVipType(1);
            } else {
                LogUtils.i("HomeTopBarControl", "showCommon");
                topBar.getTopBarControl().changeVipType(0);
            }
        }
    }

    @Override
    public void markFirstPageReady() {
        // The base class handling runs first, and only then is the mode-switch guide set up and
        // shown.
        super.markFirstPageReady();
        topBar.getTopBarControl().initAndShowSwitchModeGuide();
    }

    public View getTopBarView() {
        return topBar.getTopBarLayout();
    }

    public void updateItemView() {
        topBar.updateItemView();
    }

    @Override
    public boolean onItemClick(Class<?> itemClass, IBaseTopBarControl.PingbackParams pingbackParams, View view) {
        LogUtils.d("HomeTopBarControl", "onClick, itemClass: ", itemClass, ", pingbackParams: ", pingbackParams.toString(), ", view: ", view);
        // Joins tab name, tab index, the fixed p_0 part, the item's income source name and its
        // position with underscores. For example, tab movie, index 2, name vip and position 1 give
        // movie_2_p_0_vip_1.
        PingBackCollectionFieldUtils.setIncomeSrc(
                PingBackCollectionFieldUtils.getTabName() + "_" + PingBackCollectionFieldUtils.getTabIndex() + "_" +
                         "p_0_" + pingbackParams.incomeSrcName + "_" + pingbackParams.position);
        // This writes into the caller's params object before the pingback reads it, so the caller
        // sees the new rpage too.
        pingbackParams.rpage = "tab_" + HomePingbackHelper.getInstance().getCurrentTabName();
        pingback.onItemClick(itemClass, pingbackParams);
        return false;
    }

    @Override
    public void onPromotionResClick(EPGData epgData, ResourceOperatePingbackModel pingbackModel) {
        HomeOperateUtil.onClickJump(context, epgData, pingbackModel);
    }

    @Override
    public void onPromotionShow(String s) {

    }

    @Override
    public void onTopBarFocusChange(View view, boolean hasFocus) {
        LogUtils.d("HomeTopBarControl", "onTopBarFocusChange, hasFocus", hasFocus, ", v: ", view);
        topBar.getTopBarControl().onTopBarFocusChanged(hasFocus);
    }

    @Override
    public void updateFirstDayGiftHintVisibility() {
        topBar.getTopBarControl().updateFirstDayGiftHintVisibility();
    }
}
