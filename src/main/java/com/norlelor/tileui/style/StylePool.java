/*
 * Caches parsed Style objects in two concurrent maps keyed by style name. One map holds unthemed
 * styles; the other holds themed ones under the name from Style.getNameWithTheme. The first
 * getStyle call, or initAsync, triggers a one-time fill through the registered IStyleInflater,
 * which receives this pool so it can call putStyle. destroy clears both maps and resets the init
 * flag, so the next lookup fills again.
 */
package com.norlelor.tileui.style;

import android.content.Context;
import android.text.TextUtils;

import com.norlelor.tileui.utils.Config;
import com.norlelor.tileui.utils.GhostCtx;
import com.norlelor.tileui.utils.MyUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 负责管理预解析的样式，避免重复的解析。
 * <p> 不带主题与带主题的样式分别存放。
 */
public class StylePool {

    public static final String TAG = "StylePool";

    private IStyleInflater mIStyleInflater;

    /**
     * Keys are style.name. For a themed style that name already carries the theme suffix added by
     * Style.withTheme.
     */
    private final ConcurrentHashMap<String/*StyleId*/, Style> mStyleMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String/*StyleId*/, Style> mStyleWithThemeMap = new ConcurrentHashMap<>();

    /**
     * 标识PRIMITIVE样式是否已经被解析
     */
    private volatile boolean mIsInited = false;

    private static class Holder {
        static final StylePool INSTANCE = new StylePool();
    }

    public static StylePool getInstance() {
        return Holder.INSTANCE;
    }

    public void setStyleInflater(IStyleInflater iStyleInflater) {
        mIStyleInflater = iStyleInflater;
    }

    /**
     * 初始化，解析预加载样式
     */
    private void initOnlyOnce() {
        // Double-checked on the volatile flag. The lock is the class object, shared with destroy,
        // so a fill and a reset never interleave.
        if (mIsInited) { // 预解析
            return;
        }
        synchronized (StylePool.class) { // 主线程、子线程都执行此方法
            if (mIsInited) {
                return;
            }
            // Without an inflater the flag stays false, so every later getStyle retries
            // initialization.
            if (mIStyleInflater != null) {
                try {
                    // Both maps are emptied before the inflater runs, so the pool holds only what
                    // this fill puts in.
                    clearAllStyle(); // 防错
                    mIStyleInflater.onParsePrimitiveStyle(GhostCtx.getContext(), this, MyUtils.isMainThread());
                } catch (Exception e) {
                    Config.throwException(e);
                }
                // If Config.throwException returns instead of throwing, the pool is still marked
                // initialized, and the fill is not retried until destroy.
                mIsInited = true;
            }
        }
    }

    /**
     * 初始化(异步)
     */
    public void initAsync() {
        // The pool is reset first, so the background thread refills from empty. A getStyle call
        // made meanwhile may win the lock and do the fill itself; the thread then returns early.
        destroy();
        new Thread(new Runnable() {
            @Override
            public void run() {
                initOnlyOnce();
            }
        }).start();
    }

    /**
     * 立即销毁池子
     */
    public void destroy() {
        synchronized (StylePool.class) {
            clearAllStyle();
            mIsInited = false;
        }
    }

    /**
     * 清除已经解析过的样式集合
     */
    public void clearAllStyle() {
        mStyleWithThemeMap.clear();
        mStyleMap.clear();
    }

    /**
     * 清除带主题的样式集合
     */
    public void clearStyleWithTheme() {
        mStyleWithThemeMap.clear();
    }

    public void putStyle(Style style) {
        if (style == null) {
            return;
        }
        // A themed style must already carry its themed name, as withTheme produces, or getStyle
        // with that theme won't find it.
        if (TextUtils.isEmpty(style.name) || TextUtils.isEmpty(style.layout)) {
            Config.throwException(new IllegalArgumentException("style data is incorrect, name = " + style.name
                    + ", layout = " + style.layout));
            return;
        }

        if (style.isWithTheme()) {
            mStyleWithThemeMap.put(style.name, style);
        } else {
            mStyleMap.put(style.name, style);
        }
    }

    public Style removeStyle(String styleName, String theme) {
        if (TextUtils.isEmpty(theme)) {
            return mStyleMap.remove(styleName);
        }
        return mStyleWithThemeMap.remove(Style.getNameWithTheme(styleName, theme));
    }

    public boolean isInited() {
        return mIsInited;
    }

    /**
     * Example: getStyle("card", "dark") looks up "card_themedark" in the themed map. The first
     * call may block on the init lock while the inflater fills the pool.
     */
    public Style getStyle(String styleName, String theme) {
        if (TextUtils.isEmpty(styleName)) {
            return null;
        }
        if (!isInited()) {
            initOnlyOnce();
        }

        if (TextUtils.isEmpty(theme)) {
            return mStyleMap.get(styleName);
        }
        return mStyleWithThemeMap.get(Style.getNameWithTheme(styleName, theme));
    }

    /**
     * Unlike getStyle, this never triggers initialization, so it reports false before the first
     * fill.
     */
    public boolean containStyle(String styleName, String theme) {
        if (TextUtils.isEmpty(theme)) {
            return mStyleMap.containsKey(styleName);
        }
        return mStyleWithThemeMap.containsKey(Style.getNameWithTheme(styleName, theme));
    }

    /**
     * StyleInflater用于完成PRIMITIVE样式文件的初始化填充工作。
     */
    public interface IStyleInflater {


        /**
         * 初始化时，PRIMITIVE样式的解析
         *
         * @param context        the context
         * @param stylePool      the style pool
         * @param isInMainThread 是否在主线程进行初始化
         */
        void onParsePrimitiveStyle(Context context, StylePool stylePool, boolean isInMainThread);
    }
}
