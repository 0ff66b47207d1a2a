package com.norlelor.video.lib.share.data.callback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallbackHandlerTest {
    private final List<String> ran = new ArrayList<>();

    private Runnable task(final String name) {
        return new Runnable() {
            @Override
            public void run() {
                ran.add(name);
            }
        };
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void inactiveHandlerKeepsCallbacksUntilActiveAgain() {
        CallbackHandler handler = new CallbackHandler();
        handler.setActive(false);
        handler.post(task("a"));
        handler.post(task("b"));
        idle();
        assertEquals(0, ran.size());

        handler.setActive(true);
        idle();
        assertEquals("[a, b]", ran.toString());
    }

    @Test
    public void disabledHandlerDropsWhatComesDueAndRemoveCancels() {
        CallbackHandler handler = new CallbackHandler();
        Runnable removed = task("removed");
        handler.post(removed);
        handler.remove(removed);
        handler.setEnabled(false);
        handler.post(task("dropped"));
        idle();
        handler.setEnabled(true);
        handler.post(task("kept"));
        idle();
        assertEquals("[kept]", ran.toString());
    }

    @Test
    public void handlerOfAGoneOwnerRunsNothing() {
        WeakReference<Object> owner = new WeakReference<>(null);
        CallbackHandler handler = new CallbackHandler(owner, Looper.getMainLooper());
        handler.post(task("late"));
        idle();
        assertEquals(0, ran.size());
        assertEquals(true, CallbackHandler.isMainThread());
    }
}
