package com.norlelor.danmaku.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.HandlerThread;

import com.norlelor.danmaku.bullet.BulletEngine;
import com.norlelor.danmaku.bullet.RawBullet;
import com.norlelor.danmaku.bullet.ShadowBulletEngine;
import com.norlelor.danmaku.danmaku.model.BaseDanmaku;
import com.norlelor.danmaku.danmaku.model.SimpleDanmaku;
import com.norlelor.danmaku.danmaku.model.TextStyle;
import com.norlelor.danmaku.danmaku.model.android.DanmakuContext;
import com.norlelor.danmaku.danmaku.model.android.DanmakuListImpl;
import com.norlelor.danmaku.ui.widget.DanmakuView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSystemClock;

/** With the bullet engine, each frame hands the engine the danmakus of its time window. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBulletEngine.class, instrumentedPackages = "com.norlelor.danmaku.bullet")
public class BulletBuildRendererTest {
    private final DanmakuListImpl danmakus = new DanmakuListImpl();

    private void add(long time, String text) {
        BaseDanmaku danmaku = new SimpleDanmaku(text);
        danmaku.type = 1;
        danmaku.setShowTime(time);
        danmaku.setContentId(String.valueOf(time));
        danmaku.setTextStyle(new TextStyle(0xFFFFFFFF, 0xFF000000));
        danmakus.addItem(danmaku);
    }

    private static List<String> sent(ShadowBulletEngine engine, int count) throws InterruptedException {
        // the bullets are built on the renderer's own thread
        for (int i = 0; i < 3000 && engine.bullets.size() < count; i++) {
            Thread.sleep(20);
        }
        List<String> texts = new ArrayList<>();
        for (RawBullet bullet : engine.bullets) {
            texts.add(bullet.getContent());
        }
        return texts;
    }

    @Test
    public void eachFrameSendsItsWindowWithinTheLineLimit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DanmakuContext.appContext = app;
        BulletEngine engine = new BulletEngine(app, null, null);
        assertTrue(engine.initEngine());
        engine.start();
        ShadowBulletEngine nativeSide = Shadow.extract(engine);
        DanmakuContext config = DanmakuContext.create();
        config.getDisplayer().setSize(1920, 1080);
        config.setMaxLines(Collections.singletonMap(1, 2));

        HandlerThread drawThread = new HandlerThread("draw");
        drawThread.start();
        DanmakuHandler handler = new DanmakuHandler(drawThread.getLooper(), new DanmakuView(app), true);
        handler.setConfig(config);
        handler.setBulletEngine(engine);
        handler.prepare();
        assertTrue(handler.drawTask instanceof BulletBuildRenderer);
        add(1000, "a");
        add(1200, "b");
        add(1400, "c");
        add(5000, "d");
        handler.addDanmakus(danmakus);

        handler.obtainMessage(DanmakuHandler.START, 0L).sendToTarget();
        shadowOf(drawThread.getLooper()).idle();
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        shadowOf(drawThread.getLooper()).idle();
        // the frame at 1.5 s takes [0, 1.5 s): two scrolling lines, so "c" is left out
        assertEquals(List.of("a", "b"), sent(nativeSide, 2));

        ShadowSystemClock.advanceBy(Duration.ofMillis(4000));
        shadowOf(drawThread.getLooper()).idle();
        assertEquals(List.of("a", "b", "d"), sent(nativeSide, 3));
        handler.quit();
    }
}
