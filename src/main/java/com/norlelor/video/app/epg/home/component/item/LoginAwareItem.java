/*
 * Button item that remembers the ItemList it belongs to. It rewrites the incoming model's action
 * according to the model type before the base class stores it. It counts as invalid while its
 * model demands a login and no account is logged in.
 */
package com.norlelor.video.app.epg.home.component.item;

import com.norlelor.uikit.model.Action;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.app.epg.item.ShortToLongEnterItem;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.uikit2.item.BaseBtnItem;
import com.norlelor.video.lib.share.uikit2.item.ItemHolder;
import com.norlelor.video.lib.share.uikit2.item.ItemList;

public class LoginAwareItem extends BaseBtnItem implements ItemHolder {
    private ItemList presenter;

    @Override
    public ItemList getGroup() {
        return this.presenter;
    }

    @Override
    public void setGroup(ItemList presenter) {
        this.presenter = presenter;
    }

    /**
     * Invalid either by the base rules or when a login is required. For example, a model with
     * isDisableInNoLogin true and no logged-in account makes this true whatever the base check
     * says.
     */
    @Override
    public boolean invalid() {
        return isLoginRequired() || super.invalid();
    }

    @Override
    public void setModel(ItemInfoModel model) {
        // The action is rewritten in place before super.setModel, so the base item stores the
        // already adjusted model.
        handleActionType(model);
        super.setModel(model);
    }

    private void handleActionType(ItemInfoModel infoModel) {
        if (infoModel != null) {
            // Type 300 points the action at the detail scheme with action type 0. Type 302 goes
            // through ShortToLongEnterItem.applyChannelId. Type 301 and any other type leave the
            // model untouched.
            switch (infoModel.getType()) {
                case 300:
                    applyDetailScheme(infoModel);
                    return;
                case 301:
                default:
                    return;
                case 302:
                    ShortToLongEnterItem.applyChannelId(infoModel);
                    return;
            }
        }
    }

    private boolean isLoginRequired() {
        // A null model never requires login. The account manager is only asked when the model
        // disables itself without login, because of the short-circuit &&.
        return (getModel() != null ? getModel().isDisableInNoLogin() : false) && !GetInterfaceTools.getIGalaAccountManager().isLogin(getContext());
    }

    private void applyDetailScheme(ItemInfoModel infoModel) {
        Action action = infoModel.getAction();
        if (action != null) {
            action.scheme = "detail";
            action.type = 0;
        }
    }
}
