package com.norlelor.sdk.player;

import com.norlelor.video.player.ShadowPlayerCapabilityManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.norlelor.sdk.player.carousel.CarouselProgramMedia;
import com.norlelor.data.carousel.CarouselProgram;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A media player made by SdkMediaPlayerCreator, driven through its thread-routing proxy, with its
 * events coming back through PlayerCallback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowUniPlayerSdk.class, ShadowPlayerCapabilityManager.class, ShadowSdkMediaPlayer.class})
public class SdkMediaPlayerTest {
    private final BlockingQueue<Object[]> events = new LinkedBlockingQueue<Object[]>();
    private final SdkMediaPlayer.PlayerCallback callback = new SdkMediaPlayer.PlayerCallback() {
        public int getSupportedAudioType(VideoStream stream) {
            return 1;
        }

        public BitStream getSupportedBitStream(SdkError error) {
            return null;
        }

        public String getExternalPlayUrl(IMedia media, String bsId) {
            return "";
        }

        public void notifyEvent(IMedia media, int what, int arg1, int arg2, Object obj) {
            events.add(new Object[]{what, media, obj});
        }
    };
    private IMedia media;

    @Before
    public void setUp() {
        UniPlayerSdk.getInstance().initialize(RuntimeEnvironment.getApplication(), Parameter.createInstance());
        media = new CarouselProgramMedia(new CarouselProgram(), null);
    }

    private Object[] next() throws InterruptedException {
        Object[] event = events.poll(60, TimeUnit.SECONDS);
        assertNotNull("no event from the player", event);
        return event;
    }

    @Test
    public void playerRunsThroughItsStatesInOrder() throws Exception {
        ISdkMediaPlayer player = SdkMediaPlayerCreator.createSdkMediaPlayer(callback);
        assertTrue(player instanceof ISdkMediaPlayerProxy_);

        player.setVideo(media);
        player.prepareAsync();
        player.start();
        player.pause();
        player.release();

        // the first start opens and closes the front-ad slot (no ad) before it reports started, then its first frame
        int[] expected = {SdkMediaPlayer.STATE_PREPARING, SdkMediaPlayer.STATE_PREPARED,
                SdkMediaPlayer.NOTIFY_CODE_PLAY_RATE_SUPPORTED,
                SdkMediaPlayer.STATE_AD_STARTED, SdkMediaPlayer.STATE_AD_ENDED,
                SdkMediaPlayer.STATE_STARTED, SdkMediaPlayer.NOTIFY_CODE_VIDEO_RENDER_START, SdkMediaPlayer.STATE_PAUSED, SdkMediaPlayer.STATE_RELEASED};
        for (int what : expected) {
            Object[] event = next();
            assertEquals(what, event[0]);
            assertSame(media, event[1]);
        }
    }

    @Test
    public void bitStreamSwitchIsNotified() throws Exception {
        ISdkMediaPlayer player = SdkMediaPlayerCreator.createSdkMediaPlayer(callback, "vod");
        player.setVideo(media);
        player.prepareAsync();
        assertEquals(SdkMediaPlayer.STATE_PREPARING, next()[0]);
        assertEquals(SdkMediaPlayer.STATE_PREPARED, next()[0]);
        assertEquals(SdkMediaPlayer.NOTIFY_CODE_PLAY_RATE_SUPPORTED, next()[0]);

        final BlockingQueue<Integer> results = new LinkedBlockingQueue<Integer>();
        BitStream bitStream = new BitStream(new VideoStream(), new AudioStream());
        player.switchBitStream(bitStream, new SdkMediaPlayerNotify<Integer>() {
            public void onResultNotify(Integer result) {
                results.add(result);
            }
        });

        Object[] changing = next();
        assertEquals(SdkMediaPlayer.NOTIFY_CODE_BITSTREAM_CHANGING, changing[0]);
        assertSame(bitStream, ((List<?>) changing[2]).get(1));
        Object[] changed = next();
        assertEquals(SdkMediaPlayer.NOTIFY_CODE_BITSTREAM_CHANGED, changed[0]);
        assertSame(bitStream, changed[2]);
        assertEquals(Integer.valueOf(0), results.poll(60, TimeUnit.SECONDS));
    }

    @Test
    public void rateIsHandedOnAsAFactorAndReadBackInPercent() {
        SdkMediaPlayer player = new SdkMediaPlayer();
        player.setup(callback, "");
        player.setRate(150);
        assertEquals(150, player.getRate());
    }
}
