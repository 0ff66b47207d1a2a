/*
 * Account module implementation: the base class routes incoming ModuleBean actions to these
 * methods, which register the interface factory and read or store the partner user id through
 * PartnerUserPreferences.
 */
package com.norlelor.video.app.opr.mm;

import android.support.annotation.Keep;

import com.norlelor.annotation.module.Module;
import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.PartnerUserPreferences;
import com.norlelor.video.app.opr.OprInterfaceFactory;
import com.norlelor.video.lib.share.ifmanager.InterfaceRegistry;
import com.norlelor.video.lib.share.modulemanager.api.IAccountApi;

@Module(api = {IAccountApi.class}, value = "Account", v2 = true)
@Keep
public class AccountApiImpl extends BaseAccountModule {
    private static final String TAG = "AccountApiImpl";
    private static AccountApiImpl sInstance;

    // Creates the instance on first call; the second null check under the class lock stops two
    // threads that both saw null from each building one.
    @SingletonMethod(false)
    public static AccountApiImpl getInstance() {
        if (sInstance == null) {
            synchronized (AccountApiImpl.class) {
                if (sInstance == null) {
                    sInstance = new AccountApiImpl();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void initAccount() {
        // Registers a fresh OprInterfaceFactory under the key customerInterfaceFactory each time
        // it runs; the base class calls this for action 2.
        InterfaceRegistry.getInstance().register("customerInterfaceFactory", new OprInterfaceFactory());
    }

    @Override
    public String getPartnerUserId() {
        return PartnerUserPreferences.getPartnerUserId();
    }

    @Override
    public void savePartnerUserId(String partnerUserId) {
        PartnerUserPreferences.setPartnerUserId(partnerUserId);
    }
}
