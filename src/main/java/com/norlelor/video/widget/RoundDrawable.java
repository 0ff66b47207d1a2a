package com.norlelor.video.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap cut to a circle (or an oval when not a circle) inside its bounds, with an
 * optional border ring.
 */
public class RoundDrawable extends Drawable {
    private final Bitmap mBitmap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mBorderWidth;
    private final boolean mIsCircle;
    private final RectF mRect = new RectF();

    public RoundDrawable(Bitmap bitmap, int borderColor, int borderWidth, boolean isCircle) {
        mBitmap = bitmap;
        mBorderWidth = borderWidth;
        mIsCircle = isCircle;
        if (bitmap != null) {
            mPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(borderColor);
        mBorderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        mRect.set(getBounds());
        if (mIsCircle) {
            float size = Math.min(mRect.width(), mRect.height());
            mRect.set(mRect.centerX() - size / 2, mRect.centerY() - size / 2,
                    mRect.centerX() + size / 2, mRect.centerY() + size / 2);
        }
        if (mBitmap != null && mBitmap.getWidth() > 0 && mBitmap.getHeight() > 0) {
            Matrix matrix = new Matrix();
            matrix.setScale(mRect.width() / mBitmap.getWidth(), mRect.height() / mBitmap.getHeight());
            matrix.postTranslate(mRect.left, mRect.top);
            mPaint.getShader().setLocalMatrix(matrix);
            canvas.drawOval(mRect, mPaint);
        }
        if (mBorderWidth > 0) {
            float inset = mBorderWidth / 2f;
            mRect.inset(inset, inset);
            canvas.drawOval(mRect, mBorderPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmap == null ? -1 : mBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap == null ? -1 : mBitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
