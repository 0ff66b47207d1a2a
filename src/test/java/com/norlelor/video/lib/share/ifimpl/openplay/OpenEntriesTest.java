package com.norlelor.video.lib.share.ifimpl.openplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.alibaba.android.arouter.launcher.ARouter;
import com.getkeepsafe.relinker.ShadowReLinker;
import com.getkeepsafe.relinker.ShadowReLinkerInstance;
import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.epg.LoadingActivity;
import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.app.epg.opr.setting.SettingExportedReceiver;
import com.norlelor.video.lib.share.boot.BootManager;
import com.norlelor.video.lib.share.ifimpl.openplay.broadcast.QInterplayIntentSevice;
import com.norlelor.video.lib.share.ifimpl.openplay.service.OpenApiService;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.opt.OptService;
import com.norlelor.video.plugincenter.download.utils.MD5Util;

import java.lang.ref.Reference;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;


/**
 * The entries other apps and the system call, after the program's start: open-API requests through
 * OpenApiService, an open-play broadcast through QInterplayIntentSevice and the loading page, the
 * boot and settings receivers, the account page's route, the debug tool's save-log broadcast, the login-token
 * request; no page shows an action bar. The TV API
 * stand-in serves src/test/resources/epg/openapi_server_data.json (album 601, its video 611).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config"})
public class OpenEntriesTest {
    private static TvApiStubServer server;

    @BeforeClass
    public static void startServers() throws Exception {
        server = HomeServers.start("epg/openapi_server_data.json");
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
    }

    @Test
    public void openApiRequestsOpenThePagesTheyName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(HomeActivity.class).setup();
        HomeServers.settle(3000);
        shadowOf(app).clearNextStartedActivities();

        Bundle tab = new Bundle();
        tab.putInt("params.hometabid", 3);
        assertEquals(0, OpenApiRequests.send(10801, 20001, 30000, tab).getInt("result.code"));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(70002, home.getIntExtra("home_target_page", 0));
        assertEquals(0, OpenApiRequests.send(10008, 20001, 30000, new Bundle()).getInt("result.code"));
        assertEquals("com.norlelor.video.app.epg.ui.search.QSearchActivity", started(app));
        assertEquals(0, OpenApiRequests.send(10001, 20001, 30000, new Bundle()).getInt("result.code"));
        assertEquals("com.norlelor.video.app.record.RecordFavouriteActivity", started(app));
        // a tab the command does not know: its invalid-parameter code
        tab.putInt("params.hometabid", 99);
        assertEquals(6, OpenApiRequests.send(10801, 20001, 30000, tab).getInt("result.code"));
    }

    @Test
    public void aRequestWithoutReplyTargetLeavesTheServiceAnswering() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        HomeServers.settle(3000);

        // another app sends a request and asks for no answer (no replyTo), then asks again on the
        // same binding: the service still answers the second request
        Messenger service = new Messenger(Robolectric.buildService(OpenApiService.class).create().get().onBind(null));
        Bundle tab = new Bundle();
        tab.putInt("params.operationtype", 10801);
        tab.putInt("params.datatype", 20001);
        tab.putInt("params.paramstype", 30000);
        tab.putInt("params.hometabid", 99);
        Message oneWay = Message.obtain(null, 1);
        oneWay.setData(new Bundle(tab));
        service.send(oneWay);
        final Bundle[] result = new Bundle[1];
        Message request = Message.obtain(null, 1);
        request.setData(tab);
        request.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message reply) {
                result[0] = reply.getData();
            }
        });
        service.send(request);
        HomeServers.until(() -> result[0] != null);
        assertNotNull(result[0]);
        assertEquals(6, result[0].getInt("result.code"));
    }

    @Test
    public void broadcastsAndReceiversReachTheirPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        show(Robolectric.buildActivity(HomeActivity.class).setup().get());
        HomeServers.settle(3000);
        shadowOf(app).clearNextStartedActivities();

        // another app asks to play video 611: the loading page runs the action, the player opens
        Intent play = new Intent("com.sccngitv.rzd.ACTION_PLAYVIDEO").putExtra("videoId", "611").putExtra("authorization", "a1");
        Robolectric.buildService(QInterplayIntentSevice.class, play).create().startCommand(0, 1);
        Intent loading = null;
        for (int i = 0; i < 6000 && loading == null; i++) {
            Thread.sleep(10);
            loading = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(LoadingActivity.class.getName(), app.getPackageManager().resolveActivity(loading, 0).activityInfo.name);
        show(Robolectric.buildActivity(LoadingActivity.class, loading).setup().get());
        HomeServers.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("com.norlelor.video.app.player.PlayerActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // the settings app asks the exported receiver for the play history: Android delivers an explicit
        // broadcast to the declared component (Robolectric matches broadcasts by action only)
        ComponentName settings = new ComponentName(app, SettingExportedReceiver.class);
        assertTrue(app.getPackageManager().getReceiverInfo(settings, 0).exported);
        new SettingExportedReceiver().onReceive(app, new Intent().setComponent(settings).putExtra("gala.dest.field", "gala.setting.record"));
        HomeServers.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("com.norlelor.video.app.record.RecordFavouriteActivity", started(app));

        // the device boots with the user's auto start on: the home opens
        BootManager.saveUserBoot(true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        HomeServers.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("boot", shadowOf(app).getNextStartedActivity().getStringExtra("start_source"));

        ARouter.getInstance().build("/setting/accountManage").navigation(app);
        assertEquals("com.norlelor.video.app.epg.ui.ucenter.account.manager.AccountManageActivity", started(app));
    }

    @Test
    public void enterBroadcastOpensThePageItNames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(HomeActivity.class).setup();
        HomeServers.settle(3000);
        shadowOf(app).clearNextStartedActivities();

        // another app asks for the search page by its route: the epg's ACTION_ENTER opens it
        Intent enter = new Intent("com.sccngitv.rzd.ACTION_ENTER")
                .putExtra("EXTRA_GALA_ENTER", "{\"uri\":\"/search/main\",\"from\":\"openAPI\",\"data\":{\"k\":\"v\"}}");
        Robolectric.buildService(QInterplayIntentSevice.class, enter).create().startCommand(0, 1);
        HomeServers.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("com.norlelor.video.app.epg.ui.search.QSearchActivity", started(app));
    }

    @Test
    public void saveLogBroadcastIsTakenOnlyFromTheShell() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(HomeActivity.class).setup();
        HomeServers.settle(3000);

        // the debug tool's save-log broadcast, its pass made from the day and a token
        String action = "com.norlelor.video.savelog";
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        Intent saveLog = new Intent(action).setPackage(app.getPackageName()).putExtra("TOKEN", "t1")
                .putExtra("KEY_PASS", MD5Util.MD5(action + app.getPackageName() + day + "t1"));
        // a sender without DUMP (another app): the home does not take it
        app.sendBroadcast(saveLog);
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowLog.getLogsForTag("DebugBroadcast").isEmpty());
        // adb shell holds DUMP: the home takes it
        shadowOf(app).grantPermissions(Manifest.permission.DUMP);
        app.sendBroadcast(saveLog);
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowLog.getLogsForTag("DebugBroadcast").isEmpty());
    }

    @Test
    @Config(shadows = {ShadowReLinker.class, ShadowReLinkerInstance.class})
    public void optTokenAnswerStaysInThisApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(HomeActivity.class).setup();
        HomeServers.settle(3000);

        // the kids plugin asks for a login token: the exported receiver starts the service
        app.sendBroadcast(new Intent("com.opt.video.action.SHARE_OPT_TOKEN").putExtra("device_id", "d1"));
        ShadowLooper.idleMainLooper();
        // the service's tasks hold it weakly: it is kept here, as Android keeps a started service
        OptService service = Robolectric.buildService(OptService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        HomeServers.until(() -> loginAnswer(app) != null);
        assertEquals(app.getPackageName(), loginAnswer(app).getPackage());
        Reference.reachabilityFence(service);
    }

    private static Intent loginAnswer(Application app) {
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.happy.wonderland.login".equals(sent.getAction())) {
                return sent;
            }
        }
        return null;
    }

    private static Class<? extends Activity> loadClass(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    /** The started page's class: it opens as Android would open it, with no action bar. */
    private static String started(Application app) throws Exception {
        Intent intent = shadowOf(app).getNextStartedActivity();
        show(Robolectric.buildActivity(loadClass(intent), intent).setup().get());
        return intent.getComponent().getClassName();
    }

    private static void show(Activity activity) {
        assertNull(activity.getActionBar());
    }
}
