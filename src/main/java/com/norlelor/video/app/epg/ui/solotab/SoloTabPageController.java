/*
 * Supplies the solo tab page's pingback values to the PingbackActionPolicy base, all read from the
 * SoloTabInfoModel given at construction. The tab name and rpage both use the model's tab name,
 * falling back to the page entry name when it is empty. The scroll handlers only delegate to the
 * base class.
 */
package com.norlelor.video.app.epg.ui.solotab;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.norlelor.uikit.page.Page;
import com.norlelor.video.app.epg.home.controller.PingbackActionPolicy;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.share.pingback.AccountInfo;

public class SoloTabPageController extends PingbackActionPolicy {

    // 当前Tab基本信息
    private SoloTabInfoModel tabInfo;

    /**
     * 指定Page对应的Tab信息
     *
     * @param context Context
     * @param page    对应Tab的Page
     * @param model   对应Tab的Model信息
     */
    public SoloTabPageController(Context context, Page page, SoloTabInfoModel model) {
        super(page);
        // The model must be non-null, since every override dereferences it.
        this.tabInfo = model;
    }

    @Override
    protected String getSellCardFlag(Page tabPage) {
        // The tab's channel id serves as the sell card flag; the page argument is not consulted.
        return tabInfo.getChannelId();
    }

    @Override
    protected String getCeValue(boolean isPingback) {
        return tabInfo.getE();
    }

    @Override
    protected String getTabName(String rpage) {
        // The rpage argument is ignored; with an empty tab name and a page entry name of "movie"
        // this yields "solo_movie".
        return "solo_" + (TextUtils.isEmpty(tabInfo.getTabName()) ? tabInfo.getPageEntryName() : tabInfo.getTabName());
    }

    @Override
    protected String getRpageValue(String tabName) {
        // Same fallback as getTabName but with the "pt_solo_" prefix, so the two values differ
        // only in prefix; the tabName argument is ignored.
        return "pt_solo_" + (TextUtils.isEmpty(tabInfo.getTabName()) ? tabInfo.getPageEntryName() : tabInfo.getTabName());
    }

    @Override
    protected String getEventCode(boolean isPingback) {
        // The event code is empty whatever isPingback is.
        return "";
    }

    @Override
    public boolean onItemClick(ViewGroup container, BlocksView.ViewHolder viewHolder) {
        AccountInfo.getInstance().setAccountId(tabInfo.getFrom());
        AccountInfo.getInstance().setAccountName(tabInfo.getE());
        AccountInfo.getInstance().setAccountToken(tabInfo.getTabName());
        AccountInfo.getInstance().setAccountType(tabInfo.getPageEntryName());
        return false;
    }

    @Override
    public void onScroll(ViewGroup container, int dy) {
        super.onScroll(container, dy);
    }

    @Override
    public void onScrollStart(ViewGroup container) {
        super.onScrollStart(container);
    }

}
