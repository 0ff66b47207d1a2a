/*
 * Appends text to a set of files in one directory, starting a new file when the day changes or the
 * current file reaches maxFileSize. Files are created only by the supplied factory, and only names
 * accepted by the filter count as part of the cache. resolveCurrentFile, listFiles and write
 * synchronize on the instance, so choosing a file and listing files do not interleave with each
 * other.
 */
package com.dorrolia.hcim.manager;

import android.text.TextUtils;

import com.dorrolia.hcim.utils.CloseUtils;
import com.dorrolia.hcim.utils.Logger2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 滚动分片的文本日志缓存日志储存
 */
final class RollingFileCache {

    /**
     * Receives the next part index and must return a new file; the index starts at 1.
     */
    interface FileFactory<T, R> {
        R invoke(T index);
    }

    private final String directory;
    private final long maxFileSize;
    private final FilenameFilter fileFilter;
    private final FileFactory<Integer, File> fileFactory;

    /**
     * The file most recently chosen by resolveCurrentFile. It is reused while it still exists.
     */
    private File currentFile;

    RollingFileCache(String directory, long maxFileSize, FilenameFilter fileFilter, FileFactory<Integer, File> fileFactory) {
        this.directory = directory;
        this.maxFileSize = maxFileSize;
        this.fileFilter = fileFilter;
        this.fileFactory = fileFactory;
    }

    // 以追加模式写入文本
    static void appendText(File file, String text) {
        // A null file is ignored, and write errors are logged rather than thrown, so callers get
        // no failure signal.
        if (file == null) {
            return;
        }
        FileWriter fw = null;
        BufferedWriter bw = null;
        try {
            // The true flag opens the file in append mode, so text is added after any existing
            // content.
            fw = new FileWriter(file, true);
            bw = new BufferedWriter(fw);
            bw.append(text);
            bw.flush();
        } catch (Exception e) {
            if (file.exists()) {
                Logger2.error("[appendText] catch exception: " + file.length() + ", and text length: " + text.length());
            }
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(fw);
            CloseUtils.closeQuietly(bw);
        }
    }

    /**
     * Picks the file for the next write: the cached one, otherwise the last matching file by name,
     * otherwise a new first part. The later checks may still replace that choice.
     */
    private synchronized File resolveCurrentFile() {
        String date = new SimpleDateFormat("yyMMdd", Locale.getDefault()).format(new Date());

        File file = currentFile;
        if (file == null || !file.exists()) {               //若还未创建文件，判断指定路径是否有以date为后缀的文件
            File parent = new File(directory);
            File[] files = parent.listFiles(fileFilter);
            if (files != null && files.length != 0) {
                // listFiles order is not guaranteed by File, so entries are sorted by name first
                // and the last one is taken as the latest.
                Arrays.sort(files);
                file = files[files.length - 1];
            } else {
                file = fileFactory.invoke(1);        //创建文件，从index = 1开始
            }
        }

        // The name has to contain today's yyMMdd. Otherwise a new day starts again at part 1.
        if (!file.getName().contains(date)) {      //上次缓存文件是非今天创建的，则创建新的文件
            file = fileFactory.invoke(1);
        }

        // 文件尺寸达到上限，创建新的分片文件
        if (file.length() >= maxFileSize) {
            // Example: "PB…-0003" at 10240 bytes has index 3, so factory part 4 is created. An
            // unreadable index gives 0, so part 1 is created.
            int index = parseFileIndex(file);
            file = fileFactory.invoke(index + 1);
        }

        // The choice is cached, so later writes skip the directory scan.
        return currentFile = file;
    }

    private int parseFileIndex(File file) {
        // The index is the text after the last "-": "…-0004" gives 4.
        List<String> infoList = Arrays.asList(file.getName().split("-"));
        String value = infoList.get(infoList.size() - 1);
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            Logger2.logThrowable(e);
            return 0;
        }
    }

    static String readText(File file) {
        StringBuilder text = new StringBuilder();
        // A null or missing file yields an empty string.
        if (file == null || !file.exists()) {
            return text.toString();
        }

        BufferedReader reader = null;
        FileReader fr = null;
        try {
            fr = new FileReader(file);
            reader = new BufferedReader(fr);
            String tempString;
            // Each line gets a trailing "\n", so the result always ends with a newline when the
            // file has content. On an IOException, the text read so far is returned.
            while ((tempString = reader.readLine()) != null) {
                text.append(tempString);
                text.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(reader);
            CloseUtils.closeQuietly(fr);
        }
        return text.toString();
    }

    final synchronized List<File> listFiles() {
        File parent = new File(directory);
        File[] listFiles = parent.listFiles(fileFilter);

        if (listFiles == null) {
            // Thrown when the directory cannot be read. PingbackStore catches it and treats it as
            // no files.
            throw new NullPointerException("listFiles == null, mParent: " + directory);
        } else {
            // The list is fixed-size, and its order is whatever File.listFiles returned.
            return Arrays.asList(listFiles);
        }
    }

    final synchronized void write(String text) {
        // Empty text is ignored, so no file is resolved or created for it.
        if (!TextUtils.isEmpty(text)) {
            File cacheFile = resolveCurrentFile();
            appendText(cacheFile, text);
        }
    }
}
