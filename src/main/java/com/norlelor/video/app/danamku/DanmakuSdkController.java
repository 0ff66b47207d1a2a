/*
 * Drives a danmaku engine drawn inside a container view and keeps it in step with the video
 * player. initDanmaku builds the engine context, attaches a presenter fed by DanmakuRequest and a
 * PlayerDanmakuAdapter, and registers an event listener. The playback methods then forward to that
 * presenter, taking positions from the player manager. Two flags gate the calls: initialized is
 * set at the end of initDanmaku, prepared only when the engine reports onPlayStart, and release
 * clears both. Danmakus the engine reports removed are turned into DanmakuInfo and handed to the
 * DanmakuCallback on the main thread.
 */
package com.norlelor.video.app.danamku;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import app.danmaku.player.DanmakuManager;
import com.renberia.sdk.displayconfig.TextStyleProvider;
import com.renberia.sdk.libproxy.DanmakuEventListener;
import com.renberia.sdk.libproxy.DanmakuPresenter;
import com.norlelor.danmaku.danmaku.model.BaseDanmaku;
import com.norlelor.danmaku.danmaku.model.PlayerStateProvider;
import com.norlelor.danmaku.danmaku.model.TextStyle;
import com.norlelor.danmaku.danmaku.model.android.DanmakuContext;
import com.norlelor.danmaku.danmaku.model.android.DanmakuExtra;
import com.norlelor.danmaku.danmaku.model.DanmakuList;
import com.norlelor.danmaku.danmaku.model.DanmakuTimer;
import com.norlelor.danmaku.log.DanmakuLogger;
import com.norlelor.danmaku.render.DanmakuView2;
import com.norlelor.video.app.danamku.data.DanmakuDataParser;
import com.norlelor.video.app.danamku.data.DanmakuRequest;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.share.player.danmaku.DanmakuInfo;
import com.norlelor.video.share.player.danmaku.DanmakuUtils;
import com.norlelor.video.share.player.danmaku.IDanmakuCallBack;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.sccngitv.rzd.R;

import java.util.HashMap;

public class DanmakuSdkController {
    private ViewGroup danmakuContainer;
    private Context context;
    private OverlayContext overlayContext;
    private final String tag = "DanmakuSdkController@" + Integer.toHexString(hashCode());
    /**
     * Set only by the engine's onPlayStart callback and cleared by release; pause, resume, seekTo,
     * reset, setPlayRate and progress updates are ignored while it is false.
     */
    private boolean prepared = false;
    /**
     * Set as the last step of initDanmaku and cleared by release; every presenter call except the
     * one in release is skipped while it is false.
     */
    private boolean initialized = false;
    private DanmakuPresenter sdkPlayer;
    private DanmakuContext danmakuContext;
    private IDanmakuCallBack callBack;
    /**
     * Holds the latest batch from onDanmakusAdded; it is read only to log its size.
     */
    private DanmakuList parsedDanmakus;
    private DanmakuCallback listener;
    /**
     * Bound to the main looper so row limits and listener deliveries run on the UI thread; release
     * drops whatever is still queued.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());


    public DanmakuSdkController(Context context,
                                OverlayContext overlayContext, ViewGroup danmakuContainer, IDanmakuCallBack callBack) {
        this.context = context;
        this.overlayContext = overlayContext;
        this.danmakuContainer = danmakuContainer;
        this.callBack = callBack;
    }

    /**
     * Must run after attach has set sdkPlayer and danmakuContext, which initDanmaku ensures by
     * calling it right after attaching.
     */
    private void configureDanmaku() {

        sdkPlayer.onSettingChanged(DanmakuConfig.createDisplayConfig());
        danmakuContext.setTextSizeRange(DanmakuConfig.size32dp, DanmakuConfig.size48dp);
        // Row limits are computed and applied on the main thread, so they may take effect only
        // after initDanmaku has returned.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                int danmakuRows = DanmakuUtils.getDanmakuRows(context);
                HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
                maxLinesPair.put(1, danmakuRows);
                maxLinesPair.put(5, danmakuRows);
                maxLinesPair.put(4, danmakuRows);
                danmakuContext.setMaxLines(maxLinesPair);
            }
        });
    }

    /**
     * 隐藏
     */
    public void hide() {
        // Hiding needs only initialization, not prepared, so it works before playback starts.
        if (!initialized) {
            LogUtils.w(tag, "hide() sdk is uninitialized");
            return;
        }
        LogUtils.i(tag, "hide()");
        danmakuContainer.setVisibility(View.GONE);
        sdkPlayer.hide();
    }

    /**
     * 隐藏danmakuView。
     */
    public void hideDanmakuView() {

        // Works on the container alone and skips the initialized check, so it can be called at any
        // time; findViewById returns null when the container holds no view with that id.
        DanmakuView2 danmakuView = danmakuContainer.findViewById(R.id.danmaku_view);
        LogUtils.i(tag, "hideDanmakuView() danmakuView:", danmakuView);
        if (danmakuView != null) {
            danmakuView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化弹幕
     */
    public void initDanmaku() {
        LogUtils.i(tag, "initDanmaku");

        // 初始化弹幕引擎
        DanmakuLogger.enabled = true;
        // Each call makes a new manager and context and attaches a new presenter, replacing the
        // fields set by any earlier call.
        DanmakuManager danmakuManager = new DanmakuManager();

        // 弹幕参数配置
        danmakuContext = danmakuManager.createContext();
        danmakuContext.setDanmakuExtra(new DanmakuExtra("", ""));
        // the bullet engine of the view (attach's type 5): the packaged engine library, the system fonts
        danmakuContext.setBulletConfig(new DanmakuContext.BulletConfig("", ""));
        // 弹幕解析器
        danmakuContext.setParser(new DanmakuDataParser());

        // 播放器适配器
        PlayerDanmakuAdapter adapter = new PlayerDanmakuAdapter(overlayContext);
        DanmakuRequest danmakuRequest = new DanmakuRequest(overlayContext, callBack);

        sdkPlayer = danmakuManager.attach(context,
                4 | 1, danmakuContainer, danmakuRequest, adapter, new DanmakuEventListener() {

                    @Override
                    public void onDanmakusAdded(DanmakuList danmakus) {
                        parsedDanmakus = danmakus;
                        LogUtils.d(tag, "parseDanmakus() size:", danmakus.size());
                    }

                    @Override
                    public void onDanmakuAdded(BaseDanmaku baseDanmaku) {

                    }

                    @Override
                    public void onDanmakuRemoved(BaseDanmaku danmaku) {
                        LogUtils.d(tag, "danmakuShown :", danmaku.getDanmakuId(),
                                "; size:", parsedDanmakus.size());

                        // The numeric danmaku id is turned into a string for DanmakuInfo,
                        // alongside the content and uid.
                        DanmakuInfo danmakuInfo = new DanmakuInfo(danmaku.getContent(), danmaku.getUid(),
                                String.valueOf(danmaku.getDanmakuId()));
                        if (listener != null) {
                            // Delivery is posted to the main looper whatever thread raised the
                            // event, so listeners may touch views.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onDanmakuInfo(danmakuInfo);
                                }
                            });
                        }
                    }

                    @Override
                    public void onDanmakuClicked(BaseDanmaku danmaku) {
                        LogUtils.d(tag, "releaseResource() danmaku:", danmaku);
                    }

                    @Override
                    public void onDanmakuStateChanged(BaseDanmaku danmaku, boolean cached) {

                    }

                    @Override
                    public void onPlayStart() {
                        LogUtils.d(tag, "prepared");
                        prepared = true;
                    }

                    @Override
                    public void onDanmakuDisplayed(DanmakuTimer timer) {

                    }

                    @Override
                    public void onClear() {

                    }
                });
        configureDanmaku();

        sdkPlayer.setTouchFlag(false);
        sdkPlayer.setBlockTypes(0);

        // The danmaku type argument is ignored: every type gets a new DanmakuConfig text style.
        sdkPlayer.setStyleProvider(new TextStyleProvider() {
            @Override
            public TextStyle getStyle(int danmakuType) {
                return DanmakuConfig.createTextStyle();
            }
        });

        // The engine polls this provider for play state and position, both read live from the
        // adapter rather than cached.
        danmakuContext.setPlayerStateProvider(new PlayerStateProvider() {
            /**
             * 播放器状态
             * @return 播放中返回 2，否则返回 1
             */
            @Override
            public int getPlayerState() {
                return adapter.isPlaying() ? 2 : 1;
            }

            /**
             * 播放当前位置
             * @return 播放当前位置
             */
            @Override
            public long getCurrentPosition() {
                return adapter.getCurrentPosition();
            }
        });
        // Set only after every step above completes, so an exception partway leaves the controller
        // uninitialized and its gated methods inert.
        initialized = true;
    }

    /**
     * 判断是否展示中
     * @return 是否展示中
     */
    public boolean isShowing() {
        if (!initialized) {
            LogUtils.w(tag, "isShowing() sdk is uninitialized");
            return false;
        }
        boolean isShowing = sdkPlayer.isShowing();
        LogUtils.i(tag, "isShowing() isShowing:", isShowing);
        return isShowing;
    }

    /**
     * 让弹幕SDK感知到播放器进度改变。
     *
     * @param positionMs 播放器当前进度。
     */
    public void onVideoProgressChange(long positionMs) {
        // Both flags are required: progress reported before onPlayStart is logged and dropped.
        if (!initialized || !prepared) {
            LogUtils.w(tag, "onVideoProgressChange() sdk is " + "initialized:",
                    initialized, "; is prepared:", prepared);
            return;
        }
        // Zero and negative positions are not forwarded; for example, 0 at the very start of
        // playback leaves the engine position untouched.
        if (positionMs > 0) {
            sdkPlayer.updatePosition(positionMs);
        }
    }

    /**
     * 暂停弹幕。
     */
    public void pause() {
        if (!initialized || !prepared) {
            LogUtils.w(tag, "pause() sdk is initialized:",
                    initialized, "; is prepared:", prepared);
            return;
        }
        LogUtils.i(tag, "pause()");
        sdkPlayer.pause();
    }

    /**
     * 释放资源。
     */
    public void release() {
        // Flags are cleared first, so every gated method rejects calls until initDanmaku and
        // onPlayStart run again.
        this.prepared = false;
        this.initialized = false;
        // sdkPlayer is null if initDanmaku never ran, so release also works before initialization.
        if (sdkPlayer != null) {
            sdkPlayer.release();
        }
        // Drops queued row-limit updates and listener deliveries still pending on this handler.
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 清空弹幕。
     */
    public void reset() {
        if (!initialized || !prepared) {
            LogUtils.w(tag, "reset() sdk is initialized:",
                    initialized, "; is prepared:", prepared);
            return;
        }
        LogUtils.i(tag, "reset()");
        sdkPlayer.clear();
    }

    /**
     * 从播放器当前进度恢复弹幕。
     */
    public void resume() {
        if (!this.initialized || !this.prepared) {
            LogUtils.w(tag, "resume() sdk is initialized:",
                    this.initialized, "; is prepared:", this.prepared);
            return;
        }
        LogUtils.i(tag, "resume()");
        // Resumes from the player's live position rather than from where pause was called.
        sdkPlayer.resume((long) overlayContext.getPlayerManager().getCurrentPosition());
    }

    /**
     * 跳转到指定进度。
     *
     * @param positionMs 播放器当前进度。
     */
    public void seekTo(final Long positionMs) {
        if (!initialized || !prepared) {
            LogUtils.w(tag, "seekTo() sdk is initialized:",
                    initialized, "; is prepared:", prepared);
            return;
        }
        LogUtils.i(tag, "seekTo() positionMs:", positionMs);
        // The position is passed straight through; unlike onVideoProgressChange, no positive check
        // is made here.
        sdkPlayer.seekTo(positionMs);
    }

    /**
     * 设置监听。
     *
     * @param listener 弹幕监听。
     */
    public void setDanmakuListener(DanmakuCallback listener) {
        // May be set before or after initDanmaku; the removal callback checks it when each event
        // arrives.
        this.listener = listener;
    }

    /**
     * Needs both flags; the rate is passed to the presenter unchanged as an int.
     */
    public void setPlayRate(int playRate) {
        if (!initialized || !prepared) {
            LogUtils.w(tag, "setPlayRate() sdk is initialized:",
                    initialized, "; is prepared:", prepared);
            return;
        }
        LogUtils.i(tag, "setPlayRate() rate:", playRate);
        // Only values above 0 are used.
        if (playRate > 0) {
            sdkPlayer.setPlayRate(playRate);
        }
    }

    /**
     * 显示弹幕。
     */
    public void show() {
        if (!this.initialized) {
            LogUtils.w(tag, "show() sdk is uninitialized");
            return;
        }
        LogUtils.i(tag, "show()");
        // Unlike resume, show needs only initialization; the container is made visible before the
        // presenter is shown at the player position.
        this.danmakuContainer.setVisibility(View.VISIBLE);
        sdkPlayer.show((long) overlayContext.getPlayerManager().getCurrentPosition());
    }

    /**
     * 显示danmakuView。
     */
    public void showDanmakuView() {
        DanmakuView2 danmakuView = this.danmakuContainer.findViewById(R.id.danmaku_view);
        LogUtils.i(tag, "showDanmakuView() danmakuView:", danmakuView);
        if (danmakuView != null) {
            danmakuView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 从播放器当前进度开始弹幕。
     */
    public void start() {
        // Only initialized is checked, since prepared turns true only after the engine reports
        // onPlayStart.
        if (!initialized) {
            LogUtils.d(tag, "start() sdk is uninitialized");
            return;
        }
        LogUtils.i(tag, "start()");
        sdkPlayer.setVisible(true);
        sdkPlayer.start((long) overlayContext.getPlayerManager().getCurrentPosition());
    }

}
