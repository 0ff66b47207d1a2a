package com.norlelor.video.lib.share.common.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityLifeCycleDispatcherTest {
    private final ActivityLifeCycleDispatcher dispatcher = ActivityLifeCycleDispatcher.get();
    private final List<Recorder> registered = new ArrayList<>();

    private static class Recorder extends ActivityLifeCycleAdapter implements IExtendedActivityLifeCycle {
        final List<String> events = new ArrayList<>();

        @Override public void onActivityStart() { events.add("start"); }
        @Override public void onActivityResume() { events.add("resume"); }
        @Override public void onActivityPause() { events.add("pause"); }
        @Override public void onActivityStop() { events.add("stop"); }
        @Override public void onActivityDestroy() { events.add("destroy"); }
        @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { events.add("result" + requestCode); }
        @Override public void onNewIntent(Intent intent) { events.add("intent"); }
    }

    private Recorder register(boolean sticky) {
        Recorder r = new Recorder();
        registered.add(r);
        if (sticky) {
            dispatcher.registerSticky(r);
        } else {
            dispatcher.register(r);
        }
        return r;
    }

    @After
    public void tearDown() {
        for (Recorder r : registered) {
            dispatcher.unregister(r);
        }
    }

    @Test
    public void activityEventsReachRegisteredListenersOnly() {
        Recorder listener = register(false);
        Recorder gone = register(false);
        dispatcher.unregister(gone);

        dispatcher.onStart();
        dispatcher.onResume();
        dispatcher.onActivityResult(7, 0, null);
        dispatcher.onNewIntent(new Intent());
        dispatcher.onPause();
        dispatcher.onStop();
        dispatcher.onDestroy();

        assertEquals("[start, resume, result7, intent, pause, stop, destroy]", listener.events.toString());
        assertEquals(0, gone.events.size());
    }

    @Test
    public void stickyRegistrationReplaysOnlyTheLastStateAndNothingAfterDestroy() {
        dispatcher.onStart();
        dispatcher.onResume();
        assertEquals("[resume]", register(true).events.toString());

        dispatcher.onDestroy();
        assertEquals("[]", register(true).events.toString());
    }
}
