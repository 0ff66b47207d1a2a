/*
 * Generic getter and setter pair for a delegate of type D.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.customer;

public interface ICustomerInterface<D> {

    D getDelegate();
    void setDelegate(D delegate);
}
