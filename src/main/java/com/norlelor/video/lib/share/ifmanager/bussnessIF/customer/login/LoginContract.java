package com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.login;

/**
 * The login pages' contracts as a customer login (ILoginCustomer) hands them out: the phone login
 * and the image-code login (views and presenters), the login check view and the account check.
 */
public interface LoginContract {
    interface ILoginView extends com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.callback.ILoginView {
        void showSendCodeError(String message);
    }

    interface ILoginPresenter extends com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.callback.ILoginPresenter {
    }

    interface ILoginCodeView extends com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.login.code.ILoginCodeView {
    }

    interface ILoginCodePresenter {
    }

    interface ILoginCheckView {
    }

    interface AccountPresenterView extends com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.callback.AccountPresenterView {
    }

    interface AccountCheckContract extends com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.callback.AccountCheckContract {
    }
}
