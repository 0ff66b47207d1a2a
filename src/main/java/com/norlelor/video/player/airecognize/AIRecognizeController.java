/*
 * Coordinates video recognition for one player. The constructor registers a shared config object
 * with the AIRecognizeManager singleton. init() starts a worker HandlerThread, builds the guide,
 * recognition and other-event sub-controllers on its looper plus the main looper, then posts
 * InitDataRunnable to load dynamic config on that thread. After init, handleEvent routes integer
 * events either inward to the sub-controllers and overlay view, or outward to the provider's
 * callback, while media info and results reach registered AIRecognizeListener objects through one
 * ListenerDispatcher. release() cancels pending setup, quits the thread and releases
 * sub-controllers and modules, so init() can run again.
 */
package com.norlelor.video.player.airecognize;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.KeyEvent;

import base.dispatch.common.core.ListenerGroup;

import com.norlelor.sdk.player.IConfigProvider;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.feature.airecognize.bean.config.RecognizeDynamicConfig;
import com.norlelor.video.player.feature.airecognize.data.MediaInfo;
import com.norlelor.video.player.feature.airecognize.data.RecognizeResultBean;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 视频识别主控逻辑<br/>
 */
@SuppressLint("LongLogUtilsTag")
public class AIRecognizeController implements RecognizeController {
    /**
     * The identity hash in hex lets log lines from several controller instances be told apart.
     */
    private String tag = "AIRecognizeController@" + Integer.toHexString(hashCode());
    /**
     * These fields are volatile because init and release write them under the object lock while
     * event methods read them without it; each reader copies the field into a local once, so its
     * null check and its call use the same object.
     */
    private volatile AIRecognizeGuideController guideController;
    private volatile RecogController recogController;
    private volatile OtherRecogController eventHandler;
    private Context context;
    private PlayerInfo infoProvider;
    private AIRecognizeProvider envProvider;
    /**
     * Created once and handed to RecogController, so listeners added before or after init all
     * receive its callbacks.
     */
    private final ListenerDispatcher listenerDispatcher = new ListenerDispatcher();
    private HandlerThread handlerThread;
    private InitDataRunnable initDataRunnable;
    /**
     * Set and cleared under the object lock in init and release; handleEvent reads it without the
     * lock and drops every event while it is false.
     */
    private boolean initialized;
    /**
     * Held strongly here; AIRecognizeManager keeps only a weak reference, so this field is what
     * keeps the shared config alive.
     */
    private AIRecognizeController2 config;
    /**
     * Each module gets init() during init(), start() when InitDataRunnable runs and release() in
     * release(), so the list has to be set before init() for that order to hold.
     */
    private List<RecognizeManager> modules;

    /**
     * 创建实例<br/>
     */
    public AIRecognizeController(PlayerInfo adapter, AIRecognizeProvider provider, Context appContext) {
        infoProvider = adapter;
        envProvider = provider;
        // Only the application context is kept; init() uses it solely to obtain the main looper.
        this.context = appContext.getApplicationContext();
        config = new AIRecognizeController2();
        config.setProvider(envProvider);
        config.setAdapter(infoProvider);
        // Clears any profile left on the shared dynamic config; InitDataRunnable later sets the
        // provider's filter before parsing.
        RecognizeDynamicConfig.getInstance().setProfile(null);
        // Registering here means manager queries answer from this controller's config even before
        // init() runs.
        AIRecognizeManager.getInstance().setConfig(config);
    }

    /**
     * Reads program type, album id, tv id and VIP state from the player info at call time, so each
     * call reflects the current media.
     */
    private MediaInfo createRecognizeInfo() {
        return new MediaInfo(infoProvider.getProgramType(),
                infoProvider.getAlbumId(),
                infoProvider.getTvId(),
                infoProvider.isVip());
    }

    /**
     * Rx event<br/>
     */
    private void dispatchRxEvent(int events, int params, Object obj, Object... extObjs) {
        LogUtils.i(tag, "doRxEvents events:", events, ",params:", params);

        // Every event reaching this method has bit 0x1000 set; 4099 and 4100 map to show() and
        // hide(), which restart or re-check the guide.
        if (events == 4099) {
            show();
        } else if (events == 4100) {
            hide();
        } else if (events == 4097) {
            RecognizeView recognizeView = envProvider.getOverlayController();
            if (recognizeView != null) {
                recognizeView.startRecognize();
            }
        } else if (events == 4098) {
            // For 4098 the params value is passed unchanged to the overlay as its new state.
            RecognizeView recognizeView = envProvider.getOverlayController();
            if (recognizeView != null) {
                recognizeView.setState(params);
            }
        } else if (events == 4101) {
            pauseRecognize();
        } else if (events == 4102) {
            stopRecognize();
        } else if (events == 4103) {
            resumeRecognize();
        } else if (events == 4104 || events == 4105 || events == 4106 || events == 4107
                || events == 4108 || events == 4109 || events == 4111 || events == 4112) {
            // Codes 4104 to 4109, 4111 and 4112 go unchanged to OtherRecogController; 4110 and any
            // other code with bit 0x1000 match no branch and are only logged.
            OtherRecogController eventHandler = this.eventHandler;
            if (eventHandler != null) {
                eventHandler.dispatchMessage(events, params, obj);
            }
        }
    }

    /**
     * Tx event<br/>
     */
    private void dispatchTxEvent(int events, int params, Object obj, Object... extObjs) {
        LogUtils.i(tag, "doTxEvents events:", events, ",params:", params);
        // Tx events leave through the provider's callback with their arguments unchanged; nothing
        // is sent when the callback is null.
        if (infoProvider != null) {
            RecognizeCallback callback = envProvider.getCallback();
            if (callback != null) {
                callback.dispatchEvent(events, params, obj, extObjs);
            }
        }
    }

    @Override
    public void show() {
        // Like the methods below, this is a no-op before init() creates the guide controller.
        AIRecognizeGuideController guideController = this.guideController;
        if (guideController != null) {
            guideController.restartGuide();
        }
    }

    @Override
    public void hide() {
        AIRecognizeGuideController guideController = this.guideController;
        if (guideController != null) {
            guideController.checkGuideAgain();
        }
    }

    @Override
    public void updatePosition(long time) {
        // The playback position is handed to the guide controller, which resumes its guide checks
        // from that time.
        AIRecognizeGuideController guideController = this.guideController;
        if (guideController != null) {
            guideController.resumeCheckGuide(time);
        }
    }

    @Override
    public void pause() {
        AIRecognizeGuideController guideController = this.guideController;
        if (guideController != null) {
            // The guide controller's destroy() is called but the field stays set, so later show()
            // and updatePosition() calls still reach the same instance.
            guideController.destroy();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Keys go only to the overlay view; false is returned when there is no overlay, so the
        // caller can handle the key itself.
        RecognizeView mAIRecognizeView = envProvider.getOverlayController();
        LogUtils.d(tag, "dispatchKeyEvent iaiRecognizeView:", mAIRecognizeView);
        if (mAIRecognizeView != null) {
            return mAIRecognizeView.dispatchKeyEvent(keyEvent);
        }
        return false;
    }

    @Override
    public boolean handleEvent(int events, int params, Object obj, Object... extObjs) {
        LogUtils.i(tag, "dispatchAIRecognizeEvent:", events, ", isInited=", initialized);
        if (!initialized) {
            return false;
        }

        // Routing tests single bits: 4099 is 0x1003, masked to 0x1000, so it goes Rx; 8193 is
        // 0x2001, so it goes Tx. A code with both bits goes Rx only because that test runs first,
        // and a code with neither is ignored yet still returns true.
        if ((events & 0x1000) == 4096) {
            dispatchRxEvent(events, params, obj, extObjs);
        } else if ((events & 0x2000) == 8192) {
            dispatchTxEvent(events, params, obj, extObjs);
        }
        return true; //Always success
    }

    @Override
    public void stop() {
        // init() calls this last, so the overlay and every listener start with the current media
        // before any recognition runs.
        MediaInfo mediaInfo = createRecognizeInfo();
        envProvider.getOverlayController().setMedia(mediaInfo);
        listenerDispatcher.onInfoUpdated(mediaInfo);
    }

    @Override
    public synchronized void init() {
        LogUtils.i(tag, ">> AIRecognizeController init()");
        // Repeated calls do nothing until release() resets the flag.
        if (initialized) {
            return;
        }

        initialized = true;
        // Re-registering makes this controller's config the active one on the singleton again,
        // even if another controller registered its own config after this one was constructed.
        AIRecognizeManager.getInstance().setConfig(config);

        // A new worker thread is created on each init; its looper is the first looper argument to
        // every sub-controller and module, and the main looper is the second.
        handlerThread = new HandlerThread("AIRecognizeController");
        handlerThread.start();

        Looper mAIRecognizeographicLooper = handlerThread.getLooper();
        Looper backgroundLooper = context.getMainLooper();

        // The overlay is told to stop any running recognition before the new sub-controllers
        // exist.
        envProvider.getOverlayController().stopRecognize();

        guideController = new AIRecognizeGuideController(mAIRecognizeographicLooper, backgroundLooper,
                infoProvider, envProvider);
        // RecogController receives the guide controller, so the guide controller has to be built
        // first.
        recogController = new RecogController(mAIRecognizeographicLooper, backgroundLooper,
                infoProvider, envProvider, guideController,
                listenerDispatcher);
        eventHandler = new OtherRecogController(mAIRecognizeographicLooper, backgroundLooper,
                infoProvider, envProvider);

        // Posted only after all three fields are assigned, because run() reads guideController and
        // recogController and only logs a warning if either is null.
        initDataRunnable = new InitDataRunnable(tag, this);
        new Handler(handlerThread.getLooper()).post(initDataRunnable);

        // Module init runs now on the calling thread, while their start() comes later from the
        // worker thread inside InitDataRunnable.
        if (modules != null) {
            for (RecognizeManager module : modules) {
                module.init(mAIRecognizeographicLooper, backgroundLooper, infoProvider, envProvider);
            }
        }

        stop();

        LogUtils.i(tag, "<< AIRecognizeController init()");
    }

    public void addListener(AIRecognizeListener listener) {
        listenerDispatcher.addListener(listener);
    }

    /**
     * 终止视频识别逻辑<br/>
     */
    public void stopRecognize() {
        // Rx event 4102 ends up here; the recognition controller cancels its current request.
        RecogController recogController = this.recogController;
        if (recogController != null) {
            recogController.cancelCurrent();
        }
    }

    /**
     * 恢复初始化识别逻辑<br/>
     */
    public void resumeRecognize() {
        // Rx event 4103 ends up here; the recognition controller restarts its last request.
        RecogController recogController = this.recogController;
        if (recogController != null) {
            recogController.restartLast();
        }
    }

    public void setModules(List<RecognizeManager> modules) {
        this.modules = modules;
    }

    @Override
    public synchronized void release() {
        LogUtils.i(tag, "release()");
        if (!initialized) {
            return;
        }

        // Cancelling first makes a runnable that has already left the queue return early, and
        // quit() then discards anything still queued.
        if (initDataRunnable != null) {
            initDataRunnable.cancel();
        }

        if (handlerThread != null) {
            handlerThread.quit();
        }
        AIRecognizeGuideController guideController = this.guideController;
        if (guideController != null) {
            guideController.release();
        }
        RecogController recogController = this.recogController;
        if (recogController != null) {
            recogController.release();
        }

        if (modules != null) {
            for (RecognizeManager module : modules) {
                module.release();
            }
        }

        // Resetting the flag makes handleEvent return false until a later init() builds a new
        // thread and new sub-controllers.
        initialized = false;
    }

    public void pauseRecognize() {
        // Rx event 4101 ends up here and calls startRequest() on the recognition controller.
        RecogController recogController = this.recogController;
        if (recogController != null) {
            recogController.startRequest();
        }
    }

    /**
     * Implements the listener interface itself, so it can be passed wherever one listener is
     * expected and fan each call out, in getListeners() order, on the calling thread.
     */
    private static class ListenerDispatcher extends ListenerGroup<AIRecognizeListener> implements AIRecognizeListener {

        @Override
        public void onInfoUpdated(MediaInfo info) {
            for (AIRecognizeListener listener : getListeners()) {
                listener.onInfoUpdated(info);
            }
        }

        @Override
        public void onResultsUpdated(List<RecognizeResultBean> results) {
            for (AIRecognizeListener listener : getListeners()) {
                listener.onResultsUpdated(results);
            }
        }

        @Override
        public void onFinished() {
            for (AIRecognizeListener listener : getListeners()) {
                listener.onFinished();
            }
        }
    }

    /**
     * 数据初始化执行器<br/>
     */
    private static class InitDataRunnable implements Runnable {
        /**
         * The weak reference keeps a queued runnable from holding the controller alive; every step
         * re-reads it and stops if the controller is gone.
         */
        WeakReference<AIRecognizeController> controllerRef;
        private String tag;
        AtomicBoolean cancelled = new AtomicBoolean(false);

        /**
         * 创建实例<br/>
         */
        public InitDataRunnable(String tag, AIRecognizeController controller) {
            this.controllerRef = new WeakReference<>(controller);
            this.tag = tag;
        }

        /**
         * 取消执行动作<br/>
         */
        public synchronized void cancel() {
            cancelled.set(true);
        }

        /**
         * 初始化播放时长修正数据<br/>
         */
        private void initCorrectDuration() {
            AIRecognizeController controller = controllerRef.get();
            if (controller == null) {
                return;
            }
            // Starts at -2 when no config provider exists, and any value of 0 or below becomes 0.
            // For example, -1 gives a hide time of 0, while 3000 is stored as 3000.
            int correctDuration = -2;
            IConfigProvider config = PlayerSdk.getInstance().getConfigProvider();
            if (config != null) {
                correctDuration = config.getInt("current_position_correct_duration");
            }
            LogUtils.i(tag, "init data position correctDuration:", correctDuration);
            if (correctDuration <= 0) {
                correctDuration = 0;
            }
            controller.config.setQHideTime(correctDuration);

        }

        private void initAudioTrack() {
            AIRecognizeController controller = controllerRef.get();
            if (controller == null) {
                return;
            }

            boolean supportAudioTrack = false;
            IConfigProvider config = PlayerSdk.getInstance().getConfigProvider();
            if (config != null) {
                supportAudioTrack = config.getBoolean("support_sound_pool");
            }
            LogUtils.i(tag, "init data supportAudioTrack:", supportAudioTrack);
            // forceShow is the inverse of support_sound_pool, so with no config provider the flag
            // stays false and forceShow becomes true.
            if (supportAudioTrack) {
                controller.config.setForceShow(false);
            } else {
                controller.config.setForceShow(true);
            }
        }

        @Override
        public void run() {
            LogUtils.i(tag, "InitDataRunnable run start");
            if (cancelled.get()) {
                return;
            }
            if (controllerRef == null) {
                return;
            }
            AIRecognizeController controller = controllerRef.get();
            if (controller == null) {
                return;
            }

            // The profile must be set before parseJson, which parses using the provider's owner
            // key as the session id.
            String sessionId = controller.envProvider.getOwnerKey();
            RecognizeDynamicConfig dynamicConfig = RecognizeDynamicConfig.getInstance();
            dynamicConfig.setProfile(controller.envProvider.getFilter());
            dynamicConfig.parseJson(sessionId);
            controller.config.setDynamicConfig(dynamicConfig);
            LogUtils.i(tag, "is fix vc guide allowed:", controller.config.isFixVcGuideAllowed());
            // The dynamic config is attached before these steps and before the sub-controllers
            // load their data.
            initCorrectDuration();//init data position

            initAudioTrack();//init audio track

            // Order on the worker thread: the guide loads its data, then recognition goes idle,
            // then modules start.
            AIRecognizeGuideController guideController = controller.guideController;
            if (guideController != null) {
                guideController.initData();
            } else {
                LogUtils.w(tag, "InitDataRunnable mAIRecognizeGuideController is null");
            }
            RecogController recogController = controller.recogController;
            if (recogController != null) {
                recogController.onIdle();
            } else {
                LogUtils.w(tag, "InitDataRunnable mAIRecognizeRecogController is null");
            }

            if (controller.modules != null) {
                for (RecognizeManager module : controller.modules) {
                    module.start();
                }
            }

            LogUtils.i(tag, "InitDataRunnable run end");
        }

    }
}
