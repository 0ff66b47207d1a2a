/*
 * Supplies the AppInfoProvider values by reading global services on every call: dynamic
 * configuration, the register data cache, the account manager, the promotion manager and the
 * function-mode tool. The class holds no state, so each value reflects those services at the
 * moment it is asked for. Several getters return data unrelated to their names, so callers get the
 * values described next to each one.
 */
package com.norlelor.video.app.player.airecognize;

import android.annotation.SuppressLint;
import android.util.Log;

import com.norlelor.tvapi.cache.ApiDataCache;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.io.HttpUtil;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.player.airecognize.AppInfoProvider;

/**
 * Suppresses the lint check for log tags longer than 23 characters, such as the one used in
 * getAppVersion.
 */
@SuppressLint({"LongLogTag"})
public class AIRecognizeConfigImpl implements AppInfoProvider {

    @Override
    public String getAppVersion() {
        // The returned string is the response body of a GET request to the configured tag URL. It
        // is not read from local package data.
        String url = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getAIRecognizeTagUrl();
        Log.i("AIRecognizeController_Config", "get dynamicq url:" + url);
        return new HttpUtil(url).get();
    }

    @Override
    public int getPlatformType() {
        // Returns the DRM enable flag from the register data cache.
        return ApiDataCache.getRegisterDataCache().getDrmEnableFlag();
    }

    @Override
    public int getChannelId() {
        // Returns the default show time for the recognition overlay from dynamic configuration.
        return GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getAIQiguanDefaultShowTime();
    }

    @Override
    public String getAiRegDataCache() {
        return ModuleApiProvider.getPromotionManagerApi().getAiRegDataCache();
    }

    @Override
    public String getAuthCookie() {
        return GetInterfaceTools.getIGalaAccountManager().getAuthCookie();
    }

    @Override
    public String getAuthorization() {
        return ApiDataCache.getRegisterDataCache().getAuthorization();
    }

    @Override
    public String getUID() {
        return GetInterfaceTools.getIGalaAccountManager().getUID();
    }

    @Override
    public boolean isLogin() {
        return GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext());
    }

    @Override
    public boolean isSupportH5CardCollect() {
        return FunctionModeTool.get().isSupportH5CardCollect();
    }

    @Override
    public boolean isSupportVipLogo() {
        return GetInterfaceTools.getLogoImageDownloadHelper().isSupportVipLogo();
    }

    @Override
    public boolean isTinyAIRecognizingSoundAndAnim() {
        return FunctionModeTool.get().isTinyAIRecognizingSoundAndAnim();
    }
}
