package com.norlelor.video.lib.share.ifimpl.ucenter.account.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.IGalaAccountManager;
import com.norlelor.video.lib.share.partnerhistory.cache.AccountDbCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalaAccountManagerTest {

    /**
     * The account job: a sign-in a login page hands over is kept, heard by the login listeners and
     * shared (its cookie in the account table of the play-history database, which the child mode
     * reads); a sign-out forgets it, and with nobody signed in there is nothing to sign out.
     */
    @Test
    public void signInIsKeptSharedAndHeardUntilSignOut() {
        Context context = RuntimeEnvironment.getApplication();
        AppRuntimeEnv.get().init(RuntimeEnvironment.getApplication());
        final List<String> heard = new ArrayList<>();
        LoginCallbackRecorder.getInstance().addListener(new LoginCallbackRecorder.LoginCallbackRecorderListener() {
            @Override
            public void onLogin(String uid) {
                heard.add("in " + uid);
            }

            @Override
            public void onLogout(String uid) {
                heard.add("out " + uid);
            }
        });
        IGalaAccountManager account = GetInterfaceTools.getIGalaAccountManager();
        AccountDbCache shared = new AccountDbCache(GetInterfaceTools.getIHistoryCacheManager().getCacheSQLiteHelper());

        account.saveUserInfo("cookie-1", "uid-1", "alice", "", "");

        assertTrue(account.isLogin(context));
        assertEquals("uid-1", account.getUID());
        assertEquals("cookie-1", account.getAuthCookie());
        assertEquals("cookie-1", shared.getCookie());

        assertTrue(account.logOut(context, "settings", "passive"));
        assertFalse(account.isLogin(context));
        assertEquals("logout", shared.getCookie());
        assertFalse(account.logOut(context, "settings", "passive"));
        assertEquals("[in uid-1, out uid-1]", heard.toString());
    }
}
