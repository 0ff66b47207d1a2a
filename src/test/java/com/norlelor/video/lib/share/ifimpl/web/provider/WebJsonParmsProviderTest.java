package com.norlelor.video.lib.share.ifimpl.web.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.AccountPreferences;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.WebViewDataProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.model.WebViewDataImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebJsonParmsProviderTest {

    @Test
    public void aWebPageGetsTheStoredAccountAndOnlyItsOwnPageValues() {
        Context context = RuntimeEnvironment.getApplication();
        AppRuntimeEnv.get().init(context); // the start's init task does this
        AccountPreferences.getInstance().saveAuthCookie(context, "cookie-1");
        AccountPreferences.getInstance().saveUid(context, "1001");
        WebViewDataProvider provider = WebViewDataProvider.Stub.asInterface(WebJsonParmsProviderCreator.create());

        WebViewDataImpl purchasePage = provider.getWebViewData();
        purchasePage.putFrom("detail");
        purchasePage.putBuyFrom("vip_button");
        JSONObject json = JSON.parseObject(purchasePage.getJson());
        assertEquals("1001", json.getString("uid"));
        assertTrue(json.getBooleanValue("isLogin"));
        assertEquals("detail", purchasePage.getFrom());
        assertEquals("vip_button", json.getString("buyFrom"));

        // The next page is handed the same data, refreshed: the account stays, the page values go.
        AccountPreferences.getInstance().saveAuthCookie(context, "");
        JSONObject next = JSON.parseObject(provider.getJsonParams());
        assertFalse(next.getBooleanValue("isLogin"));
        assertEquals("1001", next.getString("uid"));
        assertNull(next.getString("from"));
        assertNull(next.getString("buyFrom"));
    }
}
