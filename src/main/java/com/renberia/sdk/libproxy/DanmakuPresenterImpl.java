/*
 * Connects a danmaku view inside a host container to a loader that fetches danmaku for the
 * player's position, and maps DanmakuSettings onto the DanmakuContext. init must run before the
 * other calls. It stores the context, finds or creates the view and applies default settings. It
 * then picks CacheFetchHandler when prefetch is enabled and DanmakuLoaderHandler otherwise. Show,
 * resume, setVisible and seeks that need a fetch all end in the loader's fetchPart; pause, hide
 * and release cancel it. release drops the view and the context, after which only the null-checked
 * methods can be called.
 */
package com.renberia.sdk.libproxy;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.danmaku.player.PlaybackInfo;
import app.danmaku.player.loader.CacheFetchHandler;
import app.danmaku.player.loader.DanmakuLoadPolicy;
import app.danmaku.player.loader.DanmakuLoader;
import app.danmaku.player.loader.DanmakuLoaderHandler;

import com.renberia.sdk.displayconfig.DanmakuSettings;
import com.renberia.sdk.displayconfig.DanmakuStyleManager;
import com.renberia.sdk.displayconfig.LocalTrackHeight;
import com.renberia.sdk.displayconfig.TextStyleProvider;
import com.norlelor.danmaku.render.DanmakuHandler;
import com.norlelor.danmaku.render.DanmakuView2;
import com.norlelor.danmaku.danmaku.model.android.DanmakuContext;
import com.norlelor.danmaku.danmaku.model.BaseDanmaku;
import com.norlelor.danmaku.danmaku.model.DanmakuList;
import com.norlelor.danmaku.core.type.DanmakuTypes;
import com.norlelor.danmaku.log.DanmakuLogger;
import com.norlelor.danmaku.log.DisplayUtils2;
import com.norlelor.danmaku.parser.base.DanmakuParser;
import com.norlelor.danmaku.ui.widget.BulletGLSurfaceView;
import com.norlelor.danmaku.ui.widget.DanmakuGLSurfaceView;
import com.norlelor.danmaku.ui.widget.DanmakuSurfaceView;
import com.norlelor.danmaku.ui.widget.DanmakuTextureView;
import com.norlelor.danmaku.ui.widget.DanmakuView;
import com.sccngitv.rzd.R;

import java.util.HashMap;
import java.util.List;

public class DanmakuPresenterImpl implements DanmakuPresenter {

    /**
     * Found by id in the container or created by initView; release sets it to null.
     */
    private DanmakuView2 view;
    private ViewGroup container;
    private DanmakuContext danmakuContext;
    private boolean enabled = false;
    private int speed;
    /**
     * The loader chosen in init; it is handed this presenter and is cancelled on pause, hide and
     * release.
     */
    private DanmakuLoader displayController;
    private PlaybackInfo player;
    private DanmakuLoadPolicy config;
    /**
     * Selects the view class in initView: 1, 2, 4 and 5 each pick a specific view, and any other
     * value picks the plain DanmakuView.
     */
    private int viewType;
    private final Object lock = new Object();


    public DanmakuPresenterImpl(Context context, int viewType, ViewGroup container, DanmakuLoadPolicy config, PlaybackInfo player) {
        // This is a static field, so the context of the most recently constructed presenter
        // replaces any earlier one for every user of DanmakuContext.
        DanmakuContext.appContext = context;
        this.viewType = viewType;
        this.container = container;
        this.config = config;
        this.player = player;
    }

    private DanmakuSettings createDefaultSettings() {
        // mask with all 14 type bits set
        DanmakuSettings settings = new DanmakuSettings(16383);
        // Transparency 86 becomes 0.86 and speed 5 becomes factor 1.25, while font 16 sits at the
        // clamp floor. Keywords stay null, so the keyword branch is skipped, and subtitle-area
        // blocking starts on.
        settings.setTransparency(86);
        settings.setSpeed(5);
        settings.setFontSize(16);
        settings.setDensity(30);
        settings.setReserved(false);
        settings.setBlockColours(false);
        settings.setBlockImageEmoji(false);
        settings.setBlockSubtitleArea(true);
        return settings;
    }


    /**
     * Reusing a view that already carries R.id.danmaku_view stops repeated init calls from adding
     * a second view to the container. A new view is built with the application context, given that
     * id and the callback, and added to fill the container.
     */
    private void initView(int viewType, DanmakuHandler.Callback callback) {
        view = (DanmakuView2) container.findViewById(R.id.danmaku_view);
        if (view == null) {
            if (viewType == 1) {
                view = new DanmakuSurfaceView(container.getContext().getApplicationContext());
            } else if (viewType == 2) {
                view = new DanmakuTextureView(container.getContext().getApplicationContext());
            } else if (viewType == 4) {
                view = new DanmakuGLSurfaceView(container.getContext().getApplicationContext());
            } else if (viewType == 5) {
                view = new BulletGLSurfaceView(container.getContext().getApplicationContext());
            } else {
                view = new DanmakuView(container.getContext().getApplicationContext());
            }
            view.setViewId(R.id.danmaku_view);
            view.enableDanmakuDrawingCache(true);
            view.setTouchFlag(true);
            view.setCallback(callback);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView((View) view, params);
        }
        container.setVisibility(View.VISIBLE);
    }


    private void applySettings() {
        onSettingChanged(createDefaultSettings());
    }

    private void updateTrackCount(final DanmakuSettings settings) {
        // Posted to the container's queue, so it runs later on the UI thread; by then release may
        // have cleared danmakuContext, hence the null check.
        container.post(new Runnable() {
            @Override
            public void run() {
                if (danmakuContext == null) {
                    return;
                }
                float trackHeight = danmakuContext.getDisplayer().getTrackHeight();
                int maxHeight = danmakuContext.getDisplayer().getHeight();
                int trackCount = 3;
                if (maxHeight > 0 && trackHeight > 0) {
                    float density = settings.getDensity();
                    density = density > 100f ? 100f : density;
                    // Example: height 1080, track height 31 and density 30 give floor(1080 × 0.3 /
                    // 31) = 10 tracks. Density above 100 is capped, density 0 gives 0, which is
                    // raised to 1, and an unknown height or track height keeps the default of 3.
                    trackCount = (int) Math.floor(maxHeight * (density / 100) / trackHeight);
                    if (trackCount < 1) {
                        trackCount = 1;
                    }
                }
                // maximum line count per danmaku type
                HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
                // The same count is set for type codes 1, 5 and 4 only.
                maxLinesPair.put(1, trackCount);
                maxLinesPair.put(5, trackCount);
                maxLinesPair.put(4, trackCount);
                danmakuContext.setMaxLines(maxLinesPair);
            }
        });
    }

    @Override
    public void updatePosition(Long positionMs) {
        if (displayController != null) {
            displayController.onProgress(positionMs);
        }
    }

    @Override
    public void addDanmaku(BaseDanmaku danmaku) {
        view.addDanmaku(danmaku);
    }

    @Override
    public void addDanmakus(DanmakuList danmakus) {
        view.addDanmakus(danmakus);
    }

    @Override
    public void show(Long positionMs) {
        // Null shows the view without a position; otherwise drawing resumes at positionMs. Both
        // paths then ask the loader to fetch around the position.
        if (positionMs == null) {
            view.show();
        } else {
            view.showAndResumeDrawTask(positionMs);
        }
        showOrHide(true, positionMs);
        DanmakuLogger.info("DanmakuSdkPresenterImpl", "show positionMs:" + positionMs);
    }

    @Override
    public void setBlockTypes(int... types) {
        DanmakuTypes.setBlockTypes(types);
    }

    @Override
    public void clear() {
        DanmakuLogger.info("DanmakuSdkPresenterImpl", "clear");
        // Stored danmaku and those on screen are cleared before the loader is reset.
        view.removeAllDanmakus(true);
        view.clearDanmakusOnScreen();
        if (displayController != null) {
            displayController.reset();
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // Only asks the loader to fetchPart with no target; the view's own visibility is not
        // changed here.
        showOrHide(visible, null);
    }

    @Override
    public void setStyleProvider(TextStyleProvider provider) {
        // This goes to the process-wide DanmakuStyleManager, so it affects every presenter, not
        // just this one.
        DanmakuStyleManager.getInstance().setStyleProvider(provider);
        DanmakuLogger.info("DanmakuSdkPresenterImpl", "setStyleStrategy :" + provider);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void start(Long positionMs) {
        // Null starts the view without a position; unlike show, neither path calls the loader.
        if (positionMs == null) {
            startPlayback();
        } else {
            view.start(positionMs);
        }
        DanmakuLogger.info("DanmakuSdkPresenterImpl", "start positionMs:" + positionMs);
    }

    @Override
    public void resume(Long positionMs) {
        view.resume();
        showOrHide(true, positionMs);
        DanmakuLogger.info("DanmakuSdkPresenterImpl", "resume positionMs:" + positionMs);
    }

    @Override
    public void hide() {
        view.pause();
        view.hide();
        DanmakuLogger.info("DanmakuSdkPresenterImpl", "pause and hide");
        // Needs init to have run, because displayController is used directly here.
        displayController.cancel();
    }

    @Override
    public void onSettingChanged(DanmakuSettings settings) {

        // Each block below runs only when its bit is in the mask: 1 transparency, 2 font, 4 speed,
        // 8 density, 16 subtitle area, 32 colours, 64 image emoji, 128 keywords, 512 system, 1024
        // fixed, 2048 scrolling. danmakuContext must already be set.
        if (settings == null) {
            return;
        }

        // transparency
        if (settings.hasType(1)) {
            float percent = settings.getTransparency() / 100f;
            DanmakuLogger.debug("DanmakuSdkPresenterImpl", "onShowSettingChanged >> TYPE_TRANSPARENCY, percent:%f", percent);
            danmakuContext.setTransparency(percent);
        }

        // font size
        if (settings.hasType(2)) {
            // Clamped to 16–28 before use, so 30 becomes 28 and gets track height 38; the log
            // shows the unclamped value.
            int font = clampFontSize(settings.getFontSize());
            DanmakuLogger.debug("DanmakuSdkPresenterImpl", "onShowSettingChanged >> TYPE_FONT, font:%s", String.valueOf(settings.getFontSize()));
            danmakuContext.setTextSize(font, LocalTrackHeight.findHeight(font));
            // The track height changes with the font, so the track count is recomputed here as
            // well as in the density branch.
            updateTrackCount(settings);
        }

        // speed
        if (settings.hasType(4)) {
            // Speed 4 gives factor 1.0, and the default of 5 gives 1.25.
            float speedPercent = settings.getSpeed() * 1.0f / 4f;
            DanmakuLogger.debug("DanmakuSdkPresenterImpl", "onShowSettingChanged >> TYPE_SPEED, speed:%s", String.valueOf(settings.getSpeed()));
            danmakuContext.setScrollSpeedFactor(speedPercent, speed);
        }

        // density
        if (settings.hasType(8)) {
            updateTrackCount(settings);
        }

        // colours
        if (settings.hasType(32)) {
            boolean blockColours = settings.isBlockColours();
            DanmakuLogger.debug("DanmakuSdkPresenterImpl", "onShowSettingChanged >> TYPE_COLOURS, blockColours:%b", blockColours);
            // Blocking colours forces every danmaku to white; unblocking removes the forced
            // colour.
            if (blockColours) {
                danmakuContext.setFixedColor(Color.WHITE);
            } else {
                danmakuContext.clearFixedColor();
            }
        }

        // image emoji
        if (settings.hasType(64)) {
            boolean blockImageEmoji = settings.isBlockImageEmoji();
            DanmakuLogger.debug("DanmakuSdkPresenterImpl", "onShowSettingChanged >> TYPE_IMAGE_EMOJI, blockImageEmoji:%b", blockImageEmoji);
            danmakuContext.setBlockImageEmoji(blockImageEmoji);
            if (!blockImageEmoji) {
                danmakuContext.requestRemeasure();
                danmakuContext.requestRedraw();
            }
        }

        // keywords
        if (settings.hasType(128)) {
            List<String> blockKeywords = settings.getKeywords();
            // A null list skips this block, so this call leaves the context's keywords unchanged.
            if (blockKeywords != null) {
                StringBuilder sb = new StringBuilder();
                for (String k : blockKeywords) {
                    sb.append(k);
                }
                DanmakuLogger.debug("DanmakuSdkPresenterImpl", "onShowSettingChanged >> TYPE_KEYWORDS, blockKeywords:%s", sb);
                danmakuContext.setBlockKeywords(blockKeywords);
            }
        }

        // fixed danmaku
        if (settings.hasType(1024)) {
            boolean blockFixed = settings.isBlockFixed();
            danmakuContext.setBlockFixed(blockFixed);
        }

        // scrolling danmaku
        if (settings.hasType(2048)) {
            boolean blockScrolling = settings.isBlockScrolling();
            danmakuContext.setBlockScrolling(blockScrolling);
        }

        // One notification is sent after all the context changes above, rather than one per
        // setting.
        danmakuContext.notifyConfigChanged();

        // subtitle area
        if (settings.hasType(16)) {
            boolean block = settings.isBlockSubtitleArea();
            DanmakuLogger.debug("DanmakuSdkPresenterImpl", "onShowSettingChanged >> TYPE_BLOCK_DANMAKU_IN_SUTITLE_AREA, block:%b", block);
            // Subtitle-area blocking changes the view's height, not the context, so it needs the
            // view created by init.
            setHeightLimited(block);
        }

        // system danmaku
        if (settings.hasType(512)) {
            boolean blockSystem = settings.isBlockSystem();
            DanmakuLogger.debug("DanmakuSdkPresenterImpl", "onShowSettingChanged >> TYPE_SYSTEM, blockSystem:%b", blockSystem);
            danmakuContext.setBlockSystem(blockSystem);
        }

    }


    @Override
    public boolean isPaused() {
        boolean ret = view.isPaused();
        DanmakuLogger.info("DanmakuSdkPresenterImpl", "isPaused:%b", ret);
        return ret;
    }

    @Override
    public boolean isShowing() {
        // Null-safe, so it returns false after release.
        boolean ret = view == null ? false : view.isShown();
        DanmakuLogger.info("DanmakuSdkPresenterImpl", "isShowing:%b", ret);
        return ret;
    }


    @Override
    public void setTransparency(int percent) {
        if (danmakuContext != null) {
            // Example: 50 becomes 0.5. The call is ignored before init and after release.
            float percentNew = percent / 100f;
            danmakuContext.setTransparency(percentNew);
        }
    }

    @Override
    public void setPlayRate(int rate) {
        if (danmakuContext != null && displayController != null) {
            // The rate is a percentage, so 150 becomes 1.5; the call is ignored until both the
            // context and the loader exist.
            displayController.setRate(rate / 100f);
        }
    }

    public void setHeightLimited(boolean heightLimited) {
        ViewGroup.LayoutParams lp = ((View) view).getLayoutParams();
        if (heightLimited) {
            // Multiplying before dividing keeps integer precision: a 1920 px screen gives 1536,
            // whereas 8 / 10 alone would be 0.
            lp.height = DisplayUtils2.getScreenHeight(container.getContext()) * 8 / 10;
        } else {
            lp.height = DisplayUtils2.getScreenHeight(container.getContext());
        }
        ((View) view).setLayoutParams(lp);
        ((View) view).requestLayout();
    }

    public DanmakuContext getDanmakuContext() {
        return danmakuContext;
    }

    public void init(DanmakuContext danmakuContext, DanmakuHandler.Callback callback) {
        // Order matters: the context and the view must exist before applySettings, whose handlers
        // use both, and the loader is built last.
        this.danmakuContext = danmakuContext;
        initView(viewType, callback);
        applySettings();
        // A null config selects DanmakuLoaderHandler, which still receives the null config.
        if (config != null && config.isPrefetchEnabled()) {
            displayController = new CacheFetchHandler(danmakuContext, player, config, this);
        } else {
            displayController = new DanmakuLoaderHandler(danmakuContext, player, config, this);
        }
    }


    @Override
    public void pause() {
        view.pause();
        if (displayController != null) {
            displayController.cancel();
        }
        DanmakuLogger.info("DanmakuSdkPresenterImpl", "pause");
    }


    @Override
    public void release() {
        synchronized (lock) {
            DanmakuLogger.info("DanmakuSdkPresenterImpl", "release");
            // Drawing stops and the view is released before its reference is dropped. The fields
            // are nulled, so afterwards isShowing returns false and the null-checked setters do
            // nothing.
            if (view != null) {
                view.hideAndPauseDrawTask();
                view.release();
                view = null;
            }
            if (danmakuContext != null) {
                danmakuContext.release();
                danmakuContext = null;
            }
            if (displayController != null) {
                displayController.cancel();
            }
        }
    }

    public void prepare(DanmakuParser player, DanmakuContext danmakuContext) {
        view.prepare(player, danmakuContext);
    }

    @Override
    public void seekTo(Long positionMs) {
        // When the loader reports that the target needs fetching, it fetches around the target
        // instead of the view seeking; otherwise the view seeks within the danmaku it already
        // holds.
        if (displayController.needsFetch(positionMs)) {
            showOrHide(true, positionMs);
        } else {
            view.seekTo(positionMs);
        }
        DanmakuLogger.info("DanmakuSdkPresenterImpl", "seekTo positionMs:" + positionMs + ";videoInfoTime:" + player.getCurrentPosition());
    }

    @Override
    public void setTouchFlag(boolean enable) {
        view.setTouchFlag(enable);
    }


    /**
     * Shared route to the loader for show, resume, setVisible and seeks that need a fetch; match
     * and target pass through unchanged.
     */
    public void showOrHide(boolean match, Long target) {
        displayController.fetchPart(match, target);
    }

    public void startPlayback() {
        view.start();
        DanmakuLogger.info("DanmakuSdkPresenterImpl", "start");
    }


    /**
     * Keeps the font between 16 and 28, so 12 gives 16 and 20 stays 20.
     */
    private int clampFontSize(int fontSize) {
        if (fontSize < 16) {
            return 16;
        }
        if (fontSize > 28) {
            return 28;
        }
        return fontSize;
    }

}
