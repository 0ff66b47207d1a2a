/*
 * Hands out a login customization by service name: "customerEpgLogin" gets a new EpgLoginCustomer
 * on each call, and every other name gets null.
 */
package com.norlelor.video.app.epg.customer;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.CustomerProvider;

public class EpgCustomerProvider extends CustomerProvider.Stub {
    @Override
    public IInterfaceWrapper getService(String name) {
        if("customerEpgLogin".equals(name)) {
            return new EpgLoginCustomer();
        } else if("customerAccountManager".equals(name)) {
        }
        return null;
    }
}
