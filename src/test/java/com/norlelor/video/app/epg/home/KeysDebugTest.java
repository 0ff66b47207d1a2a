package com.norlelor.video.app.epg.home;

import android.view.KeyEvent;

import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.video.app.epg.ads.exit"})
public class KeysDebugTest {
    static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try { Field f = c.getDeclaredField(name); f.setAccessible(true); return f.get(o); } catch (NoSuchFieldException e) { }
        }
        throw new NoSuchFieldException(name);
    }
    @Test
    public void debug() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        try { System.out.println("KDBG fb=" + GetInterfaceTools.getIFeedbackKeyProcess()); } catch (Throwable t) { t.printStackTrace(System.out); }
        Object proxy = field(activity, "activityProxy");
        Object binder = field(proxy, "mBinder");
        System.out.println("KDBG binder=" + binder);
        Object target = null;
        for (String n : new String[]{"target", "mTarget", "proxy"}) { try { target = field(binder, n); break; } catch (Exception e) {} }
        System.out.println("KDBG target=" + target);
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            try {
                Method m = target.getClass().getMethod("dispatchKeyEvent", KeyEvent.class);
                System.out.println("KDBG dispatch " + action + " -> " + m.invoke(target, new KeyEvent(action, KeyEvent.KEYCODE_BACK)));
            } catch (Throwable t) { System.out.println("KDBG dispatch fail"); t.printStackTrace(System.out); }
        }
        Object pm = field(target, "proxyManager");
        Object active = pm.getClass().getMethod("getActiveProxy").invoke(pm);
        System.out.println("KDBG active=" + active + " startupComplete=" + field(active, "startupComplete"));
        try { System.out.println("KDBG homeVersion=" + com.norlelor.video.lib.share.project.Project.getInstance().getBuild().isHomeVersion()); } catch (Throwable t) { t.printStackTrace(System.out); }
        try {
            Method m = active.getClass().getMethod("onBackPressed");
            m.invoke(active);
        } catch (Throwable t) { System.out.println("KDBG back fail"); t.printStackTrace(System.out); }
        ShadowLooper.idleMainLooper();
        System.out.println("KDBG dialog=" + ShadowDialog.getLatestDialog());
    }
}
