/*
 * Implements group-account behaviour by handing storage and checks to the GroupAccountManager
 * singleton and login or type prompts to the GroupAccountPresenter singleton. Account type and an
 * unknown flag are saved together, and rights are derived from the saved type. It also supplies
 * the network-error message and logo resource ids and builds the always-watch channel card job for
 * the UI. OprAccountHolder finds this class by its fully qualified name, so renaming or moving it
 * breaks that lookup.
 */
package com.norlelor.video.lib.share.ifimpl.opr;

import android.content.Context;

import com.norlelor.video.lib.share.ifmanager.groupaccount.IGroupAccountHelper;
import com.norlelor.video.lib.share.account.group.GroupAccountManager;
import com.norlelor.video.lib.share.account.group.GroupAccountPresenter;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.uikit2.loader.UikitLoader;
import com.norlelor.video.lib.share.uikit2.loader.data.UikitLoaderSetting;
import com.norlelor.video.lib.share.uikit2.loader.event.LoadListener;
import com.norlelor.video.lib.share.uikit2.loader.job.AlwaysWatchChannelJob;
import com.sccngitv.rzd.R;

public class OprOfShareDiffImpl implements IGroupAccountHelper {
    @Override
    public int getGroupAccountType() {
        return GroupAccountManager.getInstance().getAccountType();
    }

    @Override
    public String getGroupAccountDeviceId() {
        return GroupAccountManager.getInstance().getDeviceId();
    }

    @Override
    public void setGroupAccountType(int type) {
        // Saving an explicit type also clears the unknown flag, so a type 1 saved here can be told
        // apart from the default saved by setGroupAccountUnKnown.
        GroupAccountManager.getInstance().saveAccountType(type);
        GroupAccountManager.getInstance().saveAccountTypeUnknown(false);
    }

    @Override
    public void setGroupAccountUnKnown() {
        // Falls back to type 1 and marks it unknown, so isGroupAccountRights returns false until
        // type 2 or 3 is saved.
        GroupAccountManager.getInstance().saveAccountType(1);
        GroupAccountManager.getInstance().saveAccountTypeUnknown(true);
    }

    @Override
    public boolean isGroupAccountRights() {
        // Example: type 3 fails the first test and passes the second, giving true, while type 1
        // gives false.
        return 2 == getGroupAccountType() || 3 == getGroupAccountType();
    }

    public String getPersistDeviceId() {
        return GroupAccountManager.getInstance().getPersistDeviceId();
    }

    @Override
    public boolean checkGroupAccountInfo(Context context) {
        return GroupAccountManager.getInstance().checkGroupAccount(context);
    }

    @Override
    public void checkGroupAccountLoginIllegal(Context context) {
        GroupAccountPresenter.getInstance().showLoginFailed(context);
    }

    @Override
    public boolean checkGroupTypeIllegal(Context context) {
        return GroupAccountPresenter.getInstance().checkAccountType(context);
    }

    @Override
    public int getCannotConnInternetId() {
        // Only an operator DVB type of exactly "bgc" gets the alternative network-error string;
        // any other value, null included, gets the generic one.
        if ("bgc".equals(Project.getInstance().getBuild().getOprDvbType())) {
            return R.string.gehua_network_error;
        }
        return R.string.cannot_conn_internet;
    }

    @Override
    public int getOprLogoId() {
        return R.drawable.logo_opr;
    }

    @Override
    public LoadListener createAlwaysWatchChannelCardJob(UikitLoader uikitLoader, UikitLoaderSetting uikitLoaderSetting) {
        // Each call builds a new job bound to the given loader and setting.
        return new AlwaysWatchChannelJob(uikitLoader, uikitLoaderSetting);
    }
}
