/*
 * Presenter contract over ItemContract.Presenter: init takes a Context and a PlayCoverView, then
 * attach, show, hide, refresh, clear and detach hooks.
 */
package com.norlelor.video.app.epg.home.component.item;

import android.content.Context;

import com.norlelor.uikit.contract.ItemContract;

public interface ItemPresenter extends ItemContract.Presenter {
    void attach();

    void clear();

    void hide();

    void init(Context context, PlayCoverView playCoverView);

    void onDetachedFromWindow();

    void refreshItem();

    void show();
}
