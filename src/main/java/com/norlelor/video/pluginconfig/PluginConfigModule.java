/*
 * Registers the plugin-config module as the MAIN-process provider of IPluginConfig through the
 * @Module annotation, hands out one shared instance, and passes isSupportVersion on to
 * PluginLocalPolicy.
 */
package com.norlelor.video.pluginconfig;

import com.norlelor.annotation.module.Module;
import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.video.module.plugincenter.api.IPluginConfig;

/**
 * 模块对外暴露的接口都在这定义
 */
@Module(api = IPluginConfig.class, process = "MAIN", v2 = true, value = "pluginconfig")
public class PluginConfigModule extends BasepluginconfigModule {
    @SingletonMethod(false)
    public static PluginConfigModule getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public  boolean isSupportVersion(String pkgName,String version,String minSupportVersion){
        return PluginLocalPolicy.isSupportVersion(pkgName,version,minSupportVersion);
    }

    /**
     * The holder class is initialized on the first getInstance call, so the instance is created
     * then and only once.
     */
    private static class SingletonHolder {
        private static final PluginConfigModule INSTANCE = new PluginConfigModule();
    }


}
