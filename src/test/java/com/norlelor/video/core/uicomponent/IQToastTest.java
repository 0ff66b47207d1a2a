package com.norlelor.video.core.uicomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.core.uicomponent.toast.IQToastListener;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IQToastTest {

    @Test
    public void toastIsShownInTheActivityWindowAndHiddenAfterItsTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppRuntimeEnv.get().init(activity);
        AppRuntimeEnv.get().addActivity(activity);
        final List<String> events = new ArrayList<>();
        IQToastListener listener = new IQToastListener() {
            @Override
            public void onToastShow(CharSequence text) {
                events.add("show " + text);
            }

            @Override
            public void onToastHide(CharSequence text) {
                events.add("hide " + text);
            }
        };
        IQToast.get().registerToastListener(listener);

        IQToast.showText("saved to history", 2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("show saved to history", events.get(0));
        assertTrue(events.size() == 1);

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals("hide saved to history", events.get(events.size() - 1));
        AppRuntimeEnv.get().removeActivity(activity);
    }
}
