/*
 * Static helpers for measuring text with a TextTile's paint, getting a drawable's Paint,
 * converting loose values to int, checking the current thread and comparing drawables.
 */
package com.norlelor.tileui.utils;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.norlelor.tileui.tile.TextTile;

public class MyUtils {
    public static final String TAG = "MyUtils";

    public static float getFontDrawHeight(TextTile tile) {
        Paint textPaint = tile.getPaint();
        float topDrawValue = textPaint.ascent();
        float bottomDrawValue = textPaint.descent();

        // ascent() is negative and descent() positive, so e.g. ascent -28 and descent 7 give a
        // draw height of 35.
        return bottomDrawValue - topDrawValue;
    }

    public static Paint getPaintFromDrawable(Drawable drawable) {
        // Only one level is unwrapped, to the drawable for the current state. Only BitmapDrawable
        // and NinePatchDrawable yield a Paint; every other type yields null.
        if(drawable instanceof StateListDrawable){
            drawable = drawable.getCurrent();
        }
        return getPaintFromDrawableInner(drawable);
    }

    private static Paint getPaintFromDrawableInner(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getPaint();
        } else if (drawable instanceof NinePatchDrawable) {
            return ((NinePatchDrawable) drawable).getPaint();
        }

        return null;
    }

    /**
     * One Rect is shared by both text-space methods and overwritten on every call, so calls from
     * different threads must not overlap.
     */
    private static final Rect bounds = new Rect();
    public static float getTextBottomSpace(TextTile tile) {
        Paint textPaint = tile.getPaint();
        String text = tile.getText();
        if(textPaint == null || TextUtils.isEmpty(text)){
            return 0;
        }
        float baseValue = textPaint.descent();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        // Gap between the paint's descent and the lowest ink of this text, e.g. descent 8 and
        // bounds.bottom 2 give 6; the result is 0 for a null paint or empty text.
        return baseValue - bounds.bottom;
    }

    public static float getTextTopSpace(TextTile tile) {
        Paint textPaint = tile.getPaint();
        String text = tile.getText();
        if(textPaint == null || TextUtils.isEmpty(text)){
            return 0;
        }
        float baseValue = textPaint.ascent();
        textPaint.getTextBounds(text, 0, text.length(), bounds);

        // Gap between the ascent line and the highest ink, e.g. ascent -30 and bounds.top -22 give
        // 8.
        return bounds.top - baseValue;
    }

    public static int intValue(Object value) {
        if (value instanceof Integer) {
            return (int) value;
        } else if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (Exception e) {
                Log.e(TAG, "intValue error ,value = " + value);
            }
        }

        // Any value that is neither an Integer nor a String ends here as 0, including null or a
        // Long, and so does a String that fails to parse.
        return 0;
    }

    public static boolean isIntValue(Object obj){
        if(obj instanceof Integer){
            return true;
        }
        if(obj instanceof String){
            // Accepts digit characters only, so "-5" is rejected even though intValue would parse
            // it. A digit string too long for an int passes here, while intValue returns 0 for it.
            return TextUtils.isDigitsOnly((CharSequence) obj);
        }
        return false;
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static String drawableToString(Drawable drawable) {
        if (drawable == null) {
            return "null";
        }
        return drawable.getClass() + "@" + drawable.getBounds();
    }

    public static boolean isSameDrawable(Drawable oldDrawable, Drawable newDrawable) {
        // The identity check also covers two nulls. Drawables of the same class that are not
        // BitmapDrawables count as different unless they are the same object.
        if (oldDrawable == newDrawable) {
            return true;
        }
        if (oldDrawable != null && newDrawable != null) {
            if (oldDrawable.getClass() != newDrawable.getClass()) {
                return false;
            }
            if (oldDrawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) oldDrawable).getBitmap() == ((BitmapDrawable) newDrawable).getBitmap();
            }
        }
        return false;
    }
}
