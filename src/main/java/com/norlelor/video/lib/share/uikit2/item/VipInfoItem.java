package com.norlelor.video.lib.share.uikit2.item;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.uikit.item.Item;
import com.norlelor.video.lib.share.card.contract.VipInfoPresenter;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.uikit2.view.widget.userinfo.VipInfoItemView;

/**
 * The VIP info row's item (type 2011, VipInfoCard's one item): it builds the row's tiles when the
 * view binds and opens each tile's page on a click, by the tile tags of VipInfoItemView (0 user
 * info, 1 open VIP, 2 coupons, 3 play coupons, 4 free VIP) and the web page types of
 * WebDataUtils.getUrlByPageType (1 VIP packages, 4 member rights, 5 get VIP, 8 coupons) and 19,
 * the account page LoginItemView opens.
 */
public class VipInfoItem extends Item implements VipInfoPresenter {
    private static final int[] PAGE_TYPES = {19, 1, 8, 4, 5};

    @Override
    public int getType() {
        return 2011;
    }

    @Override
    public void bindVipInfo(VipInfoItemView vipInfoItemView) {
        vipInfoItemView.addViews();
        vipInfoItemView.updateUI();
    }

    /** The row is shown again: its tiles are brought up to date with the account. */
    @Override
    public void unbindVipInfo(VipInfoItemView vipInfoItemView) {
        vipInfoItemView.updateUI();
    }

    @Override
    public void onVipState(int flag) {
        if (flag < 0 || flag >= PAGE_TYPES.length) {
            return;
        }
        if (flag == 0 && !GetInterfaceTools.getIGalaAccountManager().isLogin(getContext())) {
            GetInterfaceTools.getLoginProvider().startLoginActivity(getContext(), "tab_mine", "tab_我的",
                    "card_vipinfo", "登录", 2);
            return;
        }
        ARouter.getInstance()
                .build("/web/common")
                .withInt("currentPageType", PAGE_TYPES[flag])
                .navigation(getContext());
    }
}
