/*
 * Fallback group-account helper that returns fixed answers and ignores every setter, so callers
 * still get a usable object when the operator implementation cannot be loaded.
 */
package com.norlelor.video.lib.share.ifimpl.opr;

import android.content.Context;

import com.norlelor.video.lib.share.ifmanager.groupaccount.IGroupAccountHelper;
import com.norlelor.video.lib.share.uikit2.loader.UikitLoader;
import com.norlelor.video.lib.share.uikit2.loader.data.UikitLoaderSetting;
import com.norlelor.video.lib.share.uikit2.loader.event.LoadListener;
import com.sccngitv.rzd.R;

public class DefaultOprImpl implements IGroupAccountHelper {
    @Override
    public int getGroupAccountType() {
        // Type 1 is also the value OprOfShareDiffImpl saves when the account type is unknown.
        return 1;
    }

    @Override
    public String getGroupAccountDeviceId() {
        return null;
    }

    @Override
    public void setGroupAccountType(int type) {
    }

    @Override
    public boolean isGroupAccountRights() {
        // With the type fixed at 1 this matches the other implementation, which grants rights only
        // for types 2 or 3.
        return false;
    }

    @Override
    public void setGroupAccountUnKnown() {
    }

    @Override
    public boolean checkGroupAccountInfo(Context context) {
        return false;
    }

    @Override
    public void checkGroupAccountLoginIllegal(Context context) {
    }

    @Override
    public boolean checkGroupTypeIllegal(Context context) {
        // Returns a constant true, where the other implementation asks GroupAccountPresenter.
        return true;
    }

    @Override
    public int getCannotConnInternetId() {
        return R.string.cannot_conn_internet;
    }

    @Override
    public int getOprLogoId() {
        // Zero is Android's null resource id, so no logo resource is supplied.
        return 0;
    }

    @Override
    public LoadListener createAlwaysWatchChannelCardJob(UikitLoader uikitLoader, UikitLoaderSetting uikitLoaderSetting) {
        // Null means callers get no always-watch channel card job from this implementation.
        return null;
    }
}
