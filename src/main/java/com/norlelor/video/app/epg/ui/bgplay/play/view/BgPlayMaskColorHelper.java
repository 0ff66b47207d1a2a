/*
 * Picks the tint for the background-play gradient mask view and applies it. For a cover bitmap it
 * extracts the dominant color with Palette, clamps it in HSL space, and caches the result per
 * local image path. This lets saveBitmapColor precompute a color that refreshGradientColor later
 * reuses. With no bitmap or path, a fixed default color is used. attachMaskView must run before
 * refreshGradientColor, hasNoGradientColor, showMask or resetGradientColor, since those use the
 * mask view it creates; releaseMaskView drops that reference.
 */
package com.norlelor.video.app.epg.ui.bgplay.play.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.AnyThread;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.color.ColorUtils;
import com.norlelor.video.lib.framework.graphics.quantize.Palette;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BgPlayMaskColorHelper{
    private static final String TAG = "BgPlayMaskContent";
    /**
     * Lazily computed default color from getDefaultColor; 0 means not yet computed. The local of
     * the same name in refreshGradientColor hides this field.
     */
    private int dominantColor;
    /*与imageLocalPath对应的已经调整了HSL分量的颜色缓存.*/
    private final Map<String, Integer> colorCache = new ConcurrentHashMap<>();

    /**
     * 按指定的策略，对提取得到的颜色进行调整.
     *
     * @param rawColor 提取出来的原始颜色
     * @return 调整过后的颜色
     */
    private int adjustColor(int rawColor) {
        // Hue is kept and only saturation and lightness are clamped: HSL (200, 0.8, 0.6) becomes
        // (200, 0.5, 0.2), and (200, 0.3, 0.05) becomes (200, 0.3, 0.1).
        final float[] hsl = new float[3];
        ColorUtils.colorToHsl(rawColor, hsl);
        /*S 不高于 50,如果大于这个值则强制降低饱和度*/
        if (hsl[1] > 0.5f) {
            hsl[1] = 0.5f;
        }
        /*L 保持在一定的区间内.*/
        if (hsl[2] > 0.2f) {
            hsl[2] = 0.2f;
        } else if (hsl[2] < 0.1) {
            hsl[2] = 0.1f;
        }
        return ColorUtils.hslToColor(hsl);
    }

    /**
     * 把背景遮罩渐变色view添加到父容器中.
     *
     * @param context 上下文
     * @param parent   安放该view的父容器
     */
    public void attachMaskView(Context context, FrameLayout parent) {
        // The view is created only once, so repeated calls do not add a second mask to the parent.
        if (maskView == null) {
            maskView = new BgPlayMaskView(context);
            FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            maskView.setFocusable(false);
            parent.addView(maskView);
            maskView.setLayoutParams(lps);
        }
    }

    /**
     * 是否有安正确的颜色渲染遮罩效果.
     */
    public boolean hasNoGradientColor() {
        return maskView.getLinerGradientColor() == 0;
    }


    /**
     * 刷新当前的渐变渲染色.
     *
     * @param bitmap 当前用来计算渐变色的图片，如果是null.则使用默认色
     */
    public void refreshGradientColor(@Nullable Bitmap bitmap, String imageLocalPath) {
        final long start = System.currentTimeMillis();
        int dominantColor;
        if (TextUtils.isEmpty(imageLocalPath) || bitmap == null) {
            /*给一个默认色.*/
            dominantColor = getDefaultColor();
        } else {
            // A cached 0 is read as a miss, so such a color would be extracted again on every
            // call.
            dominantColor = getCachedColor(imageLocalPath);
            if (dominantColor == 0) {
                dominantColor = extractDominantColor(bitmap);
                // Stored under the same key that saveBitmapColor uses, so either method fills the
                // cache for the other.
                colorCache.put(imageLocalPath, dominantColor);
            }
        }
        LogUtils.d(TAG, "refreshLinerGradientColor：" + " dominant color is " + Integer.toHexString(dominantColor));
        LogUtils.d(TAG, "refreshLinerGradientColor：" + " palette pick color cost " + (System.currentTimeMillis() - start) + " ms");
        maskView.setLinerGradientColor(dominantColor);
    }

    public void releaseMaskView() {
        // Only clears the reference; the next attachMaskView creates and adds a new view.
        maskView = null;
    }

    private BgPlayMaskView maskView;

    /*提取图片的前景色*/
    @ColorInt
    private int extractDominantColor(@NonNull Bitmap bitmap) {
        // The constant is the fallback Palette returns when it finds no dominant color; it is then
        // adjusted like any extracted color.
        return adjustColor(Palette.from(bitmap).generate().getDominantColor(0x0FF00000));
    }

    /**
     * 获取已经进行了HSL分量调整的缓存色.
     */
    @ColorInt
    private int getCachedColor(String imageLocalPath) {
        final Integer colorHex = colorCache.get(imageLocalPath);
        return colorHex == null ? 0 : colorHex;
    }

    /**
     * 获取默认的颜色.由固定色值进行分量调整后得到，并缓存起来.
     */
    private int getDefaultColor() {
        // The default is adjusted once and reused, so later resets skip the HSL conversion.
        if (dominantColor == 0) {
            dominantColor = adjustColor(Color.parseColor("#2A4247"));
        }
        return dominantColor;
    }

    /**
     * 保存指定图片对应的调整了HSL分量的颜色.
     *
     * @param coverBitmap  对应的图片
     * @param imageLocalPath 对应的图片的本地缓存地址，下次再打开该页面时候，可以使用该地址快速查找该前景色
     */
    @AnyThread
    public void saveBitmapColor(Bitmap coverBitmap, String imageLocalPath) {
        if (!TextUtils.isEmpty(imageLocalPath) && coverBitmap != null) {
            final int color = extractDominantColor(coverBitmap);
            colorCache.put(imageLocalPath, color);
            LogUtils.d(TAG, "saveBitmapColor: color=", color, ", imageLocalPath = ", imageLocalPath);
        } else {
            LogUtils.e(TAG, "saveBitmapColor: invalid params, imageLocalPath=", imageLocalPath, ", coverBitmap=", coverBitmap);
        }
    }

    public void showMask(){
        if(maskView!=null) {
            /*渐变色需要重新设置一把*/
            if(hasNoGradientColor()) {
                resetGradientColor();
            }
            maskView.setVisibility(View.VISIBLE);
        }else{
            LogUtils.e(TAG,"maskView" + " is null");
        }
    }

    public void resetGradientColor() {
        refreshGradientColor(null, "");
    }
}
