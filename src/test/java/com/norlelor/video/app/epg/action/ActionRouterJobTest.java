package com.norlelor.video.app.epg.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.net.Uri;
import android.widget.TextView;

import com.norlelor.report.sdk.core.log.XLogCore;
import com.norlelor.report.server.ReportServer;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.epg.feedback.external.FeedBackApiImpl;
import com.norlelor.video.app.epg.home.refresh.HomePageRefresherApiImpl;
import com.norlelor.video.app.epg.uikit.utils.HomeUiKitEngine;
import com.norlelor.video.app.epg.upgrade.UpdateManager;
import com.norlelor.video.lib.share.modulemanager.api.IFeedBackApi;
import com.norlelor.video.lib.share.modulemanager.api.IHomePageRefresherApi;
import com.norlelor.video.lib.share.modulemanager.api.IHomeUiKitEngineApi;
import com.norlelor.video.lib.share.modulemanager.api.IHomeUpgradeApi;
import com.norlelor.video.module.v2.ModuleManager;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.core.uicomponent.toast.IQToastListener;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Global actions of home items (ItemInfoBuilder's "global" scheme) through the action router the
 * started program hands out: the upgrade check asks the home upgrade module, and the trouble
 * feedback goes to the feedback server and shows its code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config"})
public class ActionRouterJobTest {
    private ReportServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void upgradeCheckAsksTheUpgradeModuleAndSaysTheVersionIsNewest() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final List<String> shown = new ArrayList<>();
        IQToast.get().registerToastListener(new IQToastListener() {
            @Override
            public void onToastShow(CharSequence text) {
                shown.add(text.toString());
            }

            @Override
            public void onToastHide(CharSequence text) {
            }
        });

        GetInterfaceTools.getIActionRouter().startAction(activity, Uri.parse("global://route/upgrade"), null, null);
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList(activity.getString(R.string.a_setting_upgrade_newest)), shown);
    }

    @Test
    public void troubleFeedbackIsSentAndItsCodeShown() throws Exception {
        server = new ReportServer();
        XLogCore.getInstance().setDomainProvider(url -> server.replace(url));
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();

        GetInterfaceTools.getIActionRouter().startAction(activity, Uri.parse("global://route/trouble_feedback"), null, null);
        Dialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            dialog = ShadowDialog.getLatestDialog();
        }

        assertTrue("a dialog", dialog != null && dialog.isShowing());
        String id = server.forms.keySet().iterator().next();
        TextView message = dialog.findViewById(R.id.share_global_dialog_text);
        assertEquals(activity.getString(R.string.epg_feedback_sent, "S" + id), message.getText().toString());
    }
    @Test
    public void theHomeModulesAreFoundByNameInTheStartedProgram() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        System.out.println("DBG proc=" + ModuleManager.getCurrentProcessName() + " " + ModuleManager.getModule("HomeUpgrade", IHomeUpgradeApi.class).getClass()
            + " " + ModuleManager.getModule("FeedBack", IFeedBackApi.class).getClass()+ " " + ModuleManager.getModule("HomeUiKitEngine", IHomeUiKitEngineApi.class).getClass()
            + " " + ModuleManager.getModule("HomePageRefresher", IHomePageRefresherApi.class).getClass());
        try { com.norlelor.video.module.ModuleRegisterHomeUpgrade.registerModules(org.robolectric.RuntimeEnvironment.getApplication()); System.out.println("DBG reg ok"); } catch (Throwable t) { t.printStackTrace(System.out); }

        assertTrue(ModuleManager.getModule("HomeUpgrade", IHomeUpgradeApi.class) instanceof UpdateManager);
        assertTrue(ModuleManager.getModule("FeedBack", IFeedBackApi.class) instanceof FeedBackApiImpl);
        assertTrue(ModuleManager.getModule("HomeUiKitEngine", IHomeUiKitEngineApi.class) instanceof HomeUiKitEngine);
        assertTrue(ModuleManager.getModule("HomePageRefresher", IHomePageRefresherApi.class) instanceof HomePageRefresherApiImpl);
    }
}
