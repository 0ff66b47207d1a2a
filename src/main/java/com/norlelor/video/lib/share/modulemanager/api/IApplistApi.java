/*
 * Declares the Applist module: a SEND that registers a local app card with a ResolverRegistry, and
 * a GET that returns one CardInfoModel.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import android.support.annotation.Keep;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.uikit.ResolverRegistry;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.IMMApi;

@Keep
@ModuleApi(id = 0x3B000000, name = "Applist")
public interface IApplistApi extends IMMApi {

    /**
     * Same registerLocalAppCard signature as IAlDiffApi's id-9 method, but under id 0 here.
     */
    @Method(id = 0, type = MethodType.SEND)
    void registerLocalAppCard(ResolverRegistry registry);

    @Method(id = 2, type = MethodType.GET)
    CardInfoModel createLocalAppCard();
}
