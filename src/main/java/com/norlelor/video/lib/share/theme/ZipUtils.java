package com.norlelor.video.lib.share.theme;

import com.norlelor.video.widget.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {


    public static boolean unzip(String zipFilePath, String unzipPath) {
        boolean isSuccess = false;
        ZipInputStream zinputStream = null;
        try {
            zinputStream = new ZipInputStream(
                new FileInputStream(zipFilePath));
            // entries resolving outside the target folder are skipped
            String targetDir = new File(unzipPath).getCanonicalPath() + File.separator;
            ZipEntry zipEntry = null;
            String szName = "";
            while ((zipEntry = zinputStream.getNextEntry()) != null) {
                szName = zipEntry.getName();
                // Entry names are resolved to a canonical path and dropped unless they stay inside
                // the target folder, so a name like "../x" writes nothing outside it.
                if (!new File(unzipPath + File.separator + szName).getCanonicalPath().startsWith(targetDir)) {
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    // Directory entry names end in '/'; dropping the last character keeps that
                    // separator out of the path.
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = new File(unzipPath + File.separator + szName);
                    folder.mkdirs();
                } else {
                    LogUtils.d("theme/ZipUtils", unzipPath + File.separator + szName);
                    File file = new File(unzipPath + File.separator + szName);
                    if (!file.exists()) {
                        LogUtils.i("theme/ZipUtils", "Create the file:" + unzipPath
                            + File.separator + szName);
                        // Parent folders are created first, since entries can arrive before their
                        // directory entry or with none at all.
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    FileOutputStream out = new FileOutputStream(file);
                    int len;
                    byte[] buffer = new byte[1024];
                    // read() on the zip stream stops at the end of the current entry, so this loop
                    // copies one entry only.
                    while ((len = zinputStream.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        out.flush();
                    }
                    out.close();
                }
            }
            // Success means every entry was read without an exception; skipped entries still count
            // as success.
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            if (zinputStream != null) {
                try {
                    zinputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSuccess;
    }
}
