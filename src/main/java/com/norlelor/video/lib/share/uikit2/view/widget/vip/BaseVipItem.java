/*
 * Base for VIP-area items that build their views in the constructor and follow the card lifecycle.
 * Binding hands the presenter's card model to bindCard and then refreshes, showing refreshes
 * again, and hide and unbind do nothing here.
 */
package com.norlelor.video.lib.share.uikit2.view.widget.vip;

import android.content.Context;
import android.view.ViewGroup;

import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.lib.share.card.contract.CardInfoPresenter;

public abstract class BaseVipItem implements IViewLifecycle<CardInfoPresenter> {
    protected Context context;
    protected ViewGroup container;

    public BaseVipItem(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
        // This runs before any subclass constructor body or field initializer, so subclasses must
        // assign their views inside initView, not through initialized fields.
        initView();
    }

    protected abstract void initView();

    @Override
    public void onBind(CardInfoPresenter presenter) {
        if (presenter != null) {
            bindCard(presenter.getCardInfoModel());
        }
        refresh();
    }

    @Override
    public void onShow(CardInfoPresenter presenter) {
        refresh();
    }

    @Override
    public void onHide(CardInfoPresenter presenter) {

    }

    @Override
    public void onUnbind(CardInfoPresenter presenter) {

    }

    protected abstract void bindCard(CardInfoModel cardInfoModel);

    protected abstract void refresh();
}
