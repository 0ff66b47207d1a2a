/*
 * Receives the outcomes of querying and performing sign-in: success carries
 * VipSignInPresenter.SignInViewData, failure carries nothing. It also reports whether signed.
 */
package com.norlelor.video.lib.share.card.contract;

import com.norlelor.video.lib.share.uikit2.item.presenter.VipSignInPresenter;

public interface SignCallback {
    void onQuerySignInSuccess(VipSignInPresenter.SignInViewData data);

    void onSignInSuccess(VipSignInPresenter.SignInViewData data);

    void onQuerySignFailure();

    void onSignInFailure();

    boolean isSigned();
}
