package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.log.Clock2;
import com.ixvedor.player.inner.MediaPlayerListener;
import com.ixvedor.player.inner.MediaState2;
import com.ixvedor.player.inner.PlaybackState;

@RunWith(RobolectricTestRunner.class)
public class PlayerCoreTest {

    @Test
    public void aCommandHungOverTenSecondsRebuildsThePlayThread() throws Exception {
        List<String> errors = new CopyOnWriteArrayList<>();
        PlaybackState state = new PlaybackState();
        PlayerCore core = new PlayerCore(new MediaPlayerListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            }

            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            }

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                errors.add(what + "," + extra);
                return false;
            }

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return false;
            }
        }, state);
        Field commandTime = PlayerCore.class.getDeclaredField("lastCommandTime");
        commandTime.setAccessible(true);
        Field thread = PlayerCore.class.getDeclaredField("playThread");
        thread.setAccessible(true);
        Object first = thread.get(core);

        // five seconds inside one command is not yet stuck
        commandTime.set(core, Clock2.getTimestamp() - 5000);
        core.markReset();
        awaitResetHandled(state, core, commandTime);
        assertTrue(errors.toString(), errors.isEmpty());
        assertSame(first, thread.get(core));

        state.setMediaState(MediaState2.END);
        commandTime.set(core, Clock2.getTimestamp() - 11000);
        core.markReset();
        assertEquals("-33,-33", errors.get(0));
        assertNotSame(first, thread.get(core));
        // the new thread takes the command that came in
        awaitResetHandled(state, core, commandTime);
        assertEquals(MediaState2.RESETED, state.getMediaState());
        core.destroy();
    }

    /** Waits until the play thread has handled markReset and has no command in hand. */
    private static void awaitResetHandled(PlaybackState state, PlayerCore core, Field commandTime) throws Exception {
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            if (state.getMediaState() == MediaState2.RESETED && (long) commandTime.get(core) == -1) {
                return;
            }
        }
    }

    /** Counts onPrepared down on prepared and records each onError as "what,extra". */
    private static MediaPlayerListener listener(CountDownLatch prepared, List<String> errors) {
        return new MediaPlayerListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared.countDown();
            }

            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            }

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                errors.add(what + "," + extra);
                return false;
            }

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return false;
            }
        };
    }

    @Test
    public void aRecordedSurfaceThatIsGoneAtPrepareIsReported() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<String> errors = new CopyOnWriteArrayList<>();
        PlaybackState state = new PlaybackState();
        PlayerCore core = new PlayerCore(listener(new CountDownLatch(1), errors), state);
        Field commandTime = PlayerCore.class.getDeclaredField("lastCommandTime");
        commandTime.setAccessible(true);
        // set before the data source, the surface is kept for the prepare, and is released by then
        Surface surface = new Surface(new SurfaceTexture(0));
        core.setSurface(surface);
        surface.release();
        core.setDataSource("http://cdn.example/first.m3u8");
        core.prepareAsync();
        core.markReset();
        awaitResetHandled(state, core, commandTime);
        assertEquals("[-1,-1]", errors.toString());
        core.destroy();
    }

    @Test
    public void aSurfaceSetAfterTheDataSourceReplacesTheOneKeptBefore() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        CountDownLatch prepared = new CountDownLatch(1);
        PlayerCore core = new PlayerCore(listener(prepared, new CopyOnWriteArrayList<>()), new PlaybackState());
        Surface old = new Surface(new SurfaceTexture(0));
        core.setSurface(old);
        old.release();
        core.setDataSource("http://cdn.example/first.m3u8");
        core.setSurface(new Surface(new SurfaceTexture(0)));
        core.prepareAsync();
        assertTrue(prepared.await(60, TimeUnit.SECONDS));
        core.destroy();
    }

    @Test
    public void aSurfaceSetAfterTheDataSourceReplacesAHolderKeptBefore() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        CountDownLatch prepared = new CountDownLatch(1);
        PlayerCore core = new PlayerCore(listener(prepared, new CopyOnWriteArrayList<>()), new PlaybackState());
        // with the player released, the holder is kept for the prepare; it has no surface by then
        core.release();
        core.setDisplay(new SurfaceView(RuntimeEnvironment.getApplication()).getHolder());
        core.init();
        core.setDataSource("http://cdn.example/first.m3u8");
        core.setSurface(new Surface(new SurfaceTexture(0)));
        core.prepareAsync();
        assertTrue(prepared.await(60, TimeUnit.SECONDS));
        core.destroy();
    }

    @Test
    public void aPauseBeforeTheStartIsForgottenWithTheVideoItCameFor() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        CountDownLatch prepared = new CountDownLatch(1);
        PlayerCore core = new PlayerCore(new MediaPlayerListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared.countDown();
            }

            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            }

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return false;
            }
        }, new PlaybackState());
        // the user pauses the first video while it loads, then the player moves on to another one
        core.setDataSource("http://cdn.example/first.m3u8");
        core.pause();
        core.reset();
        core.setDataSource("http://cdn.example/second.m3u8");
        core.prepareAsync();
        assertTrue(prepared.await(60, TimeUnit.SECONDS));
        core.start();
        Field player = PlayerCore.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        MediaPlayer mp = (MediaPlayer) player.get(core);
        for (long end = System.currentTimeMillis() + 60000; !mp.isPlaying() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertTrue("the second video plays", mp.isPlaying());
        core.destroy();
    }

    @Test
    public void destroyReturnsWhenThePlayThreadHangsAfterTheCall() throws Exception {
        PlayerCore core = new PlayerCore(listener(new CountDownLatch(1), new CopyOnWriteArrayList<>()), new PlaybackState());
        Field handler = PlayerCore.class.getDeclaredField("messageHandler");
        handler.setAccessible(true);
        Field commandTime = PlayerCore.class.getDeclaredField("lastCommandTime");
        commandTime.setAccessible(true);
        CountDownLatch inside = new CountDownLatch(1);
        CountDownLatch hang = new CountDownLatch(1);
        ((android.os.Handler) handler.get(core)).post(() -> {
            inside.countDown();
            try {
                hang.await();
            } catch (InterruptedException e) {
            }
        });
        assertTrue(inside.await(60, TimeUnit.SECONDS));
        // the play thread has been inside one command for just under ten seconds
        commandTime.set(core, Clock2.getTimestamp() - 9900);
        Thread destroy = new Thread(core::destroy);
        destroy.start();
        destroy.join(20000);
        boolean waiting = destroy.isAlive();
        hang.countDown();
        assertTrue("destroy still waits", !waiting);
    }
}
