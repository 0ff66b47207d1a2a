/*
 * Declares a customer-side service that builds login-code, login and account-check presenters from
 * a view and a Bundle, and returns a lifecycle callback. Through ICustomerInterface its Stub keeps
 * another CustomerManager as a delegate, set and read by plain field access.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.customer;

import android.os.Bundle;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.callback.AccountCheckContract;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.callback.AccountPresenterView;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.callback.ILoginCodePresenter;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.callback.ILoginCodeView;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.callback.ILoginPresenter;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.callback.ILoginView;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.callback.LifecycleCallback;

public interface CustomerManager extends IInterfaceWrapper,ICustomerInterface<CustomerManager> {

    abstract class Stub implements CustomerManager{
        /**
         * Stays null until setDelegate is called; within the stub, only getDelegate reads it.
         */
        private CustomerManager delegate;

        /**
         * Casts obj when it is a CustomerManager; otherwise, including null, returns null.
         */
        public static CustomerManager asInterface(Object obj) {
            if (obj != null && obj instanceof CustomerManager) {
                return (CustomerManager) obj;
            }
            return null;
        }

        public Object getInterface() {
            return this;
        }

        @Override
        public CustomerManager getDelegate() {
            return delegate;
        }

        @Override
        public void setDelegate(CustomerManager delegate) {
            this.delegate = delegate;
        }
    }

    ILoginCodePresenter openPage(ILoginCodeView view, Bundle bundle);

    ILoginPresenter startTask(ILoginView view,Bundle bundle);

    LifecycleCallback getSession();

    AccountCheckContract createView(AccountPresenterView view,Bundle bundle);

}
