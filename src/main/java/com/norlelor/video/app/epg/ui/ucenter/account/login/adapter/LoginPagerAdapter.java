/*
 * Supplies the single page of the account login pager, choosing which login fragment to show from
 * the account manager, the VIP manager and a dynamic config flag. The pager asks createFragment
 * for its only page, and createFragment delegates to createLoginFragment. setPrimaryItem then
 * records the displayed page so that callers can reach it through getCurrentFragment. The
 * successTo value given to the constructor is passed to each new login fragment as the "succ_to"
 * argument.
 */
package com.norlelor.video.app.epg.ui.ucenter.account.login.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.norlelor.video.app.epg.ui.ucenter.account.login.fragment.ActivationFragment;
import com.norlelor.video.app.epg.ui.ucenter.account.login.fragment.BaseLoginFragment;
import com.norlelor.video.app.epg.ui.ucenter.account.login.fragment.CommLoginFragment;
import com.norlelor.video.app.epg.ui.ucenter.account.login.fragment.LoginQrFragment;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.pager.BaseFragmentPagerAdapter;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.project.Project;

public class LoginPagerAdapter extends BaseFragmentPagerAdapter {
    /**
     * Static and mutable, so any code can change it; only the values 7 and 14 let
     * createLoginFragment pick the activation page.
     */
    public static int loginType = 14;
    /**
     * Null until the pager first calls setPrimaryItem.
     */
    private BaseLoginFragment currentFragment;
    private int successTo;
    @Override
    public Fragment createFragment(int i) {
        // The index is ignored because getCount reports one page, so 0 is the only position
        // requested.
        return createLoginFragment();
    }

    public LoginPagerAdapter(FragmentManager fm, int successTo) {
        super(fm);
        this.successTo = successTo;
    }

    public BaseLoginFragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Page " + position;
    }

    /**
     * Picks the page in a fixed priority order. Example: with no stored auth cookie, the
     * activation page needed and loginType 14, an ActivationFragment is built. If activation is
     * not needed and the login-version flag is true, a LoginQrFragment is built instead.
     */
    public Fragment createLoginFragment() {
        String userId = GetInterfaceTools.getIGalaAccountManager().getUserAccount();
        String sec = GetInterfaceTools.getIGalaAccountManager().getAuthCookie();
        String userName = GetInterfaceTools.getIGalaAccountManager().getUserName();
        // All three values present means an account is already signed in, so a plain
        // BaseLoginFragment is returned without the "succ_to" bundle.
        if (!StringUtils.isEmpty(sec) && !StringUtils.isEmpty(userName)
                && !StringUtils.isEmpty(userId)) {
            return new BaseLoginFragment();
        }

        Bundle bunlde = new Bundle();
        bunlde.putInt("succ_to", successTo);
        Fragment fragment;
        if (GetInterfaceTools.getIGalaVipManager().needShowActivationPage()
                && (loginType == 7 || loginType == 14)) {
            fragment = new ActivationFragment();
        } else {
            boolean isQRLogin = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getLoginVersion();
            if (isQRLogin) {
                fragment = new LoginQrFragment();
            } else {
                fragment = new CommLoginFragment();
            }
        }
        // This customer-name check runs last, so it overrides every earlier choice and forces the
        // common login page.
        if(Project.getInstance().getBuild().getCustomerName().contains("qianhuanmojing")) {
            fragment = new CommLoginFragment();
        }

        LogUtils.d("FragmentPagerAdapter", "set Login Common Fragment = " + fragment);
        // Arguments are attached after the final choice, so the forced page above still receives
        // "succ_to".
        fragment.setArguments(bunlde);

        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position,
                               Object object) {
        // Expects every page to be a BaseLoginFragment, because the cast throws for any other
        // type.
        currentFragment =  (BaseLoginFragment) object;
        super.setPrimaryItem(container, position, object);
    }
}
