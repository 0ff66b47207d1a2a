/*
 * Item presenter that starts and stops an animation and accepts a CuteAnimator.
 */
package com.norlelor.video.lib.share.card.contract;

import com.norlelor.uikit.contract.ItemContract;

public interface AnimPresenter extends ItemContract.Presenter {
    void startAnim();

    void stopAnim();

    void setAnimator(CuteAnimator animationPainter);
}
