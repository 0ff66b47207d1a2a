package com.norlelor.sdk.player;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the player SDK library's account service behind AccountManagerImpl (native, a
 * sign-in service that is not rebuilt here): a Robolectric shadow that only keeps whether an
 * account is logged in. login succeeds (null error) and logout ends it; the account has no paid
 * rights (no Dolby, no ad skipping) and no VIP invalid reason.
 */
@Implements(AccountManagerImpl.class)
public class ShadowAccountManagerImpl {
    private boolean mLogin;

    @Implementation
    protected void native_init() {
    }

    @Implementation
    protected ISdkError native_login(Account account) {
        mLogin = account != null;
        return null;
    }

    @Implementation
    protected void native_logout() {
        mLogin = false;
    }

    @Implementation
    protected boolean native_isLogin() {
        return mLogin;
    }

    @Implementation
    protected boolean native_hasDolbyRights() {
        return false;
    }

    @Implementation
    protected boolean native_hasSkipAdRights() {
        return false;
    }

    @Implementation
    protected int native_getVipInvalidReason() {
        return 0;
    }
}
