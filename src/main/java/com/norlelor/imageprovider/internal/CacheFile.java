/*
 * Manages the on-disk image file cache. init chooses a cache directory: the app's external cache
 * when external storage is available, otherwise the app's internal files area. It deletes the
 * plain files in the internal directory and starts a low-priority background thread that trims the
 * chosen directory and indexes the files that remain. writeFile streams a download into that
 * directory or into a request's own save path, enforces an optional kilobyte limit, and records
 * the name-to-path mapping that getCachedFilePath later reads. The trim thread and callers share
 * fileRecords, and every access after construction holds fileRecordsLock.
 */
package com.norlelor.imageprovider.internal;

import android.content.Context;
import android.os.Environment;
import androidx.annotation.GuardedBy;
import android.text.TextUtils;

import com.norlelor.afinal.utils.Utils;
import com.norlelor.download.base.FileRequest;
import com.norlelor.imageprovider.util.DebugLog;
import com.norlelor.imageprovider.util.PriorityThread;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

class CacheFile
{
    private static final String EMPTY_PATH = "";
    private static final String FILE_PREFIX = "galaimages";
    private static final String FILES_PATH_SUFFIX = "/files/galaimages";
    private static final String FILES_SUFFIX = "/files";
    private static final String LOG_TAG = "ImageProvider/CacheFile";
    /**
     * Shared across instances so that each trim thread gets a distinct numbered name.
     */
    private static AtomicInteger threadCounter;
    /**
     * Directory that new cache files go to when a request has no save path. It stays null until
     * init runs with a non-null context, and writeToFile returns null for a null path.
     */
    private String cachePath;
    /**
     * Maximum file count before trimming starts. Zero or a negative value makes init fall back to
     * 100.
     */
    private int cacheCount;
    @GuardedBy("mFilesObject")
    private Map<String, String> fileRecords;
    /**
     * Monitor held for every read and write of fileRecords, because the trim thread and request
     * threads reach the map concurrently.
     */
    private Object fileRecordsLock;
    /**
     * Set by init. It is volatile so the value is visible to threads other than the one that ran
     * init.
     */
    private volatile String fileDirName;

    static
    {
        threadCounter = new AtomicInteger(0);
    }

    protected CacheFile()
    {
        cachePath = null;
        fileRecords = new HashMap<>();
        fileRecordsLock = new Object();
        fileDirName = null;
    }

    public String getCachePath()
    {
        return this.cachePath;
    }


    /**
     * Does nothing on a null context, which leaves cachePath null. The internal path is cleared
     * even when external storage is chosen afterwards.
     */
    public void init(Context context)
    {
        if (context == null)
        {
            return;
        }
        String pacakgeName = context.getPackageName();
        String trimFilePath = EMPTY_PATH;
        this.cachePath = "/data/data/" + pacakgeName + FILES_PATH_SUFFIX;
        DebugLog.debug("ImageProvider/CacheFile", ">>>>>mPathNormal.path:" + this.cachePath);
        // Only plain files directly inside the directory are removed; subdirectories and their
        // contents stay.
        clearDirectory(this.cachePath);

        boolean useExternal = CacheUtils.hasExternalStorage();
        if (useExternal)
        {
            // This path ends with a slash. That matters because writeToFile joins path and
            // filename with no separator.
            this.cachePath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + pacakgeName + "/cache/fileCache/";
            this.fileDirName = EMPTY_PATH;
            trimFilePath = this.cachePath;
        }
        else
        {
            // The internal cachePath has no trailing slash, so a written file lands in the files
            // directory with a name beginning with FILE_PREFIX. For that reason trimming scans the
            // files directory and keeps only prefixed names.
            this.fileDirName = FILE_PREFIX;
            trimFilePath = "/data/data/" + pacakgeName + FILES_SUFFIX;
        }
        DebugLog.debug(LOG_TAG, ">>>>>fileCache Path:" + this.cachePath);
        int count = this.cacheCount > 0 ? this.cacheCount : 100;
        // deleteAll is true only on external storage, where every entry in the directory is
        // considered. On internal storage the filter limits trimming to prefixed names.
        trimFilesAsync(trimFilePath, count, useExternal);
    }

    private void clearDirectory(String dir)
    {
        File dirFile = new File(dir);
        if ((dirFile.exists()) && (dirFile.isDirectory()))
        {
            File[] files = dirFile.listFiles();
            // listFiles returns null on an I/O error or when the path is no longer a directory,
            // and in that case nothing is deleted.
            if (files == null)
            {
                return;
            }
            int i = 0;
            while (i < files.length)
            {
                File file = files[i];
                if ((file.exists()) && (file.isFile()))
                {
                    Utils.renameAndDelete(file,null);
                }
                i++;
            }
        }
    }

    /**
     * Runs the trim on a new thread at priority 1, which is Thread.MIN_PRIORITY, so init does not
     * wait for it. The trim starts at depth 1.
     */
    private void trimFilesAsync(final String path, final int count, final boolean deleteAll)
    {
        Runnable deleteRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                CacheFile.this.trimFiles(path, count, deleteAll, 1);
            }
        };
        Thread thread = new PriorityThread(deleteRunnable);
        thread.setPriority(1);
        thread.setName("ImageProvider-CacheFile" + threadCounter.getAndIncrement());
        thread.start();
    }

    /**
     * Lists the directory. Below count entries, it indexes them into fileRecords; otherwise it
     * deletes a batch through deleteOldFiles and lists again. Starting from depth 1, the depth
     * check allows at most two deletion rounds. Files are recorded only when a listing comes in
     * under count, so a directory still too full after two rounds is left unindexed.
     */
    private void trimFiles(String dir, int count, boolean deleteAll, int depth)
    {
        File dirFile = new File(dir);
        // stop after a limited number of deletion rounds
        if ((!dirFile.exists()) || (!dirFile.isDirectory()) || (depth >= 3))
        {
            return;
        }
        File[] files = null;
        long startTime = System.currentTimeMillis();
        if (deleteAll)
        {
            files = dirFile.listFiles();
        }
        else
        {
            files = dirFile.listFiles(new FilenameFilter()
            {
                @Override
                public boolean accept(File dir, String filename)
                {
                    if (DebugLog.debugEnabled)
                    {
                        DebugLog.debug(LOG_TAG, String.format("listFiles: filename=%s", new Object[] { filename }));
                    }
                    // Directories with the prefix also pass the filter; later steps skip them
                    // because they check isFile.
                    if ((filename != null) && (filename.startsWith(CacheFile.FILE_PREFIX)))
                    {
                        return true;
                    }
                    return false;
                }
            });
        }
        if (files == null)
        {
            return;
        }
        long costTime = System.currentTimeMillis() - startTime;
        // Listings slower than 5 ms are logged even when debug logging is off.
        if ((costTime > 5L) || (DebugLog.debugEnabled))
        {
            DebugLog.debug(LOG_TAG, String.format("listFiles in path [%s] sub files size[%d] cost time [%d ms]", new Object[] { dir, Integer.valueOf(files.length), Long.valueOf(costTime) }));
        }
        // The count here includes directories, although only plain files are ever recorded or
        // deleted.
        if (files.length < count)
        {
            recordFiles(files);
            return;
        }
        boolean lastResult = deleteOldFiles(files, count);
        if (DebugLog.debugEnabled)
        {
            DebugLog.debug(LOG_TAG, String.format("deleteFiles: isSuccess=%s", new Object[] { Boolean.valueOf(lastResult) }));
        }
        // A failed deletion pass ends trimming without recording anything.
        if (lastResult)
        {
            trimFiles(dir, count, deleteAll, depth + 1);
            return;
        }
    }

    /**
     * Adds each plain file whose name is not already present. Existing keys are kept, so a path
     * recorded by a write that finished before the scan is not replaced.
     */
    private void recordFiles(File[] files)
    {
        synchronized (this.fileRecordsLock)
        {
            for (int i = 0; i < files.length; i++)
            {
                File file = files[i];
                if ((file.isFile()) && (!this.fileRecords.containsKey(file.getName()))) {
                    this.fileRecords.put(file.getName(), file.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Removes the record only when its stored path equals filePath, so a record that points to a
     * different file survives. A missing record is ignored silently; only a mismatch is logged.
     */
    public void removeFileRecord(String fileName, String filePath)
    {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        boolean isSuccess = true;
        String pathInMap;
        synchronized (this.fileRecordsLock)
        {
            pathInMap = this.fileRecords.get(fileName);
            if (!TextUtils.isEmpty(pathInMap)) {
                if (pathInMap.equals(filePath))
                {
                    this.fileRecords.remove(fileName);
                }
                else
                {
                    isSuccess = false;
                }
            }
        }
        if (!isSuccess) {
            DebugLog.warn("ImageProvider/CacheFile", String.format("removeFileRecord error,not match:fileName=%s,filePath=%s,filePathInMap=%s", new Object[] { fileName, filePath, pathInMap }));
        }
    }

    /**
     * With no save path, the answer comes only from fileRecords and is null for unrecorded names.
     * With a save path, the result is built from that path and the name without checking the disk.
     */
    protected String getCachedFilePath(FileRequest fileReq)
    {
        String filename = CacheUtils.getFileName(fileReq, true);
        if (TextUtils.isEmpty(filename)) {
            return null;
        }
        String filePath = null;
        if ((fileReq == null) || (TextUtils.isEmpty(fileReq.getSavePath()))) {
            synchronized (this.fileRecordsLock)
            {
                if (this.fileRecords.containsKey(filename)) {
                    filePath = this.fileRecords.get(filename);
                }
            }
        } else {
            filePath = fileReq.getSavePath() + filename;
        }
        return filePath;
    }

    /**
     * Falls back to cachePath when the request has no save path. In both cases writeToFile joins
     * the directory string and the name directly.
     */
    protected String writeFile(FileRequest fileReq, BufferedInputStream bis)
    {
        String savePath = fileReq.getSavePath();
        String filename = CacheUtils.getFileName(fileReq, true);
        if ((savePath == null) || (savePath.equals(""))) {
            return writeToFile(this.cachePath, filename, bis, fileReq);
        }
        return writeToFile(savePath, filename, bis, fileReq);
    }

    /**
     * Returns the written file's path on success and null on any failure, deleting partial output.
     * An existing file at the target is renamed and deleted first; if that fails, nothing is
     * written.
     */
    private String writeToFile(String path, String filename, BufferedInputStream bis, FileRequest imgRequest)
    {
        if ((path == null) || (bis == null)) {
            return null;
        }
        String absolutePath = imgRequest.getUrl();
        int limitSize = imgRequest.getLimitSize();
        CacheUtils.ensureDirectory(path);
        File file = new File(path + filename);
        BufferedOutputStream bos = null;
        try
        {
            boolean result = true;
            if (file.exists()) {
                result = Utils.renameAndDelete(file, System.currentTimeMillis() + EMPTY_PATH);
            }
            if (!result) {
                return null;
            }
            if (!file.createNewFile()) {
                // nothing is written; the target path is still reported
                return path + filename;
            }
            byte[] buffer = new byte[1024];
            bos = new BufferedOutputStream(new FileOutputStream(file));
            int current = 0;
            int shouldRetry = 0;
            for (;;)
            {
                int count = bis.read(buffer, 0, 1024);
                if (count == -1) {
                    break;
                }
                bos.write(buffer, 0, count);
                current += count;
                if (limitSize > 0)
                {
                    // limitSize is in kilobytes. With limitSize 200, the check trips once 201
                    // whole kilobytes (205,824 bytes) have been written, and reading stops early.
                    int size = current / 1024;
                    if (size > limitSize)
                    {
                        shouldRetry = 1;
                        break;
                    }
                }
            }
            bos.flush();
            // An empty response leaves a zero-length file, which is removed so it is never
            // recorded.
            if (current <= 0)
            {
                DebugLog.error("ImageProvider/CacheFile", ">>>>> http request return null bytes " + absolutePath);
                bos.close();
                deleteFile(file);
                return null;
            }
            else
            {
                if (shouldRetry != 0)
                {
                    DebugLog.error("ImageProvider/CacheFile", ">>>>> file size is out of limit size " + absolutePath);
                    // Only the over-limit case clears the retry flag; empty responses and
                    // exceptions leave it unchanged.
                    imgRequest.setShouldRetry(false);
                    bos.close();

                    deleteFile(file);
                    return null;
                }
                String fileInMap = null;
                synchronized (this.fileRecordsLock)
                {
                    // put returns the previous path for this name, so a non-null result means an
                    // earlier entry was overwritten.
                    fileInMap = this.fileRecords.put(filename, path + filename);
                }
                if (fileInMap != null) {
                    DebugLog.warn("ImageProvider/CacheFile", String.format("writeFile:oldFileInMap=%s,fileInMap=%s", new Object[] { fileInMap, path + filename }));
                }
                return path + filename;
            }
        }
        catch (Exception ex)
        {
            DebugLog.error("ImageProvider/CacheFile", ">>>>> writeFile: exception happened,filename=" + filename, ex);
            try
            {
                deleteFile(file);
            }
            catch (Exception ex1)
            {
                ex1.printStackTrace();
            }
            return null;
        }
        finally
        {
            CacheUtils.closeQuietly(bos);
        }
    }

    private void deleteFile(File file)
    {
        if ((file != null) && (file.exists())) {
            Utils.renameAndDelete(file, System.currentTimeMillis() + EMPTY_PATH);
        }
    }

    /**
     * Deletes the first deleteCount entries in the order listFiles returned them, and returns true
     * unless an exception occurs. Example with maxCount 100: 150 files gives 75 deletions, leaving
     * 75. With 500 files, half is 250, which exceeds 100, so 500 - 100 - 50 = 350 are deleted,
     * leaving 150.
     */
    private static boolean deleteOldFiles(File[] files, int maxCount)
    {
        try
        {
            // delete half of the files, or enough to get well below maxCount
            int deleteCount = files.length / 2;
            if (deleteCount > maxCount) {
                deleteCount = files.length - maxCount - maxCount / 2;
            }
            // One timestamp is shared by every rename in the batch.
            String timeStamp = System.currentTimeMillis() + "";
            for (int i = 0; i < deleteCount; i++)
            {
                File file = files[i];
                if ((file.exists()) && (file.isFile())) {
                    Utils.renameAndDelete(file, timeStamp);
                }
            }
            return true;
        }
        catch (Exception ex)
        {
            DebugLog.error("ImageProvider/CacheFile", String.format("deleteFiles error:ex=%s", new Object[] { ex.getMessage() }), ex);
        }
        return false;
    }

    public String getFileDirName()
    {
        // When init has not set fileDirName, the answer comes from the current external storage
        // state, which is the same test init uses.
        return this.fileDirName == null ? CacheUtils.hasExternalStorage() ? "" : "galaimages" : this.fileDirName;
    }

    /**
     * Only init reads this value, so it must be set before init to affect startup trimming.
     */
    public void setCacheCount(int cacheCount)
    {
        this.cacheCount = cacheCount;
    }
}
