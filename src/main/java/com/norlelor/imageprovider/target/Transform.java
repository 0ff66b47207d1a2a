/*
 * Wraps a decoded bitmap in a drawable shaped by the request's image type. CIRCLE gives a circular
 * rounded drawable, ROUND gives one with the request's corner radius on the chosen corners, and
 * any other type gives a plain bitmap drawable that fills its bounds. transform picks the shape;
 * the three to-methods build each one.
 */
package com.norlelor.imageprovider.target;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.drawable.RoundedBitmapDrawable;
import com.norlelor.imageprovider.drawable.RoundedBitmapDrawableFactory;

public class Transform
{
    public static Drawable toCircle(Bitmap bitmap, Context context)
    {
        Resources res = context.getResources();
        RoundedBitmapDrawable bitmapDrawable = RoundedBitmapDrawableFactory.create(res, bitmap);
        bitmapDrawable.setCircular(true);
        return bitmapDrawable;
    }

    public static Drawable toFill(Bitmap bitmap)
    {
        // Built without Resources, unlike the two rounded variants, which take them from the
        // context.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
        bitmapDrawable.setGravity(Gravity.FILL);
        return bitmapDrawable;
    }

    public static Drawable toRound(Bitmap bitmap, Context context, float cornerRadius,
                                   boolean isRoundCornerTopLeft, boolean isRoundCornerTopRight,
                                   boolean isRoundCornerBottomRight, boolean isRoundCornerBottomLeft)
    {
        RoundedBitmapDrawable result;
        Resources res = context.getResources();
        RoundedBitmapDrawable bitmapDrawable = RoundedBitmapDrawableFactory.create(res, bitmap);
        // The four flags choose which corners get the radius; for example, only the two top flags
        // set to true rounds the top edge and leaves the bottom corners square.
        bitmapDrawable.setCornerRadius(cornerRadius, isRoundCornerTopLeft, isRoundCornerTopRight, isRoundCornerBottomRight, isRoundCornerBottomLeft);
        result = bitmapDrawable;
        return result;
    }

    public static Drawable transform(Context context, ImageRequest request,
                                     Bitmap bitmap)
    {
        Drawable result = null;
        // A missing bitmap or request yields null rather than a drawable, so callers must handle
        // null.
        if (bitmap == null || request == null)
        {
            return null;
        }
        if (request.getImageType() == ImageRequest.ImageType.CIRCLE)
        {
            result = toCircle(bitmap, context);
        } else if (request.getImageType() == ImageRequest.ImageType.ROUND)
        {
            result = toRound(bitmap, context, request.getCornerRadius(),
                    request.isRoundCornerTopLeft(), request.isRoundCornerTopRight(),
                    request.isRoundCornerBottomRight(), request.isRoundCornerBottomLeft());
        } else
        {
            result = toFill(bitmap);
        }
        return result;
    }


}
