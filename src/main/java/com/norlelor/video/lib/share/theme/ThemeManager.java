/*
 * Resolves themed colours and drawables by name plus a suffix that selects a theme sub-folder; an
 * empty suffix becomes "default". A lookup tries these sources in order: a literal "#" colour in
 * the name, the entry for that name in color.json under themePath/theme/<suffix>, then the app's
 * bundled resources. themePath is THEME_DIR plus the MD5 of the theme URL saved in preferences;
 * initTheme recomputes it, the constructor calls it, and reload calls it after emptying every
 * cache. Results are cached per suffix in concurrent maps, and clear empties those caches without
 * touching themePath.
 */
package com.norlelor.video.lib.share.theme;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tileui.protocol.IThemeProvider;
import com.norlelor.video.core.uicomponent.themecolor.ThemeColorProvider;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.secret.SecretManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.framework.core.utils.io.FileUtil;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.system.preference.AppPreference;
import com.norlelor.video.lib.share.utils.AssetJsonUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ThemeManager implements IThemeProvider, ThemeColorProvider {
    private static volatile ThemeManager instance = null;
    /**
     * Read once at class load. When it is on, initTheme loads four asset JSON texts, and
     * loadColorJson parses those texts instead of theme files for the four matching suffixes.
     */
    public static boolean skinPhaseDebug = SecretManager.getInstance().getPropOnOff("skin_phase_debug");
    public String debugColorJson70001 = null;
    public String debugColorJson70002 = null;
    public String debugColorJson70082 = null;
    public String debugColorJson70096 = null;
    /**
     * getDrawableWithVip treats this value like the literal "_vip" suffix. getColorResource checks
     * only the literal.
     */
    public String vipSuffix;
    /**
     * Stays null when no theme URL is saved. While it is empty, loadColorJson reads no file, so
     * lookups fall through to bundled resources.
     */
    private String themePath = null;
    /**
     * Keyed by suffix. Only JSON objects that parsed successfully are stored, so a missing or
     * broken color.json is read again on each lookup.
     */
    private Map<String, JSONObject> colorJsonCache = new ConcurrentHashMap();
    /**
     * Suffix, then name, then drawable. Written only when FunctionModeTool allows the theme memory
     * cache.
     */
    private Map<String, ConcurrentHashMap<String, Drawable>> mMemCachedDrawableMap = new ConcurrentHashMap();
    /**
     * Suffix, then name, then colour int. The -2 result is never stored here.
     */
    private Map<String, ConcurrentHashMap<String, Integer>> mMemCachedColorIntMap = new ConcurrentHashMap();

    /**
     * Fetches or creates the inner map for the suffix, adds the entry, then puts the inner map
     * back under the suffix.
     */
    private void cacheColor(final String name, String suffix, int colorInt) {
        ConcurrentHashMap<String, Integer> concurrentHashMap = this.mMemCachedColorIntMap.get(suffix);
        if (concurrentHashMap == null) {
            concurrentHashMap = new ConcurrentHashMap();
        }
        concurrentHashMap.put(name, colorInt);
        this.mMemCachedColorIntMap.put(suffix, concurrentHashMap);
    }

    private void cacheDrawable(final String name, String suffix, Drawable drawable) {
        ConcurrentHashMap<String, Drawable> concurrentHashMap = mMemCachedDrawableMap.get(suffix);
        if (concurrentHashMap == null) {
            concurrentHashMap = new ConcurrentHashMap();
        }
        concurrentHashMap.put(name, drawable);
        mMemCachedDrawableMap.put(suffix, concurrentHashMap);
    }

    /**
     * The name here is the value from color.json, not the lookup name. Files ending in ".json" are
     * built as drawables from their JSON content, and any other match is decoded as an image file.
     * Exceptions are logged and give null.
     */
    private Drawable loadDrawableFromFile(final String name, final String suffix) {
        Drawable bmp = null;
        try {
            File bmpFile;
            // Screens between 1260 and 1300 pixels wide try the "720" folder first and fall back
            // to "1080". All other widths use only "1080".
            if (isSpecialScreenWidth()) {
                bmpFile = findThemeFile(name, suffix, "720");
                if (bmpFile == null) {
                    bmpFile = findThemeFile(name, suffix, "1080");
                }
            } else {
                bmpFile = findThemeFile(name, suffix, "1080");
            }
            if (!(bmpFile == null || !bmpFile.exists())) {
                if (bmpFile.getName().endsWith(".json")) {
                    bmp = ThemeUtils.createDrawableFromJson(bmpFile);
                } else {
                    bmp = ThemeUtils.createDrawableFromFile(bmpFile);
                }
            }
        } catch (Exception e) {
            LogUtils.w("theme/ThemeManager", "getBitmap fail.", e);
        }
        return bmp;
    }

    private Integer getCachedColor(final String name, String suffix) {
        ConcurrentHashMap<String, Integer> concurrentHashMap = this.mMemCachedColorIntMap.get(suffix);
        return concurrentHashMap != null ? concurrentHashMap.get(name) : null;
    }

    private Drawable getCachedDrawable(final String name, String suffix) {
        ConcurrentHashMap<String, Drawable> concurrentHashMap = mMemCachedDrawableMap.get(suffix);
        return concurrentHashMap != null ? concurrentHashMap.get(name) : null;
    }

    private JSONObject loadColorJson(final String suffix) {
        JSONObject colorJson = this.colorJsonCache.get(suffix);
        if (colorJson != null) {
            return colorJson;
        }
        JSONObject jo = null;
        try {
            // Each debug branch applies only with skinPhaseDebug on. Any other suffix, or the
            // debug flag off, goes to the theme folder.
            if (skinPhaseDebug && "70001".equals(suffix)) {
                jo = JSON.parseObject(this.debugColorJson70001);
            } else if (skinPhaseDebug && "70002".equals(suffix)) {
                jo = JSON.parseObject(this.debugColorJson70002);
            } else if (skinPhaseDebug && "70082".equals(suffix)) {
                jo = JSON.parseObject(this.debugColorJson70082);
            } else if (skinPhaseDebug && "70096".equals(suffix)) {
                jo = JSON.parseObject(this.debugColorJson70096);
            } else if (!StringUtils.isEmpty(this.themePath)) {
                // Example: suffix "default" reads <themePath>/theme/default/color.json.
                File jsonFile = new File((this.themePath + File.separator + "theme") + File.separator + suffix + File.separator + "color.json");
                if (jsonFile.exists() && jsonFile.isFile()) {
                    String content = FileUtil.readFile(jsonFile);
                    if (!StringUtils.isEmpty(content)) {
                        jo = JSON.parseObject(content);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.w("theme/ThemeManager", "getColorJson fail, parseJson error.", e);
        }
        if (jo != null) {
            this.colorJsonCache.put(suffix, jo);
        }
        return jo;
    }

    private Drawable getDrawableWithVip(final String name, final String suffix) {
        // For "_vip" or vipSuffix, the resource named name + "_vip" is tried first. Otherwise, or
        // when that resource yields null, the plain name is used.
        Drawable drawable = ResourceUtil.getDrawable(ThemeUtils.getDrawableId((suffix.equals("_vip") || suffix.equals(this.vipSuffix)) ? name + "_vip" : ""));
        if (drawable == null) {
            return ResourceUtil.getDrawable(ThemeUtils.getDrawableId(name));
        }
        return drawable;
    }

    /**
     * Returns the first file in <themePath>/theme/<suffix>/<resolution> whose name begins with
     * name + ".". For example, "bg" matches "bg.png" or "bg.json" but not "bg_focus.png".
     * listFiles gives no fixed order, so which of several matches wins is not defined.
     */
    private File findThemeFile(final String name, final String suffix, final String resolution) {
        File resolutionFolder = new File(this.themePath + File.separator + "theme" + File.separator + suffix + File.separator + resolution);
        if (!resolutionFolder.exists()) {
            return null;
        }
        File[] matchedFiles = resolutionFolder.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.startsWith(name + ".");
            }
        });
        if (matchedFiles == null || matchedFiles.length <= 0) {
            return null;
        }
        return matchedFiles[0];
    }

    /**
     * Double-checked locking on a volatile instance field.
     */
    public static ThemeManager getInstance() {
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Prefers the "_vip" colour id when the suffix is "_vip", then the plain name. It returns -2
     * when neither id exists.
     */
    private int getColorResource(final String name, final String suffix) {
        int colorId = ThemeUtils.getColorId(suffix.equals("_vip") ? name + "_vip" : "");
        if (colorId == 0) {
            colorId = ThemeUtils.getColorId(name);
        }
        if (colorId == 0) {
            return -2;
        }
        return ResourceUtil.getColor(colorId);
    }

    /**
     * Returns "" when no colour JSON loads. Callers treat an empty or missing value as "no theme
     * entry".
     */
    private String getStringColorFromJson(final String name, final String suffix) {
        String colorStr = "";
        try {
            JSONObject json = loadColorJson(suffix);
            if (json != null) {
                colorStr = json.getString(name);
            }
        } catch (Exception e) {
            LogUtils.w("theme/ThemeManager", "getStrColor fail, parseJson error.", e);
        }
        return colorStr;
    }

    private boolean isSpecialScreenWidth() {
        int curWidth = ResourceUtil.getScreenWidth();
        // Bounds are inclusive, so a 1280-pixel-wide screen counts.
        return curWidth >= 1260 && curWidth <= 1300;
    }

    // -2 marks a color that could not be resolved
    private int parseColorString(String colorStr) {
        int colorInt = -2;
        try {
            if (!colorStr.startsWith("#")) {
                colorStr = "#" + colorStr;
            }
            // Color.parseColor gives 0xFFFFFFFE, the int -2, for both "#FFFFFE" and "#FFFFFFFE".
            // That would collide with the unresolved marker, so those two are mapped to plain
            // white first.
            if (colorStr.toUpperCase().equals("#FFFFFE")) {
                colorStr = "#FFFFFF";
            } else if (colorStr.toUpperCase().equals("#FFFFFFFE")) {
                colorStr = "#FFFFFFFF";
            } else if (colorStr.toUpperCase().equals("#00FFFFFE")) {
                colorStr = "#00FFFFFF";
            }
            colorInt = Color.parseColor(colorStr);
            return colorInt;
        } catch (Exception e) {
            LogUtils.d("theme/ThemeManager", new Object[]{"parseSpecialColor fail, colorStr -> ", colorStr});
            return colorInt;
        }
    }

    private ThemeManager() {
        // Runs initTheme, so themePath is already set when getInstance first returns.
        initTheme();
    }

    public void reload() {
        // Every cache is emptied before initTheme, so nothing resolved under the old themePath
        // survives the reload.
        this.colorJsonCache.clear();
        this.mMemCachedColorIntMap.clear();
        this.mMemCachedDrawableMap.clear();
        initTheme();
    }

    /** Drops the cached colours and drawables (the home page ends); later lookups read them again. */
    public void clear() {
        this.colorJsonCache.clear();
        this.mMemCachedColorIntMap.clear();
        this.mMemCachedDrawableMap.clear();
    }

    @Override
    public Drawable getDrawable(String name, String suffix) {
        // Always allows the memory cache.
        return resolveDrawable(name, suffix, true);
    }

    @Override
    public int getIntColor(String name, String suffix) {
        // A null, empty or all-blank name returns -2 without touching the caches.
        if (StringUtils.isEmpty(name) || StringUtils.isEmpty(name.trim())) {
            LogUtils.i("theme/ThemeManager", new Object[]{"getIntColor invalid: name -> ", name});
            return -2;
        }
        suffix = StringUtils.isEmpty(suffix) ? "default" : suffix;
        Integer colorInt = getCachedColor(name, suffix);
        if (colorInt != null) {
            LogUtils.i("theme/ThemeManager", "getIntColor from cache: name -> " + name + ", suffix -> " + suffix + ", colorInt -> " + colorInt);
            return colorInt.intValue();
        }
        colorInt = Integer.valueOf(-2);
        // A name such as "#FF0000" parses straight to 0xFFFF0000. If it does not parse, the result
        // stays -2 and the lookup continues with color.json and then the resources under the same
        // name.
        if (name.startsWith("#")) {
            colorInt = Integer.valueOf(parseColorString(name));
        }
        if (colorInt.intValue() == -2) {
            String colorStr = getStringColorFromJson(name, suffix);
            // A JSON value is parsed as a colour, with "#" added if it is missing, so "FF0000"
            // works. With no JSON value, the bundled colour resource is used.
            if (StringUtils.isEmpty(colorStr)) {
                colorInt = Integer.valueOf(getColorResource(name, suffix));
            } else {
                colorInt = Integer.valueOf(parseColorString(colorStr));
            }
        }
        // Unresolved colours are not cached, so a later call tries every source again.
        if (colorInt.intValue() != -2) {
            cacheColor(name, suffix, colorInt);
        }
        LogUtils.i("theme/ThemeManager", "getIntColor: name -> " + name + ", suffix -> " + suffix + ", colorInt -> " + colorInt);
        return colorInt.intValue();
    }

    /**
     * With allowMemCached false, the cache is not read, but a resolved drawable is still written
     * to it when caching is enabled. A blank name gives null.
     */
    public Drawable resolveDrawable(String name, String suffix, boolean allowMemCached) {
        if (StringUtils.isEmpty(name) || StringUtils.isEmpty(name.trim())) {
            LogUtils.i("theme/ThemeManager", new Object[]{"getDrawable null: name -> ", name});
            return null;
        }
        suffix = StringUtils.isEmpty(suffix) ? "default" : suffix;
        Drawable drawable = null;
        if (allowMemCached) {
            drawable = getCachedDrawable(name, suffix);
        }
        if (drawable != null) {
            LogUtils.i("theme/ThemeManager", "getDrawable from cache: name -> " + name + ", suffix -> " + suffix);
            return drawable;
        }
        boolean isCommonColor = false;
        // A "#" name that fails to parse gives null right away, without consulting color.json or
        // resources.
        if (name.startsWith("#")) {
            isCommonColor = parseColorString(name) != -2;
            if (isCommonColor) {
                drawable = ThemeUtils.createDrawableFromColorString(name);
            } else {
                LogUtils.i("theme/ThemeManager", new Object[]{"getDrawable null: name -> ", name, ", suffix -> ", suffix});
                return null;
            }
        }
        if (drawable == null) {
            String colorStr = getStringColorFromJson(name, suffix);
            if (StringUtils.isEmpty(colorStr)) {
                drawable = getDrawableWithVip(name, suffix);
            } else if (colorStr.startsWith("#")) {
                drawable = ThemeUtils.createDrawableFromColorString(colorStr);
            } else {
                drawable = loadDrawableFromFile(colorStr, suffix);
                if (drawable == null) {
                    drawable = getDrawableWithVip(name, suffix);
                }
            }
        }
        if (FunctionModeTool.get().isSupportThemeManagerMemoryCache() && drawable != null) {
            cacheDrawable(name, suffix, drawable);
        }
        LogUtils.i("theme/ThemeManager", new Object[]{"getDrawable: name -> ", name, ", suffix -> ", suffix, ", drawable -> ", drawable});
        return drawable;
    }

    public void initTheme() {
        if (skinPhaseDebug) {
            this.debugColorJson70001 = AssetJsonUtils.readAssetText("70001_color.json");
            this.debugColorJson70002 = AssetJsonUtils.readAssetText("70002_color.json");
            this.debugColorJson70082 = AssetJsonUtils.readAssetText("70082_color.json");
            this.debugColorJson70096 = AssetJsonUtils.readAssetText("70096_color.json");
        }
        // Reset first, so an empty URL or an empty MD5 leaves no path from an earlier theme.
        this.themePath = null;
        String url = getThemeUrl();
        if (!StringUtils.isEmpty(url)) {
            String strMD5 = StringUtils.md5(url);
            if (!StringUtils.isEmpty(strMD5)) {
                this.themePath = ThemeConstants.THEME_DIR + File.separator + strMD5;
            }
        }
        LogUtils.i("theme/ThemeManager", new Object[]{"ThemeManager, mThemePath is ", this.themePath});
    }

    /**
     * Returns false only when themeUrl is empty, or when its MD5 folder exists, is not empty and
     * localUrl equals themeUrl. A missing or empty folder always returns true.
     */
    public boolean isThemeUpdateNeeded(String themeUrl, String localUrl) {
        boolean useLocal = false;
        if (StringUtils.isEmpty(themeUrl)) {
            LogUtils.d("theme/ThemeManager", "theme url is null");
            return false;
        }
        File themeFile = new File(ThemeConstants.THEME_DIR + File.separator + StringUtils.md5(themeUrl));
        if (!themeFile.exists() || !themeFile.isDirectory()) {
            return true;
        }
        File[] child = themeFile.listFiles();
        if (child == null || child.length <= 0) {
            useLocal = true;
        }
        if (!useLocal && !StringUtils.isEmpty(localUrl) && localUrl.equals(themeUrl)) {
            return false;
        }
        return true;
    }

    public String getThemeUrl() {
        // Reads the same "theme_config" preference and "theme_url" key that saveThemeUrl writes.
        return new AppPreference(AppRuntimeEnv.get().getApplicationContext(), "theme_config").get("theme_url");
    }

    public void saveThemeUrl(String themeUrl) {
        // Only stores the URL. themePath changes on the next initTheme or reload.
        new AppPreference(AppRuntimeEnv.get().getApplicationContext(), "theme_config").save("theme_url", themeUrl);
    }

    @Override
    public String getStyleNameWithTheme(String themeStyle, String defStyle) {
        // Returns "" for any arguments.
        return "";
    }
}
