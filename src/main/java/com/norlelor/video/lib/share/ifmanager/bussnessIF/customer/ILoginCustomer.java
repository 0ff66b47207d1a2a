package com.norlelor.video.lib.share.ifmanager.bussnessIF.customer;

import android.os.Bundle;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.login.LoginContract;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.login.provider.GroupLoginProvider;

/**
 * A customer's login ("customerEpgLogin"): the presenters of its login pages, its login check view
 * and account check; it may carry another customer login as its delegate.
 */
public interface ILoginCustomer extends IInterfaceWrapper, ICustomerInterface<ILoginCustomer> {
    abstract class Wrapper implements ILoginCustomer {
        public static ILoginCustomer asInterface(Object object) {
            if (object instanceof ILoginCustomer) {
                return (ILoginCustomer) object;
            }
            return null;
        }

        @Override
        public Object getInterface() {
            return this;
        }
    }

    LoginContract.ILoginPresenter createLoginPresenter(LoginContract.ILoginView view, Bundle bundle);

    LoginContract.ILoginCodePresenter createLoginCodePresenter(LoginContract.ILoginCodeView view, Bundle bundle);

    LoginContract.ILoginCheckView getLoginCheckView();

    LoginContract.AccountCheckContract createAccountCheckContract(LoginContract.AccountPresenterView view, Bundle bundle);

    /** A customer's group account sign-in: none unless the customer login has one. */
    default GroupLoginProvider getGroupLoginProvider() {
        return null;
    }
}
