package com.norlelor.video.app.epg.home.component.item;

import android.content.Context;

import com.norlelor.uikit.contract.ItemContract;

/**
 * Guide items are shown and hidden by the host, and their pending work ends at onUnbind().
 */
public interface VideoGuidePresenter extends ItemContract.Presenter {
    void onShow();

    void onHide();

    // Called when the item is unbound.
    void onUnbind();

    void bind(Context context, GuideCallback guideCallback);
}
