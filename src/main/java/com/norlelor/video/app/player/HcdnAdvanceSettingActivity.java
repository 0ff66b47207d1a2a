/*
 * Shows a settings screen from the layout_hcdn_advance_setting layout and supplies the player info
 * provider's cache store as its store through getSpStore.
 */
package com.norlelor.video.app.player;

import android.os.Bundle;

import com.norlelor.video.app.player.utils.cache.CacheStore;
import com.norlelor.video.app.player.utils.cache.PlayerInfoProvider;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.project.Project;
import com.sccngitv.rzd.R;

public class HcdnAdvanceSettingActivity extends SPLayoutMultiScreenActivity {

    /**
     * Shared provider instance whose cache store the overridden getSpStore returns.
     */
    PlayerInfoProvider settingManager = PlayerInfoProvider.getInstance();

    @Override
    public CacheStore getSpStore() {
        return settingManager.getCacheStore();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Translucent pixel format and keep the screen on
        getWindow().setFormat(-2);
        getWindow().addFlags(128);
        // The home-version theme is applied before super.onCreate and setContentView so the layout
        // inflates with it.
        if (Project.getInstance().getBuild().isHomeVersion()) {
            setTheme(R.style.AppTheme);
            LogUtils.d("HcdnAdvanceSettingActivity", "onCreate: setTheme for home version");
        }
        super.onCreate(bundle);
        setContentView(R.layout.layout_hcdn_advance_setting);
    }
}
