package com.norlelor.video.lib.share.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;

import com.norlelor.imageprovider.drawable.RoundedBitmapDrawable;
import com.norlelor.imageprovider.drawable.RoundedBitmapDrawableFactory;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.sccngitv.rzd.R;

/**
 * The app's resources for the screens: strings, colours, dimensions and drawables by id or by name,
 * and sizes given for a 1920 pixel wide screen scaled to this one (getPx).
 */
public class ResourceUtil {
    private static final float DESIGN_WIDTH = 1920f;
    /** The corner radius of rounded pictures, in design pixels. */
    private static final int CORNER_RADIUS = 9;

    public static Context getContext() {
        return AppRuntimeEnv.get().getApplicationContext();
    }

    public static Resources getResource() {
        return getContext().getResources();
    }

    public static String getStr(int resId) {
        return getResource().getString(resId);
    }

    public static String getStr(int resId, Object... formatArgs) {
        return getResource().getString(resId, formatArgs);
    }

    public static int getColor(int resId) {
        return getResource().getColor(resId);
    }

    public static ColorStateList getColorStateList(int resId) {
        return getResource().getColorStateList(resId);
    }

    /** A drawable of the app by its id; null for id 0 (a name the app has no resource for). */
    public static Drawable getDrawable(int resId) {
        return resId == 0 ? null : getResource().getDrawable(resId);
    }

    /** A drawable of the app by its resource name, or null when there is none. */
    public static Drawable getDrawable(String name) {
        return getDrawableFromResidStr(name);
    }

    public static Bitmap getBitmap(int resId) {
        return BitmapFactory.decodeResource(getResource(), resId);
    }

    public static int getDimen(int resId) {
        return getResource().getDimensionPixelSize(resId);
    }

    public static int getDimensionPixelSize(int resId) {
        return getResource().getDimensionPixelSize(resId);
    }

    public static int getScreenWidth() {
        return getResource().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getResource().getDisplayMetrics().heightPixels;
    }

    /** The screen's diagonal in inches, rounded. */
    public static long getScreenSize() {
        DisplayMetrics dm = getResource().getDisplayMetrics();
        double w = dm.widthPixels / (double) dm.xdpi;
        double h = dm.heightPixels / (double) dm.ydpi;
        return Math.round(Math.sqrt(w * w + h * h));
    }

    /** A size given for a 1920 pixel wide screen, scaled to this screen's width. */
    public static int getPx(int value) {
        if (value == 0) {
            return 0;
        }
        return (int) Math.floor(value * getScreenWidth() / DESIGN_WIDTH + 0.5d);
    }

    public static short getPxShort(int value) {
        return (short) getPx(value);
    }

    /** The id of a resource of the app by its name and type, or 0 when there is none. */
    private static int getIdentifier(String name, String type) {
        return getResource().getIdentifier(name, type, getContext().getPackageName());
    }

    public static int getDrawableId(String name) {
        return getIdentifier(name, "drawable");
    }

    public static Drawable getDrawableFromResidStr(String name) {
        int id = getDrawableId(name);
        return id == 0 ? null : getDrawable(id);
    }

    public static int getColorFromResidStr(String name) {
        int id = getIdentifier(name, "color");
        return id == 0 ? 0 : getColor(id);
    }

    public static ColorStateList getColorStateListFromResidStr(String name) {
        int id = getIdentifier(name, "color");
        return id == 0 ? null : getColorStateList(id);
    }

    public static String getStringFromResStr(String name) {
        int id = getIdentifier(name, "string");
        return id == 0 ? "" : getStr(id);
    }

    /** The default picture shown before an image loads: its id for Integer.class, else the drawable. */
    @SuppressWarnings("unchecked")
    public static <T> T getDefaultImage(int type, Class<T> clazz) {
        if (clazz == Integer.class) {
            return (T) Integer.valueOf(R.drawable.share_default_image);
        }
        return (T) getDrawable(R.drawable.share_default_image);
    }

    public static RoundedBitmapDrawable getRoundedBitmapDrawable(Bitmap bitmap) {
        return getRoundedBitmapDrawable(bitmap, true, true, true, true);
    }

    public static RoundedBitmapDrawable getRoundedBitmapDrawable(Bitmap bitmap, boolean topLeft, boolean topRight,
                                                                 boolean bottomRight, boolean bottomLeft) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResource(), bitmap);
        drawable.setCornerRadius(getPx(CORNER_RADIUS), topLeft, topRight, bottomRight, bottomLeft);
        return drawable;
    }

    public static RoundedBitmapDrawable getRoundedBitmapDrawable(int resId) {
        return getRoundedBitmapDrawable(getBitmap(resId));
    }

    public static RoundedBitmapDrawable getRoundedBitmapDrawable(int resId, boolean topLeft, boolean topRight,
                                                                 boolean bottomRight, boolean bottomLeft) {
        return getRoundedBitmapDrawable(getBitmap(resId), topLeft, topRight, bottomRight, bottomLeft);
    }

    /** A shape of the given colour with the rounded pictures' corners. */
    public static Drawable getRoundedDrawableWithColor(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(getPx(CORNER_RADIUS));
        return drawable;
    }
}
