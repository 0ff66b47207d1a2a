package com.norlelor.video.lib.share.common.key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyEventDispatcherTest {
    private final List<String> calls = new ArrayList<>();
    private final KeyEventListener item = listener("item", false);
    private final KeyEventListener layer = listener("layer", true);

    private KeyEventListener listener(final String name, final boolean consume) {
        return new KeyEventListener() {
            @Override
            public boolean onKeyEvent(KeyEvent event) {
                calls.add(name + ":" + event.getKeyCode());
                return consume;
            }
        };
    }

    @After
    public void tearDown() {
        KeyEventDispatcher.getInstance().unregister(item);
        KeyEventDispatcher.getInstance().unregister(layer);
    }

    @Test
    public void pageKeysReachRegisteredListenersInOrderUntilOneConsumes() {
        KeyEventDispatcher.getInstance().register(item);
        KeyEventDispatcher.getInstance().addListener(layer);
        KeyEventDispatcher.getInstance().register(item); // registered once only
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);

        // the home page hands its keys in through the interceptor, the short-video page through the manager
        assertTrue(KeyEventInterceptor.getInstance().intercept(down));
        assertEquals("[item:20, layer:20]", calls.toString());

        KeyEventManager.getInstance().unregister(layer);
        calls.clear();
        assertFalse(CommonKeyManager.getInstance().handleKeyEvent(down));
        assertEquals("[item:20]", calls.toString());
        assertFalse(KeyEventManager.getInstance().isRegistered(layer));
    }
}
