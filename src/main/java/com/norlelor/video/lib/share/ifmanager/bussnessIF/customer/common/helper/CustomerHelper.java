package com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.common.helper;

/**
 * What a customer's login pages share while one is open. The key login page calls release when it
 * is destroyed; the customer (GetInterfaceTools.getCustomerLoginProvider) creates its presenters per
 * page and holds nothing between pages, so there is nothing left to release.
 */
public final class CustomerHelper {
    private CustomerHelper() {
    }

    public static void release() {
    }
}
