/*
 * Builds the detail-page top bar and handles its focus, item-click and promotion-show callbacks.
 * The constructor fills a fixed pingback parameter set, creates the bar through TopBarFactory, and
 * registers this object as all three listeners. It also tells TipLoopManager that the player page
 * was entered, and releaseTopBarFocus reports the exit. showHomeTopbarGuide stores the guide and
 * its entry in fields that onItemClick reads later, so a back-home click can dismiss a showing
 * guide and report it. Pingbacks are sent through TopBarPingbackSender or DetailPingBackUtils.
 */
package com.norlelor.video.app.albumdetail.topbar;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.focus.DetailFocusManager;
import com.norlelor.video.app.albumdetail.guide.GuideFactory;
import com.norlelor.video.app.albumdetail.guide.GuideManager;
import com.norlelor.video.app.albumdetail.pingback.DetailPingBackUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.activity.ActivityLifeCycleDispatcher;
import com.norlelor.video.lib.share.common.activity.QBaseActivity;
import com.norlelor.video.lib.share.common.lifecycle.ILifecycleOwner;
import com.norlelor.video.lib.share.common.widget.PopupWindowHelper;
import com.norlelor.video.lib.share.common.widget.notify.TipLoopManager;
import com.norlelor.video.lib.share.common.widget.topbar.ITopBar;
import com.norlelor.video.lib.share.common.widget.topbar.TopBarFactory;
import com.norlelor.video.lib.share.common.widget.topbar.control.IBaseTopBarControl;
import com.norlelor.video.lib.share.common.widget.topbar.control.IPromotionControl;
import com.norlelor.video.lib.share.common.widget.topbar.item.TopBarBackHomeItem;
import com.norlelor.video.lib.share.detail.data.entity.GuideEntity;
import com.norlelor.video.lib.share.home.data.ResourceOperatePingbackModel;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.norlelor.video.player.feature.pingback.IPingbackContext;

public class DetailTopBarPresenter implements ITopBar.OnTopBarFocusChange, IBaseTopBarControl.OnItemClickListener, IPromotionControl.OnPromotionListener {
    private ITopBar topBar;
    private Context context;
    private DetailFocusManager detailCallback;
    private IBaseTopBarControl.PingbackParams pingbackParams;
    private TopBarPingbackSender pingbackSender;
    /**
     * Both fields stay null until showHomeTopbarGuide runs. homeGuideProxy is assigned even when
     * the guide is then not shown, but guideParams is assigned only when it is. onItemClick
     * null-checks both before reading them.
     */
    private GuideFactory homeGuideProxy;
    private GuideEntity guideParams;
    private IPingbackContext pingbackContext;
    public DetailTopBarPresenter(Context context, FrameLayout topBarContainer,IPingbackContext pingbackContext,DetailFocusManager detailCallback) {
        this.context = context;
        this.pingbackSender = new TopBarPingbackSender();
        this.pingbackParams = new IBaseTopBarControl.PingbackParams();
        pingbackParams.rpage = "detail";
        pingbackParams.from = "top_detail";
        pingbackParams.entertype = 25;
        pingbackParams.buy_from = "detail_top";
        pingbackParams.tabName = "detail";
        // Reads the tab, card and item positions once, at construction. For example, tab "rec"
        // with indexes 2, 3 and 5 gives "rec_2_c_3_item_5".
        pingbackParams.incomeSrc = PingBackCollectionFieldUtils.getTabName() + "_" + PingBackCollectionFieldUtils.getTabIndex()
                + "_c_" + PingBackCollectionFieldUtils.getCardIndex() + "_item_" + PingBackCollectionFieldUtils.getItemIndex();
        pingbackParams.buySource = "detailtop";
        pingbackParams.login_s1_from = "detailtop";
        this.detailCallback = detailCallback;
        ILifecycleOwner lifecycleOwner;
        // A QBaseActivity context serves as its own lifecycle owner. Any other context falls back
        // to ActivityLifeCycleDispatcher.get().
        if (this.context instanceof QBaseActivity) {
            lifecycleOwner = (QBaseActivity) context;
        } else {
            lifecycleOwner = ActivityLifeCycleDispatcher.get();
        }
        this.pingbackContext = pingbackContext;
        // topBar must exist before the listener and control calls below, because each of them
        // dereferences it.
        this.topBar = TopBarFactory.showDetailTopBar(context, topBarContainer, lifecycleOwner, pingbackParams);
        topBar.setOnTopBarFocusChange(this);
        topBar.setOnItemClickListener(this);
        //设置vipTip在详情页上的角标
        topBar.getTopBarControl().setVipTipQtcurl("detail");
        topBar.getTopBarControl().setOnPromotionListener(this);
        // Paired with exitPlayerPage, which the shown code calls only from releaseTopBarFocus. The
        // owner has to call that method when the page is left.
        TipLoopManager.getInstance().enterPlayerPage();
    }

    public View getTopBarView() {
        return topBar.getTopBarLayout();
    }

    public void releaseTopBarFocus() {
        TipLoopManager.getInstance().exitPlayerPage();
    }

    /**
     * send the show pingback of a vip tip or topicon promotion
     *
     * @param pingbackSeat
     */
    public void sendPromotionPingback(String pingbackSeat) {


        // The context is cast to Activity for the DetailDataManager lookup. A failing cast or
        // lookup is caught and only printed, so no pingback is sent. A null album still sends the
        // pingback, with e and qpId left as empty strings.
        try {
            Album album = DetailDataManager.get((Activity) context).getAlbum();
            String e = "";
            String qpId = "";
            if (album != null) {
                e = String.valueOf(album.chnId);
                qpId = album.qpId;
            }
            DetailPingBackUtils.sendLowFrequencyBtnShowPingback(pingbackSeat, e, qpId);
        } catch (
                Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * @param isShowBrand
     * @param isShowPromotion
     */
    public void setBrandVisibility(boolean isShowBrand, boolean isShowPromotion) {
        topBar.getTopBarControl().setShowBrand(isShowBrand, isShowPromotion);
    }


    /**
     * 展示topbar返回首页按钮的引导
     *
     * @param homeDialogGuideManager
     * @param guideEntity
     */
    public void showHomeTopbarGuide(GuideManager homeDialogGuideManager, GuideEntity guideEntity) {
        // The factory is stored before the show checks below, so homeGuideProxy is set even if
        // this call returns early.
        GuideFactory guideFactory = homeDialogGuideManager.createHomeTopGuide(topBar.getTopBarControl().getBackHomeItemView());
        homeGuideProxy = guideFactory;
        final GuideFactory gp = guideFactory;
        if (LogUtils.mIsDebug) {
            LogUtils.d("showHomeTopbarGuide", "homeGuideProxy.getShowTimes() = "
                    , gp.getShowTimes(), " showInOneDay = ", gp.canShow());
        }

        try {
            // showDay and showTime arrive as strings. A non-numeric value throws
            // NumberFormatException; the catch below only logs it in debug builds, and no guide is
            // shown.
            int maxShowDays = Integer.parseInt(guideEntity.showDay);
            final long delayTime = Long.parseLong(guideEntity.showTime);
            // Example: with showDay "3" and getShowTimes() at 3, the method returns without
            // showing. A false canShow() also returns, whatever the count.
            if (gp.getShowTimes() >= maxShowDays || !gp.canShow()) {
                return;
            }
            guideParams = guideEntity;
            // The click listener, logged as "onShown", schedules dismissal through
            // dismiss(delayTime) and sends the guide-show pingback with the album current at that
            // moment.
            gp.showHomeTopbarGuide(new PopupWindowHelper.PopupClickListener() {
                @Override
                public void onClick() {
                    if (LogUtils.mIsDebug) {
                        LogUtils.d("showHomeTopbarGuide", "onShown");
                    }
                    gp.dismiss(delayTime);
                    DetailPingBackUtils.sendHomeTopbarGuideShowPingback2((Activity) context, pingbackContext, guideEntity,
                            DetailDataManager.get((Activity) context).getAlbum());
                }
            }, 0, 0, guideEntity.guideMsg);

        } catch (Exception e) {
            if (LogUtils.mIsDebug) {
                LogUtils.e("showHomeTopbarGuide e ", e);
            }

        }
    }

    public void refreshTopBar() {
        topBar.updateItemView();
    }

    @Override
    public void onTopBarFocusChange(View view, boolean hasFocus) {
        // Focus changes are passed straight to the bar's control.
        topBar.getTopBarControl().onTopBarFocusChanged(hasFocus);
    }

    @Override
    public boolean onItemClick(Class<?> itemClass, IBaseTopBarControl.PingbackParams pingbackParams, View view) {
        LogUtils.d("DetailTopBarControl", "onClick, itemClass: ", itemClass, ", pingbackParams: ", pingbackParams.toString(), ", view: ", view);
        // Every clicked item view goes to the focus manager first, whatever its type.
        detailCallback.addFocusView(view);
        if (itemClass == TopBarBackHomeItem.class) {
            //发送点击pingback
            String r = pingbackParams.rseat;
            if (homeGuideProxy != null && homeGuideProxy.isShowing()) {
                homeGuideProxy.dismiss(0);
                if (guideParams != null) {
                    r = String.valueOf(guideParams.guideTime);
                }
            }
            pingbackSender.sendPingbackWithSeat(pingbackParams.rseat, r);
        } else {
            // Other items send a click pingback only when their params ask for it, with rseat used
            // as both rseat and r.
            if (pingbackParams.needSendPingback) {
                pingbackSender.sendClickPingback(pingbackParams.rseat);
            }

        }
        return false;
    }

    public void onTopBarStateChanged(boolean b, int i) {

    }

    public void onGuideDismissed() {

    }

    @Override
    public void onPromotionShow(String pingbackSeat) {
        // The seat reported by the promotion control goes straight to sendPromotionPingback.
        sendPromotionPingback(pingbackSeat);
    }

    @Override
    public void onPromotionResClick(EPGData epgData, ResourceOperatePingbackModel promotionModel) {

    }
}
