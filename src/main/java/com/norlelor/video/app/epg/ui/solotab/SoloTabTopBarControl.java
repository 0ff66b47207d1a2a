/*
 * Builds and shows the top bar of a solo channel page and sends a click pingback when the bar
 * reports an item click whose parameters ask for one. The constructor fills the bar's pingback
 * parameters from the tab model, creates the bar through TopBarFactory and registers itself as its
 * item click listener. It then styles the channel name text and decorative line found in
 * parentView. getTopBarLayout exposes the bar's view so the caller can place it.
 */
package com.norlelor.video.app.epg.ui.solotab;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.activity.ActivityLifeCycleDispatcher;
import com.norlelor.video.lib.share.common.activity.QBaseActivity;
import com.norlelor.video.lib.share.common.widget.topbar.ITopBar;
import com.norlelor.video.lib.share.common.widget.topbar.TopBarFactory;
import com.norlelor.video.lib.share.common.widget.topbar.control.IBaseTopBarControl;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.utils.FontManager;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * Solo频道页TopBar
 */
public class SoloTabTopBarControl implements IBaseTopBarControl.OnItemClickListener {

    private Context context;

    private ITopBar topBar;

    private SoloTabInfoModel tabInfo;

    public SoloTabTopBarControl(Context context, ViewGroup parentView, SoloTabInfoModel tabInfo) {
        this.context = context;
        this.tabInfo = tabInfo;
        IBaseTopBarControl.PingbackParams pingbackParams = new IBaseTopBarControl.PingbackParams();
        // rpage here, like tabName below, is "solo_" plus the tab name, or the page entry name
        // when that is empty; "sports" gives "solo_sports". SoloTabPageController instead prefixes
        // its rpage with "pt_solo_".
        pingbackParams.rpage = "solo_" + (TextUtils.isEmpty(this.tabInfo.getTabName()) ? this.tabInfo
                .getPageEntryName() : this.tabInfo.getTabName());
        pingbackParams.from = "top_solo_tab";
        pingbackParams.entertype = 23;
        pingbackParams.buy_from = "top";
        pingbackParams.tabName = "solo_" + (TextUtils.isEmpty(this.tabInfo.getTabName()) ? this.tabInfo
                .getPageEntryName() : this.tabInfo.getTabName());
        pingbackParams.login_s1_from = "solotabtop";
        // When the context is not a QBaseActivity, the activity from ActivityLifeCycleDispatcher
        // is passed instead.
        topBar = TopBarFactory.showSoloTabTopBar(this.context, parentView, this.context instanceof QBaseActivity ? (QBaseActivity) this.context
                : ActivityLifeCycleDispatcher.get(), pingbackParams);
        // The VIP tip qtcurl takes the tab name currently held by HomePingbackHelper, not the one
        // in tabInfo.
        topBar.getTopBarControl().setVipTipQtcurl("solo_" + HomePingbackHelper.getInstance().getCurrentTabName());
        topBar.setOnItemClickListener(this);

        // parentView must contain both views looked up here, or the calls on the null result
        // throw. The label shows the raw tab name without the page entry fallback, so an empty tab
        // name leaves it blank.
        TextView channelName = (TextView) parentView.findViewById(R.id.epg_q_solotab_channel_name_txt);
        channelName.setText(tabInfo.getTabName());
        channelName.setTypeface(FontManager.getInstance().getSerifTypeface());
        // VIP tabs get the VIP line drawable; all other tabs get the shared line.
        parentView.findViewById(R.id.epg_solotab_bar_line)
                .setBackgroundDrawable(ResourceUtil.getDrawable(tabInfo.isVip() ? R.drawable.epg_tab_bar_decorated_vip_line
                        : R.drawable.share_tab_bar_decorated_line));
    }

    /**
     * The same r value is sent as both r and rseat, and rpage uses the constructor's tab name
     * fallback.
     */
    private void postPingback(String r, String copy) {
        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams()
                .add("t", "20")
                .add("rt", "i")
                .add("r", r)
                .add("rpage", "solo_" + (TextUtils.isEmpty(this.tabInfo.getTabName()) ? this.tabInfo
                        .getPageEntryName() : this.tabInfo.getTabName()))
                .add("block", "top")
                .add("rseat", r)
                .add("copy", copy)
                .add("mcnt", "1")
                .add("bstp", "")
                .build());
    }

    public View getTopBarLayout() {
        return topBar.getTopBarLayout();
    }

    @Override
    public boolean onItemClick(Class<?> itemClass, IBaseTopBarControl.PingbackParams pingbackParams, View view) {
        LogUtils.d("SoloTabTopBarControl", "onClick, itemClass: ", itemClass, ", pingbackParams: ", pingbackParams.toString(), ", view: ", view);
        // A pingback goes out only when the bar sets needSendPingback; the method returns false in
        // both cases.
        if (pingbackParams.needSendPingback) {
            postPingback(pingbackParams.rseat, pingbackParams.copy);
        }
        return false;
    }
}
