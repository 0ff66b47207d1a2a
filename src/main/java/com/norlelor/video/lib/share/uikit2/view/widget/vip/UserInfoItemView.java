/*
 * Hosts a card item whose behavior lives in a delegate chosen once at construction by a feature
 * flag. The delegate is either an item from the diff module API or a UserSettingRecordItem, and
 * each is given this layout. Each of the four lifecycle callbacks is forwarded to that delegate
 * when it is non-null.
 */
package com.norlelor.video.lib.share.uikit2.view.widget.vip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.lib.share.card.contract.CardInfoPresenter;
import com.norlelor.video.lib.share.ifmanager.flags.FeatureFlags;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;

public class UserInfoItemView extends RelativeLayout implements IViewLifecycle<CardInfoPresenter> {
    private BaseVipItem delegate;

    public UserInfoItemView(Context context) {
        this(context, null);
    }

    public UserInfoItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserInfoItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Child clipping is turned off before the delegate is created, so content the delegate
        // places in this layout can draw past its bounds.
        setClipChildren(false);
        initDelegate();
    }

    private void initDelegate() {
        // Each forwarding method below checks the delegate for null, so if the module API yields
        // null, the lifecycle calls do nothing.
        if (FeatureFlags.isFeatureOne()) {
            this.delegate = ModuleApiProvider.getAlDiffApi().getAlUserInfoItem(getContext(), this);
        } else {
            this.delegate = new UserSettingRecordItem(getContext(), this);
        }
    }

    /**
     * Bind, unbind, show and hide pass the same presenter straight through to the delegate.
     */
    @Override
    public void onBind(CardInfoPresenter cardInfoPresenter) {
        BaseVipItem baseVipItem = this.delegate;
        if (baseVipItem != null) {
            baseVipItem.onBind(cardInfoPresenter);
        }
    }

    @Override
    public void onUnbind(CardInfoPresenter cardInfoPresenter) {
        BaseVipItem baseVipItem = this.delegate;
        if (baseVipItem != null) {
            baseVipItem.onUnbind(cardInfoPresenter);
        }
    }

    @Override
    public void onHide(CardInfoPresenter cardInfoPresenter) {
        BaseVipItem baseVipItem = this.delegate;
        if (baseVipItem != null) {
            baseVipItem.onHide(cardInfoPresenter);
        }
    }

    @Override
    public void onShow(CardInfoPresenter cardInfoPresenter) {
        BaseVipItem baseVipItem = this.delegate;
        if (baseVipItem != null) {
            baseVipItem.onShow(cardInfoPresenter);
        }
    }
}
