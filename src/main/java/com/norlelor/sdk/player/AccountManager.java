package com.norlelor.sdk.player;

/**
 * The player SDK's account: login state and rights, with listeners for their changes.
 */
public interface AccountManager {
    void addAccountListener(AccountListener listener);

    void removeAccountListener(AccountListener listener);

    Account getAccount();

    int getVipInvalidReason();

    boolean hasDolbyRights();

    boolean hasSkipAdRights();

    boolean isLogin();

    ISdkError login(Account account);

    void logout();

    interface AccountListener {
        void OnBenefitChanged(Account account, int benefit);

        void OnStateChanged(Account account, int state, boolean changed);
    }
}
