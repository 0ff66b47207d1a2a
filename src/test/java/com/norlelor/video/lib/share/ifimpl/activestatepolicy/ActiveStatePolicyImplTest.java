package com.norlelor.video.lib.share.ifimpl.activestatepolicy;

import static org.junit.Assert.assertEquals;

import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.activestatepolicy.ActiveStatePolicy;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.activestatepolicy.IActiveReason;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.activestatepolicy.IActiveStateListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ActiveStatePolicyImplTest {

    /**
     * The dispatcher the home pages and the player reach: once started, no key for the idle time
     * turns the app inactive, a key turns it active again (a user reason) and the idle time starts
     * over; a key while active reports nothing.
     */
    @Test
    public void idleTimeTurnsInactiveAndAKeyTurnsActive() {
        ActiveStatePolicy dispatcher = GetInterfaceTools.getActiveStateDispatcher();
        final List<String> heard = new ArrayList<>();
        dispatcher.registerListener(new IActiveStateListener() {
            @Override
            public void turnToActive(IActiveReason reason) {
                heard.add("active:" + reason.getType());
            }

            @Override
            public void turnToInActive() {
                heard.add("inactive");
            }
        });
        dispatcher.start();
        ShadowLooper main = ShadowLooper.shadowMainLooper();

        main.idleFor(ActiveStatePolicyImpl.IDLE_DELAY_MS - 1000, TimeUnit.MILLISECONDS);
        dispatcher.onUserActive();
        main.idleFor(ActiveStatePolicyImpl.IDLE_DELAY_MS - 1000, TimeUnit.MILLISECONDS);
        assertEquals("[]", heard.toString());

        main.idleFor(1000, TimeUnit.MILLISECONDS);
        dispatcher.onUserActive();
        main.idleFor(ActiveStatePolicyImpl.IDLE_DELAY_MS, TimeUnit.MILLISECONDS);

        assertEquals("[inactive, active:USER_INTERACTION, inactive]", heard.toString());
    }
}
