/*
 * Contract for group (operator) account handling: the account type is set, read or reset to
 * unknown, type, login and account info are checked against a Context, and it also yields a device
 * id, the rights flag, resource ids and a channel card load job.
 */
package com.norlelor.video.lib.share.ifmanager.groupaccount;

import android.content.Context;

import com.norlelor.video.lib.share.uikit2.loader.data.UikitLoaderSetting;
import com.norlelor.video.lib.share.uikit2.loader.event.LoadListener;
import com.norlelor.video.lib.share.uikit2.loader.UikitLoader;

public interface IGroupAccountHelper {
    int getGroupAccountType();

    /**
     * Returns an int id rather than text, like getOprLogoId, so callers resolve it against their
     * resources.
     */
    int getCannotConnInternetId();

    int getOprLogoId();

    boolean checkGroupTypeIllegal(Context context);

    void checkGroupAccountLoginIllegal(Context context);

    String getGroupAccountDeviceId();

    boolean checkGroupAccountInfo(Context context);

    boolean isGroupAccountRights();

    void setGroupAccountType(int type);

    void setGroupAccountUnKnown();

    /**
     * Builds a LoadListener from the given loader and its loader setting.
     */
    LoadListener createAlwaysWatchChannelCardJob(UikitLoader loader, UikitLoaderSetting setting);
}
