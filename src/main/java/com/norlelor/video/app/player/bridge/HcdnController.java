package com.norlelor.video.app.player.bridge;

import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IHcdnController;
import com.norlelor.video.lib.share.system.preference.SystemPreferences;

/**
 * Starts the player's HCDN (peer download) module at application start: hands the player the
 * HCDN deploy switch as the settings keep it (off until the user turns HCDN on).
 */
public class HcdnController implements IHcdnController {
    private static final String TAG = "HcdnController";

    @Override
    public void initialize() {
        boolean enabled = SystemPreferences.isHcdnEnabled(AppRuntimeEnv.get().getApplicationContext());
        LogUtils.d(TAG, "initialize hcdn enabled=" + enabled);
        Parameter param = Parameter.createInstance();
        param.setBoolean("b_enable_hcdn_deploy", enabled);
        PlayerSdk.getInstance().invokeParams(1001, param);
    }
}
