/*
 * Keeps each activity's window background in step with what was last requested for it: a default
 * drawable, a given drawable, or an image fetched by URL. The setBackground variants record in
 * showingUrls, keyed by the activity's class name, what that activity should now show. Image
 * callbacks check this record before applying a bitmap, so an older load that finishes late cannot
 * overwrite a newer choice. The default drawable is built lazily and cached in defaultDrawable,
 * and setCloudDefaultBackground can replace it with a downloaded bitmap. Window changes are posted
 * to the UI thread through applyBackgroundDrawable.
 */
package com.norlelor.video.lib.share.ifimpl.background;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Window;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.video.component.utils.LOG;
import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.activity.QBaseActivity;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.background.IBackgroundManager;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.system.preference.SystemPreferences;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackgroundManagerImpl extends IBackgroundManager.Stub {
    private static final String TAG = "EPG/home/BackgroundManager";
    /**
     * Marker stored in showingUrls, not a real URL, meaning the activity shows the default
     * background; isDefaultBackground tests for it.
     */
    private static final String KEY_WORD_DEFAULT_URL = "background_default";
    /**
     * Marker for a background given directly as a Drawable; a load still pending for that activity
     * no longer matches it and is not applied.
     */
    private static final String KEY_WORD_INNER_URL = "background_interior";

    /**
     * Cached default background, built on first use by getDefaultBackground or set from a cloud
     * bitmap; reset to null to force a rebuild.
     */
    private Drawable defaultDrawable;
    private Context context = null;
    /**
     * Maps getActivityKey values to what each activity should currently show, either a requested
     * URL or one of the two markers; async callbacks compare against it to skip stale results.
     */
    private SparseArray<String> showingUrls = new SparseArray<String>();
    /**
     * Records the hash code of each BitmapDrawable made by createBitmapDrawable.
     */
    private Map<Integer, Boolean> bitmapDrawableMarks = new HashMap<Integer, Boolean>(16);

    public BackgroundManagerImpl() {
        // Application context, used by setBackgroundDrawable for preferences and the wallpaper.
        this.context = AppRuntimeEnv.get().getApplicationContext();
    }

    /**
     * Runnable posted by downloadBackground that requests the URL's image with no activity
     * attached; its callback only logs failures.
     */
    private class DownloadTask implements Runnable {
        private String url;

        public DownloadTask(final String url) {
            this.url = url;
        }

        @Override
        public void run() {
            ImageRequest imageRequest = new ImageRequest(url, null);
            imageRequest.setShouldBeKilled(false);
            ImageProviderApi.getImageProvider().loadImage(imageRequest, (Activity) null, new IImageCallbackV2() {

                @Override
                public void onSuccess(ImageRequest reqUrl, final Bitmap bitmap) {
                }

                @Override
                public void onFailure(ImageRequest reqUrl, Exception e) {
                    LogUtils.e(TAG, "loadBackgroundImage: onFailure, ", e);
                }
            });
        }
    }

    /**
     * Keys by the hash of the activity's simple class name, so all instances of one activity class
     * share one entry, and a null activity maps to -1. For example, two open instances of the same
     * class read and overwrite the same URL.
     */
    private int getActivityKey(Activity activity) {
        return activity != null ? activity.getClass().getSimpleName().hashCode() : -1;
    }

    /**
     * Top-to-bottom linear gradient from the start color to the end color, used for the child
     * default.
     */
    private Drawable createLinearDrawable(int start, int end) {
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                start, end
        });
        gradientDrawable.setGradientCenter(0.5f, 0.5f);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        return gradientDrawable;
    }

    @Override
    public Drawable getChildDefaultDrawable() {
        return createLinearDrawable(ResourceUtil.getColor(R.color.child_default_background_start_color),
                ResourceUtil.getColor(R.color.child_default_background_end_color));
    }

    @Override
    public Drawable getElderDefaultDrawable() {
        return getRadialDrawable(ResourceUtil.getColor(R.color.elder_default_app_background_center_color),
                ResourceUtil.getColor(R.color.elder_default_app_background_end_color));
    }

    @Override
    public Drawable getDefaultBackground() {
        LogUtils.d(TAG, "getDefaultBackground()");
        if (defaultDrawable != null) {
            return defaultDrawable;
        } else if (FunctionModeTool.get().isSupportGlobalBackground() || FunctionModeTool.isReducedMode()) {
            defaultDrawable = getDefaultGradientDrawable();
        } else {
            defaultDrawable = new ColorDrawable(ResourceUtil.getColor(R.color.app_background));
        }
        return defaultDrawable;
    }

    @Override
    public Drawable getDefaultGradientDrawable() {
        LogUtils.d(TAG, "getDefaultGradientDrawable()");
        // Both colors come from the dynamic data model. If either is empty, both fall back to the
        // resource colors, so a configured color is never paired with a resource one.
        String startColorStr = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getBgStartColor();
        String endColorStr = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getBgEndColor();
        int startColor;
        int endColor;
        if (StringUtils.isEmpty(startColorStr) || StringUtils.isEmpty(endColorStr)) {
            startColor = ResourceUtil.getColor(R.color.share_default_app_background_start_color);
            endColor = ResourceUtil.getColor(R.color.share_default_app_background_end_color);
        } else {
            // Non-empty values are turned into colors by ResourceUtil.getColorFromResidStr.
            startColor = ResourceUtil.getColorFromResidStr(startColorStr);
            endColor = ResourceUtil.getColorFromResidStr(endColorStr);
        }
        return getRadialDrawable(startColor, endColor);
    }

    @Override
    public Drawable getVipGradientDrawable() {
        return getRadialDrawable(ResourceUtil.getColor(R.color.h5_vip_page_background_center_color),
                ResourceUtil.getColor(R.color.h5_vip_page_background_end_color));
    }

    @Override
    public Drawable getRadialDrawable(int startColor, int endColor) {
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                startColor, endColor
        });
        gradientDrawable.setGradientCenter(0.5f, 0.5f);
        gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        gradientDrawable.setUseLevel(false);
        // The radius is half the screen diagonal, so the gradient reaches the corners from the
        // center. For example, 1920x1080 gives a hypot of about 2202.9, which is halved and
        // truncated to 1101. If either dimension is not positive, the fixed 1100 is used.
        int height = ResourceUtil.getScreenHeight();
        int width = ResourceUtil.getScreenWidth();
        double r = 1100;
        if (height > 0 && width > 0) {
            r = Math.hypot(width, height);
            if (r > 0) {
                r = r / 2;
            }
        }
        gradientDrawable.setGradientRadius((int) r);
        return gradientDrawable;
    }

    @Override
    public void clearDefaultDrawable() {
        if (defaultDrawable == null) {
            return;
        }
        defaultDrawable = null;
    }

    @Override
    public String getShowingUrl(Activity activity) {
        return showingUrls.get(getActivityKey(activity));
    }

    @Override
    public boolean isDefaultBackground(Activity activity) {
        String stringUrl = showingUrls.get(getActivityKey(activity));
        return !TextUtils.isEmpty(stringUrl) && stringUrl.equals(KEY_WORD_DEFAULT_URL);
    }

    @Override
    public void setBackground(Activity activity) {
        LogUtils.d(TAG, "setBackground(Activity activity)");
        int key = getActivityKey(activity);
        showingUrls.put(key, KEY_WORD_DEFAULT_URL);
        applyDefaultBackground(activity);
    }

    @Override
    public void setBackground(Activity activity, Drawable drawable) {
        LogUtils.d(TAG, "setBackground(Activity activity, Drawable drawable)");
        int key = getActivityKey(activity);
        showingUrls.put(key, KEY_WORD_INNER_URL);
        applyBackgroundDrawable(activity, drawable);
    }

    @Override
    public void setBackground(final Activity activity, String url, Drawable defaultDrawable) {
        LogUtils.d(TAG, "setBackground(Activity activity, String url, Drawable defaultDrawable)");
        if (!FunctionModeTool.get().isSupportGlobalBackground()) {
            return;
        }
        if (defaultDrawable != null) {
            applyBackgroundDrawable(activity, defaultDrawable);
        }
        int key = getActivityKey(activity);
        showingUrls.put(key, url);
        LogUtils.d(TAG, "setBackground: activity.hashCode -> ", showingUrls.get(key));
        if (StringUtils.isEmpty(url)) {
            LogUtils.w(TAG, "Background url is null!");
            return;
        }
        loadUrlBackground(activity, url);
    }

    @Override
    public void setBackground(Activity activity, String url) {
        LogUtils.d(TAG, "setBackground(Activity activity, String url)");
        if (!FunctionModeTool.get().isSupportGlobalBackground()) {
            return;
        }
        int key = getActivityKey(activity);
        showingUrls.put(key, url);
        LogUtils.d(TAG, "setBackground: activity.hashCode -> ", showingUrls.get(key));
        applyBackground(activity, url);
    }

    @Override
    public void setCloudDefaultBackground(final String url) {
        LogUtils.d(TAG, "setCloudDefaultBackground url=", url);
        Activity activity = getTopActivity();
        //Update drawable
        defaultDrawable = null;
        // With an empty URL and no top activity, the else branch runs and does nothing because
        // activity is null.
        if (StringUtils.isEmpty(url) && activity != null) {
            if (isDefaultBackground(activity)) {
                setBackground(activity);
            }
            return;
        } else {
            if (activity != null) {
                loadBackgroundImage(activity, url, true);
            }
        }
    }

    /**
     * isDefault true loads a new cached default (from setCloudDefaultBackground); false loads a
     * per-activity URL (from applyBackground). Callbacks may run after the activity has changed
     * its choice, so each result is checked against showingUrls before use.
     */
    private void loadBackgroundImage(final Activity activity, final String url, final boolean isDefault) {
        try {
            if (StringUtils.isEmpty(url)) {
                return;
            }
            ImageRequest imageRequest = new ImageRequest(url, null);
            imageRequest.setShouldBeKilled(false);
            ImageProviderApi.getImageProvider().loadImage(imageRequest, (Activity) null, new IImageCallbackV2() {

                @Override
                public void onSuccess(ImageRequest reqUrl, final Bitmap bitmap) {
                    // A missing or wrongly sized image, other than a cloud default, falls back to
                    // the default, unless the default is already showing.
                    if (bitmap == null || !isBitmapLegal(bitmap)) {
                        if (!isDefault && !isDefaultBackground(activity)) {
                            applyDefaultBackground(activity);
                            return;
                        } else {
                            return;
                        }
                    }
                    // A cloud default is cached even if no activity shows it yet. It is applied
                    // only if the top activity allows default backgrounds and the target activity
                    // still shows the default.
                    if (isDefault) {
                        defaultDrawable = createBitmapDrawable(bitmap);
                        if (shouldShowDefaultBackground() && isDefaultBackground(activity)) {
                            setBackground(activity);
                        }
                    } else if (isShowingUrl(activity, reqUrl.getUrl())) {
                        applyBackgroundDrawable(activity, createBitmapDrawable(bitmap));
                    }
                }

                @Override
                public void onFailure(ImageRequest reqUrl, Exception e) {
                    LogUtils.e(TAG, "loadBackgroundImage: onFailure, " + activity, e);
                    // On failure the default is applied only if the activity still wants this URL,
                    // or, for a cloud default, still shows the default.
                    if (isDefault ? isDefaultBackground(activity) : isShowingUrl(activity, reqUrl.getUrl())) {
                        applyDefaultBackground(activity);
                    }
                }
            });

        } catch (Exception e) {
            LogUtils.e(TAG, "loadBackgroundImage: exception.", e);
        }
    }

    /**
     * No top activity means false, a QBaseActivity decides by its own isShowDefaultBackground
     * flag, and any other activity class gets true.
     */
    private boolean shouldShowDefaultBackground() {
        Activity activity = getTopActivity();
        if (activity == null) {
            return false;
        }
        if (activity instanceof QBaseActivity) {
            return ((QBaseActivity) activity).isShowDefaultBackground();
        } else {
            return true;
        }
    }

    /**
     * Works like loadBackgroundImage with isDefault false, but a null, illegal or failed image
     * leaves whatever is already shown, such as the placeholder from the three-argument
     * setBackground.
     */
    private void loadUrlBackground(final Activity activity, final String url) {
        try {
            if (StringUtils.isEmpty(url)) {
                return;
            }
            ImageRequest imageRequest = new ImageRequest(url, null);
            imageRequest.setShouldBeKilled(false);
            ImageProviderApi.getImageProvider().loadImage(imageRequest, (Activity) null, new IImageCallbackV2() {

                @Override
                public void onSuccess(ImageRequest reqUrl, final Bitmap bitmap) {
                    if (bitmap == null || !isBitmapLegal(bitmap)) {
                        LogUtils.e(TAG, "Bitmap is null or illegal, ", url);
                        return;
                    }
                    if (isShowingUrl(activity, reqUrl.getUrl())) {
                        applyBackgroundDrawable(activity, createBitmapDrawable(bitmap));
                    }
                }

                @Override
                public void onFailure(ImageRequest reqUrl, Exception e) {
                    LogUtils.e(TAG, "loadBackgroundImage: onFailure, " + activity, e);
                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, "loadBackgroundImage: exception.", e);
        }
    }

    /**
     * Goes through getDefaultBackground, so it builds and caches the default if needed.
     */
    private void applyDefaultBackground(Activity activity) {
        applyBackgroundDrawable(activity, getDefaultBackground());
    }

    /**
     * A null activity is ignored. The change is posted to the UI thread so that callers on any
     * thread, such as image callbacks, can use it. A null drawable clears the window background.
     */
    private void applyBackgroundDrawable(final Activity activity, final Drawable drawable) {
        if (activity == null) {
            LogUtils.w(TAG, "activity is null!");
            return;
        }
        RunUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Window window = activity.getWindow();
                if (window != null) {
                    // Asks for the decor view first so that it exists before the background is set
                    // on the window.
                    window.getDecorView();
                    window.setBackgroundDrawable(drawable);
                }
            }
        });
    }

    /**
     * An empty URL records the default marker through setBackground(Activity); otherwise the image
     * is loaded with a fallback to the default.
     */
    private void applyBackground(Activity activity, String url) {
        if (StringUtils.isEmpty(url)) {
            setBackground(activity);
            return;
        }
        loadBackgroundImage(activity, url, false);
    }

    @Override
    public void setBackgroundDrawable(String url) {
        // Saves the URL in SystemPreferences. On home builds it also sets the system wallpaper to
        // a 16x9 ARGB_4444 bitmap filled with the setting_night_bg color, and an IOException from
        // setBitmap is only logged.
        LOG.backTrace();
        SystemPreferences.saveBackgroundDrawable(context, url);
        if (Project.getInstance().getBuild().isHomeVersion()) {
            final WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            try {
                Bitmap bitmap = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(ResourceUtil.getColor(R.color.setting_night_bg));
                wallpaperManager.setBitmap(bitmap);
            } catch (IOException e) {
                LogUtils.e(TAG, "setBackgroundDrawable set launcher background fail---e", e.toString());
            }
        }
    }

    @Override
    public void clearBackground(Activity activity) {
        LogUtils.d(TAG, "clearBackground(Activity activity)");
        // Removing the entry makes any pending load for this activity fail the isShowingUrl check,
        // and the null drawable clears the window background.
        showingUrls.remove(getActivityKey(activity));
        applyBackgroundDrawable(activity, null);
    }

    @Override
    public void downloadBackground(String url) {
        // Empty URLs are ignored; any other URL gets a DownloadTask posted through
        // JM.postAsyncDelay with a 1500 ms delay.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        JM.postAsyncDelay(new DownloadTask(url), 1500);
    }

    /**
     * Accepts only bitmaps 1270 to 1290 pixels wide whose width/height ratio is within 0.0001 of
     * 16/9. For example, 1280x720 gives about 1.77778 and passes, while 1280x800 gives 1.6 and
     * fails. A zero height leaves scale at 0, which fails. The bitmap must not be null.
     */
    public static boolean isBitmapLegal(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = 0f;
        if (height > 0 && height > 0) {
            scale = (float) width / (float) height;
        }
        LogUtils.d(TAG, "isBitmapIllegal: width -> ", width, ", height -> ", height, ", scale -> ", scale);
        return width >= 1270 && width <= 1290 && Math.abs(16f / 9f - scale) <= 0.0001;
    }

    /**
     * Returns null for a null bitmap; otherwise wraps it with BitmapDrawable(Bitmap) and marks its
     * hash code in bitmapDrawableMarks.
     */
    private Drawable createBitmapDrawable(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Drawable background = new BitmapDrawable(bitmap);
        bitmapDrawableMarks.put(background.hashCode(), true);
        return background;
    }

    /**
     * True only when the activity's recorded entry is non-empty and equals the URL of the finished
     * request; callbacks use this to drop stale loads.
     */
    private boolean isShowingUrl(Activity activity, String url) {
        String stringUrl = showingUrls.get(getActivityKey(activity));
        return !TextUtils.isEmpty(stringUrl) && stringUrl.equals(url);
    }

    /**
     * Takes the last entry of the app's activity list as the top activity, or null when the list
     * is empty.
     */
    private Activity getTopActivity() {
        List<Activity> activities = AppRuntimeEnv.get().getActivityList();
        if (!ListUtils.isEmpty(activities)) {
            return activities.get(activities.size() - 1);
        }
        return null;
    }
}
