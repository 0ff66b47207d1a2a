package com.norlelor.video.app.player.data.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norlelor.video.lib.framework.job.JobError;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.IVideoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LiveLoaderTest {
    private static IVideo live(final long start, final long end) {
        return (IVideo) Proxy.newProxyInstance(IVideo.class.getClassLoader(), new Class<?>[]{IVideo.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getLiveStartTime": return start;
                case "getLiveEndTime": return end;
                case "isVip": return false;
                case "toString": return "live";
                default:
                    Class<?> t = method.getReturnType();
                    return t == boolean.class ? (Object) Boolean.FALSE : t == int.class ? (Object) 0 : t == long.class ? (Object) 0L : null;
            }
        });
    }

    /** Runs a live loader's full load and returns what its history listener heard: [ready video, error]. */
    private static Object[] load(IVideo video) throws Exception {
        final AtomicReference<IVideo> ready = new AtomicReference<IVideo>();
        final AtomicReference<JobError> error = new AtomicReference<JobError>();
        LoaderContext host = (LoaderContext) Proxy.newProxyInstance(LoaderContext.class.getClassLoader(), new Class<?>[]{LoaderContext.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? (Object) Boolean.FALSE : null);
        LiveLoader loader = new LiveLoader(host, video, null);
        loader.setHistoryInfoListener(new IVideoProvider.HistoryInfoListener() {
            @Override
            public void onHistoryReady(IVideo v) {
                ready.set(v);
            }

            @Override
            public void onException(IVideo v, JobError e) {
                error.set(e);
            }
        });
        loader.load();
        for (int i = 0; i < 1200 && ready.get() == null && error.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return new Object[]{ready.get(), error.get()};
    }

    /** A free live that is on now plays: the loader reports the live video ready. */
    @Test
    public void liveOnNowPlays() throws Exception {
        long now = System.currentTimeMillis();
        IVideo video = live(now - 3600000L, now + 3600000L);
        Object[] heard = load(video);
        assertSame(video, heard[0]);
        assertNull(heard[1]);
    }

    /** A live that has ended is not played: the loader reports the finished-live error. */
    @Test
    public void finishedLiveFails() throws Exception {
        long now = System.currentTimeMillis();
        Object[] heard = load(live(now - 7200000L, now - 3600000L));
        assertNull(heard[0]);
        assertEquals("live_finish_error", ((JobError) heard[1]).getCode());
    }
}
