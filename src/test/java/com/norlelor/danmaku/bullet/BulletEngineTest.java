package com.norlelor.danmaku.bullet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

/** The bullet engine's Java side over the native engine's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBulletEngine.class, instrumentedPackages = "com.norlelor.danmaku.bullet")
public class BulletEngineTest {

    @Test
    public void bulletsReachTheEngineOnlyOnceItStartedAndNeverTwice() {
        BulletEngine engine = new BulletEngine(RuntimeEnvironment.getApplication(), null, null);
        ShadowBulletEngine nativeSide = Shadow.extract(engine);
        assertTrue(engine.initEngine());
        engine.addRawBullet(new RawBullet(1, 0));
        assertTrue(nativeSide.bullets.isEmpty());

        engine.start();
        assertTrue(engine.isEngineStarted());
        engine.addRawBullet(new RawBullet(7, 0));
        engine.addRawBullet(new RawBullet(7, 0));
        assertEquals(1, nativeSide.bullets.size());
        engine.setPlayerTime(4200);
        assertEquals(4200, nativeSide.playerTime);

        engine.clear();
        assertTrue(nativeSide.bullets.isEmpty());
        engine.addRawBullet(new RawBullet(7, 0));
        assertEquals(1, nativeSide.bullets.size());

        engine.stop();
        assertFalse(engine.isEngineStarted());
        engine.release();
        engine.start();
        assertFalse(nativeSide.running);
    }
}
