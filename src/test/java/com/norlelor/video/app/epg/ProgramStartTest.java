package com.norlelor.video.app.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlelor.basecore.utils.PluginEnv;
import com.norlelor.video.HostApp;
import com.norlelor.video.binder.ApplicationBinder;
import com.norlelor.video.lifecycle.AppLifeCycleManager;
import com.norlelor.video.proxy.ApplicationProxy;
import com.norlelor.video.hook.DexInstallManager;
import com.norlelor.video.plugincenter.binder.IActivityBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.sccngitv.rzd.R;

/**
 * The program's start: HostApp as the application and the launcher activity, as Android starts
 * them. Run alone with -Dtest.quiet=false, it prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest {

    @Test
    public void launcherActivityReachesItsBinder() {
        HostApp app = (HostApp) RuntimeEnvironment.getApplication();
        assertTrue(DexInstallManager.getInstance().isDexInstalled());
        assertSame(ApplicationProxy.getInstance(), ReflectionHelpers.getField(app, "mApplicationLifeCycle"));
        assertSame(AppLifeCycleManager.getInstance(), ReflectionHelpers.getField(app, "mAppLifeCycleManager"));
        assertTrue(ReflectionHelpers.getField(ApplicationProxy.getInstance(), "mBinder") instanceof ApplicationBinder);
        assertSame(app, PluginEnv.getApplication());

        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();

        assertNotNull(activity.findViewById(R.id.host_root));
        Object binder = ReflectionHelpers.getField(activity.activityProxy, "mBinder");
        assertTrue(binder instanceof IActivityBinder);
        assertEquals("com.norlelor.video.binder.ActivityBinder", binder.getClass().getName());
        printScreen(activity);
    }

    private static void printScreen(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
