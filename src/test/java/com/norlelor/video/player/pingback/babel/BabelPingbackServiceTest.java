package com.norlelor.video.player.pingback.babel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norlelor.video.app.player.ui.overlay.panels.MenuPanelPingbackSender;
import com.norlelor.video.app.player.ui.widget.views.SeekBarBabelPingbackUtil;
import com.norlelor.video.lib.share.sdk.player.SourceType;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A player pingback goes through the babel service: the dispatcher fills the page and video values
 * from the info adapter, checks the click's required keys and hands it to the control adapter.
 */
@RunWith(RobolectricTestRunner.class)
public class BabelPingbackServiceTest {

    /** The player's side: what it tells pingbacks about the page and video on screen. */
    private static IBabelPingbackInfoAdapter player(final String rpage) {
        return new IBabelPingbackInfoAdapter() {
            public String getCurrentAlbumId() { return "a1"; }
            public String getCurrentChannelId() { return "2"; }
            public String getCurrentPlayPosition() { return "30"; }
            public String getCurrentSecondChannelId() { return ""; }
            public String getCurrnetTvId() { return "tv1"; }
            public String getLiveState() { return "0"; }
            public String getPlayerEventId() { return "ve1"; }
            public String getPlayerParam(String key) { return ""; }
            public String getPlayerPrtct() { return ""; }
            public String getPlypaget() { return "full"; }
            public String getRpage() { return rpage; }
            public String getRpageSecssion() { return "ce1"; }
        };
    }

    /** The reporter's side: keeps what it is handed (the pingback itself is recycled afterwards). */
    private static class Reporter implements IBabelPingbackControlAdapter {
        final CountDownLatch done = new CountDownLatch(1);
        Map<String, String> sent;
        String rejected;

        public void onPingbackReady(BabelPingback pingback) {
            sent = new HashMap<>(pingback.getParams());
            done.countDown();
        }

        public void onError(AssertionError error) {
        }

        public void onPingbackRejected(BabelPingback pingback, String reason) {
            if (rejected == null) {
                rejected = reason;
            }
            done.countDown();
        }
    }

    private static Reporter send(String rpage) throws InterruptedException {
        Reporter reporter = new Reporter();
        BabelPingbackService.INSTANCE.setPingbackInfoAdapter(player(rpage));
        BabelPingbackService.INSTANCE.setPingbackControlAdapter(reporter);
        SeekBarBabelPingbackUtil.sendKeyPingback(23); // DPAD_CENTER on the AI seek bar
        assertTrue(reporter.done.await(60, TimeUnit.SECONDS));
        return reporter;
    }

    @Test
    public void clickIsFilledFromThePlayerAndReported() throws Exception {
        Reporter reporter = send("player");

        assertNull(reporter.rejected);
        Map<String, String> p = reporter.sent;
        assertEquals("20", p.get("t"));
        assertEquals("aiseek", p.get("block"));
        assertEquals("ok", p.get("rseat"));
        assertEquals("player", p.get("rpage"));
        assertEquals("ce1", p.get("ce"));
        assertEquals("tv1", p.get("sqpid"));
        assertEquals("a1", p.get("said"));
        assertEquals("1", p.get("bstp"));
        assertEquals("0", p.get("position"));
    }

    @Test
    public void clickWithoutPageIsRejected() throws Exception {
        Reporter reporter = send("");

        assertNull(reporter.sent);
        assertTrue(reporter.rejected, reporter.rejected.contains("rpage"));
    }

    @Test
    public void delayedBlockShowLeavesNoTimerThreadBehind() throws Exception {
        Reporter reporter = new Reporter();
        BabelPingbackService.INSTANCE.setPingbackInfoAdapter(player("player"));
        BabelPingbackService.INSTANCE.setPingbackControlAdapter(reporter);
        MenuPanelPingbackSender sender = new MenuPanelPingbackSender(RuntimeEnvironment.getApplication(), SourceType.VOD);
        sender.setOpType("menupanel"); // as the menu panel does when it opens by the menu key
        int timers = timerThreads();
        sender.sendMenuPanelBlockShowPingback(null, 8, 100, false, null); // the quality block
        assertTrue(reporter.done.await(60, TimeUnit.SECONDS));

        assertNull(reporter.rejected);
        assertEquals("quality", reporter.sent.get("block"));
        for (int i = 0; i < 50 && timerThreads() > timers; i++) {
            Thread.sleep(100);
        }
        assertEquals(timers, timerThreads());
    }

    private static int timerThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-")) {
                count++;
            }
        }
        return count;
    }
}
