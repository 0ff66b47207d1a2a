package com.dorrolia.commom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dorrolia.gateway.PushGateway;
import com.dorrolia.hcim.connector.Connector;
import com.dorrolia.hcim.service.IMService;
import com.dorrolia.hcim.utils.AppUtils;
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
import com.norlelor.video.app.albumlist.msgdialog.BaseMsgDialog;
import com.norlelor.video.app.albumlist.msgdialog.MsgFloatDialog;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.prioritypop.PriorityPopManager;
import com.norlelor.video.lib.share.privacy.PrivacyPolicyDialog;
import com.norlelor.video.lib.share.push.pushservice.api.IMsgContent;
import com.norlelor.video.player.ShadowPlayerCapabilityManager;
import com.norvabex.ads.stub.AdServerStandIn;
import com.sccngitv.rzd.R;

import app.net.proto.ClientProfile;
import app.push.PushServiceManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * A pushed message's dialog on the home, from the start: the message comes while the privacy dialog
 * (the first start's) is up; the start's upgrade check (the device check, which offers no new version here) settles
 * the home's upgrade pop-ups, so once Agree is pressed the message's turn comes and its dialog shows;
 * a message pushed after that shows its dialog as it comes. A style-1 message shows its picture layout once its
 * picture (from the ad CDN stand-in) has loaded, or its text layout when it has no picture. A style-4 message shows
 * the float dialog with its title, its countdown starting at the seconds the dialog stays.
 */
@RunWith(RobolectricTestRunner.class)
// a sandbox of its own: the start fills the app's singletons, the push its message store; the player SDK's
// stand-ins: its init at the start fails without them, and the start's crash handler then ends every activity
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class,
        ShadowUniPlayerSdk.class, ShadowSdkMediaPlayer.class, ShadowReLinker.class, ShadowReLinkerInstance.class,
        ShadowLogUtils.class, ShadowAdCacheManagerImpl.class, ShadowAccountManagerImpl.class, ShadowDataManagerImpl.class,
        ShadowDataFetchTaskImpl.class, ShadowWhiteList.class, ShadowPingbackCacheManagerImpl.class,
        ShadowHcdnManager.class, ShadowPlayerCapabilityManager.class, ShadowSdkConfig.class},
        instrumentedPackages = {"com.norlelor.video.lib.share.push.pushservice.db", "com.norlelor.universalapi.wrapper",
                "com.norlelor.tvapi.config"})
public class PushMsgDialogTest {
    private static TvApiStubServer server;

    @BeforeClass
    public static void startServers() throws Exception {
        server = HomeServers.start();
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
    }

    /** Polls the condition, running what the program posted to the main thread, for up to 60 s. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            HomeServers.settle(100);
        }
    }

    private static Intent startedIMService(Application app) {
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (intent.getComponent() != null
                    && IMService.class.getName().equals(intent.getComponent().getClassName())) return intent;
        }
        return null;
    }

    private static Rect screenRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    /** The home's start up to its privacy dialog, which it returns, with the push connected to the gateway. */
    private static Dialog startConnected(PushGateway gateway, Application app) throws Exception {
        Map<String, String> hosts = new HashMap<>();
        hosts.put("connector", gateway.getAddress());
        AppUtils.saveHostMap(app, hosts);
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PrivacyPolicyDialog
                && ShadowDialog.getLatestDialog().isShowing());

        // the start's push job connects (as PushJobTest waits for it)
        waitFor(() -> startedIMService(app) != null);
        waitFor(() -> !TextUtils.isEmpty(app.getSharedPreferences("ImPushSharePreference", 0)
                .getString("IM_Push_DeviceId", "")) && !KPush.INSTANCE.isInitRunning());
        Robolectric.buildService(IMService.class, startedIMService(app)).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 60000;
        while (!(gateway.awaitRequest(200, TimeUnit.MILLISECONDS) instanceof ClientProfile)) {
            assertTrue("no client profile", System.currentTimeMillis() < end);
        }
        waitFor(PushServiceManager::isConnected);
        return ShadowDialog.getLatestDialog();
    }

    /** Agree by keys (DOWN reaches it from the policy link). */
    private static void agree(Dialog policy) throws Exception {
        for (int key : new int[]{KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER}) {
            View focused = policy.getWindow().getDecorView().findFocus();
            if (!policy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key)) && key == KeyEvent.KEYCODE_DPAD_DOWN
                    && focused != null && focused.focusSearch(View.FOCUS_DOWN) != null) {
                focused.focusSearch(View.FOCUS_DOWN).requestFocus(View.FOCUS_DOWN);
            }
            policy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            HomeServers.settle(300);
        }
    }

    private static void back(Dialog dialog) throws Exception {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitFor(() -> !dialog.isShowing());
    }

    /** Waits for a message dialog other than the last one to show, and returns it. */
    private static Dialog nextMessageDialog(Dialog last) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != last && ShadowDialog.getLatestDialog() instanceof BaseMsgDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The same, running the main thread's tasks one at a time, so the dialog is returned as its show left it (before
     * its countdown's first tick, which comes from another thread, has run).
     */
    private static Dialog nextMessageDialogAsShown(Dialog last) throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 60000;
        while (!(ShadowDialog.getLatestDialog() != last && ShadowDialog.getLatestDialog() instanceof BaseMsgDialog
                && ShadowDialog.getLatestDialog().isShowing())) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (Duration.ZERO.equals(main.getNextScheduledTaskTime())) {
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
        }
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void pushedMessageShowsOnceTheEarlierPopupsAreDone() throws Exception {
        PushGateway gateway = new PushGateway();
        Application app = RuntimeEnvironment.getApplication();
        Dialog policy = startConnected(gateway, app);
        // a message to show as a dialog
        gateway.push(0x2201L, 7, "{\"msg_id\":6601,\"msg_title\":\"Library\",\"content\":\"The library closes at noon\","
                + "\"style\":0,\"isShowDialog\":true}", true);
        IMsgContent stored = new IMsgContent();
        stored.msg_id = 6601;
        waitFor(() -> GetInterfaceTools.getMsgCenter().isMsgExist(stored));
        // it waits: the privacy dialog is up, so the home has not yet run the message's pop-up node
        assertTrue(policy.isShowing() && PriorityPopManager.getInstance().isRegistered("msg_dialog"));

        // Agree, then the message's dialog shows its text and its buttons' words
        agree(policy);
        Dialog first = nextMessageDialog(policy);
        assertTrue(!policy.isShowing() && HomeServers.texts(first.getWindow().getDecorView(), new ArrayList<String>())
                .containsAll(Arrays.asList("The library closes at noon", app.getString(R.string.a_message_msg_dialog_view),
                        app.getString(R.string.a_message_msg_dialog_close))));
        // its text's lines lie inside the background frame, above the buttons
        TextView text = first.findViewById(R.id.a_albumlist_msg_dialog_text);
        waitFor(() -> text.getWidth() > 0 && !text.isLayoutRequested());
        Rect frame = screenRect(first.findViewById(R.id.a_albumlist_msg_dialog_framelayout2)), lines = screenRect(text);
        lines.bottom = lines.top + text.getLayout().getHeight();
        assertTrue(frame.contains(lines) && lines.bottom < screenRect(first.findViewById(R.id.a_albumlist_msg_dialog_button_click)).top);

        // Back closes it; a message pushed now, with the pop-ups done, shows its dialog too
        back(first);
        gateway.push(0x2202L, 7, "{\"msg_id\":6602,\"msg_title\":\"Pool\",\"content\":\"The pool opens at nine\","
                + "\"style\":0,\"isShowDialog\":true}", true);
        assertTrue(HomeServers.texts(nextMessageDialog(first).getWindow().getDecorView(), new ArrayList<String>())
                .contains("The pool opens at nine"));

        PushServiceManager.stopWork();
        Connector.INSTANCE.disconnect();
        gateway.close();
    }

    @Test
    @Config(instrumentedPackages = "com.norlelor.imageprovider") // a sandbox of its own: a start per sandbox
    public void styleOneMessageShowsItsPictureElseItsTextAndStyleFourItsTitle() throws Exception {
        PushGateway gateway = new PushGateway();
        AdServerStandIn pictures = new AdServerStandIn();
        Application app = RuntimeEnvironment.getApplication();
        agree(startConnected(gateway, app));
        waitFor(() -> !PriorityPopManager.getInstance().isRegistered("msg_dialog"));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);

        // style 1 with a picture: the picture layout, the picture loaded from the stand-in, the text hidden
        gateway.push(0x2203L, 7, "{\"msg_id\":6603,\"msg_title\":\"Museum\",\"content\":\"The museum opens late\","
                + "\"style\":1,\"pic\":\"" + pictures.creative("museum.png", png.toByteArray()) + "\",\"isShowDialog\":true}", true);
        Dialog picture = nextMessageDialog(null);
        View image = picture.findViewById(R.id.a_albumlist_msg_dialog_img);
        assertTrue(image.isShown() && image.getBackground() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getBackground()).getBitmap().getWidth() == 64
                && picture.findViewById(R.id.a_albumlist_msg_dialog_text).getVisibility() == View.INVISIBLE
                && HomeServers.texts(picture.getWindow().getDecorView(), new ArrayList<String>()).containsAll(Arrays.asList(
                        app.getString(R.string.a_message_msg_dialog_view), app.getString(R.string.a_message_msg_dialog_close))));

        // style 1 with no picture: the text layout
        back(picture);
        gateway.push(0x2204L, 7, "{\"msg_id\":6604,\"msg_title\":\"Park\",\"content\":\"The park is closed\","
                + "\"style\":1,\"isShowDialog\":true}", true);
        Dialog text = nextMessageDialog(picture);
        assertTrue(!text.findViewById(R.id.a_albumlist_msg_dialog_img).isShown()
                && HomeServers.texts(text.getWindow().getDecorView(), new ArrayList<String>()).contains("The park is closed"));

        // style 4: the float dialog shows its title, and its countdown first shows the 30 seconds it stays
        back(text);
        gateway.push(0x2205L, 7, "{\"msg_id\":6605,\"msg_title\":\"New on 《Zoo》 now\",\"style\":4,\"isShowDialog\":true}", true);
        Dialog floating = nextMessageDialogAsShown(text);
        assertTrue(floating instanceof MsgFloatDialog && "New on 《Zoo》 now".equals(
                ((TextView) floating.findViewById(R.id.a_albumlist_tv_msg_title)).getText().toString()));
        assertEquals("30", ((TextView) floating.findViewById(R.id.a_albumlist_tv_msg_time_last)).getText().toString());
        // its title, countdown and tip lie apart, inside its window
        View window = floating.getWindow().getDecorView();
        waitFor(() -> window.getWidth() > 0 && !window.isLayoutRequested());
        Rect title = screenRect(floating.findViewById(R.id.a_albumlist_tv_msg_title)),
                time = screenRect(floating.findViewById(R.id.a_albumlist_tv_msg_time_last)),
                tip = screenRect(floating.findViewById(R.id.a_albumlist_tv_tip)), bounds = screenRect(window);
        assertTrue(bounds.contains(title) && bounds.contains(time) && bounds.contains(tip) && !Rect.intersects(title, time)
                && !Rect.intersects(title, tip) && !Rect.intersects(time, tip));

        PushServiceManager.stopWork();
        Connector.INSTANCE.disconnect();
        gateway.close();
        pictures.stop();
    }
}
