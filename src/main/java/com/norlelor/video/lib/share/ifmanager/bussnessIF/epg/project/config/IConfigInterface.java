package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.project.config;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.project.builder.IBuildInterface;

/**
 * The device/customer configuration, set up from the build when Project is created and then read
 * through Project.getInstance().getConfig().
 */
public interface IConfigInterface {
    void initialize(IBuildInterface build);

    String getMultiScreenName();

    View getPlayerLoadingView(Context context);

    String getPowerOffServiceAction();

    String getSettingAction();

    void initHomeStart(Activity activity);

    void initHomeEnd();

    boolean isSkyworthVersion();
}
