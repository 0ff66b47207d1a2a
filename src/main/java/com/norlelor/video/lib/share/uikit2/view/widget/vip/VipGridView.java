/*
 * Block list that renders one card through its own UIKit engine, serving as a VIP-area container.
 * Binding wraps the presenter's card into a single-card page carrying the presenter's theme, loads
 * it synchronously and starts the engine. Showing calls the page's onStart, while hide and unbind
 * do nothing.
 */
package com.norlelor.video.lib.share.uikit2.view.widget.vip;

import android.content.Context;
import android.view.View;

import com.norlelor.uikit.UIKitEngine;
import com.norlelor.uikit.model.Base;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.LayoutManager;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.uikit.UikitEngineFactory;
import com.norlelor.video.lib.share.actionpolicy.OffLightActionPolicy;
import com.norlelor.video.lib.share.card.contract.CardInfoPresenter;

import java.util.ArrayList;

/**
 * Vip专区 - 单卡 - 容器
 */
public class VipGridView extends BlocksView implements IViewLifecycle<CardInfoPresenter> {
    /**
     * Reused across binds; its card list and Base are created lazily in onBind.
     */
    private PageInfoModel pageInfo = new PageInfoModel();
    private UIKitEngine uiKitEngine;

    public VipGridView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // The engine is bound to this view and given the OffLightActionPolicy before any data is
        // set.
        uiKitEngine = UikitEngineFactory.createEngine(context);
        uiKitEngine.bindView(this);
        uiKitEngine.getPage().registerActionPolicy(new OffLightActionPolicy());

        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setFocusPlace(LayoutManager.FocusPlace.FOCUS_EDGE);
        setShakeForbidden(View.FOCUS_LEFT | View.FOCUS_UP);
        setFocusLoop(0);
        setFocusMemorable(false);
        setFocusLeaveForbidden(0);
        setQuickFocusLeaveForbidden(false);
        setClipCanvas(false);
    }

    @Override
    public void onBind(CardInfoPresenter presenter) {
        // presenter is dereferenced without a check, so it must be non-null. A missing or empty
        // card list is replaced by a list sized for the single card.
        if (ListUtils.isEmpty(pageInfo.getCards())) {
            ArrayList<CardInfoModel> cards = new ArrayList<>(1);
            pageInfo.setCards(cards);
        }
        if (pageInfo.getBase() == null) {
            Base base = new Base();
            pageInfo.setBase(base);
        }
        pageInfo.getBase().setTheme(presenter.getTheme());
        // 每次bind先清一次
        pageInfo.getCards().clear();
        // Clearing first keeps the page at exactly one card when the view is rebound with another
        // presenter.
        pageInfo.getCards().add(presenter.getCardInfoModel());
        uiKitEngine.getPage().setDataSync(pageInfo);
        uiKitEngine.start();
    }

    @Override
    public void onShow(CardInfoPresenter presenter) {
        uiKitEngine.getPage().onStart();
    }

    @Override
    public void onHide(CardInfoPresenter presenter) {

    }

    @Override
    public void onUnbind(CardInfoPresenter presenter) {

    }
}
