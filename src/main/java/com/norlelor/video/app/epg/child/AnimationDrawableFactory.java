/*
 * Child-mode helpers: one method builds a frame animation from local PNG files, two map numeric
 * error codes to user-facing Chinese messages, and one checks launch-source keys. All methods are
 * static and independent. ChildPluginManager uses the plugin error text and the auto-start check
 * when it launches the child plugin.
 */
package com.norlelor.video.app.epg.child;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import com.norlelor.video.app.epg.home.resource.EpgImageLoader;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResourcePaths;

/**
 * 儿童模式通用工具：加载动画与错误提示文案.
 *
 * <p/>创建AnimationDrawable时会一次加载多张bitmap.
 */
public class AnimationDrawableFactory {

    private static void addFrame(AnimationDrawable animationFrame, Bitmap bm) {
        // Every frame lasts 120 ms, so a full set of 12 frames gives a cycle of 12 × 120 = 1440
        // ms. Frames are added in call order, which sets the playback order.
        animationFrame.addFrame(new BitmapDrawable(bm), 120);
    }

    public static AnimationDrawable createLoadingAnimation(Context context) {
        AnimationDrawable animationFrame = new AnimationDrawable();
        // Only the even-numbered files 00002 to 00024 are used, which gives 12 frames. Each one is
        // loaded synchronously from the mode-change resource directory through the shared image
        // loader.
        Bitmap bm0 = EpgImageLoader.getInstance().getLocalBitmap(
                DynamicResourcePaths.EPG_MODE_CHANGE_DIR, "child_loading_00002.png");
        Bitmap bm1 = EpgImageLoader.getInstance().getLocalBitmap(
                DynamicResourcePaths.EPG_MODE_CHANGE_DIR, "child_loading_00004.png");
        Bitmap bm2 = EpgImageLoader.getInstance().getLocalBitmap(
                DynamicResourcePaths.EPG_MODE_CHANGE_DIR, "child_loading_00006.png");
        Bitmap bm3 = EpgImageLoader.getInstance().getLocalBitmap(
                DynamicResourcePaths.EPG_MODE_CHANGE_DIR, "child_loading_00008.png");
        Bitmap bm4 = EpgImageLoader.getInstance().getLocalBitmap(
                DynamicResourcePaths.EPG_MODE_CHANGE_DIR, "child_loading_00010.png");
        Bitmap bm5 = EpgImageLoader.getInstance().getLocalBitmap(
                DynamicResourcePaths.EPG_MODE_CHANGE_DIR, "child_loading_00012.png");
        Bitmap bm6 = EpgImageLoader.getInstance().getLocalBitmap(
                DynamicResourcePaths.EPG_MODE_CHANGE_DIR, "child_loading_00014.png");
        Bitmap bm7 = EpgImageLoader.getInstance().getLocalBitmap(
                DynamicResourcePaths.EPG_MODE_CHANGE_DIR, "child_loading_00016.png");
        Bitmap bm8 = EpgImageLoader.getInstance().getLocalBitmap(
                DynamicResourcePaths.EPG_MODE_CHANGE_DIR, "child_loading_00018.png");
        Bitmap bm9 = EpgImageLoader.getInstance().getLocalBitmap(
                DynamicResourcePaths.EPG_MODE_CHANGE_DIR, "child_loading_00020.png");
        Bitmap bm10 = EpgImageLoader.getInstance().getLocalBitmap(
                DynamicResourcePaths.EPG_MODE_CHANGE_DIR, "child_loading_00022.png");
        Bitmap bm11 = EpgImageLoader.getInstance().getLocalBitmap(
                DynamicResourcePaths.EPG_MODE_CHANGE_DIR, "child_loading_00024.png");

        // A bitmap that failed to load is skipped rather than added, so the animation just gets
        // shorter. If all 12 are missing, it has no frames at all.
        if (bm0 != null) {
            addFrame(animationFrame, bm0);
        }
        if (bm1 != null) {
            addFrame(animationFrame, bm1);
        }
        if (bm2 != null) {
            addFrame(animationFrame, bm2);
        }
        if (bm3 != null) {
            addFrame(animationFrame, bm3);
        }
        if (bm4 != null) {
            addFrame(animationFrame, bm4);
        }
        if (bm5 != null) {
            addFrame(animationFrame, bm5);
        }
        if (bm6 != null) {
            addFrame(animationFrame, bm6);
        }
        if (bm7 != null) {
            addFrame(animationFrame, bm7);
        }
        if (bm8 != null) {
            addFrame(animationFrame, bm8);
        }
        if (bm9 != null) {
            addFrame(animationFrame, bm9);
        }
        if (bm10 != null) {
            addFrame(animationFrame, bm10);
        }
        if (bm11 != null) {
            addFrame(animationFrame, bm11);
        }
        // One-shot is never set, so the animation keeps the AnimationDrawable default and loops.
        // The caller still has to start it.
        return animationFrame;
    }

    public static String getSwitchErrorMessage(int arg) {
        LogUtils.d("ChildCommonUtil", "onError -> " + arg);
        // Code 3 gets the network-connection message and 4099 gets the insufficient-memory
        // message. Every other code gets the generic apology. All three messages append the code
        // as "(e:N)".
        switch (arg) {
            case 3:
                return "网络连接异常，儿童模式暂时无法切换(e:" + arg + ")";
            case 4099:
                return "内存空间不足，儿童模式暂时无法切换(e:" + arg + ")";
            default:
                return "抱歉，儿童模式暂时无法切换(e:" + arg + ")";
        }
    }

    /**
     * Constant-first equals means a null key simply returns false. Only the exact strings
     * "baseline" and "autostart" count as auto-start.
     */
    public static boolean isAutoStartKey(String key) {
        return "baseline".equals(key) || "autostart".equals(key);
    }

    public static String getPluginErrorMessage(int errorCode) {
        LogUtils.d("ChildCommonUtil", "onError -> " + errorCode);
        // Codes 1 to 5 map to install failure, no plugin info, plugin info fetch failure, download
        // failure and plugin uninstalled. None of these messages includes the code. Any other code
        // falls back to the generic text with "(e:N)".
        switch (errorCode) {
            case 1:
                return "安装失败, 儿童模式暂时无法切换";
            case 2:
                return "无相关插件信息，儿童模式暂时无法切换";
            case 3:
                return "插件信息获取失败，儿童模式暂时无法切换";
            case 4:
                return "下载失败, 儿童模式暂时无法切换";
            case 5:
                return "插件已卸载, 儿童模式暂时无法切换";
            default:
                return "抱歉，儿童模式暂时无法切换(e:" + errorCode + ")";
        }
    }

}
