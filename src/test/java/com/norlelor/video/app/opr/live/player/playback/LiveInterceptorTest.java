package com.norlelor.video.app.opr.live.player.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.norlelor.video.app.epg.bootstrap.ApplicationInitLock;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.core.uicomponent.toast.IQToastListener;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.modulemanager.LiveModuleAccessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The live route's interceptor, registered with the routes at the start: a channel that the live data does not hold
 * is refused with a toast, and neither the route's page nor the live player opens.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveInterceptorTest {

    @Test
    public void aChannelNotInTheLiveDataIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        // the start's init tasks (the route tables among them) first, as the home waits for them
        ApplicationInitLock.getInstance().takeOrWait(18000);
        // the page the user is on, where the toast shows
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        AppRuntimeEnv.get().addActivity(page);
        List<CharSequence> toasts = new ArrayList<>();
        // the toast holds its listeners weakly: this one stays reachable until it is unregistered at the end
        IQToastListener listener = new IQToastListener() {
            @Override
            public void onToastShow(CharSequence text) {
                toasts.add(text);
            }

            @Override
            public void onToastHide(CharSequence text) {
            }
        };
        IQToast.get().registerToastListener(listener);
        LiveChannelModel channel = new LiveChannelModel();
        channel.setId("no-such-channel");
        channel.setName("No Such Channel");

        assertTrue(LiveModuleAccessor.getLiveEntry().canSwitchChannel(channel, "test", false));

        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(Collections.singletonList("This channel is not available"), toasts);
        IQToast.get().unRegisterToastListener(listener);
    }
}
