package com.norlelor.video.app.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.getkeepsafe.relinker.ShadowReLinker;
import com.getkeepsafe.relinker.ShadowReLinkerInstance;
import com.landerel.gala.PsServiceManager;
import com.norlelor.basecore.utils.PluginEnv;
import com.norlelor.data.ShadowSdkConfig;
import com.norlelor.sdk.player.ShadowAccountManagerImpl;
import com.norlelor.sdk.player.ShadowAdCacheManagerImpl;
import com.norlelor.sdk.player.ShadowDataManagerImpl;
import com.norlelor.sdk.player.ShadowHcdnManager;
import com.norlelor.sdk.player.ShadowPingbackCacheManagerImpl;
import com.norlelor.sdk.player.ShadowSdkMediaPlayer;
import com.norlelor.sdk.player.ShadowUniPlayerSdk;
import com.norlelor.sdk.player.ShadowWhiteList;
import com.norlelor.sdk.player.data.common.ShadowDataFetchTaskImpl;
import com.norlelor.sdk.player.utils.ShadowLogUtils;
import com.norlelor.tvapi.config.TvApiConfig;
import com.norlelor.tvapi.server.PassportStubServer;
import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.HostApp;
import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.app.epg.project.builder.BuildConstance;
import com.norlelor.video.app.promotion.point.PointHomeTask;
import com.norlelor.video.app.promotion.point.PointSystemProvider;
import com.norlelor.tvapi.tv3.result.model.PointTask;
import com.norlelor.video.binder.ApplicationBinder;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.account.bean.UserInfoBean;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.account.listener.LoginScanListener;
import com.norlelor.video.lib.share.msgdata.ProcessDaoHelper;
import com.norlelor.video.lifecycle.AppLifeCycleManager;
import com.norlelor.video.player.menu.data.MenuItem;
import com.norlelor.video.player.ShadowPlayerCapabilityManager;
import com.norlelor.video.player.menu.sort.CommonSettingSortHelper;
import com.norlelor.video.proxy.ApplicationProxy;
import com.norlelor.video.hook.DexInstallManager;
import com.norlelor.video.plugincenter.binder.IActivityBinder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The program's start: HostApp as the application and the launcher activity, as Android starts
 * them. Run alone with -Dtest.quiet=false, it prints what the screen shows.
 * The TV API and data servers are the stand-in on 127.0.0.1 with the home's data file
 * (src/test/resources/epg-home/home_server_data.json), reached through the client's own host
 * setting (the local prefix of the itv and data hosts), set before the start as a device's
 * settings would be (HomeServers). The screen shows the data file's tabs and the first tab's cards.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the host settings stay for the whole sandbox. The player SDK's stand-ins: its init at the
// start fails without them, and the start's crash handler then ends every activity.
@Config(shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class, ShadowUniPlayerSdk.class,
        ShadowSdkMediaPlayer.class, ShadowReLinker.class, ShadowReLinkerInstance.class, ShadowLogUtils.class,
        ShadowAdCacheManagerImpl.class, ShadowAccountManagerImpl.class, ShadowDataManagerImpl.class,
        ShadowDataFetchTaskImpl.class, ShadowWhiteList.class, ShadowPingbackCacheManagerImpl.class,
        ShadowHcdnManager.class, ShadowPlayerCapabilityManager.class, ShadowSdkConfig.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config"})
public class ProgramStartTest {
    private static TvApiStubServer server;
    private static PassportStubServer passport;

    @BeforeClass
    public static void startServers() throws Exception {
        server = HomeServers.start();
        passport = new PassportStubServer("13900139000", "pier2027", "135790");
        TvApiConfig.get().addLocalPrefixUrl("passport.tvservice.example", passport.host());
        TVApiConfig.get().addLocalPrefixUrl("passport." + BuildConstance.APK_DOMAIN_NAME, passport.host());
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
        passport.stop();
    }

    @Test
    public void launcherActivityReachesItsBinder() throws Exception {
        HostApp app = (HostApp) RuntimeEnvironment.getApplication();
        assertTrue(DexInstallManager.getInstance().isDexInstalled());
        assertSame(ApplicationProxy.getInstance(), ReflectionHelpers.getField(app, "mApplicationLifeCycle"));
        assertSame(AppLifeCycleManager.getInstance(), ReflectionHelpers.getField(app, "mAppLifeCycleManager"));
        assertTrue(ReflectionHelpers.getField(ApplicationProxy.getInstance(), "mBinder") instanceof ApplicationBinder);
        assertSame(app, PluginEnv.getApplication());

        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // the home's data jobs run on worker threads: wait for the tabs and the first page's items
        HomeServers.until(() -> HomeServers.texts(activity.findViewById(R.id.epg_home_tab_layout), new ArrayList<String>())
                .contains("桌面管理") && HomeServers.texts(activity.findViewById(R.id.epg_pager), new ArrayList<String>())
                .contains("Harbour Lights"));

        // the player SDK's init (PlayerApplication's) has succeeded, and the home goes on
        HomeServers.until(() -> GetInterfaceTools.getPlayerProvider().isPlayerAlready());
        assertTrue(GetInterfaceTools.getPlayerProvider().isPlayerAlready() && !activity.isFinishing());
        assertNotNull(activity.findViewById(R.id.host_root));
        Object binder = ReflectionHelpers.getField(activity.activityProxy, "mBinder");
        assertTrue(binder instanceof IActivityBinder);
        assertEquals("com.norlelor.video.binder.ActivityBinder", binder.getClass().getName());
        printScreen(activity);

        // the data file's tabs in the tab bar, then the build's tab manager; the first tab's items on the first page
        List<String> tabs = new ArrayList<>();
        texts(activity.findViewById(R.id.epg_home_tab_layout), tabs);
        assertEquals(Arrays.asList("Recommend", "Movies", "Series", "桌面管理"), tabs);
        List<String> firstPage = new ArrayList<>();
        texts(((ViewGroup) activity.findViewById(R.id.epg_pager)).getChildAt(0), firstPage);
        assertTrue(firstPage.toString(), firstPage.containsAll(Arrays.asList("Mountain Road", "Quiet River", "Harbour Lights")));

        // once the home has loaded (then 20 s, and 20 s more), the point system's home job loads the point task list
        for (long end = System.currentTimeMillis() + 60000; PointSystemProvider.getInstance().getPointTaskList().size() < 2
                && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
            HomeServers.settle(1000);
        }
        List<String> pointTasks = new ArrayList<>();
        for (PointTask task : PointSystemProvider.getInstance().getPointTaskList()) {
            pointTasks.add(task.channelCode);
        }
        assertEquals(Arrays.asList("sign", "login"), pointTasks);

        // the start's jobs' answers where the program reads them (worker threads: up to 60 s): the new device's free-ad
        // days, the player menu's order for channel 1, the web config's device list, the video source of a cast URL
        List<Object> expected = Arrays.asList(3, Arrays.asList("speed", "jump", "dub"), true, "harbour");
        List<Object> answers = null;
        for (int i = 0; i < 120 && !expected.equals(answers); i++) {
            HomeServers.settle(500);
            List<String> menus = new ArrayList<>();
            for (MenuItem item : CommonSettingSortHelper.getInstance().getSortData(1)) {
                menus.add(item.getKey());
            }
            answers = Arrays.asList(ProcessDaoHelper.getInstance().getFreeAdDays(app), menus,
                    GetInterfaceTools.getIJSConfigDataProvider().getConfigData().getConfigJson().contains("Harbour-TV"),
                    PsServiceManager.getVideoSource("http://cdn.hbimg.example/a.mp4"));
        }
        assertEquals(expected, answers);

        // signed in, with the login task paying nothing more today: the home job still does the sign task (5 points)
        GetInterfaceTools.getIGalaAccountManager().loginByKeyInput("13900139000", "pier2027", "", new LoginScanListener() {
            @Override
            public void onLoginSuccess(UserInfoBean userInfo) {
            }

            @Override
            public void onLoginFail(ApiException e) {
            }
        });
        HomeServers.until(() -> GetInterfaceTools.getIGalaAccountManager().isLogin(app));
        ((JSONObject) ReflectionHelpers.getField(server, "data")).getJSONArray("pointTasks").getJSONObject(1).put("score", 0);
        new PointHomeTask().doWork();
        Map<String, Integer> points = ReflectionHelpers.getField(server, "points");
        String user = GetInterfaceTools.getIGalaAccountManager().getAuthCookie();
        HomeServers.until(() -> Integer.valueOf(5).equals(points.get(user)));
        assertEquals(Integer.valueOf(5), points.get(user));
    }

    /** What a view and its children show: texts, and the titles items give as their description. */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(String.valueOf(((TextView) view).getText()));
        } else if (view.getContentDescription() != null) {
            out.add(String.valueOf(view.getContentDescription()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void printScreen(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        String id = "";
        // ids made at run time (View.generateViewId) name no resource: only the app's and the framework's are named
        int pkg = view.getId() >>> 24;
        if (view.getId() != View.NO_ID && (pkg == 0x7f || pkg == 0x01)) {
            id = " #" + view.getResources().getResourceEntryName(view.getId());
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
                : view.getContentDescription() != null ? " \"" + view.getContentDescription() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
