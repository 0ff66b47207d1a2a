package com.renberia.sdk.libproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import app.danmaku.player.DanmakuManager;

import com.norlelor.danmaku.danmaku.model.BaseDanmaku;
import com.norlelor.danmaku.danmaku.model.DanmakuList;
import com.norlelor.danmaku.danmaku.model.android.DanmakuContext;
import com.norlelor.danmaku.danmaku.model.android.DanmakuListImpl;
import com.norlelor.danmaku.ui.widget.DanmakuView;
import com.renberia.sdk.displayconfig.DanmakuSettings;
import com.sccngitv.rzd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The presenter's settings: font size clamped to its track height, density giving the track count. */
@RunWith(RobolectricTestRunner.class)
public class DanmakuPresenterImplTest {

    private static void idleAll() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
    }

    @Test
    public void densityAndFontSizeLimitTheTracksOfTheView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        DanmakuManager manager = new DanmakuManager();
        manager.createContext();
        DanmakuPresenter presenter = manager.attach(activity, 0, container, null, null,
                (DanmakuEventListener) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{DanmakuEventListener.class}, (proxy, method, args) -> null));
        idleAll();
        View view = container.findViewById(R.id.danmaku_view);
        assertTrue(view instanceof DanmakuView);

        // font 40 is taken as 28 (track 38 px); 20% of the view's height holds floor(h * 0.2 / 38) tracks
        DanmakuSettings settings = new DanmakuSettings(2 | 8);
        settings.setFontSize(40);
        settings.setDensity(20);
        presenter.onSettingChanged(settings);
        idleAll();
        DanmakuContext context = ((DanmakuPresenterImpl) presenter).getDanmakuContext();
        assertEquals(38f, context.getDisplayer().getTrackHeight(), 0f);
        int tracks = (int) Math.floor(view.getHeight() * 0.2 / 38);
        assertTrue(tracks >= 1 && tracks < 4);

        DanmakuList danmakus = new DanmakuListImpl();
        for (int i = 0; i < 4; i++) {
            BaseDanmaku danmaku = context.danmakuFactory.createDanmaku(1, context);
            danmaku.text = "comment " + i;
            danmaku.setShowTime(1000);
            danmakus.addItem(danmaku);
        }
        presenter.addDanmakus(danmakus);
        presenter.start(1000L);
        idleAll();
        DanmakuList shown = ((DanmakuView) view).getCurrentVisibleDanmakus();
        assertEquals(tracks, shown.size());
        // drawing measures each shown comment through the context's text renderer
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(shown.first().paintWidth > 0);
        presenter.release();
    }

    @Test
    public void aRoleCommentKeepsOneSenderPrefixWhenTheFontChanges() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        DanmakuManager manager = new DanmakuManager();
        manager.createContext();
        DanmakuPresenter presenter = manager.attach(activity, 0, container, null, null,
                (DanmakuEventListener) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{DanmakuEventListener.class}, (proxy, method, args) -> null));
        idleAll();
        View view = container.findViewById(R.id.danmaku_view);
        DanmakuContext context = ((DanmakuPresenterImpl) presenter).getDanmakuContext();

        // a comment of a role (type 8) is shown as "sender: text"
        BaseDanmaku danmaku = context.danmakuFactory.createDanmaku(8, context);
        danmaku.senderName = "Ann";
        danmaku.text = "hello";
        danmaku.setShowTime(1000);
        DanmakuList danmakus = new DanmakuListImpl();
        danmakus.addItem(danmaku);
        presenter.addDanmakus(danmakus);
        presenter.start(1000L);
        idleAll();
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        assertEquals("Ann: hello", danmaku.text.toString());

        // a new font size measures the shown comments again
        DanmakuSettings settings = new DanmakuSettings(2);
        settings.setFontSize(20);
        presenter.onSettingChanged(settings);
        idleAll();
        view.draw(canvas);
        assertEquals("Ann: hello", danmaku.text.toString());
        presenter.release();
    }
}
