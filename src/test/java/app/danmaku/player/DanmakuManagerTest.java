package app.danmaku.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import app.danmaku.player.loader.DanmakuLoadPolicy;
import app.danmaku.player.loader.DanmakuPart;
import app.danmaku.player.loader.StreamParser;

import com.norlelor.danmaku.danmaku.model.BaseDanmaku;
import com.norlelor.danmaku.danmaku.model.DanmakuList;
import com.norlelor.danmaku.danmaku.model.DanmakuTimer;
import com.norlelor.danmaku.render.DanmakuView2;
import com.norlelor.danmaku.ui.widget.BulletGLSurfaceView;
import com.renberia.sdk.libproxy.DanmakuEventListener;
import com.renberia.sdk.libproxy.DanmakuPresenter;
import com.sccngitv.rzd.R;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** Comments of a fetched part shown in the view the player asks for and moved by its events. */
@RunWith(RobolectricTestRunner.class)
public class DanmakuManagerTest {
    private long position;
    private final List<String> events = new ArrayList<>();

    private final DanmakuLoadPolicy policy = new DanmakuLoadPolicy() {
        public int getPreloadCount() { return 1; }
        public int getMaxRetryTimes() { return 1; }
        public boolean isPrefetchEnabled() { return false; }
        public void onPartParsed(DanmakuPart part, StreamParser parser) {
            String xml = "<danmu>" + item(10, "early") + item(12, "later") + "</danmu>";
            parser.parseStream(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), false);
        }
    };

    private final PlaybackInfo playback = new PlaybackInfo() {
        public long getCurrentPosition() { return position; }
        public long getDuration() { return 1000 * 1000; }
        public String getTvId() { return "tv1"; }
        public boolean isViewAttached(View view) { return true; }
    };

    private final DanmakuEventListener listener = new DanmakuEventListener() {
        public void onDanmakusAdded(DanmakuList danmakus) { events.add("added " + danmakus.size()); }
        public void onDanmakuClicked(BaseDanmaku danmaku) { events.add("released " + danmaku.text); }
        public void onPlayStart() { events.add("prepared"); }
        public void onDanmakuDisplayed(DanmakuTimer timer) { }
        public void onDanmakuAdded(BaseDanmaku danmaku) { }
        public void onClear() { }
        public void onDanmakuRemoved(BaseDanmaku danmaku) { events.add("shown " + danmaku.text); }
        public void onDanmakuStateChanged(BaseDanmaku danmaku, boolean s) { }
    };

    private static String item(int time, String text) {
        return "<bulletInfo><contentId>" + text + "</contentId><showTime>" + time
                + "</showTime><contentType>0</contentType><content>" + text + "</content></bulletInfo>";
    }

    private static String shown(DanmakuView2 view) {
        StringBuilder sb = new StringBuilder();
        for (com.norlelor.danmaku.danmaku.model.DanmakuIterator it = view.getCurrentVisibleDanmakus().iterator(); it.hasNext(); ) {
            sb.append(sb.length() == 0 ? "" : ",").append(it.next().text);
        }
        return sb.toString();
    }

    /** Lets the drawing thread take what it was given, then plays on for the time. */
    private static void play(BulletGLSurfaceView view, long millis) {
        Looper drawLooper = ((android.os.HandlerThread) view.getDrawThread()).getLooper();
        shadowOf(drawLooper).idle();
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        shadowOf(drawLooper).idle();
    }

    @Test
    public void commentsOfThePositionRunAcrossTheViewWithThePlayer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        DanmakuManager manager = new DanmakuManager();
        manager.createContext();
        // the player asks for window type 4 | 1: the GL view of the bullet engine
        DanmakuPresenter presenter = manager.attach(activity, 4 | 1, container, policy, playback, listener);
        BulletGLSurfaceView view = container.findViewById(R.id.danmaku_view);
        assertTrue(events.contains("prepared"));

        position = 10500;
        presenter.updatePosition(null);
        assertTrue(events.contains("added 2"));
        presenter.start(position);
        play(view, 100);
        assertEquals("early", shown(view));
        assertTrue(events.contains("shown early"));

        play(view, 2000);
        assertEquals("early,later", shown(view));

        // paused, the comments stand still
        presenter.pause();
        assertTrue(presenter.isPaused());
        play(view, 5000);
        assertEquals("early,later", shown(view));

        // resumed, the first one's 3.8 s run ends while the second runs on
        presenter.resume(null);
        play(view, 1500);
        assertEquals("later", shown(view));
        assertTrue(events.contains("released early"));

        // a seek back shows the comments of the new position
        presenter.seekTo(10000L);
        play(view, 0);
        assertEquals("early", shown(view));
        presenter.release();
    }
}
