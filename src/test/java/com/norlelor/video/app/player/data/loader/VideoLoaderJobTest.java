package com.norlelor.video.app.player.data.loader;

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
public class VideoLoaderJobTest {
    /** A full load runs the loader's job on the job queue and hands the video to the history listener on the main thread. */
    @Test
    public void fullLoadReportsHistoryReadyOnTheMainThread() throws Exception {
        IVideo video = (IVideo) Proxy.newProxyInstance(IVideo.class.getClassLoader(), new Class<?>[]{IVideo.class},
                (proxy, method, args) -> method.getName().equals("toString") ? "video" : null);
        final AtomicReference<IVideo> ready = new AtomicReference<IVideo>();
        final AtomicReference<Thread> thread = new AtomicReference<Thread>();
        LocalAdLoader loader = new LocalAdLoader(null, video);
        loader.setHistoryInfoListener(new IVideoProvider.HistoryInfoListener() {
            @Override
            public void onHistoryReady(IVideo v) {
                thread.set(Thread.currentThread());
                ready.set(v);
            }

            @Override
            public void onException(IVideo v, JobError error) {
                throw new AssertionError("no error expected: " + error);
            }
        });
        loader.load();
        for (int i = 0; i < 1200 && ready.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame(video, ready.get());
        assertSame(Looper.getMainLooper().getThread(), thread.get());
    }

    /** Once released, a loader tells its listeners nothing more, though its job still ends. */
    @Test
    public void releasedLoaderReportsNothing() throws Exception {
        IVideo video = (IVideo) Proxy.newProxyInstance(IVideo.class.getClassLoader(), new Class<?>[]{IVideo.class},
                (proxy, method, args) -> null);
        final AtomicReference<IVideo> ready = new AtomicReference<IVideo>();
        LocalAdLoader loader = new LocalAdLoader(null, video);
        loader.setHistoryInfoListener(new IVideoProvider.HistoryInfoListener() {
            @Override
            public void onHistoryReady(IVideo v) {
                ready.set(v);
            }

            @Override
            public void onException(IVideo v, JobError error) {
            }
        });
        loader.load();
        loader.release();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(ready.get());
    }
}
