/*
 * Declares page background management: default, VIP, child, elder and gradient drawables, a radial
 * drawable at a given center, URLs to set or download, and per-Activity set, query and clear
 * calls. setBackground has four overloads that take no source, a URL, a URL plus a default
 * drawable, or a drawable.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.background;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

public interface IBackgroundManager extends IInterfaceWrapper {
    abstract class Stub implements IBackgroundManager {
        /**
         * Returns null for null or non-matching objects, so lookups need a null check.
         */
        public static IBackgroundManager asInterface(Object obj) {
            if (obj != null && obj instanceof IBackgroundManager) {
                return (IBackgroundManager) obj;
            }
            return null;
        }

        public Object getInterface() {
            return this;
        }
    }

    Drawable getDefaultBackground();
    Drawable getVipGradientDrawable();
    Drawable getChildDefaultDrawable();
    Drawable getElderDefaultDrawable();
    Drawable getDefaultGradientDrawable();

    Drawable getRadialDrawable(int centerX, int centerY);

    void setBackgroundDrawable(String url);
    void setCloudDefaultBackground(String bgUrl);
    void clearDefaultDrawable();

    String getShowingUrl(Activity activity);

    boolean isDefaultBackground(Activity activity);

    void setBackground(Activity target);

    void setBackground(Activity target, String url);

    void setBackground(Activity target, String url, Drawable defaultDrawable);

    void setBackground(Activity target, Drawable drawable);

    void clearBackground(Activity target);

    void downloadBackground(String url);
}
