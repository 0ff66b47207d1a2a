package com.norlelor.video.lib.share.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GlobalDialogTest {

    @Before
    public void setUp() {
        // the host's part: the app start (AppInitializer) hands the application context to the runtime env
        AppRuntimeEnv.get().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void messageWithOneButtonShowsAndReportsTheClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> clicks = new ArrayList<>();
        GlobalDialog dialog = new GlobalDialog(activity);
        dialog.setParams("Network lost", "OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add("ok");
            }
        });
        assertEquals("Network lost", dialog.getContentTextView().getText().toString());
        dialog.show();

        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.mButtonOK.getVisibility());
        assertEquals(View.GONE, dialog.mButtonCancel.getVisibility());
        dialog.mButtonOK.performClick();
        assertEquals("[ok]", clicks.toString());
    }

    @Test
    public void buttonWithoutListenerClosesAndBackKeyCanBeForbidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalDialog dialog = new GlobalDialog(activity);
        dialog.setParams("Exit?", "Yes", null, "No", null, false);
        dialog.setForbidBackupKey(true);
        dialog.show();
        assertEquals(View.VISIBLE, dialog.mBtnLine.getVisibility());

        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        dialog.mButtonCancel.performClick();
        assertFalse(dialog.isShowing());
    }
}
