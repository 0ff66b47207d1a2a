package com.norlelor.video.share.player.framework;

import static org.junit.Assert.assertEquals;

import com.norlelor.video.app.player.core.CacheEventRouter;
import com.norlelor.video.share.player.framework.event.OnBootLoadFinishedEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerReleasedEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The player's event router: events wait for the boot load and behind a barrier, then arrive in order. */
@RunWith(RobolectricTestRunner.class)
public class EventRouterTest {
    @Test
    public void eventsWaitForBootLoadAndBarriers() {
        final List<Object> got = new ArrayList<Object>();
        EventReceiver<Object> receiver = new EventReceiver<Object>() {
            @Override
            public void onReceive(Object event) {
                got.add(event);
            }
        };
        CacheEventRouter router = new CacheEventRouter(false);
        router.registerReceiver((Class) OnBootLoadFinishedEvent.class, receiver);
        router.registerReceiver((Class) OnPlayerReleasedEvent.class, receiver);

        OnPlayerReleasedEvent early = new OnPlayerReleasedEvent();
        router.postEvent(early);
        assertEquals(0, got.size());
        OnBootLoadFinishedEvent boot = new OnBootLoadFinishedEvent(null);
        router.postEvent(boot);
        assertEquals(2, got.size());
        assertEquals(boot, got.get(0));
        assertEquals(early, got.get(1));

        router.addBarrier();
        router.addBarrier();
        router.postEvent(new OnPlayerReleasedEvent());
        router.removeBarrier();
        assertEquals(2, got.size());
        router.removeBarrier();
        assertEquals(3, got.size());

        router.unregisterReceiver((Class) OnPlayerReleasedEvent.class, receiver);
        router.postEvent(new OnPlayerReleasedEvent());
        assertEquals(3, got.size());
    }
}
