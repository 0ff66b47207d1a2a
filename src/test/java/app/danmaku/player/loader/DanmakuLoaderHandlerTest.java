package app.danmaku.player.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import app.danmaku.player.PlaybackInfo;

import com.norlelor.danmaku.danmaku.model.BaseDanmaku;
import com.norlelor.danmaku.danmaku.model.DanmakuList;
import com.norlelor.danmaku.danmaku.model.android.DanmakuContext;
import com.renberia.sdk.displayconfig.DanmakuSettings;
import com.renberia.sdk.displayconfig.TextStyleProvider;
import com.renberia.sdk.libproxy.DanmakuPresenter;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Parts of 5 minutes fetched by playback position, with retries and the duplicate guard. */
@RunWith(RobolectricTestRunner.class)
public class DanmakuLoaderHandlerTest {
    private final Map<Integer, String> served = new HashMap<>();
    private final List<Integer> requested = new ArrayList<>();
    private final List<DanmakuList> shown = new ArrayList<>();
    private long position;

    private final DanmakuLoadPolicy policy = new DanmakuLoadPolicy() {
        public int getPreloadCount() { return 1; }
        public int getMaxRetryTimes() { return 3; }
        public boolean isPrefetchEnabled() { return false; }
        public void onPartParsed(DanmakuPart part, StreamParser parser) {
            requested.add(part.part);
            String xml = served.get(part.part);
            if (xml == null) {
                parser.release();
            } else {
                parser.parseStream(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), false);
            }
        }
    };

    private final PlaybackInfo playback = new PlaybackInfo() {
        public long getCurrentPosition() { return position; }
        public long getDuration() { return 1000 * 1000; }
        public String getTvId() { return "tv1"; }
        public boolean isViewAttached(View view) { return true; }
    };

    private final DanmakuPresenter presenter = (DanmakuPresenter) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[]{DanmakuPresenter.class}, (proxy, m, args) -> {
                if (m.getName().equals("addDanmakus")) {
                    shown.add((DanmakuList) args[0]);
                }
                return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
            });

    private static String part(int time, String text) {
        return "<danmu><bulletInfo><contentId>" + text + "</contentId><showTime>" + time
                + "</showTime><contentType>0</contentType><content>" + text + "</content></bulletInfo></danmu>";
    }

    @Test
    public void progressFetchesThePartOfThePositionAndShowsIt() {
        served.put(1, part(10, "hello"));
        DanmakuLoaderHandler loader = new DanmakuLoaderHandler(DanmakuContext.create(), playback, policy, presenter);
        position = 20 * 1000;
        loader.onProgress(null);
        assertEquals(1, shown.size());
        assertEquals("hello", shown.get(0).first().text.toString());
        assertEquals(10000, shown.get(0).first().getShowTime());
        assertFalse(loader.needsFetch(null));
        position = 301 * 1000;
        assertTrue(loader.needsFetch(null));
    }

    @Test
    public void failedPartIsRetriedUpToTheLimit() {
        DanmakuLoaderHandler loader = new DanmakuLoaderHandler(DanmakuContext.create(), playback, policy, presenter);
        loader.fetchPart(false, 0L);
        assertEquals(3, requested.size());
        assertTrue(shown.isEmpty());
    }

    @Test
    public void aPartStartingWithAKnownDanmakuIsDropped() {
        served.put(1, part(10, "same"));
        served.put(2, part(10, "same"));
        served.put(3, part(620, "new"));
        DanmakuLoaderHandler loader = new DanmakuLoaderHandler(DanmakuContext.create(), playback, policy, presenter);
        loader.fetchPartDanmaku(1, false);
        loader.fetchPartDanmaku(2, false);
        loader.fetchPartDanmaku(3, false);
        assertEquals(2, shown.size());
        assertEquals("new", shown.get(1).first().text.toString());
    }

    @Test
    public void cacheHandlerHoldsLaterPartsUntilPlaybackReachesThem() {
        served.put(1, part(10, "now"));
        served.put(2, part(310, "later"));
        CacheFetchHandler loader = new CacheFetchHandler(DanmakuContext.create(), playback, policy, presenter);
        loader.fetchPartDanmaku(1, false);
        loader.fetchPartDanmaku(2, false);
        assertTrue(shown.isEmpty());
        position = 100 * 1000;
        loader.onProgress(position);
        assertEquals("now", shown.get(0).first().text.toString());
        position = 295 * 1000;
        loader.onProgress(position);
        assertEquals(2, shown.size());
        assertEquals("later", shown.get(1).first().text.toString());
    }

    @Test
    public void nextPartIsFetchedTenSecondsBeforeItStartsAfterTheRateChanges() {
        served.put(1, part(10, "now"));
        served.put(2, part(310, "next"));
        DanmakuLoaderHandler loader = new DanmakuLoaderHandler(DanmakuContext.create(), playback, policy, presenter);
        position = 20 * 1000;
        loader.fetchPart(false, position);
        // the presenter hands a play rate of 50 % on as rate 0.5
        loader.setRate(0.5f);
        position = 290 * 1000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(271));
        assertTrue(requested.contains(2));
    }
}
