package com.norlelor.video.app.epg.project.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.provider.Settings;

import com.norlelor.video.app.epg.home.NewUserCheckPresenter;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.common.widget.GlobalDialog;
import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.project.control.IControlInterface;
import com.norlelor.video.lib.share.project.Project;

/**
 * The UI and behaviour controls handed out through Project.getInstance().getControl(). Animations
 * and gif corners are off, and the player is released on stop, when the build forces the
 * low-performance mode; the carousel tab follows the build's live switch.
 */
public class ControlProvider implements IControlInterface, IInterfaceWrapper {
    private Boolean newUser;

    @Override
    public Object getInterface() {
        return this;
    }

    private static boolean lowPerformance() {
        return Project.getInstance().getBuild().isApkForceLowPerformance();
    }

    @Override
    public boolean disableGifAnimForDetailPage() {
        return lowPerformance();
    }

    @Override
    public boolean isOpenAnimation() {
        return !lowPerformance();
    }

    @Override
    public boolean releasePlayerOnStop() {
        return lowPerformance();
    }

    @Override
    public boolean isOpenCarousel() {
        return Project.getInstance().getBuild().isShowLive();
    }

    /** The build sets no shared page background. */
    @Override
    public Drawable getBackgroundDrawable() {
        return null;
    }

    @Override
    public GlobalDialog getGlobalDialog(Context context) {
        return new GlobalDialog(context);
    }

    @Override
    public String getNetWorkSettingAction() {
        return Settings.ACTION_WIRELESS_SETTINGS;
    }

    /** Until the new-device check sets it, the flag saved by the last check. */
    @Override
    public synchronized boolean isNewUser() {
        if (newUser == null) {
            Context context = AppRuntimeEnv.get().getApplicationContext();
            newUser = context != null && NewUserCheckPresenter.isNewUser(context);
        }
        return newUser;
    }

    @Override
    public synchronized void setNewUser(boolean isNewUser) {
        newUser = isNewUser;
    }
}
