package com.norlelor.video.lib.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.share.account.group.AccountPreferences;
import com.norlelor.video.lib.share.constants.IAlbumConfig;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.helper.ServerUrlHelper;
import com.norlelor.video.lib.share.network.NetworkStatePresenter;
import com.norlelor.video.lib.share.performance.PerformanceUtils2;
import com.norlelor.video.lib.share.pingback.server.PingbackServer;
import com.norlelor.video.lib.share.pingback2.action.BlockShowPingback;
import com.norlelor.video.lib.share.pingback2.action.RseatClickPingback;
import com.norlelor.video.lib.share.pingback2.interceptor.ThrottlePingbackInterceptor;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.storage.PreferencesFactory;
import com.sccngitv.rzd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The shared library's helpers: resources, preferences, context, server urls and pingbacks. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppRuntimeEnv.get().init(context);
    }

    @Test
    public void screensReadTheAppResourcesThroughResourceUtil() {
        assertEquals("Filter", IAlbumConfig.STR_FILTER);
        assertEquals(context.getResources().getDimensionPixelSize(R.dimen.dimen_19dp), IAlbumConfig.MARGINTOP);
        assertEquals(ResourceUtil.getScreenWidth(), ResourceUtil.getPx(1920));
        assertEquals(R.drawable.share_default_image, ResourceUtil.getDrawableId("share_default_image"));
        assertNull(ResourceUtil.getDrawableFromResidStr("no_such_drawable"));
        assertNotNull(ResourceUtil.getRoundedBitmapDrawable(R.drawable.share_default_image, true, false, false, true));
    }

    @Test
    public void preferenceSavedIsReadBack() {
        AccountPreferences account = new AccountPreferences();
        account.saveDeviceId(context, "dev-42");
        account.saveAccountType(context, 3);
        assertEquals("dev-42", account.getDeviceId(context));
        assertEquals(3, account.getAccountType(context));
        // the same named file, as PreferencesFactory hands it out
        assertEquals("dev-42", PreferencesFactory.getPreferences("account_type_db").getString("account_device_id", ""));
        PreferencesFactory.getStore("account_type_db").removeAll();
        assertEquals("", account.getDeviceId(context));
    }

    @Test
    public void performanceModeFollowsTheStoredFlags() {
        // reduced wins over low, low over high; none of them gives "2"
        PerformanceUtils2.savePerformanceFlags(false, true, true);
        assertEquals("3", PerformanceUtils2.getPerformanceModeFlag(true));
        PerformanceUtils2.savePerformanceFlags(true, true, true);
        assertEquals("4", PerformanceUtils2.getPerformanceModeFlag(true));
        // without force the cached mode stays
        PerformanceUtils2.savePerformanceFlags(false, false, false);
        assertEquals("4", PerformanceUtils2.getPerformanceModeFlag(false));
        assertEquals("2", PerformanceUtils2.getPerformanceModeFlag(true));
        PerformanceUtils2.clearPerformanceFlags();
        assertEquals("1", PerformanceUtils2.getPerformanceModeFlag(true));
    }

    @Test
    public void contextOfAWrappedActivityIsFound() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(GalaContextCompatHelper.toActivity(new ContextWrapper(new ContextWrapper(activity))) == activity);
        assertNull(GalaContextCompatHelper.toActivity(context));
        activity.finish();
        assertTrue(GalaContextCompatHelper.isFinishing(activity));
    }

    @Test
    public void onlinePagesOpenOnlyWithTheNetworkUp() {
        NetworkStatePresenter.getInstance().setContext(context);
        assertTrue(NetworkStatePresenter.getInstance().checkStateIllegal());
        assertNull(ShadowToast.getLatestToast());

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetworkStatePresenter.getInstance().checkStateIllegal());
        assertEquals(context.getString(R.string.share_network_unavailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverUrlsFollowTheDataServer() {
        String data = ServerUrlHelper.getDataServerUrl();
        assertEquals("http://epg.example/", data);
        assertEquals(data, ServerUrlHelper.getBaseUrl());
        assertEquals(data, ServerUrlHelper.getTvServerUrl());
    }

    @Test
    public void pingbacksReachThePingbackServer() throws Exception {
        try (PingbackServer server = new PingbackServer()) {
            PingBack.PingBackInitParams params = PingBack.getInstance().getPingbackInitParams();
            params.mOprPingBackHost = server.hostAndPort();
            PingBack.getInstance().initialize(context, params);

            RseatClickPingback.obtain().rpage("home").block("tab_1").rseat("1_2").send();
            PingbackServer.Pingback click = server.next(10);
            assertNotNull(click);
            assertEquals("/pingback/mirror", click.path);
            assertEquals("20", click.params.get("t"));
            assertEquals("home", click.params.get("rpage"));
            assertEquals("1_2", click.params.get("rseat"));

            // a block shown twice under one event id is sent once; a new event id sends it again
            ThrottlePingbackInterceptor throttle = new ThrottlePingbackInterceptor();
            BlockShowPingback.obtain().ce("e1").block("card_7").addInterceptor(throttle).send();
            BlockShowPingback.obtain().ce("e1").block("card_7").addInterceptor(throttle).send();
            BlockShowPingback.obtain().ce("e2").block("card_7").addInterceptor(throttle).send();
            PingbackServer.Pingback first = server.next(10);
            PingbackServer.Pingback second = server.next(10);
            assertEquals("21", first.params.get("t"));
            assertEquals("e1", first.params.get("ce"));
            assertEquals("e2", second.params.get("ce"));
            assertNull(server.next(1));
        }
    }

    @Test
    public void payMarkTypeGivesTheLocalCornerOrPassesAUrl() {
        assertEquals("drawable://share_corner_vip", com.norlelor.video.lib.share.utils.CornerUtil.getPayMarkUrl("VIP_MARK"));
        assertEquals("http://x/c.png", com.norlelor.video.lib.share.utils.CornerUtil.getPayMarkUrl("http://x/c.png"));
        assertEquals("", com.norlelor.video.lib.share.utils.CornerUtil.getPayMarkUrl("NONE_MARK"));
        assertEquals("", com.norlelor.video.lib.share.utils.CornerUtil.getPayMarkUrl(null));
    }
}
