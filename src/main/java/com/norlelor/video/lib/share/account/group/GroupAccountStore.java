/*
 * A thin wrapper that passes each read and write, with its context, straight to the
 * AccountPreferences singleton. Instances hold no state of their own.
 */
package com.norlelor.video.lib.share.account.group;

import android.content.Context;

public class GroupAccountStore
{

    /**
     * Every store shares this one instance, so a value written through one store is read by any
     * other store.
     */
    private AccountPreferences storage = AccountPreferences.getInstance();

    public GroupAccountStore()
    {
    }

    public String getDeviceId(Context context)
    {
        return storage.getDeviceId(context);
    }

    public int getAccountType(Context context)
    {
        return storage.getAccountType(context);
    }

    public boolean isAccountTypeUnknown(Context context)
    {
        return storage.isAccountTypeUnknown(context);
    }

    public void setDeviceId(Context context, String deviceId)
    {
        storage.saveDeviceId(context, deviceId);
    }

    public void setAccountType(Context context, int accountType)
    {
        storage.saveAccountType(context, accountType);
    }

    public void setAccountTypeUnknown(Context context, boolean unknown)
    {
        storage.saveAccountTypeUnknown(context, unknown);
    }
}
