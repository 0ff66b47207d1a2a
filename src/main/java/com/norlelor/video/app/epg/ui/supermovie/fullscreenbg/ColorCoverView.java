/*
 * Tints a fullscreen backdrop with a color taken from a poster bitmap, using three stacked bands
 * that each have a linear GradientDrawable background. setColorByBitmap hands a url and bitmap to
 * resolveColor, which takes the palette's dominant color once per url, clamps it to a dark, muted
 * tone and caches it; updateGradients then redraws all three bands from that one color. The view
 * stays GONE until the first color arrives, and getColor exposes the current color so other views
 * can match it.
 */
package com.norlelor.video.app.epg.ui.supermovie.fullscreenbg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.color.ColorUtils;
import com.norlelor.video.lib.framework.graphics.quantize.Palette;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.HashMap;
import java.util.Map;

public class ColorCoverView extends FrameLayout {
    /**
     * 229 of 255 is roughly 90% opacity, the strongest alpha any band uses.
     */
    public static final int ALPHA_90 = 229;
    public static final String TAG = "superMovie/GradientColorView";
    /**
     * Starts as the default background start color from resources and is replaced on each new
     * poster url; all three gradients are built from it.
     */
    private int color;
    private String currentUrl;
    private View middleView;
    private GradientDrawable middleDrawable;
    private View bottomView;
    private GradientDrawable bottomDrawable;
    private View topView;
    private GradientDrawable topDrawable;
    /**
     * Keyed by poster url, so a url seen before reuses its adjusted color without running the
     * palette again.
     */
    private final Map<String, Integer> colorCache = new HashMap();

    /**
     * On a cache hit the bitmap is not read at all. On a miss the dominant color goes through
     * adjustColor, and only the adjusted value is stored and returned.
     */
    private int resolveColor(String str, Bitmap bitmap) {
        Integer num = this.colorCache.get(str);
        if (num != null) {
            return num.intValue();
        }
        int extractedColor = Palette.from(bitmap).generate().getDominantColor(267386880);
        int adjustedColor = adjustColor(Integer.valueOf(extractedColor));
        this.colorCache.put(str, Integer.valueOf(adjustedColor));
        return adjustedColor;
    }

    // Clamps saturation to [0.3, 0.5] and lightness to [0.1, 0.2].
    private int adjustColor(int i) {
        // HSL array: index 1 is saturation and index 2 is lightness, both in 0..1. Hue is never
        // changed, so the tone keeps its hue. For example (h, 0.8, 0.6) becomes (h, 0.5, 0.2), and
        // (h, 0.1, 0.05) becomes (h, 0.3, 0.1).
        float[] fArr = new float[3];
        ColorUtils.colorToHsl(i, fArr);
        if (fArr[1] < 0.3f) {
            fArr[1] = 0.3f;
        } else if (fArr[1] > 0.5f) {
            fArr[1] = 0.5f;
        }
        if (fArr[2] > 0.2f) {
            fArr[2] = 0.2f;
        } else if (fArr[2] < 0.1d) {
            fArr[2] = 0.1f;
        }
        return ColorUtils.hslToColor(fArr);
    }

    /**
     * Lays out three full-width bands from the top: top is 218 tall, middle is 148 tall starting
     * at 218, and bottom fills from 380 to the end, each size passed through ResourceUtil.getPx.
     * The bands stay empty until updateGradients runs.
     */
    private void init() {
        this.color = ResourceUtil.getColor(R.color.share_default_app_background_start_color);
        setVisibility(GONE);
        this.topView = new View(getContext());
        addView(this.topView, -1, ResourceUtil.getPx(218));
        this.middleView = new View(getContext());
        FrameLayout.LayoutParams middleParams = new FrameLayout.LayoutParams(-1, ResourceUtil.getPx(148));
        middleParams.topMargin = ResourceUtil.getPx(218);
        addView(this.middleView, middleParams);
        this.bottomView = new View(getContext());
        FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        bottomParams.topMargin = ResourceUtil.getPx(380);
        addView(this.bottomView, bottomParams);
        initDrawables();
    }

    /**
     * Each band gets its own drawable object so each can hold its own color list. The default
     * GradientDrawable orientation runs top to bottom.
     */
    private void initDrawables() {
        this.topDrawable = new GradientDrawable();
        this.topDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.topView.setBackgroundDrawable(this.topDrawable);
        this.middleDrawable = new GradientDrawable();
        this.middleDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.middleView.setBackgroundDrawable(this.middleDrawable);
        this.bottomDrawable = new GradientDrawable();
        this.bottomDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.bottomView.setBackgroundDrawable(this.bottomDrawable);
    }

    /**
     * Keeps the RGB and swaps in the alpha only, e.g. 0xFF336699 with 229 becomes 0xE5336699.
     */
    private int withAlpha(int alpha, int color) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Top is solid at alpha 229, middle fades from 229 to fully transparent, and bottom rises from
     * transparent back to 229 and holds it. The cover is made visible here, so it first appears on
     * the first color change.
     */
    private void updateGradients() {
        setVisibility(VISIBLE);
        setTwoColorBackground(this.topView, withAlpha(ALPHA_90, this.color), withAlpha(ALPHA_90, this.color), this.topDrawable);
        setTwoColorBackground(this.middleView, withAlpha(ALPHA_90, this.color), withAlpha(0, this.color), this.middleDrawable);
        setThreeColorBackground(this.bottomView, withAlpha(0, this.color), withAlpha(ALPHA_90, this.color), withAlpha(ALPHA_90, this.color), this.bottomDrawable);
    }

    public ColorCoverView(@NonNull Context context) {
        this(context, null);
    }

    public ColorCoverView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, -1);
    }

    /**
     * All three constructors end here, so init runs exactly once per instance.
     */
    public ColorCoverView(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init();
    }

    public int getColor() {
        return this.color;
    }

    /**
     * An empty url or a null bitmap is ignored with no log. A repeat of the current url logs and
     * returns without redrawing, even if the bitmap is different.
     */
    public void setColorByBitmap(String url, Bitmap bitmap) {
        if (!TextUtils.isEmpty(url) && bitmap != null) {
            if (TextUtils.equals(url, this.currentUrl)) {
                LogUtils.e(TAG, "setColorByBitmap: same bitmap url, url = ", url);
            } else {
                this.currentUrl = url;
                this.color = resolveColor(url, bitmap);
                updateGradients();
            }
        }
    }

    /**
     * Hides only the top and middle bands; the bottom band and the cover's own visibility are left
     * unchanged.
     */
    public void setTopCoverVisible(boolean visible) {
        this.topView.setVisibility(visible ? VISIBLE : GONE);
        this.middleView.setVisibility(visible ? VISIBLE : GONE);
    }

    private void setTwoColorBackground(View view, int startColor, int endColor, GradientDrawable gradientDrawable) {
        // GradientDrawable.setColors exists only from API 16. On newer systems the existing
        // drawable is updated in place; on older ones a fresh drawable is built each call and is
        // not written back to the field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            gradientDrawable.setColors(buildTwoColors(startColor, endColor));
        } else {
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, buildTwoColors(startColor, endColor));
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        }
        view.setBackgroundDrawable(gradientDrawable);
    }

    private int[] buildTwoColors(int startColor, int endColor) {
        return new int[]{startColor, endColor};
    }

    /**
     * Same version split as the two-color case, with a three-stop color list for the bottom band.
     */
    private void setThreeColorBackground(View view, int startColor, int centerColor, int endColor, GradientDrawable gradientDrawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            gradientDrawable.setColors(buildThreeColors(startColor, centerColor, endColor));
        } else {
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, buildThreeColors(startColor, centerColor, endColor));
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        }
        view.setBackgroundDrawable(gradientDrawable);
    }

    private int[] buildThreeColors(int startColor, int centerColor, int endColor) {
        return new int[]{startColor, centerColor, endColor};
    }
}
