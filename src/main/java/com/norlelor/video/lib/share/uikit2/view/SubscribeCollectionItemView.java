/*
 * Settings tile that sends a click either to a login action with jump data or to a page action
 * that depends on the model type. On the first bind the model type picks both candidates. On every
 * bind and show, the top-right corner image is refreshed from the presenter's drawable, and
 * whether that drawable exists decides which action is written into the model.
 */
package com.norlelor.video.lib.share.uikit2.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.uikit.model.Action;
import com.norlelor.video.lib.share.card.contract.SettingDrawablePresenter;
import com.norlelor.video.lib.share.card.contract.SettingPresenter;
import com.norlelor.video.lib.share.uikit2.action.ActionFactory;

public class SubscribeCollectionItemView extends SettingItemView<SettingDrawablePresenter> {
    private JSONObject loginJumpData;
    private Action targetAction;
    private Action loginAction = ActionFactory.createLoginAction();

    public SubscribeCollectionItemView(Context context) {
        super(context);
    }

    /**
     * The mapping runs only until both fields are set; after that, later binds keep them even if
     * the presenter's type differs. A type other than the four handled here leaves both null, so
     * applyAction writes null data or a null action.
     */
    private void setupActionsForType(SettingPresenter presenter) {
        if (loginJumpData != null && targetAction != null) {
            return;
        }
        int type = presenter.getModel().getType();
        if (type == 218) {
            loginJumpData = ActionFactory.createLoginJumpData("mine_favor", 9);
            targetAction = ActionFactory.createCollectionPageAction();
        } else if (type == 219) {
            loginJumpData = ActionFactory.createLoginJumpData("mine_order", 8);
            targetAction = ActionFactory.createSubscribePageAction();
        } else if (type == 272) {
            loginJumpData = ActionFactory.createLoginJumpData("mine_follow", 14);
            targetAction = ActionFactory.createFollowPageAction();
        } else if (type == 290) {
            loginJumpData = ActionFactory.createLoginJumpData("mine_subscribe", 15);
            targetAction = ActionFactory.createSubscribeToPageAction();
        }
    }

    /**
     * When the flag is true, the model gets the shared login action plus the type's jump data.
     * When it is false, the model gets the page action and keeps any data already on it.
     */
    private void applyAction(SettingDrawablePresenter presenter, boolean isLoggedIn) {
        if (isLoggedIn) {
            presenter.getModel().setAction(loginAction);
            presenter.getModel().setData(loginJumpData);
        } else {
            presenter.getModel().setAction(targetAction);
        }
    }

    /**
     * Returns true only when the corner tile exists and the presenter supplied a non-null
     * drawable, which is also shown in the tile. A missing tile yields false.
     */
    private boolean bindCornerImage(SettingDrawablePresenter presenter) {
        boolean isLoggedIn;
        ImageTile rtCorner = getRTCornerImageTile();
        if (rtCorner != null) {
            Drawable drawable = presenter.getDrawable();
            rtCorner.setImage(drawable);
            isLoggedIn = drawable != null;
            return isLoggedIn;
        }
        isLoggedIn = false;
        return isLoggedIn;
    }

    private ImageTile getRTCornerImageTile() {
        return getImageTile("ID_CORNER_R_T");
    }

    @Override
    public void onBind(SettingDrawablePresenter presenter) {
        super.onBind(presenter);
        setupActionsForType(presenter);
        applyAction(presenter, bindCornerImage(presenter));
    }

    @Override
    public void onShow(SettingDrawablePresenter presenter) {
        super.onShow(presenter);
        // Repeated on show so that a drawable change since bind also switches the action.
        applyAction(presenter, bindCornerImage(presenter));
    }
}
