package com.norlelor.video.lib.share.card.contract;

/**
 * The view side of an animated card item: the animator its AnimPresenter drives (setAnimator).
 */
public interface SLVideoItemContract extends CuteAnimator {
}
