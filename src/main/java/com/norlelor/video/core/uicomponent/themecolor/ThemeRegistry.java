/*
 * Maps integer positions to style resources and builds Resources.Theme objects from them on
 * demand. Built themes are cached in a static map keyed by style id. One instance is created from
 * the application context's resources, and its constructor registers positions 0 and 1. getTheme
 * returns null for any position that was never registered.
 */
package com.norlelor.video.core.uicomponent.themecolor;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.sccngitv.rzd.R;

public class ThemeRegistry {
    private final Resources resources;
    private static volatile ThemeRegistry sInstance;
    /**
     * Static, so built themes are shared by every registry instance and keyed by style resource
     * rather than by position.
     */
    private static SparseArray<Resources.Theme> themes = new SparseArray<>();
    private SparseArray<ThemeItem> items = new SparseArray<>();

    class ThemeItem {
        private int styleRes;

        ThemeItem(int styleRes) {
            this.styleRes = styleRes;
        }

        public int getStyleRes() {
            return styleRes;
        }

        @NonNull
        Resources.Theme resolveTheme() {
            // The first request creates a theme and applies the style with force set to true;
            // later requests return the cached object.
            Resources.Theme items = themes.get(styleRes);
            if (items == null) {
                items = resources.newTheme();
                items.applyStyle(styleRes, true);
                themes.put(styleRes, items);
            }
            return items;
        }
    }

    @MainThread
    public static ThemeRegistry fromContext(Context context) {
        Context applicationContext = context.getApplicationContext();
        // The package name passed here is not stored by the constructor.
        return ThemeRegistry.getInstance("default", applicationContext.getResources());
    }

    @MainThread
    public static ThemeRegistry getInstance(String packageName, Resources resource) {
        // Only the first call creates the instance; later calls return it and ignore their
        // arguments.
        if(sInstance == null) {
            sInstance = new ThemeRegistry(packageName, resource);
        }
        return sInstance;
    }

    public ThemeRegistry(String packageName, Resources resource) {
        this.resources = resource;
        addTheme(0, R.style.IQUI_Green);
        addTheme(1, R.style.IQUI_Vip);
    }

    @MainThread
    public void addTheme(int position, int styleRes) {
        // Negative positions are rejected; position 0 is allowed.
        if (position < 0) {
            throw new IllegalArgumentException("index must greater than 0");
        }
        ThemeItem exist = items.get(position);
        // Registering the same style at the same position again does nothing, while a different
        // style there throws. For example, after addTheme(0, Green), addTheme(0, Vip) throws.
        if (exist != null) {
            if (exist.getStyleRes() != styleRes) {
                throw new RuntimeException("already exist the theme item for " + position);
            }
            return;
        }
        ThemeItem add = new ThemeItem(styleRes);
        items.append(position, add);
    }

    @Nullable
    public Resources.Theme getTheme(int position) {
        ThemeItem exist = items.get(position);
        if (exist != null) {
            return exist.resolveTheme();
        }
        return null;
    }

}
