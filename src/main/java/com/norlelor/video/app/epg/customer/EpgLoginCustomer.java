/*
 * Supplies the login presenters for the phone-login screens. The login presenter is built from the
 * view alone, the code presenter also gets the caller's Bundle, and the account-check members
 * return null.
 */
package com.norlelor.video.app.epg.customer;

import android.os.Bundle;

import com.norlelor.video.app.epg.ui.ucenter.account.login.phone.LoginCodePresenter;
import com.norlelor.video.app.epg.ui.ucenter.account.login.phone.LoginPhonePresenter2;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.ILoginCustomer;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.login.LoginContract.AccountCheckContract;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.login.LoginContract.AccountPresenterView;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.login.LoginContract.ILoginCheckView;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.login.LoginContract.ILoginCodePresenter;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.login.LoginContract.ILoginCodeView;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.login.LoginContract.ILoginPresenter;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.login.LoginContract.ILoginView;

public class EpgLoginCustomer extends ILoginCustomer.Wrapper {
    @Override
    public ILoginCustomer getDelegate() {
        return null;
    }

    /**
     * The callback is not stored, so getDelegate keeps returning null whatever is passed here.
     */
    @Override
    public void setDelegate(ILoginCustomer callback) {

    }

    @Override
    public ILoginPresenter createLoginPresenter(ILoginView view, Bundle bundle) {
        // The Bundle is ignored here, and a new LoginPhonePresenter2 is created on every call.
        return new LoginPhonePresenter2(view);
    }

    @Override
    public ILoginCodePresenter createLoginCodePresenter(ILoginCodeView view, Bundle bundle) {
        // Each call builds a new LoginCodePresenter from the view and the same Bundle instance it
        // was given.
        return new LoginCodePresenter(view, bundle);
    }

    @Override
    public ILoginCheckView getLoginCheckView() {
        // Returns null, as createAccountCheckContract does, so callers must handle both being
        // absent.
        return null;
    }

    @Override
    public AccountCheckContract createAccountCheckContract(AccountPresenterView view, Bundle bundle) {
        return null;
    }
}
