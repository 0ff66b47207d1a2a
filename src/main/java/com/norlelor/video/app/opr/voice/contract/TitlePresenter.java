/*
 * Presenter contract that binds a TitleView with a Context, plus onBind.
 */
package com.norlelor.video.app.opr.voice.contract;

import android.content.Context;

import com.norlelor.uikit.contract.ItemContract;

public interface TitlePresenter extends ItemContract.Presenter {
    void bindView(Context context, TitleView titleView);

    void onBind();
}
