/*
 * Base for home item views that hold the bound presenter and copy its theme and focus resource
 * into CardFocusHelper view tags. onBind stores the presenter, registers this view with it and
 * writes default tags. Each later focus change rewrites the tags from the presenter and refreshes
 * the focus drawing. Both steps stop early when the presenter or its model is null.
 */
package com.norlelor.video.app.epg.home.component.item;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.uikit2.view.BaseItemView;
import com.sccngitv.rzd.R;

public abstract class SLVideoBaseItemView<T extends ComponentPresenter> extends BaseItemView<T> implements ViewProvider {

    /**
     * Built per instance from this object, so each subclass gets its own tag.
     */
    protected String TAG = LogRecordUtils.buildLogTag(this, "SLBaseItemView");

    protected T mPresenter;

    public SLVideoBaseItemView(Context context) {
        super(context);
    }

    /**
     * Only called after isIllegalPresenter has passed, since it reads the theme from mPresenter.
     */
    private void applyDefaultTags() {
        setTag(CardFocusHelper.TAG_FOCUS_RES_ENDS_WITH, mPresenter.getTheme());
        setTag(CardFocusHelper.TAG_FOCUS_RES, CardFocusHelper.FOCUS_HOME_V3);
        setTag(CardFocusHelper.TAG_RESOURCE_PADDING, null);
        setTag(CardFocusHelper.TAG_SIZE_DIFF, null);
        setTag(CardFocusHelper.TAG_ITEM_DELTA_HIGH, null);
    }

    private void applyPresenterTags() {
        if (isIllegalPresenter()) {
            return;
        }
        // measureChildrenNow runs before the tags are written and the focus drawing is refreshed.
        measureChildrenNow();

        setTag(CardFocusHelper.TAG_FOCUS_RES_ENDS_WITH, mPresenter.getTheme());
        setTag(CardFocusHelper.TAG_FOCUS_RES, mPresenter.getFocusRes());
        setTag(CardFocusHelper.TAG_RESOURCE_PADDING, null);
        // Unlike the defaults written at bind, size diff and delta high are set to 0 here rather
        // than cleared to null.
        setTag(CardFocusHelper.TAG_SIZE_DIFF, Integer.valueOf(0));
        setTag(CardFocusHelper.TAG_ITEM_DELTA_HIGH, Integer.valueOf(0));
        CardFocusHelper.updateFocusDraw(getContext());
    }

    protected T getPresenter() {
        return mPresenter;
    }

    /**
     * True when no presenter is bound or it has no model; bind and focus handling then do nothing.
     */
    protected final boolean isIllegalPresenter() {
        return mPresenter == null || mPresenter.getModel() == null;
    }


    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        applyPresenterTags();
    }

    @Override
    public void onBind(T presenter) {
        LogUtils.d(TAG, "onBind: presenter=", presenter);

        // Stored even when illegal, so getPresenter reflects the latest bind.
        mPresenter = presenter;

        if (isIllegalPresenter()) {
            return;
        }
        mPresenter.setComponent(this);

        applyDefaultTags();
        // The theme is also stored under a second key, R.id.focus_res_ends_with, besides the
        // CardFocusHelper one.
        setTag(R.id.focus_res_ends_with, presenter.getTheme());
    }


    @Override
    public void onHide(T presenter) {
        LogUtils.d(TAG, "onHide: presenter=", presenter);
    }

    @Override
    public void onShow(T presenter) {
        LogUtils.d(TAG, "onShow: presenter=", presenter);
    }

    @Override
    public void onUnbind(T presenter) {
        LogUtils.d(TAG, "onUnbind: presenter=", presenter);

        // Expects the non-null presenter that was bound; its unbind runs before the tiles are
        // removed.
        presenter.onUnbind2();
        removeAllTile();
    }

    @Override
    public View getAndroidView() {
        return this;
    }
}
