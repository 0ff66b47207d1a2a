/*
 * Presenter contract that binds a StarView with a Context, plus onBind.
 */
package com.norlelor.video.app.opr.voice.contract;

import android.content.Context;

import com.norlelor.uikit.contract.ItemContract;

public interface StarPresenter extends ItemContract.Presenter {
    void bindView(Context context, StarView starView);

    void onBind();
}
