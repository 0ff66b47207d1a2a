/*
 * Presenter for a sport user info strip with three entries. The view is attached through bindView
 * or initView, and onEntryClick passes an entry index to handleClick. A logged-out user is sent to
 * the login screen with an entry type; a logged-in user is routed to user info, shop or volume
 * list. Both paths then send a click pingback, which needs the view to be attached first.
 */
package com.norlelor.video.app.epg.item;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.uikit.item.Item;
import com.norlelor.video.app.epg.contract.SportUserInfoContract;
import com.norlelor.video.app.epg.uikit.view.SportUserInfoItemView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.pingback.PingbackPage;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.pingback.model.ClickPingbackInfo;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.norlelor.video.lib.share.pingback.PingbackPageResolver;
import com.norlelor.video.lib.share.pingback2.PingbackUtils2;

public class SportUserInfoItem extends Item implements SportUserInfoContract {
    /**
     * Created on the first click and reused, so each pingback overwrites the fields of the same
     * object.
     */
    private ClickPingbackInfo pingbackData;
    private SportUserInfoItemView sportUserInfoView;

    private void openUserInfo(Context context) {
        ARouter.getInstance().build("/xassports/userInfo").navigation(context);
    }

    private void openVolumeList(Context context) {
        ARouter.getInstance().build("/xassports/volumeList").navigation(context);
    }

    private void openShop(Context context) {
        ARouter.getInstance().build("/xassports/shop").navigation(context);
    }

    /**
     * Entry 0, or any index other than 1 and 2, uses the item's line in its block with sub type
     * "1"; index 1 uses 2 and "2", index 2 uses 3 and "3".
     */
    void sendClickPingback(int index) {
        if (this.pingbackData == null) {
            this.pingbackData = new ClickPingbackInfo();
        }
        ClickPingbackInfo clickData = this.pingbackData;
        int line = getParent().getParent().getRoot().getViewPosition(this.sportUserInfoView) - getParent().getBody().getBlockLayout().getFirstPosition() + 1;
        int cardIndex = PingbackUtils2.getLine(getParent().getParent(), getParent(), this) + 1;
        int subIndex = line;
        String subType = "1";
        if (index == 1) {
            subIndex = 2;
            subType = "2";
        } else if (index == 2) {
            subIndex = 3;
            subType = "3";
        }
        String subIndex_str = "" + subIndex;
        PingbackPage page = PingbackPageResolver.getPage(this.sportUserInfoView.getContext());
        // Only on the home page are the shared collection fields set, with incomesrc built as tab
        // name, tab index, "c", card index, "item" and sub index joined by underscores.
        if (page == PingbackPage.HomePage) {
            PingBackCollectionFieldUtils.setCardIndex(cardIndex + "");
            PingBackCollectionFieldUtils.setItemIndex(subIndex_str);
            PingBackCollectionFieldUtils.setIncomeSrc(PingBackCollectionFieldUtils.getTabName() + "_" + PingBackCollectionFieldUtils.getTabIndex() + "_c_" + cardIndex + "_item_" + subIndex);
            LogUtils.d("SportUserInfoItem", "incomesrc = ", PingBackCollectionFieldUtils.getIncomeSrc());
        }
        clickData.setItemIndex(subIndex);
        clickData.setPageIndex("1");
        clickData.setRowIndex("1");
        clickData.setCardLine("" + cardIndex);
        clickData.setCardId("" + getParent().getId());
        clickData.setCardType("17");
        // The sub index is the view's subview index for this entry plus one; the entry count is
        // fixed at three.
        clickData.setSubIndex(this.sportUserInfoView.getSubviewIndex(index) + 1);
        clickData.setEntryCount(3);
        // A failure while posting is logged and does not reach the click handler.
        try {
            GetInterfaceTools.getIClickPingbackUtils2().vipInfoClickForPingbackPost(this.sportUserInfoView.getContext(), clickData, this, subType, subIndex_str);
        } catch (Exception e) {
            LogUtils.e("SportUserInfoItem", "sendClickPingback Exception e.getMessage() = ", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Routing depends on login state. Indexes outside 0 to 2 open nothing when logged in, but the
     * pingback is still sent.
     */
    private void handleClick(int index) {
        Context context = this.sportUserInfoView.getContext();
        if (!GetInterfaceTools.getIGalaAccountManager().isLogin(context)) {
            // login entry type: 1 for user info, 2 for volume list, 0 otherwise
            int loginType = index == 0 ? 1 : index == 1 || index != 2 ? 0 : 2;
            GetInterfaceTools.getLoginProvider().startLoginActivity(this.sportUserInfoView.getContext(), "hometop", "", "", "", 10, GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getLoginGiftTop(), "2", loginType);
        } else if (index == 0) {
            openUserInfo(context);
        } else if (index == 1) {
            openShop(context);
        } else if (index == 2) {
            openVolumeList(context);
        }
        sendClickPingback(index);
    }

    /**
     * Keeps the first view it receives and ignores later ones, then refreshes it; bindView instead
     * always replaces the stored view.
     */
    @Override
    public void initView(SportUserInfoItemView sportuserinfoview) {
        if (this.sportUserInfoView == null) {
            this.sportUserInfoView = sportuserinfoview;
        }
        this.sportUserInfoView.updateUI();
    }

    @Override
    public void bindView(SportUserInfoItemView sportuserinfoview) {
        // The view must be set here before addViews, since the click and pingback paths read it
        // later.
        this.sportUserInfoView = sportuserinfoview;
        this.sportUserInfoView.addViews();
    }

    @Override
    public void onEntryClick(int index) {
        handleClick(index);
    }

    @Override
    public int getType() {
        return 2039;
    }
}
