package com.norlelor.imageprovider.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

/**
 * Draws a bitmap with rounded corners, each corner on or off, or as a circle. The bitmap is
 * scaled to fill the bounds.
 */
public class RoundedBitmapDrawable extends Drawable {
    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private final BitmapShader shader;
    private final Matrix shaderMatrix = new Matrix();
    private final RectF dstRect = new RectF();
    private final Path path = new Path();
    private final int bitmapWidth;
    private final int bitmapHeight;
    private float cornerRadius;
    private final boolean[] roundCorners = {true, true, true, true};
    private boolean circular;

    RoundedBitmapDrawable(Resources res, Bitmap bitmap) {
        this.bitmap = bitmap;
        int density = res != null ? res.getDisplayMetrics().densityDpi : DisplayMetrics.DENSITY_DEFAULT;
        if (bitmap != null) {
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            bitmapWidth = bitmap.getScaledWidth(density);
            bitmapHeight = bitmap.getScaledHeight(density);
        } else {
            shader = null;
            bitmapWidth = -1;
            bitmapHeight = -1;
        }
    }

    public final Bitmap getBitmap() {
        return bitmap;
    }

    public void setAntiAlias(boolean aa) {
        paint.setAntiAlias(aa);
        invalidateSelf();
    }

    public void setCircular(boolean circular) {
        this.circular = circular;
        invalidateSelf();
    }

    public void setCornerRadius(float cornerRadius) {
        setCornerRadius(cornerRadius, true, true, true, true);
    }

    public void setCornerRadius(float cornerRadius, boolean topLeft, boolean topRight,
                                boolean bottomRight, boolean bottomLeft) {
        this.cornerRadius = cornerRadius;
        roundCorners[0] = topLeft;
        roundCorners[1] = topRight;
        roundCorners[2] = bottomRight;
        roundCorners[3] = bottomLeft;
        invalidateSelf();
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Rect bounds = getBounds();
        dstRect.set(bounds);
        shaderMatrix.setScale(dstRect.width() / bitmap.getWidth(), dstRect.height() / bitmap.getHeight());
        shaderMatrix.postTranslate(dstRect.left, dstRect.top);
        shader.setLocalMatrix(shaderMatrix);
        if (circular) {
            float radius = Math.min(dstRect.width(), dstRect.height()) / 2f;
            canvas.drawCircle(dstRect.centerX(), dstRect.centerY(), radius, paint);
            return;
        }
        float r = cornerRadius;
        float[] radii = {
                roundCorners[0] ? r : 0, roundCorners[0] ? r : 0, roundCorners[1] ? r : 0, roundCorners[1] ? r : 0,
                roundCorners[2] ? r : 0, roundCorners[2] ? r : 0, roundCorners[3] ? r : 0, roundCorners[3] ? r : 0};
        path.reset();
        path.addRoundRect(dstRect, radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        if (alpha != paint.getAlpha()) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmapWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmapHeight;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
