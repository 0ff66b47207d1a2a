package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.project.control;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.norlelor.video.lib.share.common.widget.GlobalDialog;

/**
 * The build's UI and behaviour controls, as Project.getInstance().getControl() hands them out.
 */
public interface IControlInterface {
    boolean disableGifAnimForDetailPage();

    Drawable getBackgroundDrawable();

    GlobalDialog getGlobalDialog(Context context);

    String getNetWorkSettingAction();

    boolean isNewUser();

    void setNewUser(boolean isNewUser);

    boolean isOpenAnimation();

    boolean isOpenCarousel();

    boolean releasePlayerOnStop();
}
