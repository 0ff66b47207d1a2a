/*
 * Builds the bitmaps that bullets draw with (rounded backgrounds, masked nine-patch panels,
 * resource and network images, emoji and gradient textures) and wraps each one in a BulletImage.
 * Every getter builds a string key and looks it up in one shared static key list. On a hit it
 * returns only the cache index, with cached set and no bitmap attached. On a miss it draws or
 * loads the bitmap, attaches it and appends the key. The index is the key's list position plus two
 * and stays stable until clear empties the list; loadImage's fallback carries pixels only after
 * getDefaultImage has run.
 */
package com.norlelor.danmaku.bullet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;

import com.norlelor.danmaku.bullet.BulletImage.ShadowStyle;
import com.norlelor.danmaku.danmaku.model.TextStyle;
import com.norlelor.danmaku.danmaku.util.DanmakuTypeUtils;
import com.norlelor.danmaku.danmaku.util.DanmakuUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BulletBitmaps {
    // Cache indices start at 2; index 1 is reserved for the default image.
    private static List<String> cacheKeys = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Set once by getDefaultImage and null until then; clear leaves it in place.
     */
    private static Bitmap emptyBitmap;

    public static BulletImage getBackground(float strokeWidthDp, int[] strokeColors, int fillColor, float height, float roundRadius, ShadowStyle style) {
        // The clamp happens before the key is built, so every height above the limit shares one
        // entry.
        if (height > 66.666664f) {
            height = 66.666664f;
        }
        // Stroke colors enter the key by content, so equal colors in different arrays share an entry.
        String key = "bg_" + strokeWidthDp + "_" + Arrays.toString(strokeColors) + "_" + fillColor + "_" + height + "_" + roundRadius + "_" + style.toString();
        BulletImage bulletImage = new BulletImage();
        bulletImage.type = 1;
        bulletImage.style = style;
        int index = cacheKeys.indexOf(key);
        if (index != -1) {
            bulletImage.cached = true;
            // Example: the first key ever added sits at position 0, so a later hit on it returns
            // index 2.
            bulletImage.cacheIndex = index + 1 + 1;
        } else {
            // The clamped height becomes the bitmap's height, and the width is 1.2 times that; for
            // example, height 50 gives a 60 by 50 bitmap.
            Bitmap bitmap = drawRoundRectBitmap(strokeWidthDp, strokeColors, fillColor, height, roundRadius);
            bulletImage.cached = false;
            // Computed before the add, so it equals the position the new key takes plus two, which
            // matches what later hits on this key return.
            bulletImage.cacheIndex = cacheKeys.size() + 1 + 1;
            bulletImage.bitmap = bitmap;
            cacheKeys.add(key);
        }
        return bulletImage;
    }

    public static BulletImage getResource(Context context, int resId, ShadowStyle style) {
        return getResourceOfType(context, resId, style, 3);
    }

    public static BulletImage getResourceOfType(Context context, int resId, ShadowStyle style, int type) {
        // The resource is decoded on every call, even when the key is already cached; in that case
        // the decoded bitmap is not attached to the result.
        Bitmap res = BitmapFactory.decodeResource(context.getResources(), resId);
        if (res == null) {
            // A failed decode returns null before the key list is touched.
            return null;
        }
        String key = "res_" + resId + "_" + style.toString();
        BulletImage bulletImage = new BulletImage();
        bulletImage.type = type;
        bulletImage.style = style;
        int index = cacheKeys.indexOf(key);
        if (index != -1) {
            bulletImage.cached = true;
            bulletImage.cacheIndex = index + 1 + 1;
        } else {
            bulletImage.cached = false;
            bulletImage.cacheIndex = cacheKeys.size() + 1 + 1;
            bulletImage.bitmap = res;
            cacheKeys.add(key);
        }
        return bulletImage;
    }

    public static BulletImage getEmoji(String emoji) {
        if (!DanmakuTypeUtils.isContainEmoji(emoji)) {
            // Text without emoji is rejected before any key is added.
            return null;
        }
        String key = "emoji_" + emoji;
        BulletImage image = new BulletImage();
        image.type = 0;
        int index = cacheKeys.indexOf(key);
        if (index != -1) {
            image.cached = true;
            image.cacheIndex = index + 1 + 1;
        } else {
            // Rendered in black at text size 80; createTextBitmap can return null, and that null
            // then becomes the image's bitmap.
            Bitmap bitmap = createTextBitmap(emoji, 80);
            image.cached = false;
            image.cacheIndex = cacheKeys.size() + 1 + 1;
            image.bitmap = bitmap;
            cacheKeys.add(key);
        }
        return image;
    }

    public static BulletImage getMaskedBackground(Bitmap bitmap, Bitmap mask, int[] colors, int fillColor, ShadowStyle style) {
        int height = bitmap.getHeight();
        // The panel enters the key only through its height and the mask not at all, so panels of
        // equal height with equal fill and style share an entry.
        String key = "bg_mask_" + fillColor + "_" + height + "_" + style.toString();
        if (mask != null && colors != null && colors.length > 0) {
            // Only the first and last colors are added, so gradients that differ only in their
            // middle colors share an entry.
            key = key + "_" + colors[0] + "_" + colors[colors.length - 1];
        }
        BulletImage image = new BulletImage();
        image.type = 1;
        image.style = style;
        int index = cacheKeys.indexOf(key);
        if (index != -1) {
            image.cached = true;
            image.cacheIndex = index + 1 + 1;
        } else {
            // The result is as tall as the panel and 1.2 times as wide.
            Bitmap resultBitmap = createMaskedBitmap(bitmap, mask, colors, fillColor, (float) height);
            image.cached = false;
            image.cacheIndex = cacheKeys.size() + 1 + 1;
            image.bitmap = resultBitmap;
            cacheKeys.add(key);
        }
        return image;
    }

    public static BulletImage getTextureFill(int[] colors, TextStyle.GradientOrientation orientation) {
        if (colors.length < 2) {
            // colors must not be null; fewer than two colors return null without adding a key.
            return null;
        }
        // Key includes orientation, so each orientation of a color pair gets its own entry.
        String key = "texfill_" + colors[0] + "_" + colors[colors.length - 1] + "_" + orientation;
        BulletImage image = new BulletImage();
        image.type = 1;
        int index = cacheKeys.indexOf(key);
        if (index != -1) {
            image.cached = true;
            image.cacheIndex = index + 1 + 1;
        } else {
            // The texture is an 80 by 80 square.
            Bitmap resultBitmap = createGradientBitmap(colors, 80, orientation);
            image.cached = false;
            image.cacheIndex = cacheKeys.size() + 1 + 1;
            image.bitmap = resultBitmap;
            cacheKeys.add(key);
        }
        return image;
    }

    public static BulletImage getImage(String url, boolean addBorder, int borderColor, int[] gradiantColors, ShadowStyle style) {
        // Uses type 3 and an empty cache name, so the key holds only the URL, the border color and
        // the gradient's end colors.
        return loadImage(url, addBorder, borderColor, gradiantColors, style, 3, "");
    }

    public static BulletImage getImageOfType(String url, boolean addBorder, int borderColor, int[] gradiantColors, ShadowStyle style, int type) {
        return loadImage(url, addBorder, borderColor, gradiantColors, style, type, "");
    }

    public static BulletImage loadImage(String url, boolean addBorder, int borderColor, int[] gradiantColors, ShadowStyle style, int type, String bitmapCacheName) {
        String key;
        BulletImage image = new BulletImage();
        image.style = style;
        // A null or empty URL gets the reserved index 1 and the default image without touching the
        // key list; type stays at its default of zero.
        if (TextUtils.isEmpty(url)) {
            image.cacheIndex = 1;
            image.bitmap = emptyBitmap;
            image.cached = false;
            return image;
        }
        // The key leaves out addBorder and style, so requests that differ only in those share an
        // entry.
        key = url + "_" + borderColor;
        if (gradiantColors != null && gradiantColors.length > 0) {
            key = key + "_" + gradiantColors[0] + "_" + gradiantColors[gradiantColors.length - 1];
        }

        if (!TextUtils.isEmpty(bitmapCacheName)) {
            key = key + "_" + bitmapCacheName;
        }

        image.type = type;
        int index = cacheKeys.indexOf(key);
        if (index != -1) {
            image.cached = true;
            image.cacheIndex = index + 1 + 1;
        } else {
            // The fetch runs only on a miss, so each key is fetched at most once until clear.
            Bitmap bitmap = DanmakuUtils2.getNetBitmap(url);
            if (bitmap == null) {
                // On a failed fetch, the URL part of the key is swapped for a shared placeholder
                // name, so every failed URL with the same border and gradient settings reuses one
                // entry; for example, "a.png_-1" becomes "DefaultNetImage_-1".
                key = key.replace(url, "DefaultNetImage");
                index = cacheKeys.indexOf(key);
                if (index != -1) {
                    image.cached = true;
                    image.cacheIndex = index + 1 + 1;
                    // Returns without adding a key, because the placeholder entry already exists.
                    return image;
                }
                // The first failure stores the default image under the placeholder key; that
                // bitmap is null if getDefaultImage has not run.
                bitmap = emptyBitmap;
            }
            image.cached = false;
            image.cacheIndex = cacheKeys.size() + 1 + 1;
            if (addBorder) {
                // The border is drawn onto whichever bitmap was chosen, including the default
                // image.
                bitmap = DanmakuUtils2.addBorder(bitmap, borderColor, gradiantColors);
            }
            image.bitmap = bitmap;

            cacheKeys.add(key);

        }
        return image;
    }

    public static Bitmap drawRoundRectBitmap(float strokeWidthDp, int[] strokeColors, int fillColor, float widthDp, float cornerRadiusDp) {
        Paint paint;
        float width = widthDp;
        // The size argument becomes the height, and that size times 1.2, truncated, becomes the
        // width; for example, 40 gives a 48 by 40 bitmap. The sizes are used as pixels without
        // conversion.
        int baseHeight = (int) widthDp;
        int newWidth = (int) (((double) width) * 1.2d);
        Bitmap bitmap = Bitmap.createBitmap(newWidth, baseHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        RectF rect = new RectF(0.0f, 0.0f, (float) newWidth, (float) baseHeight);
        // The fill covers the whole bitmap before any stroke is drawn.
        canvas.drawRoundRect(rect, cornerRadiusDp, cornerRadiusDp, paint);
        if (strokeWidthDp > 0.0f && strokeColors != null && strokeColors.length > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidthDp);
            if (strokeColors.length > 1) {
                // The colors are spread evenly from 0.4 to 0.6 across the full width; for example,
                // three colors give a step of 0.1 and stops at 0.4, 0.5 and 0.6.
                float step = 0.20000002f / (strokeColors.length - 1);
                float[] positions = new float[strokeColors.length];
                float start = 0.4f;
                for (int i = 0; i < strokeColors.length; i++) {
                    positions[i] = (((float) i) * step) + start;
                }
                // The shader replaces the paint color for the stroke, so the fill color set
                // earlier does not tint it.
                paint.setShader(new LinearGradient(0.0f, 0.0f, (float) newWidth, 0.0f, strokeColors, positions, Shader.TileMode.MIRROR));
            } else {
                paint.setColor(strokeColors[0]);
            }
            // Strokes are centered on the path, so insetting by half the stroke width keeps the
            // whole stroke inside the bitmap edges.
            rect.inset(strokeWidthDp / 2.0f, strokeWidthDp / 2.0f);
            canvas.drawRoundRect(rect, cornerRadiusDp, cornerRadiusDp, paint);
        }
        return bitmap;
    }

    public static Bitmap createMaskedBitmap(Bitmap panel, Bitmap mask, int[] colors, int fillColor, float height) {
        int baseHeight = (int) height;
        int baseWidth = (int) (((double) height) * 1.2d);
        Bitmap resultBitmap = Bitmap.createBitmap(baseWidth, baseHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(fillColor);
        // Fills the whole rectangle; the DST_IN draw below then keeps that fill only where the
        // stretched panel is opaque, which gives the panel's shape in the fill color.
        canvas.drawRect(0.0f, 0.0f, (float) baseWidth, (float) baseHeight, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // The nine-patch chunk lets the panel stretch to the target rectangle while keeping its
        // fixed regions undistorted.
        new NinePatch(panel, panel.getNinePatchChunk(), null).draw(canvas, new Rect(0, 0, baseWidth, baseHeight), paint);

        // Flag value 3 combines anti-aliasing and bitmap filtering.
        Paint maskPaint = new Paint(3);
        // Needs a mask and at least two colors to form a gradient.
        if (!(mask == null || colors == null || colors.length <= 1)) {
            // The gradient and its mask are composed in a separate layer (31 is the all-save
            // flag), so the DST_IN step cuts only the gradient and not the panel-shaped fill
            // beneath it.
            int count = canvas.saveLayer(new RectF(0.0f, 0.0f, (float) baseWidth, (float) baseHeight), maskPaint, 31);
            Paint gradientPaint = new Paint();
            gradientPaint.setAntiAlias(true);
            float step = 0.20000002f / (colors.length - 1);
            float[] positions = new float[colors.length];
            for (int i = 0; i < colors.length; i++) {
                positions[i] = (((float) i) * step) + 0.4f;
            }
            // Colors are spread evenly over 0.4 to 0.6; two colors sit at 0.4 and 0.6.
            gradientPaint.setShader(new LinearGradient(0.0f, 0.0f, (float) baseWidth, 0.0f, colors, positions, Shader.TileMode.MIRROR));
            canvas.drawRect(0.0f, 0.0f, (float) baseWidth, (float) baseHeight, gradientPaint);
            gradientPaint.setFilterBitmap(true);
            gradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            // Keeps the gradient only where the mask is opaque.
            new NinePatch(mask, mask.getNinePatchChunk(), null).draw(canvas, new Rect(0, 0, baseWidth, baseHeight), gradientPaint);
            // Restoring the layer composites the masked gradient over the shaped fill.
            canvas.restoreToCount(count);
        }
        return resultBitmap;
    }

    public static Bitmap createTextBitmap(String text, float textSize) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(text)) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(textSize);
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.LEFT);
            // ascent is negative, so its negation is the distance from the top of the bitmap to
            // the baseline, which leaves room for the tallest glyph.
            float baseline = -paint.ascent();
            int width = (int) paint.measureText(text);
            // Both sizes are truncated; for example, ascent -74.2 and descent 19.5 give baseline
            // 74.2 and height 93.
            int height = (int) (baseline + paint.descent());
            if (width > 0 && height > 0) {
                // Empty text or a zero width or height returns null.
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                new Canvas(bitmap).drawText(text, 0.0f, baseline, paint);
            }
        }
        return bitmap;
    }

    public static Bitmap createGradientBitmap(int[] colors, float width, TextStyle.GradientOrientation orientation) {
        int paintWidth = (int) width;
        int paintHeight = (int) width;
        float endX;
        float endY;
        // VERTICAL runs top to bottom and HORIZONTAL runs left to right; any other value, null
        // included, runs diagonally from the top-left to the bottom-right corner.
        if (orientation == TextStyle.GradientOrientation.VERTICAL) {
            endX = 0.0f;
            endY = paintWidth;
        } else if (orientation == TextStyle.GradientOrientation.HORIZONTAL) {
            endX = paintHeight;
            endY = 0.0f;
        } else {
            endX = paintHeight;
            endY = paintWidth;
        }
        Paint paint = new Paint();
        paint.setTextSize(width);
        // Null positions spread the colors evenly along the line.
        paint.setShader(new LinearGradient(0.0f, 0.0f, endX, endY, colors, null, Shader.TileMode.CLAMP));
        Bitmap bitmap = Bitmap.createBitmap(paintWidth, paintHeight, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawRect(0.0f, 0.0f, (float) paintWidth, (float) paintHeight, paint);
        return bitmap;
    }

    public static Bitmap getDefaultImage(Context context, int resId) {
        // Decoded only once; later calls return the same bitmap and ignore their arguments.
        if (emptyBitmap == null) {
            emptyBitmap = DanmakuUtils2.scaleBitmap(BitmapFactory.decodeResource(context.getResources(), resId), 0);
        }
        return emptyBitmap;
    }

    public static void clear() {
        // Only the keys are dropped, so indices restart at 2 and the default image stays.
        cacheKeys.clear();
    }
}
