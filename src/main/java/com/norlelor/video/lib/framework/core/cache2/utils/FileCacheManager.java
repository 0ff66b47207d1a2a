/*
 * Maps names to files in one cache directory, creating missing files, stamping access times and
 * deleting files on request. A queued background job scans the directory once to total file sizes
 * and record modification times. The atomics and the synchronized map let that job and callers
 * share state, and getTotalSize reports 0 until the job has run.
 */
package com.norlelor.video.lib.framework.core.cache2.utils;

import com.norlelor.video.job.Job;
import com.norlelor.video.job.JobManager;
import com.norlelor.video.job.JobRequest;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 文件管理类
 */
public final class FileCacheManager {

    private final File cacheDir;
    private final AtomicLong totalSize;
    private final AtomicInteger fileCount;
    /**
     * Last-modified time per file, filled by the scan and updated by touchFile.
     */
    private final Map<File,Long> fileTimestamps =
            Collections.synchronizedMap(new HashMap<File, Long>());


    /**
     * Returns before the scan finishes, because the scan is only queued as a job.
     */
    public FileCacheManager(File cacheDir, long maxSizeInBytes, int maxFileCount) {
        this.cacheDir = cacheDir;
        this.totalSize = new AtomicLong();
        this.fileCount = new AtomicInteger();
        scanExistingFiles();
    }

    /**
     * 扫描已有的文件
     */
    private void scanExistingFiles() {
        JobManager jobManager = JobManager.getInstance();
        JobRequest.Builder builder = new JobRequest.Builder();
        builder.setJob(new Job() {
            @Override
            public void doWork() {
                File[] files = cacheDir.listFiles();
                // listFiles returns null when the directory is missing or unreadable, and then the
                // totals keep their current values.
                if (files != null) {
                    // A long accumulator, so large directories are summed without wrapping before
                    // being stored into the AtomicLong.
                    long totalSize = 0;
                    int fileCount = 0;
                    for (File file : files) {
                        totalSize += fileSize(file);
                        fileCount++;
                        fileTimestamps.put(file, file.lastModified());
                    }
                    FileCacheManager.this.totalSize.set(totalSize);
                    FileCacheManager.this.fileCount.set(fileCount);
                }
            }
        });
        builder.setDelay(false,10 * 1000);//10s
        jobManager.enqueue(builder.build());
    }

    private long fileSize(File file) {
        return file.length();
    }

    /**
     * Creates the parent directories and an empty file; an IOException is only printed, so the
     * file may still not exist afterwards.
     */
    private static void ensureFileExists(File file) {
        if(file!=null) {
            try {
                String dirPath = file.getParent();
                File dir = new File(dirPath);
                if(!dir.exists()) {
                    dir.mkdirs();
                }
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empties the timestamp map and the size total, then deletes each entry directly under the
     * directory.
     */
    public void clear() {
        fileTimestamps.clear();
        totalSize.set(0);
        File[] files = cacheDir.listFiles();
        if(files!=null) {
            for(File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Opens or creates the file through getFile and sets its modification time to now, both on
     * disk and in the map.
     */
    public File touchFile(String filename) {
        File file = getFile(filename);
        Long nowTime = System.currentTimeMillis();
        file.setLastModified(nowTime);
        fileTimestamps.put(file, nowTime);
        return file;
    }

    /**
     * Joins the directory and name with the platform separator, so a name containing separators
     * lands in a subdirectory; a missing file is created empty.
     */
    public File getFile(String filename) {
        String path = cacheDir + File.separator + filename;
        File file = new File(path);
        if(!file.exists()) {
            ensureFileExists(file);
        }
        return file;
    }

    /**
     * Because it goes through touchFile, a missing file is first created and then deleted.
     */
    public boolean removeFile(String filename) {
        File file = touchFile(filename);
        return file.delete();
    }

    /**
     * Unlike removeFile, this never creates anything and returns false when the file is absent.
     */
    public boolean deleteFile(String filename) {
        String path = cacheDir + File.separator + filename;
        File file = new File(path);
        if(file.exists()) {
            return file.delete();
        } else {
            return false;
        }
    }
    /**
     * @return 总大小
     */
    public long getTotalSize() {
        return totalSize.get();
    }

}
