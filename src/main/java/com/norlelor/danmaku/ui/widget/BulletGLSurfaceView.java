/*
 * A transparent GLSurfaceView overlay that draws danmaku through a BulletEngine, while a
 * DanmakuHandler on its own Looper drives timing, parsing and the danmaku lists. prepare stores
 * the parser and context and builds the handler and engine. start sends the handler its start
 * message, posts a task that asks the handler to draw once a second, and starts the engine along
 * with a TouchHelper. On the GL thread, onDrawFrame binds the engine's renderer on the first frame
 * and then applies alpha, clears, and draws the mask and bullets; drawDanmakus requests those
 * frames and watches for a GL thread that stops drawing. The engine, handler and renderer flag are
 * shared between the UI, handler and GL threads under the view's monitor; destroyEngines tears
 * them down, and start or resume rebuilds them.
 */
package com.norlelor.danmaku.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.norlelor.danmaku.bullet.BulletBitmaps;
import com.norlelor.danmaku.bullet.BulletEngine;
import com.norlelor.danmaku.danmaku.custom.DanmakuMask;
import com.norlelor.danmaku.danmaku.model.BaseDanmaku;
import com.norlelor.danmaku.danmaku.model.DanmakuList;
import com.norlelor.danmaku.danmaku.model.android.DanmakuContext;
import com.norlelor.danmaku.danmaku.model.android.SystemDanmakuHolder;
import com.norlelor.danmaku.danmaku.util.Clock2;
import com.norlelor.danmaku.danmaku.util.DanmakuUtils2;
import com.norlelor.danmaku.danmaku.util.LogDispatcher;
import com.norlelor.danmaku.mask.source.MaskSource;
import com.norlelor.danmaku.parser.base.DanmakuParser;
import com.norlelor.danmaku.render.DanmakuController;
import com.norlelor.danmaku.render.DanmakuHandler;
import com.norlelor.danmaku.render.DanmakuView2;
import com.norlelor.danmaku.render.PerformanceMonitor;

import java.util.LinkedList;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class BulletGLSurfaceView extends GLSurfaceView implements DanmakuView2, DanmakuController {

    /**
     * Picks the Looper in getLooper (1 main thread, 2 urgent-display thread, 3 lowest-priority
     * thread, anything else default priority); it is read only when a new handler is created.
     */
    protected int mDrawingThreadType = 0;
    private DanmakuHandler engineHandler;
    private SystemDanmakuHolder systemDanmakus;
    /**
     * HandlerThread started by getLooper; null when the main Looper is used or after teardown.
     */
    private HandlerThread drawThread;
    /**
     * Counts drawDanmakus calls that requested a render; every 600th call runs the stuck check.
     */
    private long frameCount;

    /**
     * Kept so a recreated handler gets the same config; onDrawFrame also reads it for the mask
     * layout.
     */
    private DanmakuContext danmakuContext;
    /**
     * Kept so prepareEngine can hand the same parser to a recreated handler.
     */
    private DanmakuParser danmakuSource;
    private BulletEngine bulletEngine;

    private SurfaceHolder surfaceHolder;
    /**
     * Held so destroyEngines can run destroyRenderLoop on the GL thread.
     */
    private DanmakuRenderer renderer;
    /**
     * Volatile because both the GL thread and the surface callbacks write it and other threads
     * read it through isViewReady.
     */
    private volatile boolean surfaceReady;

    /**
     * Stored so prepareEngine can pass it to a handler created later.
     */
    private DanmakuHandler.Callback callback;

    private boolean drawingCacheEnabled = true;
    // 控制渲染的开关，与View的 visibility 属性相互独立
    private boolean visible = true;
    private boolean touchEnabled = true;
    /**
     * Set by clear; onDrawFrame consumes it only while the view is not shown, and in that case
     * skips drawing for the frame.
     */
    private boolean clearPending = false;

    private OnDanmakuClickListener onClickListener;
    /**
     * Created once in start and dropped in destroyEngines; touches are ignored while it is null.
     */
    private TouchHelper touchHelper;
    /**
     * Starts true; start sets it false once the engine runs, and destroyEngines sets it back.
     * While it is true onDrawFrame draws nothing, touches are not forwarded, and destroyRenderLoop
     * exits.
     */
    private volatile boolean enginePaused = true;
    /**
     * Self-rescheduling draw request built in prepareEngine and removed from the handler in
     * destroyEngines.
     */
    private Runnable postDrawTask;

    private DanmakuMask danmakuMask;
    /**
     * True once the engine's renderer is bound to the current Surface on the GL thread; surface
     * destruction and engine teardown clear it, so the next frame binds again.
     */
    private volatile boolean rendererInitialized = false;

    /**
     * Milliseconds spent in the drawing part of the last onDrawFrame, measured with
     * elapsedRealtime.
     */
    private long lastDrawDuration;
    private LinkedList<Long> frameTimes;
    /**
     * Incremented on every GL frame and reported next to frameCount when a stall is logged.
     */
    private long renderedFrames;
    /**
     * Armed by drawDanmakus every 600 requests and cleared by each GL frame; if it is still set at
     * the next check, no frame was drawn in between.
     */
    private boolean stuckCheckPending = false;
    /**
     * Only ever set to true, so the stall report is logged at most once per view.
     */
    private boolean stuckReported = false;

    /**
     * GL-thread callbacks: marks the surface ready, passes the surface size to the engine, and
     * draws each frame while holding the view's monitor.
     */
    private class DanmakuRenderer implements Renderer {

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            BulletGLSurfaceView.this.surfaceReady = true;
            // The name lets drawDanmakus find this thread in Thread.getAllStackTraces for the
            // stall report.
            Thread.currentThread().setName("DanmakuGLThread");
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // The size reaches the engine only if it already exists when the surface changes.
            if (bulletEngine != null) {
                bulletEngine.setDisplayRect(0, 0, width, height);
            }

        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // Holding the view's monitor stops destroyEngines from releasing or nulling
            // bulletEngine in the middle of a frame.
            synchronized (BulletGLSurfaceView.this) {
                ++renderedFrames;
                // Any frame that runs, even one that returns early below, proves the GL thread is
                // alive.
                stuckCheckPending = false;
                // 收集当前的帧率
                if (engineHandler != null) {
                    PerformanceMonitor monitor = engineHandler.getPerformanceMonitor();
                    if (monitor != null) {
                        monitor.recordFrame(System.nanoTime());
                    }
                }

                // 初始化 bullet 渲染线程
                if (!rendererInitialized && bulletEngine != null) {
                    bulletEngine.initRenderer(BulletGLSurfaceView.this.surfaceHolder.getSurface());
                    rendererInitialized = true;
                }

                // clear() itself sets clearPending and calls requestRender, so the flag is reset
                // after the call; nothing else is drawn this frame. While the view is shown the
                // flag stays set and drawing goes on normally.
                if (clearPending && !isShown()) {
                    clear();
                    clearPending = false;
                    return;
                }

                if (enginePaused || bulletEngine == null) {
                    return;
                }

                long startTime = Clock2.elapsedRealtime();

                // 设置透明度
                DanmakuContext config = getConfig();
                if (config != null) {
                    // Clamps the context alpha to getMaxAlpha and maps 0..255 to 0..1, so 204
                    // becomes 0.8.
                    int alpha = config.alpha;
                    if (alpha > config.getMaxAlpha()) {
                        alpha = config.getMaxAlpha();
                    }
                    bulletEngine.setAlpha(alpha / 255F);
                }

                // A fully transparent clear, together with the TRANSPARENT surface format, lets
                // the video below show wherever nothing is drawn.
                GLES20.glClearColor(0, 0, 0, 0);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

                if (danmakuMask != null) {
                    // The mask is drawn before the bullets on the same cleared buffer.
                    danmakuMask.drawMask(null);
                }

                // 小米 Android 10 横屏时修正遮罩位置
                if (danmakuMask != null && danmakuContext != null && visible) {
                    if ("Xiaomi".equalsIgnoreCase(Build.BRAND) && Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && isLandscape()) {
                        danmakuMask.adjustLayout(
                                danmakuContext.getDisplayer().getWidth(),
                                danmakuContext.getDisplayer().getHeight(),
                                danmakuContext.getPlayerWidth(),
                                danmakuContext.getPlayerHeight()
                        );
                    }
                }

                // 绘制弹幕
                bulletEngine.drawBullets();

                // 记录本帧绘制耗时
                lastDrawDuration = Clock2.elapsedRealtime() - startTime;
            }
        }

        /**
         * Runs on the GL thread through queueEvent from destroyEngines. It calls destroyRender and
         * sleeps 10 ms in a loop until enginePaused is true or the engine is null; destroyEngines
         * sets both during teardown, which ends the loop.
         */
        public void destroyRenderLoop() {
            // 等待渲染线程退出
            while (true) {
                // Same lock as destroyEngines, so the engine cannot be released or nulled
                // between the check and the call.
                synchronized (BulletGLSurfaceView.this) {
                    if (enginePaused || bulletEngine == null) {
                        break;
                    }
                    bulletEngine.destroyRender();
                }
                try {
                    // Sleeping outside the lock lets destroyEngines take the monitor and finish
                    // releasing the engine.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public BulletGLSurfaceView(Context context) {
        super(context);
        setupGl();
    }

    public BulletGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupGl();
    }

    /**
     * Sets up a translucent GLES 2 surface with an RGBA8888 config, a 16-bit depth buffer and no
     * stencil, drawn only when requestRender is called.
     */
    private void setupGl() {
        // 作为媒体覆盖层，位于视频 Surface 之上
        setZOrderMediaOverlay(true);
        // Drawing caches are turned off because all output goes through GL.
        setWillNotCacheDrawing(true);
        setDrawingCacheEnabled(false);
        //设置主版本号
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        // setRenderer must come before setRenderMode, since it starts the GL thread that
        // setRenderMode talks to.
        setRenderer(renderer = new DanmakuRenderer());
        // 手动调用 requestRender 进行渲染
        setRenderMode(RENDERMODE_WHEN_DIRTY);

        // Cached for onDrawFrame's getSurface; surfaceCreated replaces it with the live holder.
        surfaceHolder = getHolder();
    }

    private boolean isLandscape() {
        Resources resources = getResources();
        return resources != null && resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Creates the handler only if none exists, on the Looper chosen by mDrawingThreadType and with
     * the current render switch. Creates the BulletEngine only if it is absent and the context has
     * a bullet config, and a failed initEngine leaves it null. It then pushes the engine (possibly
     * null), config, source and callback into the handler, prepares it, and builds a fresh
     * postDrawTask.
     */
    private void prepareEngine() {
        if (engineHandler == null) {
            // getLooper quits any draw thread still referenced before choosing a new Looper.
            engineHandler = new DanmakuHandler(getLooper(this.mDrawingThreadType), this, visible);
            engineHandler.setSystemDanmakus(systemDanmakus);
        }

        if (bulletEngine == null
                && danmakuContext != null)
        {
            if (danmakuContext.getBulletConfig() != null) {
                String bulletResPkg = danmakuContext.getBulletConfig().getResPackage();
                String bulletResSubPath = danmakuContext.getBulletConfig().getResSubPath();
                // 创建一个
                bulletEngine = new BulletEngine(
                        getContext(), bulletResPkg, bulletResSubPath
                );
                if (!bulletEngine.initEngine()) {
                    bulletEngine = null;
                }
            }
        }

        engineHandler.setBulletEngine(bulletEngine);

        engineHandler.setConfig(danmakuContext);
        engineHandler.setDanmakuSource(danmakuSource);
        engineHandler.setCallback(callback);
        engineHandler.prepare();

        // While shown and bound to a surface, asks the handler to draw, then posts itself again
        // after 1000 ms as long as a handler exists; start posts it the first time.
        this.postDrawTask = new Runnable() {
            @Override
            public void run() {
                if (isShown() && rendererInitialized) {
                    drawFrame();
                }
                if (engineHandler != null) {
                    engineHandler.postDelayed(this, 1000);
                }
            }
        };
    }

    /**
     * Teardown order: unschedule postDrawTask, queue the render-loop shutdown on the GL thread,
     * stop the engine and mark it paused, then release and null it under the monitor so a frame
     * never sees a half-released engine. After that it drops the touch helper and shared bitmaps,
     * stops the handler, and clears the references.
     */
    private void destroyEngines() {
        if (postDrawTask != null && engineHandler != null) {
            engineHandler.removeCallbacks(postDrawTask);
        }

        if (bulletEngine != null) {
            // gl 线程
            this.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // 等待渲染线程结束
                    renderer.destroyRenderLoop();
                }
            });
            bulletEngine.stop();
            // Set before release, so onDrawFrame and destroyRenderLoop stop using the engine.
            enginePaused = true;
            synchronized (this) {
                bulletEngine.release();
                bulletEngine = null;
                rendererInitialized = false;
            }
            touchHelper = null;
            BulletBitmaps.clear();
        }

        if (engineHandler != null) {
            // Only when a draw thread exists but is no longer alive is the handler's drawTask quit
            // and cleared directly; in every other case, including main-Looper mode where
            // drawThread is null, engineHandler.quit() is called.
            if (drawThread != null && !drawThread.isAlive()) {
                engineHandler.drawTask.quit();
                engineHandler.drawTask = null;
            } else {
                engineHandler.quit();
            }
            // Nulled under the same monitor that onDrawFrame and surfaceChanged use to read it.
            synchronized (this) {
                engineHandler = null;
            }
        }
        if (drawThread != null) {
            drawThread = null;
        }
    }

    private void drawFrame() {
        if (engineHandler != null) {
            engineHandler.requestDraw();
        }
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        if (engineHandler != null) {
            engineHandler.addDanmaku(item);
        }
    }

    @Override
    public void addDanmakus(DanmakuList danmakus) {
        if (engineHandler != null) {
            engineHandler.addDanmakus(danmakus);
        }
    }

    public void addSystemDanmakus(SystemDanmakuHolder holder) {
        systemDanmakus = holder;
        if (engineHandler != null) {
            engineHandler.setSystemDanmakus(holder);
        }
    }

    /**
     * Does nothing until the surface exists. Otherwise it schedules a GL frame with clearPending
     * set and clears the engine's bullets at once on the calling thread.
     */
    @Override
    public void clear() {
        if (!isViewReady() || surfaceHolder == null) {
            // not created
            return;
        }
        clearPending = true;
        requestRender();

        if (bulletEngine != null) {
            bulletEngine.clear();
        }
    }

    @Override
    public void clearDanmakusOnScreen() {
        if (engineHandler != null) {
            engineHandler.clearDanmakusOnScreen();
        }
        if (bulletEngine != null) {
            bulletEngine.clear();
        }
    }

    /**
     * Returns -1 without requesting a frame when not shown; otherwise requests a GL frame and
     * returns 0. Calls 0, 600, 1200 and so on arm the stall check. If the previous arm is still
     * set, no GL frame ran during the last 600 requests, so the GL thread's stack is logged once
     * through LogDispatcher.error.
     */
    @Override
    public long drawDanmakus() {
        if (!isShown()) {
            return -1;
        }
        requestRender();
        // milliseconds
        long duration = 0;
        if (frameCount % 600 == 0) {
            if (stuckCheckPending && !stuckReported) {
                StringBuilder stringBuilder = new StringBuilder();
                // Finds the thread named in onSurfaceCreated and collects only the first match's
                // frames.
                for (Map.Entry<Thread, StackTraceElement[]> threadEntry : Thread.getAllStackTraces().entrySet()) {
                    if (!"DanmakuGLThread".equals(threadEntry.getKey().getName())) {
                        continue;
                    }
                    for (StackTraceElement stackTraceElement : threadEntry.getValue()) {
                        stringBuilder.append(
                                stackTraceElement.getClassName()+"."+stackTraceElement.getMethodName()+"("+stackTraceElement.getFileName()+":"+stackTraceElement.getLineNumber()+")"+"\n"
                        );
                    }
                    break;
                }
                stuckReported = true;
                LogDispatcher.error("BulletGLView", "danmaku stuck, request %d frames, draw %d frames, stack %s", frameCount, renderedFrames, stringBuilder.toString());
            }
            stuckCheckPending = true;
        }
        frameCount += 1;
        return duration;
    }

    @Override
    public void enableDanmakuDrawingCache(boolean enabled) {
        drawingCacheEnabled = enabled;
    }

    public View getView() {
        return this;
    }

    public DanmakuContext getConfig() {
        if (engineHandler == null) {
            return null;
        }
        return engineHandler.getConfig();
    }

    public long getCurrentTime() {
        if (engineHandler != null) {
            return engineHandler.getCurrentTime();
        }
        return 0;
    }

    @Override
    public DanmakuList getCurrentVisibleDanmakus() {
        if (engineHandler != null) {
            return engineHandler.getVisibleDanmakus();
        }
        return null;
    }

    public Thread getDrawThread() {
        return drawThread;
    }

    /**
     * First quits any draw thread still referenced. Type 1 returns the main Looper and starts no
     * thread; 2 and 3 start a HandlerThread at urgent-display or lowest priority, and any other
     * type uses default priority. The priority value ends up in the thread name.
     */
    protected Looper getLooper(int type) {
        HandlerThread handlerThread = drawThread;
        if (handlerThread != null) {
            handlerThread.quit();
            drawThread = null;
        }
        int priority;
        switch (type) {
            case 1:
                return Looper.getMainLooper();

            case 2:
                priority = Process.THREAD_PRIORITY_URGENT_DISPLAY;
                break;

            case 3:
                priority = Process.THREAD_PRIORITY_LOWEST;
                break;

            default:
                priority = Process.THREAD_PRIORITY_DEFAULT;
                break;
        }
        String threadName = "DFM Handler Thread #" + priority;
        drawThread = new HandlerThread(threadName, priority);
        drawThread.start();
        // HandlerThread.getLooper blocks until the new thread has prepared its Looper.
        return drawThread.getLooper();
    }

    @Override
    public boolean isDanmakuDrawingCacheEnabled() {
        return drawingCacheEnabled;
    }

    @Override
    public boolean isPaused() {
        if (engineHandler != null) {
            return engineHandler.isPaused();
        }
        return false;
    }

    public boolean isPrepared() {
        return engineHandler != null && engineHandler.isPrepared();
    }

    /**
     * Combines the render switch with real View visibility, so hide() stops drawDanmakus and
     * postDrawTask without changing the View's visibility.
     */
    @Override
    public boolean isShown() {
        return visible && super.isShown();
    }

    @Override
    public boolean isViewReady() {
        // True from surface creation until surfaceDestroyed.
        return surfaceReady;
    }

    //=========== 事件处理 start
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches go to the TouchHelper only while the render switch and touch flag are on and a
        // started engine has a helper; anything it does not consume falls back to default View
        // handling.
        if (!visible || !touchEnabled) {
            return super.onTouchEvent(event);
        }
        boolean willAccept = bulletEngine != null
                            && touchHelper != null
                            && !enginePaused
                            && touchHelper.onTouchEvent(event);

        if (willAccept) {
            // 处理触屏
            return true;
        }

        return super.onTouchEvent(event);
    }

    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        this.onClickListener = listener;
    }

    @Override
    public OnDanmakuClickListener getOnDanmakuClickListener() {
        return onClickListener;
    }
    //=========== 事件处理 end

    public PerformanceMonitor getPerformanceMonitor() {
        return engineHandler != null ? engineHandler.getPerformanceMonitor() : null;
    }

    public TouchHelper getTouchHelper() {
        // Hidden views expose no touch helper.
        return isShown() ? touchHelper : null;
    }

    /**
     * Turns the render switch off before the null check, so a handler created later by
     * prepareEngine starts out hidden.
     */
    @Override
    public void hide() {
        visible = false;
        if (engineHandler == null) {
            return;
        }
        engineHandler.hideDanmakus(false);
        if (bulletEngine != null) {
            bulletEngine.show(false);
        }
    }

    /**
     * Like hide, but also pauses the engine and returns the handler's hideDanmakus(true) result,
     * or 0 if there is no handler.
     */
    @Override
    public long hideAndPauseDrawTask() {
        visible = false;
        if (engineHandler == null) {
            return 0;
        }
        if (bulletEngine != null) {
            bulletEngine.show(false);
            bulletEngine.pause();
        }
        return engineHandler.hideDanmakus(true);
    }

    public void invalidateDanmaku(BaseDanmaku item, boolean remeasure) {
        if (engineHandler != null) {
            engineHandler.invalidateDanmaku(item, remeasure);
        }
    }

    public DanmakuList parseDanmakus(DanmakuParser source) {
        if (engineHandler != null) {
            return engineHandler.parseDanmakus(source);
        }
        return null;
    }

    @Override
    public void pause() {
        if (engineHandler != null) {
            engineHandler.pause();
        }

        if (bulletEngine != null) {
            bulletEngine.pause();
        }
    }

    /**
     * Fields are stored before prepareEngine reads them; calling it again reuses an existing
     * handler and engine but hands them the new config and source.
     */
    @Override
    public void prepare(DanmakuParser source, DanmakuContext config) {
        danmakuContext = config;
        danmakuSource = source;
        prepareEngine();
    }

    /**
     * Stops everything, then clears frame times and the shared DanmakuUtils2 cache.
     */
    @Override
    public void release() {
        stop();
        if (frameTimes != null) {
            frameTimes.clear();
        }
        DanmakuUtils2.clearCache();
    }

    @Override
    public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        if (engineHandler != null) {
            engineHandler.removeAllDanmakus(isClearDanmakusOnScreen);
        }
    }

    public void removeAllLiveDanmakus() {
        if (engineHandler != null) {
            engineHandler.removeAllLiveDanmakus();
        }
    }

    public void removeDanmakuClickListener() {
        onClickListener = null;
    }

    public void restart() {
        stop();
        start();
    }

    /**
     * With a prepared handler it just resumes it. With no handler, as after stop, it rebuilds
     * everything through restart, which starts at position 0. A handler that exists but is not
     * prepared is left alone. An existing engine is resumed in every case.
     */
    @Override
    public void resume() {
        if (engineHandler != null && engineHandler.isPrepared()) {
            engineHandler.resume();
        } else if (engineHandler == null) {
            restart();
        }

        if (bulletEngine != null) {
            bulletEngine.resume();
        }
    }

    /**
     * After the handler seeks, the engine is resumed, shown, and emptied of both on-screen and
     * waiting bullets, so nothing from the old position stays.
     */
    @Override
    public void seekTo(Long ms) {
        if (engineHandler != null) {
            engineHandler.seekTo(ms);
        }

        if (bulletEngine != null) {
            bulletEngine.resume();
            bulletEngine.show(true);
            bulletEngine.clear();
            bulletEngine.clearWaitingBullets();
        }
    }

    @Override
    public void setCallback(DanmakuHandler.Callback callback) {
        this.callback = callback;
        if (engineHandler != null) {
            engineHandler.setCallback(callback);
        }
    }

    /**
     * The mask is built with the engine that exists at this moment, which is null before prepare
     * or after stop.
     */
    public void setDanmakuMask(MaskSource maskSource) {
        danmakuMask = new DanmakuMask(maskSource, getContext(), bulletEngine);
        danmakuMask.init();
    }

    public void setDisplayerAlpha(float alpha) {
        if (getConfig() != null) {
            getConfig().setTransparency(alpha);
            // Schedules a frame so the new transparency is drawn even while the view is otherwise
            // idle.
            requestRender();
        }
    }

    public void setDrawingThreadType(int type) {
        // Takes effect only the next time prepareEngine creates a handler.
        mDrawingThreadType = type;
    }

    /**
     * setDanmakuMask must be called first, because danmakuMask is used here without a null check.
     */
    public void setPlayerSize(int width, int height) {
        danmakuMask.setPlayerSize(width, height);
    }

    @Override
    public void setTouchFlag(boolean flag) {
        touchEnabled = flag;
    }

    @Override
    public void setViewId(int vid) {
        setId(vid);
    }

    @Override
    public void show() {
        showAndResumeDrawTask(null);
    }

    /**
     * The render switch is set even without a handler; show() passes a null startTime.
     */
    @Override
    public void showAndResumeDrawTask(Long startTime) {
        visible = true;
        if (engineHandler == null) {
            return;
        }
        engineHandler.showDanmakus(startTime);
        if (bulletEngine != null) {
            bulletEngine.show(true);
            bulletEngine.resume();
        }
    }

    public void showFPS(boolean show) {
        // unsupport
    }

    @Override
    public void start() {
        start(0L);
    }

    /**
     * Builds the handler and engine if needed. If they already exist and the surface and handler
     * are ready, pending handler work is dropped first. It then sends message code 1 with the
     * position, posts postDrawTask when an engine exists, and, if the engine is still paused,
     * starts it, creates the TouchHelper once, and clears enginePaused.
     */
    @Override
    public void start(long position) {
        if (engineHandler == null) {
            prepareEngine();
        } else if (surfaceReady && engineHandler.isPrepared()) {
            // Removing every message and callback also removes a postDrawTask posted earlier, so
            // re-posting it below does not run two copies.
            engineHandler.removeCallbacksAndMessages(null);
        }

        engineHandler.obtainMessage(1, position).sendToTarget();

        if (bulletEngine != null) {
            engineHandler.post(postDrawTask);
        }

        if (bulletEngine != null && enginePaused) {
            bulletEngine.start();

            if (touchHelper == null) {
                touchHelper = TouchHelpers.create(this, bulletEngine);
            }

            enginePaused = false;
        }

    }

    public void stop() {
        destroyEngines();
    }

    /**
     * Dropping the reference first makes destroyEngines take the engineHandler.quit() branch.
     */
    public void stopDrawThread() {
        drawThread = null;
        destroyEngines();
    }

    /**
     * The size is forwarded under the monitor so it cannot race destroyEngines nulling the
     * handler.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.surfaceChanged(holder, format, width, height);
        synchronized (this) {
            if (engineHandler != null) {
                engineHandler.notifySizeChanged(width, height);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // GLSurfaceView's own handling runs first; then the ready flag and the live holder are
        // recorded.
        super.surfaceCreated(holder);
        surfaceReady = true;
        surfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        surfaceReady = false;
        // Forces the next onDrawFrame after a new surface to bind the engine's renderer to that
        // surface.
        rendererInitialized = false;
        synchronized (this) {
        }
    }

    /**
     * Acts only once the surface exists: starts when there is no handler, resumes when paused, and
     * otherwise pauses.
     */
    public void toggle() {
        if (surfaceReady) {
            if (engineHandler == null) {
                start();
            } else if (engineHandler.isPaused()) {
                resume();
            } else {
                pause();
            }
        }
    }

    /**
     * View 大小的更新
     */
    public void updateSize(int size) {
        if (danmakuMask != null) {
            danmakuMask.updateSize(size);
        }
    }

    public void enableHardwareAccelerated(boolean enable) {
        // unsupport
    }

    @Override
    public boolean isHardwareAccelerated() {
        // Always reports false.
        return false;
    }

    public void enableNativeBitmap(boolean enable) {
        // unsupport
    }
}
