package com.norlelor.video.app.opr.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.uikit.model.Action;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.epg.bootstrap.ApplicationInitLock;
import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.uikit2.action.UikitRouter;
import com.norlelor.video.lib.share.uikit2.utils.ActionUriUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * An item's route action (type 1, as the server gives it) to /opr/auth opens AuthActivity by the routes registered at
 * the start: its dialog shows the message and OK, the layout settles (the pre-draw listener sets the content height
 * before each draw) and the message is as tall as its line in the 48dp content frame. A home card's route action with
 * its own title and button text opens the page with them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class AuthPageTest {
    private static TvApiStubServer server;

    /** The home's stand-in, with a card whose item's action is the route /opr/auth with its own texts. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = HomeServers.start("epg/opr_auth_home_data.json");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void theRouteShowsTheDialogWithItsMessageInOneLine() {
        Application app = RuntimeEnvironment.getApplication();
        // frames come at the clock's vsyncs, as on a device (an endless layout then shows instead of hanging the test)
        ShadowChoreographer.setPaused(true);
        // the start's init tasks (the route tables among them) first, as the home waits for them
        ApplicationInitLock.getInstance().takeOrWait(18000);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        AppRuntimeEnv.get().addActivity(page);
        Action action = new Action();
        action.type = Action.ACTION_TYPE_ROUTE;
        action.scheme = "gala";
        action.host = "route";
        action.path = "/opr/auth";

        assertTrue(UikitRouter.getInstance().dispatchRoute(page, ActionUriUtil.toRouteUri(action), null));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(AuthActivity.class, started).setup();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // frames until the dialog's layout is at rest: the content height is set once, then no frame asks for a layout
        View decor = dialog.getWindow().getDecorView();
        for (int i = 0; i < 30 && decor.isLayoutRequested(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertFalse("the layout settles", decor.isLayoutRequested());

        TextView message = (TextView) dialog.findViewById(R.id.share_global_dialog_text);
        TextView ok = (TextView) dialog.findViewById(R.id.share_global_dialog_ok_text);
        assertEquals(app.getString(R.string.a_opr_auth_fail_default_title), message.getText().toString());
        assertEquals(app.getString(R.string.a_opr_auth_fail_default_btn), ok.getText().toString());
        assertEquals(1, message.getLineCount());
        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.dimen_48dp),
                ((View) message.getParent()).getHeight());
        assertTrue("the message is as tall as its line: " + message.getHeight() + " < " + message.getLineHeight(),
                message.getHeight() >= message.getLineHeight());
    }

    /**
     * OK on a home card's item whose action is the route /opr/auth with a title and a button text (CardActionPolicy)
     * opens the auth page showing them: the route register gives the route the parameters that AuthActivity's
     * @ParamsType names, and arouter-api copies those of the query into the extras.
     */
    @Test
    @Config(shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
            instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config"})
    public void okOnAHomeCardsRouteShowsTheCardsTitleAndButtonText() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeServers.until(() -> HomeServers.texts(home.findViewById(R.id.epg_pager), new ArrayList<String>())
                .contains("Service check"));
        // D-pad down from the tab bar onto the card's item, then OK
        for (int keyCode : new int[]{KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER}) {
            if (!home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode))) {
                home.getWindow().getDecorView().findFocus().focusSearch(View.FOCUS_DOWN).requestFocus(View.FOCUS_DOWN);
            }
            home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
            HomeServers.settle(1500);
        }

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(AuthActivity.class, started).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("This box is not yet authorised",
                ((TextView) dialog.findViewById(R.id.share_global_dialog_text)).getText().toString());
        assertEquals("Restart the box",
                ((TextView) dialog.findViewById(R.id.share_global_dialog_ok_text)).getText().toString());
    }
}
