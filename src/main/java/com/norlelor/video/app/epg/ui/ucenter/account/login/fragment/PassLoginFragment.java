package com.norlelor.video.app.epg.ui.ucenter.account.login.fragment;

/**
 * The password login page that the phone login and LoginActivityByKey switch to (arguments carry
 * KEY_LOGIN_PHONE). Only what its callers use is here: it is a login fragment whose back key is
 * handled by BaseLoginFragment.
 */
public class PassLoginFragment extends BaseLoginFragment {
}
