package com.norlelor.video.app.epg.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norlelor.corner.ItemInfoBuilder;
import com.norlelor.corner.ItemResourceType;
import com.norlelor.report.sdk.core.log.XLogCore;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.app.albumlist.star.StarsActivity;
import com.norlelor.report.server.ReportServer;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.epg.feedback.GlobalQRFeedBackDialog;
import com.norlelor.video.app.epg.feedback.external.FeedBackApiImpl;
import com.norlelor.video.app.epg.home.refresh.HomePageRefresherApiImpl;
import com.norlelor.video.app.epg.uikit.utils.HomeUiKitEngine;
import com.norlelor.video.app.epg.upgrade.UpdateManager;
import com.norlelor.video.module.v2.internal.ModuleCenter;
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
 * OK on home items (their actions as ItemInfoBuilder builds them) through the action router the
 * started program hands out: a person opens the star page by route, the upgrade check asks the home
 * upgrade module, the trouble feedback goes to the feedback server and shows its code.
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
    public void okOnAPersonItemOpensTheStarPageByItsRoute() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        EPGData person = new EPGData();
        person.qipuId = 200005L;
        person.name = "Some Star";

        GetInterfaceTools.getIActionRouter().startAction(activity, ItemInfoBuilder.buildAction(person),
                JSON.toJSON(person), null);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StarsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Some Star", started.getStringExtra("keyWord"));
        assertEquals("200005", started.getStringExtra("qpId"));
    }

    @Test
    public void upgradeCheckAsksTheUpgradeModuleAndSaysTheVersionIsNewest() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final List<String> shown = new ArrayList<>();
        // the toast holds its listeners weakly: this one stays reachable until it is unregistered at the end
        IQToastListener listener = new IQToastListener() {
            @Override
            public void onToastShow(CharSequence text) {
                shown.add(text.toString());
            }

            @Override
            public void onToastHide(CharSequence text) {
            }
        };
        IQToast.get().registerToastListener(listener);

        GetInterfaceTools.getIActionRouter().startAction(activity, ItemInfoBuilder.actionForType(ItemResourceType.SETTING_UPDATE, null), null, null);
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList(activity.getString(R.string.a_setting_upgrade_newest)), shown);
        IQToast.get().unRegisterToastListener(listener);
    }

    @Test
    public void troubleFeedbackIsSentAndItsCodeShown() throws Exception {
        server = new ReportServer();
        XLogCore.getInstance().setDomainProvider(url -> server.replace(url));
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();

        GetInterfaceTools.getIActionRouter().startAction(activity, ItemInfoBuilder.actionForType(ItemResourceType.TROUBLE_FEEDBACK, null), null, null);
        Dialog dialog = null;
        // the start's privacy policy dialog may show first: wait for the feedback's own dialog
        for (int i = 0; i < 1200 && !(dialog instanceof GlobalQRFeedBackDialog); i++) {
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
        ModuleCenter modules = ModuleCenter.getInstance();

        assertTrue(modules.getModule("HomeUpgrade") instanceof UpdateManager);
        assertTrue(modules.getModule("FeedBack") instanceof FeedBackApiImpl);
        assertTrue(modules.getModule("HomeUiKitEngine") instanceof HomeUiKitEngine);
        assertTrue(modules.getModule("HomePageRefresher") instanceof HomePageRefresherApiImpl);
    }
}
