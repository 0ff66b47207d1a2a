/*
 * Setting presenter that also supplies a Drawable.
 */
package com.norlelor.video.lib.share.card.contract;

import android.graphics.drawable.Drawable;

public interface SettingDrawablePresenter extends SettingPresenter {
    Drawable getDrawable();
}
