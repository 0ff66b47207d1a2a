package com.norlelor.video.app.opr.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norlelor.uikit.model.Action;
import com.norlelor.video.app.epg.bootstrap.ApplicationInitLock;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.uikit2.action.UikitRouter;
import com.norlelor.video.lib.share.uikit2.utils.ActionUriUtil;
import com.sccngitv.rzd.R;

import java.util.concurrent.TimeUnit;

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
 * before each draw) and the message is as tall as its line in the 48dp content frame.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class AuthPageTest {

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
}
