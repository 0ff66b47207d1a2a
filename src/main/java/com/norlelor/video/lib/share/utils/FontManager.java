/*
 * Holds the app's custom font as a lazily created singleton. On creation it reads the saved font
 * URL from preferences and synchronously loads a cached font file from a folder named by that
 * URL's MD5. reloadTypeface loads a new URL's cached file on the main thread, posting through a
 * main-looper Handler when called from another thread. clear drops the singleton and the font,
 * then deletes old font folders in a background job. Callers get the custom font through
 * getSerifTypeface, which falls back to Typeface.DEFAULT.
 */
package com.norlelor.video.lib.share.utils;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.norlelor.video.job.Job;
import com.norlelor.video.job.JobManager;
import com.norlelor.video.job.JobRequest;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.framework.core.utils.io.FileUtil;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.system.preference.AppPreference;

import java.io.File;
import java.lang.reflect.Field;

public class FontManager {

    /**
     * Reading the application context here means AppRuntimeEnv must be initialised before this
     * class is first touched.
     */
    public static final String FILE_PATH_PARENT = AppRuntimeEnv.get().getApplicationContext().getFilesDir().getAbsolutePath() + File.separator;
    public static final String FONT_FILE_NAME = "galafont.ttf";
    public static final String MD5_FILE_NAME = "galafont.txt";
    public static final String FILE_ZIP_PATH = FILE_PATH_PARENT + "galafont.zip";
    public static final String FILE_FONT_FOLDER_PATH = FILE_PATH_PARENT + "galafont";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile FontManager instance = null;
    /**
     * Written on the main thread or the constructing thread and read from any thread, hence
     * volatile.
     */
    private volatile Typeface typeface;

    /**
     * Bound to the main looper, so message 100 always loads the font on the main thread whatever
     * thread posted it.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                Object obj = msg.obj;
                if (obj instanceof String) {
                    handleFontUrl((String) obj);
                }
            }
        }
    };

    private FontManager() {
        // When font setting is not supported, no file is read and typeface stays null, so
        // getSerifTypeface returns the default font.
        if (FunctionModeTool.get().isSupportFontSetting()) {
            String fontDownloadUrl = getFontDownloadUrlFromSp();
            LogUtils.d("font/FontManager", "init:fontDownloadUrl from sp is ", fontDownloadUrl);
            loadTypeface(fontDownloadUrl);
        }
    }
    /**
     * 同步加载缓存的字体文件
     */
    private boolean loadTypeface(String fontDownloadUrl) {
        long startTime = SystemClock.elapsedRealtime();
        boolean loadSuccess = false;
        // The URL is used only as a key. The file is looked up at galafont/<md5(url)>/galafont.ttf
        // under the files dir, and nothing is downloaded here.
        if(!TextUtils.isEmpty(fontDownloadUrl)) {
            String fontFilpath = FILE_FONT_FOLDER_PATH + File.separator + StringUtils.md5(fontDownloadUrl)
                    + File.separator + FONT_FILE_NAME;
            File file = new File(fontFilpath);
            // A missing file or a file that fails to parse leaves the previous typeface unchanged
            // and returns false.
            if (file.exists() && file.isFile()) {
                try {
                    typeface = Typeface.createFromFile(fontFilpath);
                    loadSuccess = true;
                } catch (Exception e) {
                    LogUtils.e("font/FontManager", "load typeface error:fontFilePath=" + fontFilpath, e);
                }
            }
        }
        long endTime = SystemClock.elapsedRealtime();
        LogUtils.d("font/FontManager", "load typeface cost time ", endTime - startTime, "ms，loadSuccess=", loadSuccess);
        return loadSuccess;
    }

    /**
     * Passing a null target sets a static field of Typeface through reflection. A missing field or
     * denied access is only printed, and the field is left as it was.
     */
    private void replaceTypefaceField(Object target, String fieldName, Object fontValue) {
        try {
            Field staticField = Typeface.class.getDeclaredField(fieldName);
            staticField.setAccessible(true);
            staticField.set(target, fontValue);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void handleFontUrl(String fontDownloadUrl) {
        loadTypeface(fontDownloadUrl);
    }

    private void setSystemMonospaceTypeface(Typeface typeface) {
        replaceTypefaceField(null, "MONOSPACE", typeface);
    }

    /**
     * 保存fontdownloadUrl
     * @param fontDownloadUrl
     * */
    public static void saveFontDownloadUrlToSp(String fontDownloadUrl) {
        new AppPreference(AppRuntimeEnv.get().getApplicationContext(), "gala_font_config").save("font_download_url", fontDownloadUrl);
    }

    /**
     * 读取本地配置的fontDownloadUrl
     * */
    public static String getFontDownloadUrlFromSp() {
        return new AppPreference(AppRuntimeEnv.get().getApplicationContext(), "gala_font_config").get("font_download_url");
    }

    /**
     * Double-checked locking. instance is volatile, so a fully constructed instance is published
     * safely across threads.
     */
    public static FontManager getInstance() {
        // The second null check inside the lock stops two threads that both saw null from building
        // two instances.
        if (instance == null) {
            synchronized (FontManager.class) {
                if (instance == null) {
                    instance = new FontManager();
                }
            }
        }
        return instance;
    }

    public void clear() {
        // After clear, the next getInstance call builds a new instance, which reloads the font
        // from the saved URL.
        instance = null;
        typeface = null;
        JobManager.getInstance().enqueue(JobRequest.from(new Job() {
            @Override
            public void doWork() {
                String fontDownloadUrl = getFontDownloadUrlFromSp();
                // With no saved URL, nothing is kept and the whole font folder is removed.
                if (StringUtils.isEmpty(fontDownloadUrl)) {
                    LogUtils.d("font/FontManager", "clear:delete dir, filePath=", FILE_FONT_FOLDER_PATH);
                    FileUtil.delFolder(FILE_FONT_FOLDER_PATH);
                } else {
                    // With a saved URL, only the current URL's hash folder is kept.
                    String fontDirPath = FILE_FONT_FOLDER_PATH + File.separator + StringUtils.md5(fontDownloadUrl);
                    File fontParentDir = new File(FILE_FONT_FOLDER_PATH);
                    if (fontParentDir.exists() && fontParentDir.isDirectory()) {
                        File[] files = fontParentDir.listFiles();
                        if(files != null && files.length > 0) {
                            for(int i = files.length - 1; i >=0; i--) {
                                File file = files[i];
                                if(file != null && file.exists()) {
                                    String filePath = file.getAbsolutePath();
                                    // Any entry whose path does not contain the current hash
                                    // folder path is deleted. This removes fonts for earlier URLs.
                                    if(filePath != null && !filePath.contains(fontDirPath)) {
                                        LogUtils.d("font/FontManager", "clear:delete dir, filePath=", file.getAbsolutePath());
                                        FileUtil.delFolder(file.getAbsolutePath());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }));
    }

    /**
     * 获取默认字体
     *
     * @return 默认字体
     */
    public Typeface getDefaultTypeface() {
        return Typeface.DEFAULT;
    }

    /**
     * 获取衬线字体，字体不存在的话返回默认字体
     *
     * @return 衬线字体
     */
    public Typeface getSerifTypeface() {
        // Returns the loaded custom font, or the system default if none has loaded.
        return typeface == null ? Typeface.DEFAULT : typeface;
    }

    /**
     * 重新加载字体文件
     *
     * @param fontDownloadUrl
     */
    public void reloadTypeface(String fontDownloadUrl) {
        Log.d("font/FontManager", "reload typeface");
        // Called on the main thread, the font loads at once. Otherwise the load is handed to the
        // main handler.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            handleFontUrl(fontDownloadUrl);
        } else {
            // Pending reload messages are dropped first, so after several quick calls only the
            // latest URL is loaded.
            handler.removeCallbacksAndMessages(null);
            Message msg = handler.obtainMessage(100, fontDownloadUrl);
            handler.sendMessage(msg);
        }
    }

    /**
     * 使用assets或者系统中自带的版本覆盖系统的组件字体Typeface
     */
    public void replaceSystemDefaultFontFromAsset() {
        // Replaces Typeface's static MONOSPACE with Typeface.DEFAULT, which changes the result for
        // every later reader of that static field.
        setSystemMonospaceTypeface(getDefaultTypeface());
    }
}
