/*
 * A lazily created singleton that finds and loads native libraries. Paths come first from a
 * name-to-path map filled by refreshSoPath (JSON) or setSoLibraryPath, then from the class
 * loader's findLibrary lookup. copySo mirrors .so files from a source folder into the private
 * directory compa_libs, which convertSoAbsPath searches before the app's native library directory.
 * setContext should run before any lookup or load, because mContext starts null and lookups then
 * return null. Native errors can be passed to a registered JniMethodCB.
 */
package com.tortevik.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tortevik.common.utils.LoggerUtil;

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
    private static final String TARGET_LIBS_NAME = "compa_libs";


    public static final String CUPID = "libcupid.so";
    public static final String QTP_CLIENT = "libqtpclientCooper.so";
    public static final String INTERTRUST_DRM = "libWasabiJni.so";
    public static final String MCTOCURL = "libmctocurl.so";
    public static final String IQIYI_DRM = "libmonalisa.so";

    @SuppressLint("StaticFieldLeak")
    private volatile static SoHelper instance;
    private Context mContext = null;
    /**
     * Fixed set of file names that refreshSoPath walks, one map entry each.
     */
    private String[] mSoNameArray = {INTERTRUST_DRM, IQIYI_DRM, CUPID, QTP_CLIENT, MCTOCURL};

    /**
     * Keyed by library file name such as "libcupid.so"; getSoLibraryPath reads it before any
     * lookup.
     */
    private HashMap<String, String> mLinkSoNameMap = new HashMap<>();
    private SoHelper.JniMethodCB mJniMethodCB = null;

    private SoHelper() {
    }

    /**
     * Builds a path under dirPath. For example, "libfoo.so" becomes dirPath + "/libfoo.so", and
     * "foo" becomes dirPath + "/libfoo.so". Names like "libfoo", "foo.so", "lib/a.so" or
     * "/x/libfoo.so" are returned unchanged.
     */
    private String checkPath(String fileName, String dirPath) {
        //如果直接是json解析的orgin名字替换成绝对路径
        if (fileName.startsWith("lib") || fileName.endsWith(".so")) {
            if (fileName.startsWith("lib") && fileName.endsWith(".so") && !fileName.contains("/")) {
                return dirPath + "/" + fileName;
            }
            else if (fileName.startsWith("/") && fileName.endsWith(".so")) {

            }
        } else {
            return dirPath + "/lib" + fileName + ".so";
        }
        return fileName;
    }

    /**
     * Prefers a file in compa_libs whose name equals the argument exactly, otherwise resolves it
     * with checkPath under nativeLibraryDir. The referenced Context must still be reachable, since
     * get() is dereferenced directly. An empty name yields "".
     */
    private String convertSoAbsPath(WeakReference<Context> context, String originLibNameNew) {
        if (TextUtils.isEmpty(originLibNameNew)) {
            LoggerUtil.e("so name is empty !!");
            return "";
        }
        File file = context.get().getDir(TARGET_LIBS_NAME, Context.MODE_PRIVATE);
        String nativeLibraryPath = context.get().getApplicationInfo().nativeLibraryDir;
        //如果backupso存在
        if (file.exists()) {
            // listFiles returns null when the directory can't be read, so the loop is skipped.
            File backup_files[] = file.listFiles();
            if (backup_files != null) {
                for (File file_backup_soLibrary : backup_files) {
                //如果解析的库已经在backup库中 跳出循环 返回绝对路径
                    if (originLibNameNew.equals(file_backup_soLibrary.getName())) {
                        return file_backup_soLibrary.getAbsolutePath();
                    }
                }
            }
        }
        //实际调用系统路径
        originLibNameNew = checkPath(originLibNameNew, nativeLibraryPath);
        return originLibNameNew;

    }

    /**
     * Copies each entry whose name contains ".so" from srcAbsPath into compa_libs. With
     * clearSoLibs set, the target is emptied first, but only if it already existed. If srcAbsPath
     * does not exist, it returns without calling the listener.
     */
    public void copySo(WeakReference<Context> context, String srcAbsPath, boolean clearSoLibs, CopyListener copyListener) {
        if (!new File(srcAbsPath).exists()) {
            return;
        }
        File src_soLibraryPath = new File(srcAbsPath);
        File[] src_soLibrary_files = src_soLibraryPath.listFiles();
        File targetSoFile = context.get().getDir(TARGET_LIBS_NAME, Context.MODE_PRIVATE);
        if (targetSoFile != null) {
            if (!targetSoFile.exists()) {
                targetSoFile.mkdirs();
            } else {
                if (clearSoLibs) {
                    File[] targetSoList = targetSoFile.listFiles();
                    if (targetSoList != null) {
                        for (File item : targetSoList) {
                            // File.delete removes only files and empty directories, so subfolders
                            // with content stay.
                            item.delete();
                        }
                    }
                }
            }
        }

        if (src_soLibrary_files != null) {
            for (File src_soFile : src_soLibrary_files) {
                if (src_soFile.getName().contains(".so")) {
                    if (targetSoFile != null) {
                        String targetPath = targetSoFile.toString() + File.separator + src_soFile.getName();
                        copySdcardFile(src_soFile.getPath(), targetPath);
                        // Comparing lengths is the only failure signal, because copySdcardFile
                        // logs and swallows its own exceptions. The first mismatch reports error
                        // and stops, leaving files copied so far in place.
                        if (new File(targetPath).length() != src_soFile.length()) {
                            if (copyListener != null) {
                                copyListener.error("copy " + src_soFile.getPath() + " to " + targetPath + " failed");
                            }
                            return;
                        }
                    }
                }
            }
        }


        // Also reached when srcAbsPath is a file, since listFiles then returns null and nothing is
        // copied.
        if (copyListener != null) {
            copyListener.finish();
        }
    }

    /**
     * Reads the whole source into memory, then writes it in one call. Opening the FileOutputStream
     * creates or truncates the target, so a failed read can leave an empty or partial file, which
     * copySo catches by length.
     */
    private void copySdcardFile(String src, String targetPath) {
        ByteArrayOutputStream bos = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(src);
            fos = new FileOutputStream(targetPath);
            bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int hasread;
            while (true) {
                hasread = fis.read(buffer);
                if (hasread == -1)
                    break;
                bos.write(buffer, 0, hasread);
            }
            fos.write(bos.toByteArray());
        } catch (Exception e) {
            Log.i("ERROR", "copySdcardFile ERROR from " + src + "  to " + targetPath);
        } finally {
            try {
                if (bos != null)
                    bos.close();
                if (fos != null)
                    fos.close();
                if (fis != null)
                    fis.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * findLibrary expects the bare name, for example "cupid" for libcupid.so. It returns null for
     * a null context or an empty name, and the name itself when the loader finds nothing. The
     * context's class loader must be a PathClassLoader, or the cast throws ClassCastException.
     */
    protected static String findNativeAbsolutePath(Context ctx, String libname) {
        if (ctx == null) {
            return null;
        }
        if (TextUtils.isEmpty(libname)) {
            return null;
        }

        ClassLoader cl = ctx.getClassLoader();
        PathClassLoader pathClassLoader = (PathClassLoader) cl;
        String absolutePath = pathClassLoader.findLibrary(libname);
        if (!TextUtils.isEmpty(absolutePath)) {
            return absolutePath;
        }

        return libname;
    }


    /**
     * Double-checked locking: the volatile field makes other threads see the fully built instance,
     * and the second null check stops two threads from both constructing one.
     */
    public static SoHelper getInstance() {
        if (instance == null) {
            synchronized (SoHelper.class) {
                if (instance == null) {
                    instance = new SoHelper();
                }
            }
        }
        return instance;
    }

    //check orgin path of so library.
    private String getSoAbsPath(String originLibName) {
        String absPath = "";
        if (originLibName != null) {
            if (originLibName.startsWith("lib") && originLibName.endsWith(".so")) {
                // Strips "lib" and ".so"; for example, "libcupid.so" becomes substring(3, 8) =
                // "cupid".
                String soJniName = originLibName.substring(3, originLibName.length() - 3);
                absPath = findNativeAbsolutePath(mContext, soJniName);
            }
            // abs path
            else if (originLibName.startsWith("/") && originLibName.endsWith(".so")) {
                absPath = originLibName;
            } else {
                absPath = findNativeAbsolutePath(mContext, originLibName);
            }
        }
        // When the lookup yields null or "", the original name is returned instead. A null
        // originLibName also comes back as null.
        if (TextUtils.isEmpty(absPath)) {
            absPath = originLibName;
        }
        LoggerUtil.i("SoAbsPath -> " + absPath + ", " + originLibName);
        return absPath;
    }

    @SuppressLint("UnsafeDynamicallyLoadedCode")
    public void load(String filename) throws SoException {
        if (filename == null) {
            LoggerUtil.i("loadLibrary filename is null !!");
            return;
        }

        try {
            // no path
            if (filename.startsWith("lib") && filename.endsWith(".so")) {
                // the stripped name is also used for the lookup on failure below
                filename = filename.substring(3, filename.length() - 3);
                LoggerUtil.i("loadLibrary so path:" + filename);
                System.loadLibrary(filename);
            }
            // abs path
            else {
                String absolutePath;
                if (filename.startsWith("/") && filename.endsWith(".so")) {
                    absolutePath = filename;
                } else {
                    absolutePath = findNativeAbsolutePath(mContext, filename);
                }

                LoggerUtil.i("load so path:" + absolutePath);
                // The "/" and ".so" checks reject the bare name that findNativeAbsolutePath
                // returns when the lookup fails.
                boolean isExists = (absolutePath != null && fileIsExists(absolutePath) && absolutePath.contains("/") && absolutePath.endsWith(".so"));
                LoggerUtil.i("absolutePath  isExists:" + isExists);
                if (isExists) {
                    System.load(absolutePath);
                } else {
                    throw new SoException("load so failed", absolutePath + "  is not Exists");
                }
            }
        } catch (Throwable e) {
            // Uses filename after any stripping, so a failed "libcupid.so" retries
            // findLibrary("cupid"). With a null mContext, absolutePath is null and SoException is
            // thrown.
            String absolutePath = findNativeAbsolutePath(mContext, filename);
            boolean isExists = (absolutePath != null && fileIsExists(absolutePath) && absolutePath.contains("/") && absolutePath.endsWith(".so"));
            LoggerUtil.i("Exception absolutePath  isExists :" + isExists);
            if (isExists) {
                LoggerUtil.i("Exception load so path:" + absolutePath);
                try {
                    System.load(absolutePath);
                } catch (Throwable e1) {
                    throw new SoException(e1.getMessage(), "System.load(" + absolutePath + ") Error.");
                }
            } else {
                throw new SoException(e.getMessage(), absolutePath + "  is not Exists");
            }
        }
    }

    /**
     * Any exception, for example NullPointerException from new File(null), is reported as false.
     */
    public boolean fileIsExists(String strFile) {
        boolean isexists;
        try {
            isexists = new File(strFile).exists();
        } catch (Exception e) {
            return false;
        }
        return isexists;

    }

    public SoHelper.JniMethodCB getJniMethodCB() {
        return mJniMethodCB;
    }

    /**
     * An empty map entry is treated like a missing one and falls through to getSoAbsPath.
     */
    public String getSoLibraryPath(String soName) {
        String soPath = mLinkSoNameMap.get(soName);
        if (TextUtils.isEmpty(soPath)) {
            soPath = getSoAbsPath(soName);
        }
        return soPath;
    }

    /**
     * For each name in mSoNameArray, the value is taken from the JSON, else from the existing map
     * entry, else from a lookup. For example, {"libcupid.so":"/d/libcupid.so"} sets that entry,
     * and the other four names keep or resolve theirs. Malformed JSON throws before the loop, so
     * the map is left unchanged.
     */
    public void refreshSoPath(String converted_data) {
        try {
            JSONObject json = new JSONObject(converted_data);
            for (String variant : mSoNameArray) {
                String path;
                if (json.has(variant)) {
                    path = json.getString(variant);
                } else if (mLinkSoNameMap.get(variant) != null) {
                    path = mLinkSoNameMap.get(variant);
                } else {
                    path = getSoAbsPath(variant);
                }
                // A "libcurl.so" path is stored under "libmctocurl.so" only while that key has no
                // entry; otherwise it is stored under its own name.
                if (variant.equals("libcurl.so") && mLinkSoNameMap.get("libmctocurl.so") == null) {
                    mLinkSoNameMap.put("libmctocurl.so", path);
                } else {
                    mLinkSoNameMap.put(variant, path);
                }
                LoggerUtil.d("soName -> " + path);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized with executeJniMethodCB, so replacing the callback never overlaps with a call
     * to it.
     */
    public synchronized void registerJniMethodCB(SoHelper.JniMethodCB mJniMethodCB) {
        this.mJniMethodCB = mJniMethodCB;
    }

    public void setContext(Context ctx) {
        mContext = ctx;
    }

    /**
     * origin must be non-null because equals is called on it. The same libcurl redirect as in
     * refreshSoPath applies.
     */
    public void setSoLibraryPath(String origin, String libPath) {
        if (origin.equals("libcurl.so") && mLinkSoNameMap.get("libmctocurl.so") == null) {
            mLinkSoNameMap.put("libmctocurl.so", libPath);
        } else {
            mLinkSoNameMap.put(origin, libPath);
        }
    }

    /**
     * Without a registered callback, the error is only logged and nothing is thrown.
     */
    public synchronized void executeJniMethodCB(SoHelper.JniType jniType, String errMsg) {
        SoHelper.JniMethodCB resultCB = getJniMethodCB();
        if (resultCB != null) {
            resultCB.onError(jniType, errMsg);
        } else {
            LoggerUtil.e("JniType:" + jniType.name() + ", ErrorMsg:" + errMsg);
            LoggerUtil.e("Please call registerJniMethodCB(JniMethodCB mJniMethodCB) before !");
        }
    }

    public interface JniMethodCB {
        void onError(SoHelper.JniType jniType, String errMsg);
    }

    /**
     * Only used to tell onError which library reported the failure.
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

    /**
     * Each copySo call invokes at most one of finish or error, and neither when the source path is
     * missing.
     */
    public interface CopyListener {
        void finish();

        void error(String errorMsg);
    }
}
