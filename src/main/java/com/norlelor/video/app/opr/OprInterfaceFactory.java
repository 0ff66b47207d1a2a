/*
 * Plugs this module's service lookup into the shared interface registry. The lookup returns null
 * for every service name, so callers always get no wrapper.
 */
package com.norlelor.video.app.opr;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;
import com.norlelor.video.lib.share.ifmanager.groupaccount.IGroupAccountService;

public class OprInterfaceFactory extends IGroupAccountService.Stub {
	/**
	 * 根据name获取对应的服务
	 */
	@Override
    public IInterfaceWrapper getServiceByName(String serviceName) {
        IInterfaceWrapper iface = null;
        return iface;
    }
}
