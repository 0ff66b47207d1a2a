package com.norlelor.video.lib.framework.graphics.quantize;

import android.graphics.Bitmap;

import com.norlelor.video.lib.framework.core.utils.color.ColorUtils;

import java.util.Collections;
import java.util.List;

/**
 * The main colours of a picture: Palette.from(bitmap).generate() quantizes the (scaled down)
 * pixels with ColorQuantizer into at most 16 swatches, leaving out near-black and near-white.
 */
public final class Palette {
    private static final int MAX_COLORS = 16;
    private static final int MAX_AREA = 112 * 112;

    /** Decides whether a colour may be part of the palette. */
    public interface Filter {
        boolean isAllowed(int rgb, float[] hsl);
    }

    private static final Filter DEFAULT_FILTER = new Filter() {
        @Override
        public boolean isAllowed(int rgb, float[] hsl) {
            return hsl[2] > 0.05f && hsl[2] < 0.95f;
        }
    };

    /** One colour and how many pixels it stands for. */
    public static final class Swatch {
        private final int rgb;
        private final int population;
        private float[] hsl;

        public Swatch(int rgb, int population) {
            this.rgb = rgb;
            this.population = population;
        }

        public int getRgb() {
            return rgb;
        }

        public int getPopulation() {
            return population;
        }

        public float[] getHsl() {
            if (hsl == null) {
                hsl = new float[3];
                ColorUtils.colorToHsl(rgb, hsl);
            }
            return hsl;
        }
    }

    public static final class Builder {
        private final Bitmap bitmap;

        Builder(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Palette generate() {
            Bitmap scaled = bitmap;
            int area = bitmap.getWidth() * bitmap.getHeight();
            if (area > MAX_AREA) {
                double scale = Math.sqrt(MAX_AREA / (double) area);
                scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                        Math.max(1, (int) (bitmap.getHeight() * scale)), false);
            }
            int[] pixels = new int[scaled.getWidth() * scaled.getHeight()];
            scaled.getPixels(pixels, 0, scaled.getWidth(), 0, 0, scaled.getWidth(), scaled.getHeight());
            if (scaled != bitmap) {
                scaled.recycle();
            }
            return new Palette(new ColorQuantizer(pixels, MAX_COLORS, new Filter[]{DEFAULT_FILTER}).getSwatches());
        }
    }

    private final List<Swatch> swatches;

    private Palette(List<Swatch> swatches) {
        this.swatches = swatches == null ? Collections.<Swatch>emptyList() : swatches;
    }

    public static Builder from(Bitmap bitmap) {
        return new Builder(bitmap);
    }

    /** The colour of the most populous swatch, or defaultColor when there is none. */
    public int getDominantColor(int defaultColor) {
        Swatch dominant = null;
        for (Swatch swatch : swatches) {
            if (dominant == null || swatch.getPopulation() > dominant.getPopulation()) {
                dominant = swatch;
            }
        }
        return dominant == null ? defaultColor : dominant.getRgb();
    }
}
