/*
 * Holds sign-in state and view data, checks for a key, accepts a SignCallback and can be cleared.
 */
package com.norlelor.video.lib.share.card.contract;

import com.norlelor.video.lib.share.uikit2.item.presenter.VipSignInPresenter;

public interface SignDataStore {

    boolean isSignedIn();

    VipSignInPresenter.SignInViewData getSignInData();

    boolean containsKey(String key);

    void setCallback(SignCallback callback);

    void clear();
}
