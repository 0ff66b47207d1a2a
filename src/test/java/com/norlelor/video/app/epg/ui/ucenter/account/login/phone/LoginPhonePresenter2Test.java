package com.norlelor.video.app.epg.ui.ucenter.account.login.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norlelor.video.app.epg.customer.EpgLoginCustomer;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.account.storage.LoginAccountStore;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.callback.ILoginPresenter;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.login.LoginContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The phone login page's presenter as the epg's login customer hands it to the page. */
@RunWith(RobolectricTestRunner.class)
// a sandbox of its own (the extra instrumented package): the page pingbacks the login page sends stay in it
@Config(instrumentedPackages = {"com.norlelor.video.app.epg.ui.ucenter.account.login.phone"})
public class LoginPhonePresenter2Test {
    private final List<String> calls = new ArrayList<>();

    private ILoginPresenter createPresenter() {
        LoginContract.ILoginView view = (LoginContract.ILoginView) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{LoginContract.ILoginView.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : "(" + args[0] + ")"));
                    return null;
                });
        return (ILoginPresenter) new EpgLoginCustomer().createLoginPresenter(view, null);
    }

    @Test
    public void phonePageChecksNumberAndBackLeavesFromPhoneState() {
        AppRuntimeEnv.get().init(RuntimeEnvironment.getApplication());
        LoginAccountStore.saveSmsPhone(RuntimeEnvironment.getApplication(), "13700001111");
        ILoginPresenter presenter = createPresenter();
        presenter.onStart();
        assertEquals("setVisible(13700001111)", calls.get(0));

        presenter.select("1391234");
        presenter.select("23912345678");
        assertFalse(calls.contains("enter"));
        presenter.select("13912345678");
        assertTrue(calls.contains("enter"));

        assertTrue(presenter.equalsKey("1391234567", "8"));
        assertFalse(presenter.equalsKey("13912345678", "1"));
        assertTrue(presenter.matches("12345", "6"));
        assertFalse(presenter.matches("123456", "7"));

        presenter.clearAll();
        assertEquals("exit", calls.get(calls.size() - 1));
    }
}
