/*
 * Declares the TabSetting module with one SEND call that starts tab settings from a Context and a
 * name string; @Keep stops code shrinking from removing or renaming the interface.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import android.content.Context;
import android.support.annotation.Keep;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.video.IMMApi;

@ModuleApi(id = 0x32800000, name = "TabSetting")
@Keep
public interface ITabSettingApi extends IMMApi {

    @Method(id = 100, type = MethodType.SEND)
    void startTabSetting(Context context, String name);
}
