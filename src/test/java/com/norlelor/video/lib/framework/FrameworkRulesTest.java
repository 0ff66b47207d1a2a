package com.norlelor.video.lib.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norlelor.video.lib.framework.cache.config.CacheConfig;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.cache2.ext.CacheHelper;
import com.norlelor.video.lib.framework.core.cache2.ext.ifs.ICache;
import com.norlelor.video.lib.framework.core.network.check.INetWorkManager;
import com.norlelor.video.lib.framework.core.network.check.NetWorkManager;
import com.norlelor.video.lib.framework.job.BaseDetailJobWithId;
import com.norlelor.video.lib.framework.job.DefaultJobCallback;
import com.norlelor.video.lib.framework.job.JobCallback;
import com.norlelor.video.lib.framework.job.JobError;
import com.norlelor.video.lib.framework.job.JobListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** Rules the framework's jobs rest on: job chains, sticky bus replay, net states, the memory cache's limit. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkRulesTest {

    /** Succeeds, or fails with its name as the error code. */
    static final class StepJob extends BaseDetailJobWithId<List<String>> {
        private final boolean succeed;

        StepJob(String name, List<String> trace, boolean succeed, JobListener<BaseDetailJobWithId<List<String>>> listener) {
            super(name, trace, listener);
            this.succeed = succeed;
        }

        @Override
        public void onRun(JobCallback callback) {
            getData().add(getName());
            if (succeed) {
                notifyJobSuccess(callback);
            } else {
                notifyJobFail(callback, new JobError(getName()));
            }
        }
    }

    @Test
    public void linkedJobsRunAfterSuccessAndStopAtFailureUnlessAsked() {
        final List<String> done = new ArrayList<String>();
        JobListener<BaseDetailJobWithId<List<String>>> listener = new JobListener<BaseDetailJobWithId<List<String>>>() {
            @Override
            public void onJobDone(BaseDetailJobWithId<List<String>> job) {
                done.add(job.getName() + ":" + job.getState());
            }
        };
        List<String> trace = new ArrayList<String>();
        StepJob first = new StepJob("a", trace, true, listener);
        StepJob failing = new StepJob("b", trace, false, listener);
        StepJob last = new StepJob("c", trace, true, listener);
        first.link(failing);
        failing.link(last);
        first.run(new DefaultJobCallback());
        assertEquals("[a, b]", trace.toString());
        assertEquals("[a:2, b:3]", done.toString());
        assertEquals("b", failing.getError().getCode());

        trace.clear();
        failing.setRunNextWhenFail(true);
        first.run(new DefaultJobCallback());
        assertEquals("[a, b, c]", trace.toString());
    }

    @Test
    public void cancelledCallbackRunsNothing() {
        List<String> trace = new ArrayList<String>();
        StepJob job = new StepJob("a", trace, true, null);
        JobCallback callback = new DefaultJobCallback();
        callback.cancel();
        job.run(callback);
        assertTrue(trace.isEmpty());
        assertEquals(0, job.getState());
    }

    static final class Score {
        final int value;

        Score(int value) {
            this.value = value;
        }
    }

    @SubscribeOnType(sticky = true)
    static final class AllScores implements IDataBus.Observer<Score> {
        final List<Integer> seen = new ArrayList<Integer>();

        @Override
        public void update(Score event) {
            seen.add(event.value);
        }
    }

    @SubscribeOnType(sticky = true, mergeEventsPost = true)
    static final class LatestScore implements IDataBus.Observer<Score> {
        final List<Integer> seen = new ArrayList<Integer>();

        @Override
        public void update(Score event) {
            seen.add(event.value);
        }
    }

    @Test
    public void stickyValuesReplayOnRegisterAndMergeKeepsTheNewest() {
        IDataBus bus = ExtendDataBus.getInstance();
        bus.init();
        bus.postStickyValue(new Score(1));
        bus.postStickyValue(new Score(2));
        AllScores all = new AllScores();
        LatestScore latest = new LatestScore();
        bus.register(all);
        bus.register(latest);
        assertEquals("[1, 2]", all.seen.toString());
        assertEquals("[2]", latest.seen.toString());
        bus.postValue(new Score(3));
        assertEquals("[1, 2, 3]", all.seen.toString());
        bus.unRegister(all);
        bus.unRegister(latest);
        assertFalse(bus.isRegistered(all));
        bus.onDestroy();
    }

    @Test
    public void netStateTellsWifiFromNoNetworkAndUnreachableInternet() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetWorkManager manager = NetWorkManager.getInstance();
        manager.initNetWorkManager(context, null);
        final List<String> changes = new ArrayList<String>();
        INetWorkManager.OnNetStateChangedListener listener = new INetWorkManager.OnNetStateChangedListener() {
            @Override
            public void onStateChanged(int oldState, int newState) {
                changes.add(oldState + "->" + newState);
            }
        };
        manager.registerStateChangedListener(listener);
        try {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            try (FrameworkJobsTest.LocalHttpServer server = new FrameworkJobsTest.LocalHttpServer()) {
                manager.setRequestUrl(new String[]{"http://" + server.hostAndPort() + "/check"});
                assertEquals(2, manager.checkNetWorkSync());
            }
            // connected, but the check url does not answer (nothing listens on port 1)
            manager.setRequestUrl(new String[]{"http://127.0.0.1:1/check"});
            assertEquals(4, manager.checkNetWorkSync());
            shadowOf(cm).setActiveNetworkInfo(null);
            assertEquals(0, manager.checkNetWorkSync());
            assertEquals(0, manager.getNetState());
            assertTrue(changes.toString(), changes.containsAll(java.util.Arrays.asList("2->4", "4->0")));
        } finally {
            manager.unRegisterStateChangedListener(listener);
            manager.setRequestUrl(null);
        }
    }

    @Test
    public void memoryCacheKeepsOnlyTheConfiguredNumberOfEntries() {
        CacheHelper.initCache(RuntimeEnvironment.getApplication(), new CacheConfig(true, 2));
        ICache memory = CacheHelper.getMemoryCache();
        memory.put("k1", "v1");
        memory.put("k2", "v2");
        memory.put("k3", "v3");
        assertNull(memory.get("k1", String.class));
        assertEquals("v3", memory.get("k3", String.class));
        assertEquals(2, memory.size());
    }
}
