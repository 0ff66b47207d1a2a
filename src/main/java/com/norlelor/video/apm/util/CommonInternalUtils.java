/*
 * Gathers the static helpers a performance-monitoring layer uses to read device state and manage
 * its own files. Readings come from several sources: first lines of kernel files under /proc and
 * /sys via readFileLine, StatFs on the data, external and reflectively found removable volumes,
 * and ActivityManager memory info. Most failures collapse to 0, "" or null instead of throwing,
 * and are logged through ApmLogger. fillDeviceInfo and fillCpuInfo copy those readings into a
 * JSONObject, getTraceFile tries three ANR trace locations in turn, and the file helpers create,
 * copy, list, prune and delete files. The only shared mutable state is the lazily built file-name
 * formatter, which is guarded by the class lock.
 */
package com.norlelor.video.apm.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds static members only; the private constructor keeps it from being instantiated.
 */
public final class CommonInternalUtils {
    /**
     * Character code of the line feed.
     */
    public static final int NEWLINE = 0xA;
    /**
     * Charset name used by inputStreamToString when decoding bytes.
     */
    public static final String ENCODING = "UTF-8";

    /**
     * Candidate su locations checked in order by hasSuBinary; a single existing entry is enough
     * for a true result.
     */
    private static final String[] ROOT_SU_PATHS = {"/data/local/su",
            "/data/local/bin/su", "/data/local/xbin/su", "/system/xbin/su",
            "/system/bin/su", "/system/bin/.ext/su",
            "/system/bin/failsafe/su", "/system/sd/xbin/su",
            "/system/usr/we-need-root/su", "/sbin/su", "/su/bin/su"};

    private static final String TAG = "Apm/CommonInternalUtils";

    private static volatile SimpleDateFormat dateFormat = null;
    /**
     * Created on first use inside getFileTimestamp's synchronized block and only used there,
     * because SimpleDateFormat keeps mutable state and must not format on two threads at once.
     */
    private static volatile SimpleDateFormat fileNameFormat = null;

    private CommonInternalUtils() {
    }

    /**
     * A negative fileAge turns off the age check, leaving only "is a readable regular file".
     * Otherwise the file must have been modified less than fileAge ms ago: with 60000, a file
     * touched 30 s ago passes and one touched 90 s ago fails. isFile comes first, so a missing
     * file fails before its lastModified of 0 is looked at.
     */
    private static boolean isFileRecent(final File file, final long fileAge) {
        if(fileAge >= 0) {
            return file.isFile()
                    && file.canRead()
                    && (System.currentTimeMillis() - file.lastModified()) < fileAge;
        } else {
            return file.isFile()
                    && file.canRead();
        }
    }

    /**
     * Accepts null, and logs any close failure rather than rethrowing it, so calling it from a
     * finally block cannot replace the caller's own result or exception.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if(closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            ApmLogger.error(TAG, "closeQuietly error", e);
        }
    }

    /**
     * Like the other /proc and /sys readers, it inherits readFileLine's results: the first line
     * only, "" when the read fails, and null when the file is empty.
     */
    public static String getBuddyInfo() {
        return readFileLine("/proc/buddyinfo");
    }

    public static String getCpuOnline() {
        return readFileLine("/sys/devices/system/cpu/online");
    }

    public static String getCpuOffline() {
        return readFileLine("/sys/devices/system/cpu/offline");
    }

    public static String getLoadAvg() {
        return readFileLine("/proc/loadavg");
    }

    /**
     * Returns an empty string, not null, when no context is given.
     */
    public static String getPackageName(Context context) {
        if (context != null) {
            return context.getPackageName();
        }

        return "";
    }

    /**
     * A null object is skipped silently, and a JSONException, such as one raised for a null key,
     * is logged and swallowed.
     */
    public static void putSafely(JSONObject jsonObject, String key, Object value) {
        try {
            if (jsonObject != null) {
                jsonObject.put(key, value);
            }
        } catch (JSONException e) {
            ApmLogger.error(TAG, "putSafely error", e);
        }
    }

    /**
     * The FileOutputStream creates or truncates the destination before copying. Any failure,
     * including a missing source, is logged and yields false, and both channels are then closed.
     */
    public static boolean copyFile(String fromPath, String toPath) {
        if ((TextUtils.isEmpty(fromPath)) || (TextUtils.isEmpty(toPath))) {
            return false;
        }
        File fromFile = new File(fromPath);
        File toFile = new File(toPath);
        FileChannel fromChannel = null;
        FileChannel toChannel = null;
        try {
            fromChannel = new FileInputStream(fromFile).getChannel();
            toChannel = new FileOutputStream(toFile).getChannel();
            // Asks for the whole source, from size() bytes, to be written starting at position 0
            // of the freshly truncated destination.
            toChannel.transferFrom(fromChannel, 0, fromChannel.size());

            return true;
        } catch (Exception e) {
            ApmLogger.error(TAG, String.format("copyFile error:sourcePath=%s destPath=%s", fromPath, toPath), e);
        } finally {
            closeQuietly(fromChannel);
            closeQuietly(toChannel);
        }

        return false;
    }

    /**
     * Stops at the first path that exists. If exists() throws, for example with a
     * SecurityException, the scan ends and the method returns false.
     */
    public static boolean hasSuBinary() {
        try {
            for (String p : ROOT_SU_PATHS) {
                if (new File(p).exists()) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }

        return false;
    }

    /**
     * An existing regular file counts as success without being touched. If createNewFile throws,
     * for example because the parent directory is missing, the error is logged and false is
     * returned.
     */
    public static boolean createFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        if(file.exists() && file.isFile()) {
            return true;
        }

        try {
            file.createNewFile();
            return true;
        } catch (Exception e) {
            ApmLogger.error(TAG, "create file error: filePath=" + filePath, e);
        }

        return false;
    }

    /**
     * Computes bytes as block size times block count for the data partition. For example, 4096 ×
     * 1,000,000 gives 4,096,000,000. Any Throwable yields 0.
     */
    public static long getTotalDataSize()
    {
        long ret = 0;
        try {
            File file = Environment.getDataDirectory();
            StatFs statFs = new StatFs(file.getPath());
            long blockSize = statFs.getBlockSize();
            long blockCount = statFs.getBlockCount();
            ret = blockSize * blockCount;
        } catch (Throwable tr){

        }

        return ret;
    }

    /**
     * Uses getAvailableBlocks, which counts the blocks free to applications rather than every free
     * block.
     */
    public static long getAvailableDataSize()
    {
        long ret = 0;
        try {
            File file = Environment.getDataDirectory();
            StatFs statFs = new StatFs(file.getPath());
            long blockSize = statFs.getBlockSize();
            long blockCount = statFs.getAvailableBlocks();
            ret = blockSize * blockCount;
        } catch (Throwable tr){

        }

        return ret;
    }

    /**
     * Subtracts two independent StatFs reads. Because each read yields 0 on failure, the result is
     * negative when only the total read fails.
     */
    public static long getUsedDataSize()
    {
        return getTotalDataSize() - getAvailableDataSize();
    }

    /**
     * Reports the capacity of the external storage directory, or 0 when StatFs cannot read that
     * path.
     */
    public static long getTotalSdcardSize()
    {
        long ret = 0;
        try {
            File file = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(file.getPath());
            long blockSize = statFs.getBlockSize();
            long blockCount = statFs.getBlockCount();
            ret = blockSize * blockCount;
        } catch (Throwable tr){

        }

        return ret;
    }

    /**
     * Used bytes are block size times (total blocks minus available blocks). For example, 4096 ×
     * (1000 − 250) gives 3,072,000.
     */
    public static long getUsedSdcardSize()
    {
        long ret = 0;
        try {
            File file = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(file.getPath());
            long blockSize = statFs.getBlockSize();
            long blockCount = statFs.getBlockCount();
            long availableBlocks = statFs.getAvailableBlocks();
            ret = blockSize * (blockCount - availableBlocks);
        } catch (Throwable tr){

        }

        return ret;
    }

    /**
     * readLine strips each line terminator and a "\n" is appended in its place, so "a\r\nb"
     * becomes "a\nb\n", with a trailing newline even if the input had none. On error the text read
     * so far is returned. Closing the reader also closes the caller's stream.
     */
    public static String inputStreamToString(InputStream inputStream)
    {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream,ENCODING));
            String line = null;
            while((line = reader.readLine())!=null){
                sb.append(line + "\n");
            }
        }catch (Exception e){
            ApmLogger.error(TAG, "inputStreamToString error", e);
        }finally{
            closeQuietly(reader);
        }

        return sb.toString();
    }

    /**
     * A null or empty path is reported as a successful deletion with nothing removed; any other
     * path goes to the File overload.
     */
    public static boolean deleteFile(String filePath)
    {
        if(TextUtils.isEmpty(filePath)) {
            if(ApmLogger.enabled) {
                ApmLogger.info(TAG, "deleteFile: filePath is empty, result=true");
            }

            return true;
        }

        return deleteFile(new File(filePath));
    }

    /**
     * From Jelly Bean on, MemoryInfo.totalMem is used, and a null context throws. Older releases
     * parse the first line of /proc/meminfo, which holds MemTotal: "MemTotal:  2048000 kB" is
     * stripped to its digits, 2048000, and multiplied by 1024 to give 2,097,152,000 bytes. A
     * failed parse yields 0.
     */
    public static long getTotalMemory(Context context)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
            android.app.ActivityManager am = (android.app.ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            am.getMemoryInfo(outInfo);
            return outInfo.totalMem;
        }

        long totalSize = 0;

        try {
            String buf = readFileLine("/proc/meminfo");
            buf = buf.substring(buf.indexOf("MemTotal:"));
            buf = buf.replaceAll("\\D+","");
            totalSize = Integer.parseInt(buf) * 1024L;
        } catch (Throwable tr) {

        }

        return totalSize;
    }

    /**
     * Nothing is caught here, so a null context or a missing service propagates as an exception.
     */
    public static long getAvailableMemory(Context context)
    {
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        android.app.ActivityManager am = (android.app.ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(outInfo);
        return outInfo.availMem;
    }

    /**
     * Mixes two separate ActivityManager queries, and on older releases a /proc/meminfo total, so
     * the two values are not taken at the same instant.
     */
    public static long getUsedMemory(Context context)
    {
        return getTotalMemory(context) - getAvailableMemory(context);
    }

    /**
     * Measures the first removable volume that getStoragePath finds, and returns 0 when there is
     * none or StatFs fails.
     */
    public static long getTotalStorageSize(Context context)
    {
        long ret = 0;
        try {
            String path = getStoragePath(context, true);
            if(path == null) {
                return 0;
            }
            StatFs statFs = new StatFs(path);
            long blockSize = statFs.getBlockSize();
            long blockCount = statFs.getBlockCount();
            ret = blockSize * blockCount;
        } catch (Throwable tr){

        }

        return ret;
    }

    public static long getUsedStorageSize(Context context)
    {
        long ret = 0;
        try {
            String path = getStoragePath(context, true);
            if(path == null) {
                return 0;
            }
            StatFs statFs = new StatFs(path);
            long blockSize = statFs.getBlockSize();
            long blockCount = statFs.getBlockCount();
            long availableBlocks = statFs.getAvailableBlocks();
            ret = blockSize * (blockCount - availableBlocks);
        } catch (Throwable tr){

        }

        return ret;
    }

    /**
     * Reads StorageManager.getVolumeList, getPath and isRemovable through reflection and returns
     * the path of the first volume whose removability equals is_removale. Passing false usually
     * selects built-in shared storage. Any reflective or invocation failure, or no matching
     * volume, gives null.
     */
    public static String getStoragePath(Context mContext, boolean is_removale) {

        String path = null;
        Class<?> storageVolumeClazz = null;
        Object result = null;
        try {
            //使用getSystemService(String)检索一个StorageManager用于访问系统存储功能。
            StorageManager mStorageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
            storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            //通过反射调用获取内置存储和外置sd卡的路径
            Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeList");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            result = getVolumeList.invoke(mStorageManager);

            // The volume list comes back as an Object, so java.lang.reflect.Array reads its length
            // and elements whatever the array's component type.
            final int length= Array.getLength(result);
            for(int i=0;i<length;i++) {

                Object storageVolumeElement  = Array.get(result, i);
                path = (String)getPath.invoke(storageVolumeElement);
                boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement);
                if (is_removale == removable) {
                    return path;
                }
            }
        }catch(Throwable tr){	}

        return null;
    }

    /**
     * Passes -1, so any readable candidate file is accepted regardless of age.
     */
    public static File getTraceFile(String processName) {
        return getTraceFile(processName, -1);
    }

    /**
     * Tries three candidates in order and returns the first that passes isFileRecent: the shared
     * traces.txt, then a per-process traces_<processName>.txt, then the path held in the
     * dalvik.vm.stack-trace-file system property. It returns null when none qualifies.
     */
    public static File getTraceFile(String processName, long fileAge) {
        File traceFile = new File("/data/anr/traces.txt");
        if(isFileRecent(traceFile, fileAge)) {
            return traceFile;
        }

        ApmLogger.info(TAG, "can't find valid /data/anr/traces.txt");
        String traceFilePath = "/data/anr/traces_" + processName + ".txt";
        traceFile = new File(traceFilePath);
        if(isFileRecent(traceFile, fileAge)) {
            return traceFile;
        }

        ApmLogger.info(TAG, "can't find valid " + traceFilePath);
        Process getprop = null;
        String traceFilePathTemp = "";
        traceFilePath = "";
        //	getprop dalvik.vm.stack-trace-file
        try {
            // stderr is merged into stdout, so the first line read below is whatever getprop
            // printed first.
            getprop = new ProcessBuilder().command("/system/bin/getprop",
                    "dalvik.vm.stack-trace-file").redirectErrorStream(true).start();
            BufferedReader gpIn = null;
            try {
                // Only the first output line is read, through a 100-char buffer; an unset property
                // gives an empty line.
                gpIn = new BufferedReader(new InputStreamReader(getprop.getInputStream()), 100);
                traceFilePath = gpIn.readLine();
                ApmLogger.debug(TAG, "getprop returned " + traceFilePath);

            }  finally {
                // The reader is closed and the child process destroyed even when readLine throws,
                // so no getprop process outlives this call.
                if (gpIn != null)
                    gpIn.close();
                if (getprop != null)
                    getprop.destroy();
            }
            // This is reached only when the read succeeded; readLine's null at end of stream is
            // filtered by the check that follows.
            traceFilePathTemp = traceFilePath;
        } catch (IOException | SecurityException e) {
            ApmLogger.error(TAG, "getTraceFile error", e);
        }

        if (traceFilePathTemp != null && traceFilePathTemp.length() > 0) {
            ApmLogger.info(TAG, "trace file path: " + traceFilePathTemp);
            traceFile = new File(traceFilePathTemp);
            if(isFileRecent(traceFile, fileAge)) {
                return traceFile;
            }
        }

        return null;
    }

    /**
     * Returns the first line, null for an empty file, or "" when opening or reading throws.
     * Closing the BufferedReader already closes the FileReader, so the second close has no further
     * effect.
     */
    public static String readFileLine(String filePath) {
        BufferedReader br = null;
        FileReader fstream = null;
        try {
            String line = "";
            fstream = new FileReader(filePath);
            br = new BufferedReader(fstream, 2048);
            line = br.readLine();
            return line;
        } catch (IOException e) {
            ApmLogger.error(TAG, "readFileStr error: filePath=" + filePath, e);
        } finally {
            closeQuietly(br);
            closeQuietly(fstream);
        }

        return "";
    }

    /**
     * Decodes the file as UTF-8 and logs each line at info level. Errors end the logging early but
     * are not rethrown.
     */
    public static void readFileAndLog(File file) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(file),
                            "utf-8"));
            String line = null;
            while((line = reader.readLine()) != null ){
                ApmLogger.info(TAG, line);
            }
        } catch (Exception e) {
            ApmLogger.error(TAG, "readFileAndLog error", e);
        } finally {
            closeQuietly(reader);
        }
    }

    /**
     * In SimpleDateFormat, "SS" means milliseconds padded to at least two digits, so 5 ms prints
     * as "05" and 123 ms as "123".
     */
    public static String formatTimeMillis(long mills) {
        return formatTime(mills, "yyyy-MM-dd HH:mm:ss.SS");
    }

    /**
     * A new formatter is built on every call, so no locking is needed; it uses the default locale
     * and time zone. A non-positive time or empty pattern returns "", and an invalid pattern's
     * exception is logged and also gives "".
     */
    public static String formatTime(long timeMillis, String pattern) {
        if(timeMillis <= 0) {
            return "";
        }

        if(TextUtils.isEmpty(pattern)) {
            return "";
        }

        try {
            SimpleDateFormat formatter = new SimpleDateFormat(pattern);
            Date date = new Date();
            date.setTime(timeMillis);
            return formatter.format(date);
        } catch (Exception e) {
            ApmLogger.error(TAG, "formatTimeMills error: pattern=" + pattern, e);
        }

        return "";
    }

    /**
     * The directory is <filesDir>/app/apm/anr, created with any missing parents on first call. A
     * null context gives null.
     */
    public static String getCrashDirectory(Context context) {
        if(context == null) {
            ApmLogger.info(TAG, "getCrashDirectory error: context is null");
            return null;
        }

        try {
            String crashDirStr = context.getFilesDir().getAbsolutePath() + File.separator +
                    "app" + File.separator + "apm" + File.separator + "anr";
            File crashDir = new File(crashDirStr);
            if(!crashDir.exists()) {
                crashDir.mkdirs();
            }

            return crashDirStr;
        } catch (Exception e) {
            ApmLogger.error(TAG, "getCrashDirectory error", e);
        }

        return null;
    }

    /**
     * An interrupt is logged and swallowed. Thread.sleep clears the interrupt flag when it throws,
     * so callers cannot see that the interrupt happened.
     */
    public static void sleep(long milliSecond) {
        try {
            Thread.sleep(milliSecond);
        } catch (InterruptedException e) {
            ApmLogger.error(TAG, "sleep error: milliSecond=" + milliSecond, e);
        }
    }

    /**
     * True only on the thread that owns the main Looper.
     */
    public static boolean isMainThread() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            return true;
        }

        return false;
    }

    /**
     * Every value is stored as a decimal string. The size getters swallow their own errors, so a
     * failed read shows up as "0", not as a missing key. A null jsonObject is caught and logged.
     */
    public static void fillDeviceInfo(Context context, JSONObject jsonObject) {
        try {
            jsonObject.put("TotalDisk", String.valueOf(getTotalDataSize()));
            jsonObject.put("UsedDisk", String.valueOf(getUsedDataSize()));
            jsonObject.put("TotalSdcard", String.valueOf(getTotalSdcardSize()));
            jsonObject.put("UsedSdcard", String.valueOf(getUsedSdcardSize()));
        } catch (Exception e) {
            ApmLogger.error(TAG, "fillDeviceinfo error", e);
        }
    }

    /**
     * A null from readFileLine (an empty file) makes org.json remove that key rather than store a
     * value.
     */
    public static void fillCpuInfo(JSONObject jsonObject) {
        try {
            jsonObject.put("CpuOnline", getCpuOnline());

            jsonObject.put("CpuOffline",getCpuOffline());

            jsonObject.put("CpuLoadAvg",getLoadAvg());
        } catch (Exception e) {
            ApmLogger.error(TAG, "fillCpuInfoForANR error", e);
        }
    }

    /**
     * Reads one StatFs per volume, so total and used for each volume come from the same snapshot.
     * Any Exception on either volume returns a DiskInfo with all four fields set to "".
     */
    public static DiskInfo getDiskInfo() {
        DiskInfo diskInfo = null;
        try {
            File pathFile = Environment.getDataDirectory();
            StatFs statFs = new StatFs(pathFile.getPath());
            long blockSize = statFs.getBlockSize();
            long totalFreeBlocks = statFs.getBlockCount();
            long availableBlocks = statFs.getAvailableBlocks();

            long total_inter = blockSize * totalFreeBlocks;
            long used_inter = blockSize * (totalFreeBlocks - availableBlocks);

            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sdStatFs= new StatFs(sdcardDir.getPath());
            long sdBlockSize= sdStatFs.getBlockSize();
            long sdTotalBlocks= sdStatFs.getBlockCount();

            long total_sd = sdBlockSize * sdTotalBlocks;
            long used_sd = sdBlockSize * (sdTotalBlocks - sdStatFs.getAvailableBlocks());

            return new DiskInfo(Long.toString(total_inter), Long.toString(used_inter), Long.toString(total_sd),Long.toString(used_sd));
        } catch (Exception e) {
            ApmLogger.error(TAG, "getDiskInfo error", e);
            return new DiskInfo("", "", "", "");
        }
    }

    /**
     * Holds immutable byte counts as decimal strings; the constructor is package-private, so
     * callers outside the package receive instances only from getDiskInfo.
     */
    public static class DiskInfo
    {
        public final String totalData;
        public final String usedData;
        public final String totalSdcard;
        public final String usedSdcard;

        DiskInfo(String totalData, String usedData, String totalSdcard, String usedSdcard)
        {
            this.totalData = totalData;
            this.usedData = usedData;
            this.totalSdcard = totalSdcard;
            this.usedSdcard = usedSdcard;
        }
    }

    /**
     * A negative sinceTs always gives false. The comparison is inclusive, so with sinceTs 1000 a
     * file whose lastModified is 1000 counts.
     */
    public static boolean isFileModifiedAfter(File file, long sinceTs) {
        if(sinceTs < 0) {
            return false;
        }

        return file.isFile()
                && file.canRead()
                && file.lastModified() >= sinceTs;
    }

    /**
     * A null or missing file counts as deleted. A Throwable from exists or delete is logged and
     * turns the result false.
     */
    public static boolean deleteFile(final File path) {
        boolean succeed = true;
        if (path == null) {
            if (ApmLogger.enabled) {
                ApmLogger.info(TAG, "deleteFile: filePath is null result=true");
            }

            return true;
        }

        try {
            if (path.exists()) {
                succeed = path.delete();
            }
        } catch (Throwable e) {
            ApmLogger.error(TAG, "deleteFile error: filePath=" + path.getAbsolutePath(), e);
            succeed = false;
        } finally {
            // Outside debug builds the result is returned straight from the finally block, so the
            // log line below is only reached when ApmLogger.enabled is true; both paths return the
            // same value.
            if (!ApmLogger.enabled) {
                return succeed;
            }

            ApmLogger.info(TAG, "deleteFile: filePath=" + path.getAbsolutePath() + " result=" + succeed);
        }

        return succeed;
    }

    /**
     * Keeps the keepCount matching files whose names sort last and deletes the rest. When
     * keepCount is 0 or negative every match is deleted, so sorting is skipped. Nothing is deleted
     * while the match count is at or below keepCount. The return value is false if any single
     * deletion failed, but the loop still attempts the others.
     */
    public static boolean deleteOldFiles(final File dir, final String fileSuffix, final int keepCount) {
        boolean succeed = true;
        if (dir != null && dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    // The suffix test is a case-sensitive endsWith on the bare file name.
                    if (filename.endsWith(fileSuffix)) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            if (files != null && files.length > keepCount) {
                if(keepCount > 0) {
                    Arrays.sort(files, new Comparator() {

                        @Override
                        public int compare(Object lhs, Object rhs) {
                            return compareFiles((File)lhs, (File)rhs);
                        }

                        public int compareFiles(File f1, File f2) {
                            String filename1 = f1.getName();
                            String filename2 = f2.getName();

                            return filename1.compareTo(filename2);
                        }
                    });
                }

                // Deletes the first files.length - max(keepCount, 0) entries. With names sorted ascending,
                // a name that begins with a sortable timestamp puts the oldest files first; with 7
                // matches and keepCount 5, indices 0 and 1 are removed.
                for (int i = 0; i < files.length - Math.max(keepCount, 0); ++i) {
                    if(!deleteFile(files[i])) {
                        succeed = false;
                    }
                }
            }
        }

        return succeed;
    }

    /**
     * Never returns null: a null path, a non-directory or an unreadable listing all give an empty
     * array. Matches are sorted by String.compareTo on their names, which is case-sensitive.
     */
    public static File[] listFilesBySuffix(String dirPath, final String fileSuffix) {
        if(dirPath == null) {
            return new File[0];
        }

        File dir = new File(dirPath);
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    if (filename.endsWith(fileSuffix)) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            if (files == null) {
                return new File[0];
            }

            Arrays.sort(files, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareFiles((File)lhs, (File)rhs);
                }

                public int compareFiles(File f1, File f2) {
                    String filename1 = f1.getName();
                    String filename2 = f2.getName();

                    return filename1.compareTo(filename2);
                }
            });

            return files;
        }

        return new File[0];
    }

    /**
     * Produces year_month_day_hour_minute_second with zero-padded fields and a 24-hour clock.
     * Names that begin with such a stamp therefore sort by time under the name order used by
     * listFilesBySuffix and deleteOldFiles.
     */
    public static String getFileTimestamp() {
        synchronized (CommonInternalUtils.class) {
            if(fileNameFormat == null) {
                fileNameFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            }

            Date date = new Date();
            return fileNameFormat.format(date);
        }
    }

    /**
     * From Lollipop on, returns all supported ABIs joined by commas. Earlier releases give
     * CPU_ABI, followed by ",CPU_ABI2" when the second one is non-empty, such as
     * "armeabi-v7a,armeabi".
     */
    public static String getCpuAbi() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return TextUtils.join(",", Build.SUPPORTED_ABIS);
        }

        String CPU_ABI1 = Build.CPU_ABI;
        String CPU_ABI2 = Build.CPU_ABI2;
        return TextUtils.isEmpty(CPU_ABI2) ? CPU_ABI1 : (CPU_ABI1 + "," + CPU_ABI2);
    }
}
