/*
 * Process-wide singleton that finds and loads native libraries. It keeps a cache from library file
 * name to path, filled from JSON, from putSoPath, or by resolveSoPath, which asks the application
 * class loader and falls back to the name itself. loadLibrary accepts a short "libX.so" name, an
 * absolute path or a bare name, and retries once through the class loader on failure. copySoLibs
 * copies .so files into a private app directory. findLibraryPath returns null without a Context,
 * so setContext must run before any lookup that needs one. A registered JniErrorListener receives
 * reportError calls, which are otherwise logged.
 */
package com.norvabex.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.norvabex.base.utils.Logger2;

import dalvik.system.PathClassLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SoHelper {

    /**
     * 加载so的所有类型
     */
    public enum JniType {
        MONALISA,
        CUPID,
        WASABI,
        IXNOTIX,
        IXNOTIX_KEY,
        HCDN,
        LIVE_NET,
        ABS,
        NET_DOC,
        QTP
    }
    ;

    /**
     * Directory name passed to Context.getDir; Android creates it under the app's data directory
     * with an "app_" prefix.
     */
    private static final String COMPA_LIBS_DIR = "compa_libs";
    public static final String WASABI_SO = "libWasabiJni.so";
    public static final String MONALISA_SO = "libmonalisa.so";
    public static final String CUPID_SO = "libcupid.so";
    public static final String MCTOCURL_SO = "libmctocurl.so";

    /**
     * The only names setSoPathsFromJson reads; other keys in the JSON are ignored.
     */
    private String[] soNames = new String[] {
            WASABI_SO, MONALISA_SO, CUPID_SO ,MCTOCURL_SO
    };


    /**
     * Keeps a Context in a static singleton, so the lint warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile SoHelper instance = null;

    private SoHelper() {
    }

    public static SoHelper getInstance() {

        // Double-checked locking; the volatile field lets other threads see the fully built
        // instance.
        if (instance == null) {
            synchronized (SoHelper.class) {
                if (instance == null) {
                    instance = new SoHelper();
                }
            }
        }
        return instance;
    }

    public interface CopyListener {
        public void finish();

        public void error(String errMsg);
    }

    private Context context = null;
    /**
     * Cache of resolved paths, keyed by library file name.
     */
    private HashMap<String, String> soPaths = new HashMap<String, String>();

    /**
     * Handles three forms. "libX.so" is stripped to "X" for a class-loader lookup. An absolute
     * path ending in ".so" is used as is. Any other name goes to the class loader unchanged.
     * Because findLibraryPath falls back to its argument, a failed lookup for "libcupid.so" yields
     * "cupid". An empty result, for example with no Context, falls back to soName.
     */
    private String resolveSoPath(String soName) {

        String soAbsPath = "";

        if (soName != null) {

            if (soName.startsWith("lib") && soName.endsWith(".so")) {

                // 适配 libso 的集成方式
                String libName = soName.substring(3, soName.length() - 3);
                soAbsPath = findLibraryPath(context, libName);

            } else if (soName.startsWith("/") && soName.endsWith(".so")) {

                // 文件路径的集成方式
                soAbsPath = soName;

            } else {
                // 适配 libs目录的集成方式
                soAbsPath = findLibraryPath(context, soName);
            }


        }

        if (TextUtils.isEmpty(soAbsPath)) {
            // libName tip path not exist
            soAbsPath = soName; //so filename
        }

        Logger2.info("SoAbsPath -> " + soAbsPath +", "+soName);

        return soAbsPath;
    }

    public String getSoPath(String soName) {
        String path = "";

        // A cached path wins; otherwise the name is resolved again on each call, because the
        // result is not stored.
        path = soPaths.get(soName);
        if (TextUtils.isEmpty(path)) {
            path = resolveSoPath(soName);
        }

        return path;
    }

    /**
     * Any exception, such as the one a null path causes in the File constructor, is reported as
     * false.
     */
    public boolean fileExists(String path) {
        try {
            File file = new File(path);
            if (!file.exists())
                return false;
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @SuppressLint("UnsafeDynamicallyLoadedCode")
    public void loadLibrary(String filename) throws SdkException {
        String path = "";

        if (filename == null) {
            Logger2.info("loadLibrary filename is null !!");
            return;
        }

        try {

            // A "libX.so" name is loaded by its short form through System.loadLibrary. Any other
            // name must resolve to an existing file whose path contains "/" and ends in ".so"
            // before System.load is called. Any Throwable, including the SdkException thrown for a
            // missing file, goes to the retry below.
            if (filename.startsWith("lib") && filename.endsWith(".so")) {

                // 适配libsodir的集成方式
                filename = filename.substring(3, filename.length() - 3);
                Logger2.info("loadLibrary so path:" + filename);
                System.loadLibrary(filename);

            } else {

                if (filename.startsWith("/") && filename.endsWith(".so")) {
                    // 前面已经获取了ABS，直接填写ABS即可
                    path = filename;
                } else {
                    // 也有可能是lib目录方式集成的，应该传进来的不是绝对路径，则需要加上路径
                    path = findLibraryPath(context, filename);
                }

                Logger2.info("load so path:" + path);
                boolean isExists = path != null && fileExists(path) && path.contains("/") && path.endsWith(".so");
                Logger2.info("absolutePath  isExists:" + isExists);
                if (isExists) {
                    System.load(path);
                } else {
                    throw new SdkException("load so failed", path + "  is not Exists");
                }
            }

        } catch (Throwable e) {

            // The retry looks up filename as it stands at this point (already stripped to "X" if
            // the first branch changed it) and loads the result only if that file exists.
            // Otherwise it throws SdkException carrying the first failure's message.
            path = findLibraryPath(context, filename);
            boolean isExists = path != null && fileExists(path) && path.contains("/") && path.endsWith(".so");
            Logger2.info("Exception absolutePath  isExists :" + isExists);
            if (isExists) {
                Logger2.info("Exception load so path:" + path);
                try {
                    System.load(path);
                } catch (Throwable loadError) {
                    throw new SdkException(loadError.getMessage(), "System.load(" + path + ") Error.");
                }
            } else {
                throw new SdkException(e.getMessage(), path + "  is not Exists");
            }

        }

    }

    /**
     * Examples: "cupid" becomes dir/libcupid.so and "libcupid.so" becomes dir/libcupid.so. Both
     * conditions must hold for the first branch, so "cupid.so" and absolute paths come back
     * unchanged.
     */
    private String joinLibPath(String filename, String libDirPath) {

        if ((!filename.startsWith("lib")) && (!filename.endsWith(".so"))) {

            return libDirPath + "/" + "lib" + filename + ".so";

        } else if (filename.startsWith("lib") && filename.endsWith(".so") && (!filename.contains("/"))) {

            return libDirPath + "/" + filename;

        } else if (filename.startsWith("/") && filename.endsWith(".so")) {

            return filename;

        }

        return filename;
    }

    /**
     * Reads the whole source into memory and writes it with one call. Errors are only logged, so
     * callers detect a failed copy by comparing file lengths.
     */
    private void copyFile(String srcFilePath, String dstFilePath) {
        FileInputStream in = null;
        FileOutputStream out = null;
        ByteArrayOutputStream baos = null;

        try {
            in = new FileInputStream(srcFilePath);

            out = new FileOutputStream(dstFilePath);

            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;

            while ((len = in.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            byte[] dataBuffer = baos.toByteArray();
            out.write(dataBuffer);

        } catch (Exception e) {
            Log.i("ERROR", "copySdcardFile ERROR from " + srcFilePath + "  to " + dstFilePath);
        } finally {
            try {
                if (baos != null)
                    baos.close();

                if (out != null)
                    out.close();

                if (in != null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setContext(Context ctx) {
        context = ctx;
    }

    /**
     * For each known name, the JSON value comes first, then the existing cache entry, then
     * resolveSoPath. Invalid JSON is logged and leaves the map unchanged; a failure partway
     * through the loop leaves the earlier names updated.
     */
    public void setSoPathsFromJson(String jsonStr) {
        /**
         * 构建格式
         *  {"libWasabiJni.so":"/opt/libWasabiJni.so","libmonalisa.so":"/opt/libmonalisa.so",
         *   "libcupid.so":"/opt/libcupid.so","libmctocurl.so":"/opt/libmctocurl.so"}
         *
         */
        try {
            JSONObject json = new JSONObject(jsonStr);
            for (String soName: soNames) {
                String soPath = "";
                if (json.has(soName)) {
                    soPath = json.getString(soName);
                } else {
                    if (soPaths.get(soName) != null) {
                        soPath = soPaths.get(soName);
                    } else {
                        soPath = resolveSoPath(soName);
                    }

                }
                if (soName.equals("libcurl.so") && soPaths.get(MCTOCURL_SO) == null) {
                    soPaths.put(MCTOCURL_SO, soPath);
                } else {
                    soPaths.put(soName, soPath);
                }
                Logger2.debug("soName -> " + soPath);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * "libcurl.so" is stored under the MCTOCURL_SO key only while that key is unset; after that
     * it, like every other name, is stored under its own name.
     */
    public void putSoPath(String soName, String soPath) {
        if (soName.equals("libcurl.so") && soPaths.get(MCTOCURL_SO) == null) {
            soPaths.put(MCTOCURL_SO, soPath);
        } else {
            soPaths.put(soName, soPath);
        }
    }

    /**
     * Prefers a file with exactly this name in the private directory that copySoLibs fills, and
     * otherwise joins the name with the app's nativeLibraryDir.
     */
    private String resolveSoFile(WeakReference<Context> context, String soName) {
        String result = "";

        if (TextUtils.isEmpty(soName)) {
            Logger2.error("so name is empty !!");
            return result;
        }

        File soSourceFile = context.get().getDir(COMPA_LIBS_DIR, Context.MODE_PRIVATE);
        ApplicationInfo aInfo = context.get().getApplicationInfo();

        if (soSourceFile.exists()) {
            File[] listFiles = soSourceFile.listFiles();

            if (listFiles != null) {
                for (File file : listFiles) {
                    String name = file.getName();
                    if (soName.equals(name)) {
                        result = file.getAbsolutePath();
                        return result;
                    }
                }
            }

        }

        result = joinLibPath(soName, aInfo.nativeLibraryDir);
        return result;
    }


    private JniErrorListener jniCallback = null;

    public JniErrorListener getJniCallback(){
        return jniCallback;
    }

    public interface JniErrorListener{
        void onError(JniType jniType, String errMsg);
    }

    /**
     * Copies each entry whose name contains ".so" from dirPath into the private directory,
     * deleting existing files first when overwrite is set and the directory already exists.
     * Returns without calling either listener method when dirPath does not exist.
     */
    public void copySoLibs(WeakReference<Context> context, String dirPath, boolean overwrite, CopyListener copyListener) {
        File soSourceFile = new File(dirPath);

        if (!soSourceFile.exists()) {
            return;
        }

        File[] alllibfile = soSourceFile.listFiles();

        Context mContext = context.get();
        File dirfile = mContext.getDir(COMPA_LIBS_DIR, Context.MODE_PRIVATE);

        if (null != dirfile) {
            if (!dirfile.exists()) {
                dirfile.mkdirs();
            } else {
                if (overwrite) {
                    File[] listFiles = dirfile.listFiles();
                    if (listFiles != null) {
                        for (File file : listFiles) {
                            file.delete();
                        }
                    }
                }
            }
        }

        if (alllibfile != null) {
            for (File file : alllibfile) {
                if (file.getName().contains(".so")) {
                    if (dirfile != null) {
                        String dstPath = dirfile.toString() + File.separator + file.getName();
                        copyFile(file.getPath(), dstPath);
                        // Length comparison is the only failure check because copyFile swallows
                        // its errors. The first mismatch reports error and stops, so finish runs
                        // only after every copy matched.
                        if (new File(dstPath).length() != file.length()) {
                            if (copyListener != null)
                                copyListener.error("copy " + file.getPath() + " to " + dstPath + " failed");
                            return;
                        }
                    }
                }
            }
        }

        if (copyListener != null)
            copyListener.finish();
    }


    /**
     * @param context The Context
     * @param filename The filename
     * @return The path
     */
    protected static String findLibraryPath(Context context, String filename) {

        // Returns null for a missing Context or an empty name. Otherwise it asks the Context's
        // class loader, cast to PathClassLoader, for the library path and returns the name itself
        // when that gives nothing, so a non-null result does not prove the file exists.
        String path = null;

        if (context == null) {
            return path;
        }

        if (TextUtils.isEmpty(filename)) {
            return path;
        }

        ClassLoader classLoader = context.getClassLoader();
        PathClassLoader pathClassLoader = null;
        pathClassLoader = (PathClassLoader) classLoader;
        path = pathClassLoader.findLibrary(filename);

        if (!TextUtils.isEmpty(path)) {
            return path;
        }

        /*
         * 如果集成方式变了，path地址也要适配
         */
        path = filename;

        return path;

    }

    public synchronized void setJniCallback(JniErrorListener jniCallback) {
        this.jniCallback = jniCallback;
    }

    /**
     * Uses the same monitor as setJniCallback, so the listener runs while the SoHelper lock is
     * held; without a listener, the error is logged instead.
     */
    public synchronized void reportError(JniType jniType, String errMsg) {

        JniErrorListener callback = getJniCallback();

        if(callback != null){
            callback.onError(jniType, errMsg);
        }else{
            Logger2.error("JniType:"+jniType.name() +", ErrorMsg:"+errMsg);
            Logger2.error("Please call registerJniMethodCB(JniMethodCB mJniMethodCB) before !");
        }
    }
}
