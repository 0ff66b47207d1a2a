package com.norlelor.video.app.albumdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.norlelor.danmaku.bullet.RawBullet;
import com.norlelor.danmaku.danmaku.model.BaseDanmaku;
import com.norlelor.danmaku.bullet.ShadowBulletEngine;
import com.norlelor.danmaku.server.DanmakuStubServer;
import com.norlelor.danmaku.ui.widget.BulletGLSurfaceView;
import com.norlelor.tvapi.config.TvApiConfig;
import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.app.player.PlayerActivity;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.sccngitv.rzd.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Danmaku from the home: the A/B flag this build never sets is given by the test's own call; the start's
 * dynamic data (bullet_channel) and the play info of the album (barrage 1, from the TV API stand-in) open the
 * switches, the player builds the danmaku (no TextureView set up for the device) and the danmaku stand-in's
 * comments, fetched by position, reach the bullet engine (its stand-in) by their time.
 */
@Config(shadows = ShadowBulletEngine.class, instrumentedPackages = "com.norlelor.danmaku.bullet")
public class AlbumDetailDanmakuTest extends AlbumDetailHome {
    private static DanmakuStubServer danmaku;

    @BeforeClass
    public static void startDanmakuServer() throws Exception {
        danmaku = new DanmakuStubServer();
        danmaku.addComment("7101100", 5, 0, "71", "the lanterns are lit");
        danmaku.addComment("7101100", 70, 0, "72", "rain on the street");
        TvApiConfig.get().addLocalPrefixUrl("danmaku.example", danmaku.host());
    }

    @AfterClass
    public static void stopDanmakuServer() {
        danmaku.stop();
    }

    @Test
    public void aCommentOfThePlayedEpisodeReachesTheBulletEngineAtItsTime() throws Exception {
        GetInterfaceTools.getIDynamicQDataProvider().getDynamicSP().setBulletAb("bullet_ab_on");
        PlayerActivity player = playFullScreen(openCard("Lantern Street", 1));
        Field engine = BulletGLSurfaceView.class.getDeclaredField("bulletEngine");
        engine.setAccessible(true);
        List<RawBullet> bullets = new ArrayList<>();
        HomeServers.until(() -> {
            View view = player.findViewById(R.id.danmaku_view);
            Object bulletEngine = view instanceof BulletGLSurfaceView ? engine.get(view) : null;
            bullets.clear();
            if (bulletEngine != null) {
                bullets.addAll(((ShadowBulletEngine) Shadow.extract(bulletEngine)).bullets);
            }
            return !bullets.isEmpty();
        });
        // the first 5-minute part of the episode is asked for; its comment at 5 s reaches the engine, the one at 70 s not yet
        assertEquals("7101100", danmaku.requests().get(0).get("tvid"));
        assertEquals(1, bullets.size());
        assertEquals("71", ((BaseDanmaku) bullets.get(0).getDanmaku()).getDanmakuId());
        assertEquals("the lanterns are lit", bullets.get(0).getContent());
        assertTrue(String.valueOf(bullets.get(0).getShowTime()), bullets.get(0).getShowTime() >= 5000);
        assertTrue(player.getPlayer().isPlaying());
    }
}
