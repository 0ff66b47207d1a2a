package com.norlelor.video.app.epg.project.config;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.project.builder.IBuildInterface;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.project.config.IConfigInterface;
import com.sccngitv.rzd.R;

/**
 * The device configuration that the customer configurations in base, gala and zhaoge start from:
 * Android's own settings and shutdown actions and no extra work around the home page.
 */
public class DeviceConfigBase implements IConfigInterface, IInterfaceWrapper {
    protected IBuildInterface build;

    @Override
    public Object getInterface() {
        return this;
    }

    @Override
    public void initialize(IBuildInterface build) {
        this.build = build;
    }

    /** A USB drive counts as present when removable external storage is mounted. */
    public boolean isUsbDeviceAvailable() {
        return Environment.isExternalStorageRemovable()
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The name phones see for this device in multi-screen. */
    @Override
    public String getMultiScreenName() {
        return Build.MODEL;
    }

    @Override
    public View getPlayerLoadingView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.epg_project_player_loading, null);
    }

    @Override
    public String getPowerOffServiceAction() {
        return "android.intent.action.ACTION_REQUEST_SHUTDOWN";
    }

    @Override
    public String getSettingAction() {
        return Settings.ACTION_SETTINGS;
    }

    @Override
    public void initHomeStart(Activity activity) {
    }

    @Override
    public void initHomeEnd() {
    }

    @Override
    public boolean isSkyworthVersion() {
        return build != null && build.getCustomerName().toLowerCase().contains("skyworth");
    }
}
