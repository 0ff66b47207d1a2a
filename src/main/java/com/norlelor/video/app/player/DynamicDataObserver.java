/*
 * Pushes changed player configuration URLs into the player SDK whenever the data bus delivers an
 * update. The constructor records the JS config, player config and bit-stream config paths from
 * PlayerDynamicConfig. update re-reads all three, and for each one that is non-empty and differs
 * from the recorded value it wraps the path in a Parameter and passes it to invokeParams. The
 * recorded fields are assigned only in the constructor, so every comparison is against the values
 * seen at construction.
 */
package com.norlelor.video.app.player;

import android.text.TextUtils;

import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.video.app.player.utils.PlayerDynamicConfig;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.widget.util.LogUtils;

/**
 * Declared for main-thread delivery with sticky set; the String payload is only logged, because
 * the paths are read again from PlayerDynamicConfig on each update.
 */
@SubscribeOnType(threadMode = ThreadMode.MAIN, sticky = true)
class DynamicDataObserver implements IDataBus.Observer<String> {
    private String bitStreamConfigPath;
    private String jsConfigPath;
    private String playerConfigPath;

    /**
     * Snapshots the three paths that update later compares against.
     */
    DynamicDataObserver() {
        LogUtils.d("DynamicDataObserver", "constructor");
        this.jsConfigPath = PlayerDynamicConfig.getJsConfigPath();
        this.playerConfigPath = PlayerDynamicConfig.getPlayerConfigTvServerPath();
        this.bitStreamConfigPath = PlayerDynamicConfig.getBitStreamConfigPath();
    }

    /**
     * Unlike the other two updates, this one goes to PlayerSdk directly rather than through
     * PlayerSdkManager.
     */
    private void updateBitStreamConfig(String configPath) {
        LogUtils.i("DynamicDataObserver", "updateBitStreamConfig");
        Parameter parameter = Parameter.createInstance();
        parameter.setString("s_bitstream_config_url", configPath);
        PlayerSdk.getInstance().invokeParams(54, parameter);
    }

    private void updateJsConfigPath(String configPath) {
        LogUtils.d("DynamicDataObserver", "updateJsConfigPath");
        Parameter parameter = Parameter.createInstance();
        parameter.setString("s_js_config_url", configPath);
        PlayerSdkManager.getInstance().invokeParams(32, parameter);
    }

    private void updatePlayerConfigPath(String configPath) {
        LogUtils.d("DynamicDataObserver", "updatePlayerConfigPath");
        Parameter parameter = Parameter.createInstance();
        parameter.setString("s_player_config_tv_server_path", configPath);
        PlayerSdkManager.getInstance().invokeParams(55, parameter);
    }

    @Override
    public void update(String data) {
        LogUtils.i("DynamicDataObserver", "update event=", data);
        String newjsConfigPath = PlayerDynamicConfig.getJsConfigPath();
        // An empty path is never sent, so clearing a path leaves the SDK with its earlier value;
        // for example a recorded "a" and a new "b" sends "b", while a new "" sends nothing.
        if (!TextUtils.isEmpty(newjsConfigPath) && !TextUtils.equals(newjsConfigPath, this.jsConfigPath)) {
            updateJsConfigPath(newjsConfigPath);
        }
        String newPlayerConfigPath = PlayerDynamicConfig.getPlayerConfigTvServerPath();
        if (!TextUtils.isEmpty(newPlayerConfigPath) && !TextUtils.equals(newPlayerConfigPath, this.playerConfigPath)) {
            updatePlayerConfigPath(newPlayerConfigPath);
        }
        String newBitStreamConfigPath = PlayerDynamicConfig.getBitStreamConfigPath();
        if (!TextUtils.isEmpty(newBitStreamConfigPath) && !TextUtils.equals(newBitStreamConfigPath, this.bitStreamConfigPath)) {
            updateBitStreamConfig(newBitStreamConfigPath);
        }
    }
}
