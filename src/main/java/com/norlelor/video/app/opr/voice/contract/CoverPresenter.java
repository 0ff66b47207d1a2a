/*
 * Presenter contract for a cover: it declares bindCover and unbindCover for a CoverView, plus
 * visibility, focus, detach, reset and release calls, and exposes its cover Item.
 */
package com.norlelor.video.app.opr.voice.contract;

import android.content.Context;

import com.norlelor.uikit.contract.ItemContract;
import com.norlelor.uikit.item.Item;

public interface CoverPresenter extends ItemContract.Presenter {
    void bindCover(Context context, CoverView coverView);

    Item getCoverItem();

    void hide();

    boolean isShowing();

    void onBind();

    void onDetachedFromWindow();

    void onFocus();

    void release();

    void reset();

    void setVisible(boolean visible);

    void unbindCover();
}
