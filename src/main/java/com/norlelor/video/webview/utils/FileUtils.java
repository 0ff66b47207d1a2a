/*
 * Static file helpers for an Android web view module: MD5 hashing of a file, recursive removal of
 * empty directories, reading a file or stream whole, copying a stream into an existing file, and
 * extracting a zip archive under a target directory. No method throws to the caller. Failures show
 * up as a null or false result, or as nothing happening, and are logged through WebLog or printed
 * as stack traces. Before writing, the unzip path checks each entry's canonical location with
 * isInsideDirectory. fileToMD5 relies on convertHashToString to render the digest, and the methods
 * share no state beyond the log tag.
 */
package com.norlelor.video.webview.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
    private static final String TAG = "FileUtils";
    
    /**
     * Renders each byte as exactly two lowercase hex digits: adding 0x100 forces a three-digit
     * value and the leading 1 is dropped, so byte 0x0A gives 266, then "10a", then "0a"; a 16-byte
     * MD5 digest becomes 32 characters.
     */
    private static String convertHashToString(byte[] md5Bytes) {
        StringBuilder returnval = new StringBuilder();
        for (int i = 0; i < md5Bytes.length; i++) {
            returnval.append(Integer.toString((md5Bytes[i] & 0xFF) + 0x100, 16).substring(1));
        }
        return returnval.toString().toLowerCase();
    }

    /**
     * Removes empty directories bottom-up: each subdirectory is cleaned recursively before it is
     * tested, so a chain of nested empty folders collapses in one call. Directories holding any
     * regular file are kept, as are the files themselves, and a null, missing or non-directory
     * argument is ignored.
     */
    public static void deleteEmptyDirectory(final File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();

        if (files != null && files.length > 0) {
            for (File subFile : files) { 
                if (subFile.exists() && subFile.isDirectory()) {
                    deleteEmptyDirectory(subFile);
                }
                // Checked again after the recursive call because the child may only now have
                // become empty.
                if (subFile.exists() && subFile.isDirectory() && isEmptyDirectory(subFile)) {
                    subFile.delete();
                }
            }
        }

        // The root itself is removed too if nothing remains in it.
        if (dir.isDirectory() && isEmptyDirectory(dir)) {
            dir.delete();
        }
    }

    /**
     * Streams the file through an MD5 digest in 1 KB reads and returns the hex form from
     * convertHashToString. Any failure, including a missing file or an unavailable algorithm,
     * yields null instead of an exception.
     */
    public static String fileToMD5(final String filePath) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];
            MessageDigest digester = MessageDigest.getInstance("MD5");
            int len = 0;
            // Only positive counts reach the digester, so the final read that returns -1 adds
            // nothing before the loop ends.
            while (len != -1) {
                len = inputStream.read(buffer);
                if (len > 0) {
                    digester.update(buffer, 0, len);
                }

            }
            byte[] digest = digester.digest();
            return convertHashToString(digest);
        } catch (Exception e) {
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }

        }
    }

    /**
     * True only for an existing directory with no entries; a null result from listFiles is also
     * treated as empty.
     */
    public static boolean isEmptyDirectory(final File dir) {
        if (dir == null) {
            return false;
        }

        if (!dir.exists() || !dir.isDirectory()) {
            return false;
        }

        File[] files = dir.listFiles();
        return files == null || files.length == 0;
    }

    /**
     * Returns the whole content, or null when the file is missing or unreadable, or when reading
     * fails before buf is assigned.
     */
    public static byte[] readFileToBytes(File file) {
        if (!file.exists() || !file.canRead()) {
            return null;
        }

        BufferedInputStream bis = null;
        ByteArrayOutputStream bout = null;
        byte[] buf = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(file));
            int fileSize = (int)file.length();
           
            // small files are read in one go, larger ones in chunks
            if (fileSize <= 12 * 1024) {
                // Example of the 12 KB split: a 5,000-byte file gets one 5,000-byte array, while a
                // 20,000-byte file goes through the 4 KB chunk loop below.
                buf = new byte[fileSize];
                bis.read(buf);
            } else {
                bout = new ByteArrayOutputStream();

                byte[] tempBuf = new byte[1024* 4];

                int len = 0;
                while ((len = bis.read(tempBuf)) != -1) {
                    bout.write(tempBuf, 0, len);
                }
                buf = bout.toByteArray();
            }
            
        } catch (Throwable e) {
            // Binds to the tag-plus-varargs overload, so the two message parts are joined into one
            // line.
            WebLog.e(TAG, "readFileToBytes error, e = ", e.toString());
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                if (bout != null) {
                    bout.close();
                }
            } catch (Exception es) {
                es.printStackTrace();
            }
        }
        return buf;
    }

    /**
     * Reads the stream to its end line by line. readLine strips line terminators, so the lines are
     * joined with no separator and "a\nb" becomes "ab". A null stream gives an empty string, and
     * the stream is closed afterwards.
     */
    public static String readStreamString(InputStream is) {
        if (is == null) {
            return "";
        }

        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuilder tmpstrbuilder = new StringBuilder();
        String k;
        try {
            while ((k = br.readLine()) != null) {
                tmpstrbuilder.append(k);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return tmpstrbuilder.toString();
    }

    // true if target is the directory itself or lies below it
    private static boolean isInsideDirectory(String dirPath, File target) throws IOException {
        String base = new File(dirPath).getCanonicalPath();
        String path = target.getCanonicalPath();
        // Appending the separator stops a sibling such as /data/out2 from matching the base
        // /data/out, and canonical paths resolve "..", so an entry like "../x" lands outside and
        // fails.
        return path.equals(base) || path.startsWith(base + File.separator);
    }

    /**
     * Extracts every entry of the archive under unZipDirPath, creating directories as needed and
     * overwriting existing files. Returns true only if all entries were written. Any error,
     * including an entry that resolves outside the target, stops extraction and returns false, and
     * entries already written stay in place.
     */
    public static boolean unZipFile(String zipFilePath, String unZipDirPath) {
        OutputStream out = null;
        ZipInputStream zis = null;

        try {
            zis = new ZipInputStream(new FileInputStream(zipFilePath));
            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null) {
                String fileName = ze.getName();
                if (ze.isDirectory()) {
                    // Directory entry names end with a slash, which is cut off, so "assets/img/"
                    // becomes "assets/img".
                    String dirName = fileName.substring(0, fileName.length() - 1);

                    File ret = new File(unZipDirPath + File.separator + dirName);
                    if (!isInsideDirectory(unZipDirPath, ret)) {
                        throw new IOException("Zip entry outside target directory: " + fileName);
                    }
                    ret.mkdirs();

                } else {

                    File file = new File(unZipDirPath + File.separator + fileName);
                    if (!isInsideDirectory(unZipDirPath, file)) {
                        throw new IOException("Zip entry outside target directory: " + fileName);
                    }
                    // Parent folders are created here because an archive may list a file before,
                    // or without, its directory entry.
                    if (!file.exists()) {
                        if (file.getParentFile() != null) {
                            file.getParentFile().mkdirs();
                        }
                        file.createNewFile();
                    }

                    out = new BufferedOutputStream(new FileOutputStream(file));
                    byte[] buffer = new byte[1024];
                    int len;
                    // zis.read returns -1 at the end of the current entry, not of the archive, so
                    // each file receives only its own bytes.
                    while ((len = zis.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }

                    // Closed for each entry so the file is flushed before the next entry reassigns
                    // out; the finally block closes whatever is still open after a failure.
                    out.close();
                } 
            }
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (zis != null) {
                    zis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the stream into out, replacing its contents. out must already exist as a regular
     * file; otherwise, or for a null argument, nothing happens. The caller's stream is closed
     * through the buffered wrapper when done, and failures are only logged.
     */
    public static void writeFile(InputStream in, File out) {
        InputStream bin = null;
        OutputStream bout = null;
        if (in == null || out == null || !out.exists() || !out.isFile()) {
            return;
        }
        try {
            bin = new BufferedInputStream(in);
            bout = new BufferedOutputStream(new FileOutputStream(out));
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = bin.read(buf)) != -1) {
                bout.write(buf, 0, len);
            }
            return;
        } catch (IOException e) {
            WebLog.e(TAG, "writeFile failed");
            e.printStackTrace();
            return;
        } finally {
            try {
                if (bin != null) {
                    bin.close();
                }
                if (bout != null) {
                    bout.close();
                }
                
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
