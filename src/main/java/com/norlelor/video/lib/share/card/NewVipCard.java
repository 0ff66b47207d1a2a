/*
 * Shows a VIP card as a single CardInfoItem that wraps a stripped clone of the card's own model,
 * and watches for the account logging out between starts. setModel builds the item and records the
 * login state. onStart compares that state with the current one and posts a "logout" event on the
 * data bus only when the account has gone from logged in to logged out.
 */
package com.norlelor.video.lib.share.card;

import android.util.Log;

import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.model.CardHeader;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.actionpolicy.CardActionPolicy;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.uikit2.item.CardInfoItem;
import com.norlelor.video.lib.share.utils.ResourceUtil;

public class NewVipCard extends Card {
    private CardInfoItem cardInfoItem = new CardInfoItem();
    /**
     * Login state seen at the last setModel or onStart; a change to true only updates this field,
     * while a change to false also posts "logout".
     */
    private boolean loggedIn;

    @Override
    public UserActionPolicy createActionPolicy() {
        return new CardActionPolicy(this);
    }

    @Override
    protected void onDestroy() {
        Log.d("NewVipCard", "onDestroy");

        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        Log.d("NewVipCard", "onStart");

        boolean isLogin = GetInterfaceTools.getIGalaAccountManager().isLogin(getContext());
        if (isLogin != loggedIn) {
            LogUtils.d("NewVipCard", new Object[]{"lastIsLogin : ", Boolean.valueOf(isLogin)});
            if (!isLogin)
                ExtendDataBus.getInstance().postName("logout");

            loggedIn = isLogin;
        }
    }

    @Override
    public void setModel(CardInfoModel cardInfoModel) {
        super.setModel(cardInfoModel);

        // The title is cleared on the original model after the superclass has taken it; the clone
        // below carries the content.
        cardInfoModel.setTitle("");
        cardInfoItem.assignParent(this);

        // The inner item gets a fixed height of 516 converted by ResourceUtil.getPx, and width -1
        // is passed through unchanged.
        cardInfoItem.setHeight(ResourceUtil.getPx(516));
        cardInfoItem.setWidth(-1);

        // The clone is given type 1010, the original's advertisement set explicitly, zero padding,
        // zero bottom margin and an empty header, so the inner item is built with no header or
        // outer spacing of its own.
        CardInfoModel cardInfoModelClone = cardInfoModel.clone();
        cardInfoModelClone.setType(1010);
        cardInfoModelClone.advertisement = cardInfoModel.advertisement;
        cardInfoModelClone.getBody().getStyle().setPd("0,0,0,0");
        cardInfoModelClone.getBody().getStyle().setMg_b(0);
        cardInfoModelClone.setHeader(new CardHeader());
        cardInfoItem.setCardInfoModel(cardInfoModelClone);

        loggedIn = GetInterfaceTools.getIGalaAccountManager().isLogin(getContext());
        setItem(cardInfoItem);
    }

    @Override
    public int getAllLine() {
        return 2;
    }

    @Override
    public int getHeaderItemCount() {
        return 0;
    }
}
