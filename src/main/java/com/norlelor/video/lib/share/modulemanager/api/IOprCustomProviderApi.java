/*
 * Declares the "OprCustomProvider" module, whose only call, id 1, is a GET returning an
 * ApiRequester. Callers then work through that returned object rather than through this interface.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.video.IMMApi;
import com.norlelor.video.lib.share.ifmanager.features.groupaccount.request.ApiRequester;

@ModuleApi(id = 0x38000000, name = "OprCustomProvider")
public interface IOprCustomProviderApi extends IMMApi{

    @Method(id = 1, type = MethodType.GET)
    ApiRequester getCisDataSource();
}
