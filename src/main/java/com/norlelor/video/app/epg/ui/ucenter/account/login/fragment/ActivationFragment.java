package com.norlelor.video.app.epg.ui.ucenter.account.login.fragment;

/**
 * The activation page the login pages show instead of a login form when the VIP manager has an
 * activation offer to show (needShowActivationPage) for enter types 7 and 14. Its callers only
 * create it and hand it its arguments ("succ_to"); the back key is handled as in BaseLoginFragment.
 */
public class ActivationFragment extends BaseLoginFragment {
}
