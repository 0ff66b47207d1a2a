package com.norlelor.video.plugincenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norlelor.video.lib.share.plugin.center.PluginInfoHelper;
import com.norlelor.video.module.extend.helper.IPCHelper;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.plugincenter.api.IDynamicLoad;
import com.norlelor.video.module.plugincenter.api.IHostBuild;
import com.norlelor.video.module.plugincenter.api.IHostModuleConstants;
import com.norlelor.video.module.plugincenter.api.IPluginCenterApi;
import com.norlelor.video.module.plugincenter.bean.BuiltInInstance;
import com.norlelor.video.module.plugincenter.bean.CertainPlugin;
import com.norlelor.video.module.plugincenter.bean.PluginCenterBean;
import com.norlelor.video.module.plugincenter.bean.PluginConfigurationInstance;
import com.norlelor.video.module.plugincenter.bean.state.DownloadedState;
import com.norlelor.video.module.plugincenter.bean.state.InstallFailedState;
import com.norlelor.video.module.plugincenter.bean.state.InstalledState;
import com.norlelor.video.module.plugincenter.bean.state.OriginalState;
import com.norlelor.video.module.plugincenter.constant.PluginConstance;
import com.norlelor.video.module.plugincenter.impl.SimpleStartPluginCallback;
import com.norlelor.video.module.v2.ModuleManager;
import com.norlelor.video.module.v2.internal.RemoteInvocationHandler;
import com.norlelor.video.plugincenter.InterfaceExternal.DynamicLoaderImpl;
import com.norlelor.video.plugincenter.cache.PluginCacheManager;
import com.norlelor.video.plugincenter.download.utils.AESUtils;
import com.norlelor.video.plugincenter.install.PluginInstallationBridge;
import com.norlelor.video.plugincenter.install.callback.InstallCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PluginCenterTest {

    private static final String MULTISCREEN = "com.norlelor.video.plugin.multiscreen";

    private static PluginConfigurationInstance newPlugin() throws Exception {
        return new PluginConfigurationInstance(null,
                new JSONObject().put("pkg", "com.example.plugin").put("version", "1.0"));
    }

    @Test
    public void pluginStateFollowsDownloadAndInstall() throws Exception {
        PluginConfigurationInstance pci = newPlugin();
        assertTrue(pci.pluginState instanceof OriginalState);
        assertTrue(pci.pluginState.canDownload());
        assertFalse(pci.pluginState.canInstall());

        pci.pluginState.downloading();
        assertFalse(pci.pluginState.canDownload());
        try {
            pci.pluginState.downloaded();
            throw new AssertionError("a download without a file was accepted");
        } catch (IllegalStateException expected) {
            // no path, no downloaded state
        }

        pci.pluginPath = "/data/plugin.apk";
        pci.pluginState.downloaded();
        assertTrue(pci.pluginState instanceof DownloadedState);
        assertTrue(pci.pluginState.canInstall());
        assertFalse(pci.pluginState.canLaunch());

        pci.pluginState.installing();
        pci.pluginState.installed();
        assertTrue(pci.pluginState instanceof InstalledState);
        assertTrue(pci.pluginState.canLaunch());
        assertTrue(pci.pluginState.canUninstall());
        assertTrue(pci.pluginState.stateLevel > new DownloadedState(pci).stateLevel);
    }

    @Test
    public void savedStateComesBackAndInterruptedWorkStartsOver() throws Exception {
        PluginConfigurationInstance installed = newPlugin();
        installed.pluginPath = "/data/plugin.apk";
        installed.turnToInstalledState();
        PluginConfigurationInstance restored = PluginConfigurationInstance.create(null, installed.toJsonObject());
        assertTrue(restored.pluginState instanceof InstalledState);
        assertFalse(restored.pluginState.onRestore());

        PluginConfigurationInstance downloading = newPlugin();
        downloading.turnToDownloadingState();
        PluginConfigurationInstance again = PluginConfigurationInstance.create(null, downloading.toJsonObject());
        assertTrue(again.pluginState.onRestore());
        assertTrue(again.pluginState instanceof OriginalState);
    }

    @Test
    public void installCopiesTheApkAndAMissingFileFails() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File apk = new File(context.getCacheDir(), "downloaded.apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write(new byte[]{1, 2, 3});
        out.close();
        PluginController controller = PluginController.getInstance();
        PluginInstallationBridge bridge = new PluginInstallationBridge(context);

        PluginConfigurationInstance pci = newPlugin();
        pci.pluginPath = apk.getAbsolutePath();
        pci.turnToDownloadedState();
        bridge.install(pci, new InstallCallback(pci, controller.workHandler, controller));
        waitFor(pci, InstalledState.class);
        assertTrue(new File(pci.srcApkPath).isFile());
        assertFalse(apk.getAbsolutePath().equals(pci.srcApkPath));

        PluginConfigurationInstance missing = newPlugin();
        missing.pluginPath = new File(context.getCacheDir(), "none.apk").getAbsolutePath();
        missing.turnToDownloadedState();
        bridge.install(missing, new InstallCallback(missing, controller.workHandler, controller));
        waitFor(missing, InstallFailedState.class);
    }

    private static void waitFor(PluginConfigurationInstance pci, Class<?> state) throws InterruptedException {
        for (int i = 0; i < 1200 && !state.isInstance(pci.pluginState); i++) {
            Thread.sleep(50);
        }
        assertTrue(pci.pluginState.toString(), state.isInstance(pci.pluginState));
    }

    @Test
    public void cachedPluginListSurvivesReopening() {
        PluginCacheManager cache = PluginCacheManager.getInstance();
        cache.init();
        assertTrue(cache.put("plugin_list", "{\"bundles\":[]}"));
        cache.close();
        cache.init();

        assertEquals("{\"bundles\":[]}", cache.getString("plugin_list"));
        assertNull(cache.getString("no_such_key"));
    }

    @Test
    public void moduleBeanReachesOnlyItsOwnModule() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        boolean oneApk = DynamicLoaderImpl.getInstance().isOneApk(context);
        ModuleBean bean = IPCHelper.obtainModuleBean(IHostModuleConstants.MODULE_ID_DYNAMIC_LOAD, "DynamicLoad",
                IDynamicLoad.Action.ACTION_0, IDynamicLoad.class.getMethod("isOneApk", Context.class),
                new Object[]{context});
        assertEquals(IDynamicLoad.Action.ACTION_0, bean.getAction());
        assertEquals(Boolean.valueOf(oneApk), DynamicLoaderImpl.getInstance().getDataFromModule(bean));

        PluginCenterBean other = PluginCenterBean.obtain(IDynamicLoad.Action.ACTION_0);
        assertEquals(0x3800000, other.getModule());
        assertNull(DynamicLoaderImpl.getInstance().getDataFromModule(other));
    }

    @Test
    public void oneApkAnswerHoldsForTheProcess() {
        Context context = RuntimeEnvironment.getApplication();
        IDynamicLoad dynamicLoad = ModuleManager.getModule(IDynamicLoad.class);

        assertTrue(dynamicLoad.isOneApk(context));
        PluginPersistenceManager.setHostAllInInstalled(context, PluginConstance.HOST_INSTALLED);
        assertTrue(dynamicLoad.isOneApk(context));
    }

    @Test
    public void callToAnUnreachableProcessAnswersTheDefault() {
        IDynamicLoad remote = (IDynamicLoad) Proxy.newProxyInstance(IDynamicLoad.class.getClassLoader(),
                new Class[]{IDynamicLoad.class},
                new RemoteInvocationHandler("com.sccngitv.rzd:remote1", IDynamicLoad.class));

        assertFalse(remote.isOneApk(RuntimeEnvironment.getApplication()));
        assertEquals(0, remote.isUUIDChange());
    }

    private static PluginController initController(Context context) throws InterruptedException {
        PluginController controller = PluginController.getInstance();
        controller.init(context);
        CountDownLatch merged = new CountDownLatch(1);
        controller.workHandler.getWorkHandler().post(merged::countDown);
        assertTrue(merged.await(60, TimeUnit.SECONDS));
        return controller;
    }

    @Test
    public void initReadsTheBuiltInPluginList() throws Exception {
        CertainPlugin plugin = initController(RuntimeEnvironment.getApplication()).getCertainPluginByPackageName(MULTISCREEN);

        PluginConfigurationInstance pci = plugin.getHighestVersionPluginConfigurationInstance();
        assertTrue(String.valueOf(pci), pci instanceof BuiltInInstance);
        assertEquals("11.0", pci.pluginVer);
        assertEquals(2, pci.fromSource);
        assertFalse(plugin.isHostPlugin());
    }

    @Test
    public void aNewerVersionMergedAfterTheFirstLookUpIsTheOneShown() throws Exception {
        PluginController controller = initController(RuntimeEnvironment.getApplication());
        CertainPlugin plugin = controller.getCertainPluginByPackageName(MULTISCREEN);
        PluginConfigurationInstance builtIn = controller.getPluginInstance(MULTISCREEN);
        assertEquals("11.0", builtIn.pluginVer);
        // a plugin list fetch reads a newer version and merges it into the same entry (mergeCertainPlugin)
        PluginConfigurationInstance newer = CertainPlugin.fromJSON(new JSONObject().put("pkg", MULTISCREEN)
                .put("version", "12.0"), "network", builtIn.targetVersion).pciInstances.get(0);
        plugin.pciInstances.add(newer);
        try {
            assertEquals("12.0", controller.getPluginInstance(MULTISCREEN).pluginVer);
        } finally {
            plugin.pciInstances.remove(newer);
        }
    }

    @Test
    public void theManifestVersionMakesTheBuiltInPluginAvailable() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PluginController controller = initController(context);
        String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

        assertEquals(versionName, ModuleManager.getModule("HostBuild", IHostBuild.class).getHostVersion());
        PluginConfigurationInstance pci = controller.getPluginInstance(MULTISCREEN);
        assertTrue(String.valueOf(pci), pci instanceof BuiltInInstance);
        assertEquals(versionName, pci.targetVersion);
    }

    @Test
    public void aSchemeWithoutComponentClassStillStartsThePlugin() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        initController(context);
        final AtomicBoolean reached = new AtomicBoolean();
        ModuleManager.getModule(IPluginCenterApi.class).goToPluginBySchema(context,
                "gala://?packageName=" + MULTISCREEN, new SimpleStartPluginCallback() {
                    @Override
                    public void onPhases1Ongoing() {
                        reached.set(true);
                    }

                    @Override
                    public void onPhases1Error(int errorCode) {
                        reached.set(true);
                    }

                    @Override
                    public void onPhases2Error(String errorInfo) {
                        reached.set(true);
                    }
                });

        assertTrue(reached.get());
    }

    @Test
    public void aesDecryptReadsWhatEncryptWrote() throws Exception {
        String key = "00112233445566778899aabbccddeeff";
        assertEquals("www.gowhere.so", AESUtils.Decrypt(AESUtils.Encrypt("www.gowhere.so", key), key));
    }

    @Test
    public void aRetryWithoutCallbackStillEndsItsLoadForTheNextCaller() throws Exception {
        initController(RuntimeEnvironment.getApplication());
        CountDownLatch first = new CountDownLatch(1);
        CountDownLatch next = new CountDownLatch(1);
        PluginInfoHelper.load("com.example.absent", failed(first));
        assertTrue(onMain(first, 200));
        // a retry without a callback fails as well; a later caller still hears the result
        PluginInfoHelper.load("com.example.absent", null);
        onMain(new CountDownLatch(1), 40);
        PluginInfoHelper.load("com.example.absent", failed(next));
        assertTrue(onMain(next, 200));
    }

    private static PluginInfoHelper.LoadCallback failed(CountDownLatch latch) {
        return new PluginInfoHelper.LoadCallback() {
            @Override
            public void onError() {
                latch.countDown();
            }

            @Override
            public void onSuccess() {
            }
        };
    }

    /** Runs the main looper, 50 ms at a time, until the latch opens or the rounds are spent. */
    private static boolean onMain(CountDownLatch latch, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && latch.getCount() > 0; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            latch.await(50, TimeUnit.MILLISECONDS);
        }
        return latch.getCount() == 0;
    }
}
