package com.norlelor.video.app.setting.ui;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A panel of the settings page; SettingViewCallback is told when one is created and shown.
 */
public class SettingPanel extends FrameLayout {
    public SettingPanel(Context context) {
        super(context);
    }
}
