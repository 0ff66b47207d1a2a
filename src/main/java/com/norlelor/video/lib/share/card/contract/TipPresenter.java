/*
 * Playing-GIF presenter that binds a view, shows or clears tip text, reports a tip offset,
 * refreshes and accepts a ButtonUpdater.
 */
package com.norlelor.video.lib.share.card.contract;

import android.content.Context;
import android.view.View;

public interface TipPresenter extends PlayingGifPresenter {
    void bindView(View view);

    void showTip(CharSequence text, Context context);

    void clearTip();

    int getTipOffset();

    void setButtonUpdater(ButtonUpdater buttonUpdater);

    void refresh();
}
