/*
 * Fills a rounded rectangle in one color. The rectangle is the drawable's bounds grown by EXPAND
 * pixels on every side. FollowStarItemView uses it as the recycle cover over its round image,
 * passing half the image tile's larger side as the radius.
 */
package com.norlelor.video.app.record.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

class RecycleCoverDrawable extends Drawable
{
    float radius;
    /**
     * Offset in pixels, fractional; it is static and not final, so it is shared by all instances.
     */
    static float EXPAND = 0.22f;
    /**
     * Reused rectangle that onBoundsChange updates, so draw creates no objects.
     */
    final RectF bounds;
    
    private Paint paint;
    
    public RecycleCoverDrawable(int color, float radius)
    {
        this.radius = radius;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        bounds = new RectF();
    }
    
    @Override
    public void draw(Canvas canvas)
    {
        // With square bounds and a radius of half the side, this draws a circle. For example,
        // bounds of 100x100 with radius 50 give a rectangle 100.44 wide with corners of 50, which
        // is nearly a circle.
        canvas.drawRoundRect(bounds, radius, radius, paint);
    }
    
    @Override
    protected void onBoundsChange(Rect bounds)
    {
        super.onBoundsChange(bounds);
        // Grow slightly past the bounds so no edge of the underlying image shows through
        this.bounds.set(bounds.left - EXPAND,
                        bounds.top - EXPAND,
                        bounds.right + EXPAND,
                        bounds.bottom + EXPAND);
    }
    
    @Override
    public void setAlpha(int alpha)
    {
        
    }
    
    @Override
    public void setColorFilter(ColorFilter cf)
    {
        
    }
    
    @Override
    public int getOpacity()
    {
        // Reports translucent, since the color passed in from FollowStarItemView has partial
        // alpha.
        return PixelFormat.TRANSLUCENT;
    }
    
}
