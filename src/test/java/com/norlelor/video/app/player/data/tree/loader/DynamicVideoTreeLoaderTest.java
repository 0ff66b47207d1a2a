package com.norlelor.video.app.player.data.tree.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.player.data.job2.BaseTreeJob;
import com.norlelor.video.app.player.data.job2.JobRunnable;
import com.norlelor.video.app.player.data.tree.NodeExpandStatus;
import com.norlelor.video.app.player.data.tree.NodeExpandType;
import com.norlelor.video.app.player.data.tree.node.PlaylistNode;
import com.norlelor.video.app.player.data.tree.node.VideoNodeBase;
import com.norlelor.video.app.player.data.tree.node.VideoTreeNode;
import com.norlelor.video.lib.framework.job.JobCallback;
import com.norlelor.video.lib.framework.job.JobError;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DynamicVideoTreeLoaderTest {
    private static IVideo video() {
        final Album album = new Album();
        return (IVideo) Proxy.newProxyInstance(IVideo.class.getClassLoader(), new Class<?>[]{IVideo.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getAlbum": return album;
                case "equals": return proxy == args[0];
                case "hashCode": return System.identityHashCode(proxy);
                case "toString": return "video";
                default:
                    Class<?> t = method.getReturnType();
                    return t == boolean.class ? (Object) Boolean.FALSE : t == int.class ? (Object) 0 : t == long.class ? (Object) 0L : null;
            }
        });
    }

    private static class Recorder implements TreeLoadCallback<VideoNodeBase> {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<VideoNodeBase> added = new AtomicReference<VideoNodeBase>();
        final AtomicReference<JobError> error = new AtomicReference<JobError>();

        @Override
        public void onNodeExpandError(VideoNodeBase node, JobError e) {
            error.set(e);
            done.countDown();
        }

        @Override
        public void onNodeChildrenAdded(VideoNodeBase node) {
            added.set(node);
        }

        @Override
        public void onAllExpand(VideoNodeBase node) {
            done.countDown();
        }
    }

    /** A full load expands the pre-expand node with the videos its job loads, then reports the whole tree expanded. */
    @Test
    public void fullLoadFillsThePreExpandNode() throws Exception {
        final IVideo video = video();
        final IVideo episode = video();
        PlaylistNode root = new PlaylistNode(VideoSource.UNKNOWN, null, -1);
        PlaylistNode episodes = new PlaylistNode(VideoSource.EPISODE, NodeExpandType.PRE_EXPAND, 0);
        root.addNode(episodes);
        Recorder recorder = new Recorder();
        DynamicVideoTreeLoader loader = new DynamicVideoTreeLoader(video, root, recorder, (node, v) -> new BaseTreeJob(node, v) {
            @Override
            public void load(JobCallback callback, JobRunnable runnable) {
                runnable.onLoaded(Collections.<VideoNodeBase>singletonList(new VideoTreeNode(episode, VideoSource.EPISODE)));
            }
        });
        loader.load(video, root.treeIterator());
        assertTrue(recorder.done.await(60, TimeUnit.SECONDS));
        assertSame(episodes, recorder.added.get());
        assertEquals(1, episodes.getChildCount());
        assertSame(episode, episodes.getChildAt(0).getVideo());
        assertEquals(NodeExpandStatus.SUCCESS, episodes.getExpandStatus());
        assertTrue(loader.isLoaded());
    }

    /** A failing expand job marks its node failed, hands its error to the callback and ends the load unfinished. */
    @Test
    public void failedExpandStopsTheLoad() throws Exception {
        final IVideo video = video();
        PlaylistNode root = new PlaylistNode(VideoSource.UNKNOWN, null, -1);
        PlaylistNode episodes = new PlaylistNode(VideoSource.EPISODE, NodeExpandType.PRE_EXPAND, 0);
        root.addNode(episodes);
        final JobError failure = new JobError("-100");
        Recorder recorder = new Recorder();
        DynamicVideoTreeLoader loader = new DynamicVideoTreeLoader(video, root, recorder, (node, v) -> new BaseTreeJob(node, v) {
            @Override
            public void load(JobCallback callback, JobRunnable runnable) {
                runnable.onError(failure);
            }
        });
        loader.load(video, root.treeIterator());
        assertTrue(recorder.done.await(60, TimeUnit.SECONDS));
        assertSame(failure, recorder.error.get());
        assertEquals(NodeExpandStatus.FAILED, episodes.getExpandStatus());
        Thread.sleep(200);
        assertFalse(loader.isLoaded());
    }
}
