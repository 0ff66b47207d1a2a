/*
 * Presenter contract for the live cover card; NLiveView binds itself through bindView, then
 * forwards bind, show, hide, focus and window events, and on unbind calls releaseData before
 * unbindView.
 */
package com.norlelor.video.app.epg.opr.item;

import android.content.Context;

import com.norlelor.uikit.contract.ItemContract;
import com.norlelor.video.lib.share.uikit2.item.FlaggableItem;

public interface LivePresenter extends ItemContract.Presenter {
    void bindView(Context context, LiveCoverView liveCoverView);

    FlaggableItem getItem3();

    boolean isPlaying();

    void onAttachedToWindow();

    void onBind();

    void onDetachedFromWindow();

    void onFocusChanged(boolean gainFocus);

    void onViewBind();

    void onViewHide();

    void onViewShow();

    void refreshCover();

    void releaseData();

    void unbindView();
}
