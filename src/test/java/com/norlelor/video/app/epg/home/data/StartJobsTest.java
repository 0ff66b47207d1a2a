package com.norlelor.video.app.epg.home.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.app.epg.home.widget.menufloatlayer.ui.MenuFloatLayerWindow;
import com.norlelor.video.app.epg.init.task.AsyncInitTaskFour;
import com.norlelor.video.job.JobRecorder;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.system.preference.AppPreference;
import com.sccngitv.rzd.R;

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

import xcrash.ICrashCallback;

/**
 * The home's start jobs from the program's start: the dynamic data from the TV API stand-in's file reaches the
 * dynamic data provider and the home ("dynamic_request_completed"); the build's MENU key opens the settings layer;
 * the start registers the device once (its device check), after the TV API's set-up.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the start fills the app's singletons and the host settings.
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config",
                "com.norlelor.video.app.epg.home.data"})
public class StartJobsTest {
    private static TvApiStubServer server;

    @BeforeClass
    public static void startServers() throws Exception {
        server = HomeServers.start();
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
    }

    @Test
    public void dynamicDataReachesTheHome() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        HomeServers.until(() -> DynamicDataState.ready && GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().enablePoint()
                && !GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getThirdPartyContent().isEmpty());

        // the detail page's open-API setting, a JSON text (DetailConfig.isOpenApiDetailDisabled reads its "value")
        assertEquals("1", JSON.parseObject(GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getThirdPartyContent()).getString("value"));
        assertTrue(GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().enablePoint());
        assertTrue(DynamicDataState.ready);
    }

    @Test
    public void menuOnTheHomeOpensTheSettingsLayer() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeServers.until(() -> HomeServers.texts(activity.getWindow().getDecorView(), new java.util.ArrayList<String>()).contains("Mountain Road"));

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        ShadowLooper.idleMainLooper();

        PopupWindow layer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(layer instanceof MenuFloatLayerWindow);
        assertTrue(layer.isShowing());
    }

    @Test
    public void theStartRegistersTheDeviceOnceAfterTheTvApiSetUp() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        // the start's jobs that wait for its device check have run; then a while for any other registration
        HomeServers.until(() -> JobRecorder.isFinished(R.id.task_player_menus) && JobRecorder.isFinished(R.id.task_wechat_bind)
                && JobRecorder.isFinished(R.id.task_check_new_device));
        HomeServers.settle(3000);

        // one registration (the tests of this class share one start's singletons), with the device's id and MAC:
        // the TV API's set-up gives them to TVApiConfig after its context
        assertEquals(0, server.refusedRegistrations());
        assertEquals(1, server.registrations());
    }

    @Test
    public void aNativeCrashWithoutABacktraceIsStillRecorded() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        ICrashCallback crashHandler = ReflectionHelpers.getField(new AsyncInitTaskFour(), "crashCallback");

        // xCrash's report of a native crash whose tombstone has no backtrace
        java.io.File tombstone = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "tombstone_00001.native.xcrash");
        java.nio.file.Files.write(tombstone.toPath(), "pid: 1, tid: 1, name: main  >>> rzd <<<\n".getBytes("UTF-8"));
        crashHandler.onCrash(tombstone.getPath(), null);

        // the crash's record for the next start's upload (LogRecordStore's "log_record")
        assertEquals("NATIVE", new AppPreference(RuntimeEnvironment.getApplication(), "log_record").get("crash_type"));
    }
}
