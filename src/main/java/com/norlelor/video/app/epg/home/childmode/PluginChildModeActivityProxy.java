/*
 * Home proxy for child mode that, on creation, tries to hand the screen to the child plugin
 * through ChildPluginManager. The launch is refused when the DynamicLoad module reports UUID state
 * 2 or when plugin config does not support the installed plugin version. Any refusal or load
 * failure replaces this proxy with NormalModeActivityProxy and sends a mode-switch pingback.
 */
package com.norlelor.video.app.epg.home.childmode;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.norlelor.video.app.epg.child.ChildPluginManager;
import com.norlelor.video.app.epg.home.HomeProxyBase;
import com.norlelor.video.app.epg.home.NormalModeActivityProxy;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.module.plugincenter.api.IDynamicLoad;
import com.norlelor.video.module.plugincenter.api.IPluginCenterApi;
import com.norlelor.video.module.plugincenter.api.IPluginConfig;
import com.norlelor.video.module.v2.ModuleManager;

/**
 * 儿童模式共用HomeActivity
 *
 */
public class PluginChildModeActivityProxy extends HomeProxyBase {

    @Override
    public void attach(Activity activity, FrameLayout rootView) {
        super.attach(activity, rootView);

        // Keeps the Activity for launchChildPlugin, which passes it to ChildPluginManager.
        this.activity = activity;
    }

    /**
     * Reads the state from the DynamicLoad module; only the value 2 is acted on here.
     */
    private int getUuidChangeState() {
        return ModuleManager.getModule("DynamicLoad", IDynamicLoad.class).isUUIDChange();
    }

    private void launchChildPlugin(final ChildPluginManager.PluginLoadCallback callback) {
        //uuid变更的情况，直接返回普通模式，不容许进入儿童模式
        if (getUuidChangeState() == 2) {
            if (callback != null) {
                callback.onLoadFailed();
            }
            return;
        }
        // The support check uses the version that the plugin center reports for the same package,
        // with an empty third argument.
        IPluginCenterApi module = ModuleManager.getModule("plugincenter", IPluginCenterApi.class);
        boolean support = ModuleManager.getModule("pluginconfig", IPluginConfig.class).isSupportVersion(
            "com.happy.wonderland",
            module.getPluginVersion("com.happy.wonderland"),
            "");
        if (support) {
            // An enter mode of "2" in the pingback init parameters launches with "autostart"; any
            // other value launches with "baseline".
            String res = "2".equals(PingBack.getInstance().getPingbackInitParams().sEnterMode) ? "autostart" : "baseline";
            ChildPluginManager.getInstance().launch(activity, res, callback);
        } else if (callback != null) {
            callback.onLoadFailed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        launchChildPlugin(new ChildPluginManager.PluginLoadCallback(){
            @Override
            public void onReady() {
                // The plugin's own activity takes over the screen.
            }

            @Override
            public void onLoadFailed() {
                /* fall back to NormalMode */
                LogUtils.i("PluginChildModeActivityProxy", "launch child fail");
                // The runnable passed with the replacement sends the switch-mode pingback.
                getDispatcher().postReplace(new NormalModeActivityProxy(), new Runnable() {
                    @Override
                    public void run() {
                        // switch mode success ping back ,switch to NormalMode
                        ChildModePingback.sendSwitchModeSuccessPingBack2("chgtocommom", "positive");
                    }
                });
            }
        });
    }

    @Override
    public String getProxyType() {
        return "plugin_child_type";
    }
}
