package com.norlelor.video.app.epg.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.getkeepsafe.relinker.ShadowReLinker;
import com.getkeepsafe.relinker.ShadowReLinkerInstance;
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
import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.lib.share.device.DeviceCheckManager;
import com.norlelor.video.lib.share.prioritypop.PriorityPopManager;
import com.norlelor.video.lib.share.privacy.PrivacyPolicyPreference;
import com.norlelor.video.player.ShadowPlayerCapabilityManager;
import com.sccngitv.rzd.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home's upgrade offer, from the start (the privacy policy accepted at an earlier start): the
 * device check (itv/devRegister, answered by the TV API stand-in) passes and offers the data file's
 * version; at its pop-up turn the home shows the offer. "Update now" downloads the apk from the
 * stand-in with its progress and hands the file to the installer; BACK closes the offer as
 * "Later" does, and the next pop-up (the message dialog's) gets its turn.
 */
@RunWith(RobolectricTestRunner.class)
// The player SDK's stand-ins: its init at the start fails without them, and the start's crash handler then ends
// every activity.
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class,
        ShadowUniPlayerSdk.class, ShadowSdkMediaPlayer.class, ShadowReLinker.class, ShadowReLinkerInstance.class,
        ShadowLogUtils.class, ShadowAdCacheManagerImpl.class, ShadowAccountManagerImpl.class, ShadowDataManagerImpl.class,
        ShadowDataFetchTaskImpl.class, ShadowWhiteList.class, ShadowPingbackCacheManagerImpl.class,
        ShadowHcdnManager.class, ShadowPlayerCapabilityManager.class, ShadowSdkConfig.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config"})
public class HomeUpgradeOfferTest {
    private static TvApiStubServer server;

    @BeforeClass
    public static void startServers() throws Exception {
        server = HomeServers.start("home_upgrade_data.json");
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
    }

    /** The home's start up to its upgrade offer, which it returns. */
    private static Dialog offer() throws Exception {
        PrivacyPolicyPreference.setPolicyAccepted(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(HomeActivity.class).setup();
        HomeServers.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(DeviceCheckManager.getInstance().isAuthorized());
        List<String> texts = HomeServers.texts(offer.getWindow().getDecorView(), new ArrayList<String>());
        assertEquals(Arrays.asList("New version 11.1.0.3", "Update now", "Later"),
                Arrays.asList(texts.get(0), texts.get(2), texts.get(3)));
        return offer;
    }

    private static void press(Dialog dialog, int key) throws Exception {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        HomeServers.settle(300);
    }

    @Test
    public void updateNowDownloadsTheOfferedApkAndInstallsIt() throws Exception {
        Dialog offer = offer();
        press(offer, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(offer.isShowing());
        HomeServers.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        // the upgrade's progress dialog (UpdateDialogFactory's, with the cancel button) went to 100 %; the installer
        // got the downloaded file, the stand-in's bytes
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Downloading…", "100%", "Cancel"),
                HomeServers.texts(progress.getWindow().getDecorView(), new ArrayList<String>()));
        assertTrue(progress.findViewById(R.id.epg_cancel_button_layout_id).hasOnClickListeners());
        assertFalse(progress.isShowing());
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals("PK release 11.1.0.3 of the app".getBytes("UTF-8"),
                Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void backClosesTheOfferAndTheNextPopupGetsItsTurn() throws Exception {
        Dialog offer = offer();
        assertTrue(PriorityPopManager.getInstance().isRegistered("msg_dialog"));
        press(offer, KeyEvent.KEYCODE_BACK);
        assertFalse(offer.isShowing());
        // the message dialog's turn: its node runs and is removed
        HomeServers.until(() -> !PriorityPopManager.getInstance().isRegistered("msg_dialog"));
        assertFalse(PriorityPopManager.getInstance().isRegistered("msg_dialog"));
        // no download started: no progress dialog came up after the offer
        assertSame(offer, ShadowDialog.getLatestDialog());
    }
}
