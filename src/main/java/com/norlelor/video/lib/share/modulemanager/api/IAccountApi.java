/*
 * Declares the Account module: a SEND that stores a partner user id string, a GET that returns one
 * as a String, and a SEND initAccount with no arguments. Ids start at 0.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.video.IMMApi;

@ModuleApi(id = 0x3E000000, name = "Account")
public interface IAccountApi extends IMMApi {
    @Method(id = 0, type = MethodType.SEND)
    void savePartnerUserId(String id);

    @Method(id = 1, type = MethodType.GET)
    String getPartnerUserId();

    @Method(id = 2, type = MethodType.SEND)
    void initAccount();
}
