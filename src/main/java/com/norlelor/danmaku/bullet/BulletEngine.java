/*
 * Wraps a native danmaku rendering engine behind Java calls: each public method checks that the
 * native engine pointer is set and, for content calls, that the handler reports a started engine,
 * then forwards to a private native method. The constructor only gathers fonts and display metrics
 * into a BulletAppInfo, and initEngine must run next to load the library, create the native
 * handler and engine, and push layout and viewport. A BulletCache shared with BulletEngineHandler
 * tracks submitted bullets, so drop and click callbacks arriving through the handler update the
 * same cache that addRawBullet and getSelectedBullet read. After release zeroes both pointers,
 * every pointer-guarded call returns early.
 */
package com.norlelor.danmaku.bullet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Surface;

import com.norlelor.danmaku.danmaku.util.LogDispatcher;

public class BulletEngine {
	private static final String TAG = "[glEngine]";
	/**
	 * Native engine address; zero until initEngine succeeds and again after release, and zero
	 * makes the guarded methods return without doing anything.
	 */
	private long mNativeEnginePtr;
	/**
	 * Native handler address, given to native code through mAppInfo.handler and passed again to
	 * release.
	 */
	private long mNativeHandlerPtr;
	private BulletAppInfo mAppInfo;
	private Surface mSurface;
	private BulletCache mBulletQueue;
	private String mLibPath;
	/**
	 * Track height in dp; updateLayout and getTop scale it by scaledDensity to get pixels.
	 */
	private int mTrackHeight = 31;
	private int mFontSize = 19;
	/**
	 * Font size in points derived from mFontSize; setDeviceConfig and setFontSize recompute it,
	 * and updateLayout passes it to setLayoutParams.
	 */
	private float mFontsizePt = 8;
	private float mDanmakuAlpha;
	private float mDanmakuSpeedMultiplier;
	private int mTopLines = 3;
	private int mTotalTrackCount = 9;
	private boolean mEnableMask = false;
	private BulletEngineHandler mEngineHandler;
	private Context mContext;

	public static final int FONT_CACHE_SIZE = 16;
	public static final int FONT_DEFAULT_PT = 8;

	public static final int FONT_SIZE_DEFAULT = 19;
	public static final int TRACK_HEIGHT_DEFAULT = 31;
	public static final int TOP_LINES_DEFAULT = 3;
	public static final int FONT_MIN_CACHE_SIZE_PX = 32;
	public static final int TOTAL_TRACK_COUNT_DEFAULT = 9;

	public BulletEngine(Context context, String libPath, String defaultFontPath) {
		init(context, libPath, defaultFontPath);
	}

	/**
	 * Returns half the screen height minus one track height in pixels, where screenHeight / 2 is
	 * integer division. For example, a 1920 px screen with mTrackHeight 31 and scaledDensity 2
	 * gives 960 - 62 = 898.
	 */
	private int getTop() {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		return Math
				.round((mAppInfo.screenHeight / 2 - mTrackHeight * dm.scaledDensity));
	}

	private void init(Context context, String libPath, String defaultFontPath) {
		mContext = context;
		mBulletQueue = new BulletCache();
		mEngineHandler = new BulletEngineHandler(mBulletQueue);
		mLibPath = libPath;
		mAppInfo = new BulletAppInfo();
		// With no explicit font path, system fonts supply both the default path and the fallback
		// list; an explicit path leaves fallbackFontPaths as the empty list.
		if (TextUtils.isEmpty(defaultFontPath)) {
			mAppInfo.fallbackFontPaths = SystemFontLoader.getFontInfos();
			mAppInfo.fontPath = SystemFontLoader.getDefaultFontPath();
		} else
			mAppInfo.fontPath = defaultFontPath;
		LogDispatcher.warn(TAG, "Default font path %s", mAppInfo.fontPath);
		setDeviceConfig();
	}

	private void setDeviceConfig() {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		mAppInfo.screenWidth = dm.widthPixels;
		mAppInfo.screenHeight = dm.heightPixels;
		mAppInfo.horizontalDPI = (int) dm.xdpi;
		mAppInfo.verticalDPI = (int) dm.ydpi;
		// When called from init this is still zero, because the handler does not exist yet;
		// initEngine stores the real pointer after createHandler.
		mAppInfo.handler = mNativeHandlerPtr;
		mFontSize = FONT_SIZE_DEFAULT;
		// Converts dp to points: dp times scaledDensity gives pixels, and pixels times 72 over
		// ydpi gives points. With scaledDensity 2 and ydpi 320, 19 dp is 38 px, and 38 * 72 / 320
		// = 8.55 pt.
		mFontsizePt = mFontSize * dm.scaledDensity * 72 / dm.ydpi;
		// The cache font is held to at least 32 px before conversion. With scaledDensity 1.5, 16 *
		// 1.5 = 24 px is raised to 32, and at ydpi 240 that gives 32 * 72 / 240 = 9.6, rounded to
		// 10.
		float font = FONT_CACHE_SIZE * dm.scaledDensity;
		if (font < FONT_MIN_CACHE_SIZE_PX)
			font = FONT_MIN_CACHE_SIZE_PX;
		mAppInfo.cacheFontSize = Math.round(font * 72 / dm.ydpi);
		// The cast truncates: 31 dp at scaledDensity 2.75 is 85.25 px, stored as 85.
		mAppInfo.baseTrackHeight = (int) (TRACK_HEIGHT_DEFAULT * dm.scaledDensity);
	}

	/**
	 * The setters call this whenever a layout value changes. initEngine calls it again after
	 * create, so values set before the engine existed still reach native code.
	 */
	private synchronized void updateLayout() {
		int topLines = mTopLines;
		int absTop = getTop();
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int trackHeight = (int) (mTrackHeight * dm.scaledDensity);
		int totalTrackCount = mTotalTrackCount;
		// A zero track count, track height or font size skips the push. trackHeight can also
		// become zero through truncation when mTrackHeight * scaledDensity is below 1.
		if (totalTrackCount == 0 || trackHeight == 0 || mFontSize == 0)
			return;
		if (mNativeEnginePtr != 0) {
			setLayoutParams(mNativeEnginePtr, topLines, absTop, trackHeight,
					totalTrackCount, mFontsizePt);

		}
	}

	/**
	 * 向native传递弹幕源，包括：弹幕颜色、大小，短评的字体、颜色等样式
	 *
	 * @param bullet 弹幕信息
	 */
	public synchronized void addRawBullet(RawBullet bullet) {
		// The bullet is dropped silently when no engine has been created or the handler has not
		// yet received onStart.
		if (mNativeEnginePtr == 0 || !mEngineHandler.isEngineStarted())
			return;
		// 如果收到重复的弹幕就丢弃
		if (mBulletQueue.get(String.valueOf(bullet.getContentId())) != null) {
			return;
		}
		// The bullet is sent to native code first and cached afterwards; the cache entry is what
		// the duplicate check above finds on a repeat.
		addRawBullet(mNativeEnginePtr, bullet);
		mBulletQueue.put(bullet);
	}

	/**
	 * 清空native弹幕
	 */
	public void clear() {
		// The Java cache is emptied before the pointer check, so it is cleared even when no native
		// engine exists.
		mBulletQueue.clear();
		if (mNativeEnginePtr == 0)
			return;
		clear(mNativeEnginePtr);
	}

	/**
	 * 清空native缓存的弹幕
	 */
	public void clearWaitingBullets() {
		if (mNativeEnginePtr == 0) return;
		clearWaitingBullets(mNativeEnginePtr);
	}

	/**
	 * 销毁渲染器
	 */
	public synchronized void destroyRender() {
		if (mNativeEnginePtr == 0) return;
		// render takes a state code: this class passes 0 in initRenderer, 1 in drawBullets and 2
		// here.
		render(mNativeEnginePtr, 2, mSurface);
	}

	/**
	 * 启动绘制
	 */
	public void drawBullets() {
		if (mNativeEnginePtr == 0) return;
		render(mNativeEnginePtr, 1, mSurface);
	}

	public void enableMask(boolean enableMask) {
		// The stored flag changes only after the native call, so a request made before the engine
		// started is not remembered and can be repeated later.
		if (enableMask == mEnableMask)
			return;
		if (mNativeEnginePtr == 0 || !mEngineHandler.isEngineStarted())
			return;
		enableMask(mNativeEnginePtr, enableMask);
		mEnableMask = enableMask;
	}

	public float getFontSizePt() {
		return mFontsizePt;
	}

	public RawBullet getSelectedBullet(float x, float y) {
		if (!mEngineHandler.isEngineStarted()) return null;
		// Sends click event code 0 at the tap position; the handler's onClick records any
		// selection in the shared cache through selectBullet, and takePending below reads from
		// that cache, returning null when no cache exists.
		if (mNativeEnginePtr != 0)
			click(mNativeEnginePtr, x, y, 0);
		if (mBulletQueue != null)
			return mBulletQueue.takePending();
		return null;
	}

	/**
	 * 初始化弹幕引擎
	 *
	 * @return 初始化成功返回true,否则false
	 */
	public boolean initEngine() {
		// An explicit library path is loaded as a file; otherwise the library named bullet_engine
		// is loaded by name. Any Throwable, including UnsatisfiedLinkError, is logged and reported
		// as false.
		if (!TextUtils.isEmpty(mLibPath)) {
			try {
				System.load(mLibPath);
			} catch (Throwable e) {
				e.printStackTrace();
				LogDispatcher.error(TAG, "Load lib fail: " + e.getMessage());
				return false;
			}
		} else {
			try {
				System.loadLibrary("bullet_engine");
			} catch (Throwable e) {
				e.printStackTrace();
				LogDispatcher.error(TAG, "loadLibrary fail: " + e.getMessage());
				return false;
			}
		}
		try {
			// The handler is created before init so its pointer can be stored in mAppInfo, which
			// init receives.
			mNativeHandlerPtr = createHandler(mEngineHandler);
			mNativeEnginePtr = create();
			mAppInfo.handler = mNativeHandlerPtr;
			init(mNativeEnginePtr, mSurface, mAppInfo);
			updateLayout();
			// The viewport starts at the full display size taken from the metrics; setDisplayRect
			// replaces it later.
			setViewport(mNativeEnginePtr, 0, 0, mAppInfo.screenWidth, mAppInfo.screenHeight);
		} catch (Throwable e) {
			e.printStackTrace();
			LogDispatcher.error(TAG, "init engine fail: " + e.getMessage());
			return false;
		}
		LogDispatcher.warn(TAG, "engine init done");
		return true;
	}

	public void initRenderer(Surface surface) {
		// The surface is stored even without an engine, because initEngine, drawBullets,
		// destroyRender, sleep and wakeup read mSurface later.
		mSurface = surface;
		if (mNativeEnginePtr == 0)
			return;
		render(mNativeEnginePtr, 0, surface);
	}

	/**
	 * 判断弹幕引擎是否已经启动
	 *
	 * @return 是返回true，否返回false
	 */
	public boolean isEngineStarted() {
		return mEngineHandler != null && mEngineHandler.isEngineStarted();
	}

	/**
	 * 暂停native的绘制渲染
	 */
	public void pause() {
		if (mNativeEnginePtr == 0) return;
		pause(mNativeEnginePtr, true);
	}

	/**
	 * 释放native层资源
	 */
	public synchronized void release() {
		if (mNativeEnginePtr != 0)
			release(mNativeEnginePtr, mNativeHandlerPtr);
		// Both pointers are cleared even when no engine existed, so guarded methods return early
		// until initEngine runs again.
		mNativeEnginePtr = 0L;
		mNativeHandlerPtr = 0L;
	}

	/**
	 * 恢复native的绘制渲染
	 */
	public void resume() {
		if (mNativeEnginePtr == 0) return;
		pause(mNativeEnginePtr, false);
	}

	/**
	 * 设置native的弹幕透明度
	 *
	 * @param alpha 透明度
	 */
	public void setAlpha(float alpha) {
		// The value is stored before the pointer check, so repeating a value already set before
		// the engine existed is skipped. The field starts at 0, so a first call of setAlpha(0)
		// also does nothing.
		if (mDanmakuAlpha == alpha)
			return;
		mDanmakuAlpha = alpha;
		if (mNativeEnginePtr == 0) return;
		setAlpha(mNativeEnginePtr, alpha);
	}

	/**
	 * 设置native的surface view背景布局，当surface的宽高发生变化时调用
	 *
	 * @param dirtyLeft dirtyRight与dirtyBottom分别为surfaceview的宽与高
	 */
	public void setDisplayRect(int dirtyLeft, int dirtyTop, int dirtyRight, int dirtyBottom) {
		// Only the width and height (dirtyRight and dirtyBottom) are compared, so a change in left
		// or top alone is ignored.
		if (mAppInfo.screenHeight == dirtyBottom && mAppInfo.screenWidth == dirtyRight)
			return;
		mAppInfo.screenHeight = dirtyBottom;
		mAppInfo.screenWidth = dirtyRight;
		// The layout is updated after the new height is stored because getTop reads
		// mAppInfo.screenHeight.
		updateLayout();
		if (mNativeEnginePtr != 0) {
			setViewport(mNativeEnginePtr, dirtyLeft, dirtyTop, dirtyRight, dirtyBottom);
		}
		// Bullets waiting in native code are discarded after a size change.
		clearWaitingBullets();
	}

	public void setEmojiFontPath(String emojiFontPath) {
		// This makes no native call of its own; the value is in mAppInfo when initEngine hands
		// that object to native init.
		mAppInfo.emojiFontPath = emojiFontPath;
	}

	/**
	 * Like setEmojiFontPath, this only updates mAppInfo and makes no native call.
	 */
	public void setFontPath(String fontPath) {
		mAppInfo.fontPath = fontPath;
	}

	public void setFontSize(int fontSize) {
		if (mFontSize == fontSize)
			return;
		mFontSize = fontSize;
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// Uses the same dp-to-point conversion as setDeviceConfig: 24 dp at scaledDensity 3 and
		// ydpi 480 is 72 px, and 72 * 72 / 480 = 10.8 pt.
		float font = mFontSize * dm.scaledDensity;
		mFontsizePt = font * 72 / dm.ydpi;
		LogDispatcher.warn(TAG, "change font size: %d dp, %f px, %f pt",
				mFontSize, font, mFontsizePt);
		updateLayout();
		// Waiting native bullets are discarded after a font size change, as after a display size
		// change.
		clearWaitingBullets();
	}

	/**
	 * 设置native的弹幕图片样式
	 *
	 * @param bullet 弹幕图片实体
	 * @param fill   是否为填充图片
	 */
	public synchronized void setImageBitmap(BulletImage bullet, boolean fill) {
		if (mNativeEnginePtr == 0 || !mEngineHandler.isEngineStarted())
			return;
		// Passes the image's cache index, type, bitmap and fill flag together with its style
		// color, offsets and stroke color.
		setImageBitmap(mNativeEnginePtr, bullet.cacheIndex, bullet.type, bullet.bitmap, fill,
				bullet.style.color, bullet.style.dx, bullet.style.dy, bullet.style.strokeColor);
	}

	/**
	 * 设置弹幕图片的路径
	 *
	 * @param left 图片左边距
	 * @param top  图片的上边距
	 * @param path 图片路径
	 * @param fill 是否为填充图片
	 */
	public synchronized void setImagePath(int left, int top, String path, boolean fill) {
		if (mNativeEnginePtr == 0 || !mEngineHandler.isEngineStarted())
			return;
		setImagePath(mNativeEnginePtr, left, top, path, fill);
	}

	/**
	 * 设置蒙版时要素引擎设置位图数据
	 *
	 * @param bitmap  蒙版位图
	 * @param cutRect 裁剪区域
	 * @param rect    位图要绘制到屏幕中的位置
	 */
	public void setMask(Bitmap bitmap, Rect cutRect, Rect rect) {
		if (mNativeEnginePtr == 0 || !mEngineHandler.isEngineStarted())
			return;
		setMask(mNativeEnginePtr, bitmap, cutRect, rect);
	}

	/**
	 * 设置native的播放时间
	 *
	 * @param timeMs 毫秒数
	 */
	public synchronized void setPlayerTime(long timeMs) {
		if (mNativeEnginePtr == 0 || !mEngineHandler.isEngineStarted())
			return;
		setPlayerTime(mNativeEnginePtr, timeMs);
	}

	/**
	 * 设置native的弹幕速度缩放系数
	 *
	 * @param multiplier 系数
	 */
	public void setSpeedMultiplier(float multiplier) {
		// Uses the same skip rule as setAlpha: the value is cached before the pointer check.
		if (mDanmakuSpeedMultiplier == multiplier)
			return;
		mDanmakuSpeedMultiplier = multiplier;
		if (mNativeEnginePtr == 0) return;
		setSpeedMultiplier(mNativeEnginePtr, multiplier);
	}

	/**
	 * 设置弹幕引擎顶部的行数
	 *
	 * @param topLines 行数
	 */
	public void setTopLines(int topLines) {
		if (mTopLines == topLines)
			return;
		mTopLines = topLines;
		updateLayout();
	}

	/**
	 * 设置弹幕引擎的总轨道数
	 *
	 * @param trackCount 轨道数
	 */
	public void setTotalTrackCount(int trackCount) {
		if (mTotalTrackCount == trackCount)
			return;
		mTotalTrackCount = trackCount;
		updateLayout();
	}

	/**
	 * 设置弹幕引擎一个轨道的高度
	 *
	 * @param trackHeightDp 一个轨道的高度(dp)
	 */
	public void setTrackHeight(int trackHeightDp) {
		// The value is in dp; updateLayout converts it with scaledDensity.
		if (mTrackHeight == trackHeightDp)
			return;
		mTrackHeight = trackHeightDp;
		updateLayout();
	}

	/**
	 * 设置native的弹幕显隐
	 *
	 * @param needShow 是否显示
	 */
	public void show(boolean needShow) {
		if (mNativeEnginePtr == 0) return;
		show(mNativeEnginePtr, needShow);
	}

	/**
	 * 通知native线程，Surface View退出
	 */
	public void sleep() {
		if (mNativeEnginePtr == 0)
			return;
		// Passes the stored surface with true to sleep; wakeup sends false with the same surface.
		sleepWakeup(mNativeEnginePtr, true, mSurface);
	}

	/**
	 * 启动弹幕引擎
	 */
	public void start() {
		if (mNativeEnginePtr == 0)
			return;
		start(mNativeEnginePtr);
	}

	/**
	 * 停止弹幕引擎
	 */
	public void stop() {
		if (mNativeEnginePtr != 0)
			stop(mNativeEnginePtr);
		// Blocks the calling thread until BulletEngineHandler.onStop has set its stopped flag, or
		// until the wait is interrupted.
		if (mEngineHandler != null)
			mEngineHandler.waitEngineStop();
	}

	/**
	 * 通知native线程，Surface View唤醒
	 */
	public void wakeup() {
		if (mNativeEnginePtr == 0) return;
		sleepWakeup(mNativeEnginePtr, false, mSurface);
	}

	/**
	 * These are the native entry points; each enginePtr argument is the address returned by
	 * create.
	 */
	private native void addRawBullet(long enginePrt, RawBullet bullet);

	private native void clear(long enginePtr);

	private native void clearWaitingBullets(long enginePtr);

	private native void click(long enginePtr, float xPos, float yPos, int event);

	private native long create();

	private native long createHandler(BulletObserver javaHandler);

	private native void enableMask(long enginePtr, boolean enableMask);

	private native Surface getVideoSurface(long enginePtr);

	private native void init(long enginePtr, Surface surface, BulletAppInfo appInfo);

	private native void pause(long enginePtr, boolean pause);

	private native void release(long enginePtr, long handlerPtr);

	private native void render(long enginePtr, int state, Surface surface);

	private native void setAlpha(long enginePtr, float alpha);

	private native void setFPS(long enginePtr, float fps);

	private native void setImageBitmap(long enginePtr, int index, int type, Bitmap bitmap, boolean fill, int top, int left, int right, int bottom);

	private native void setImagePath(long enginePtr, int leftMargin, int topMargin, String path, boolean fill);

	private native void setLayoutParams(long enginePtr, int topLines, int topMargin, int trackHeight, int trackCount, float fontSize);

	private native void setMask(long enginePtr, Bitmap bitmap, Rect cutRect, Rect rect);

	private native void setPlayerTime(long enginePtr, long timeMs);

	private native void setSpeedMultiplier(long enginePtr, float multiplier);

	private native void setViewport(long enginePtr, int left, int top, int width, int height);

	private native void show(long enginePtr, boolean needShow);

	private native void sleepWakeup(long enginePtr, boolean sleep, Surface surface);

	private native void start(long enginePtr);

	private native void stop(long enginePtr);
}
