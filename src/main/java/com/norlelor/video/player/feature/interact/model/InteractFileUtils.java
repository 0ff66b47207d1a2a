/*
 * Reads streams into UTF-8 text, applies DES encryption and decryption to byte arrays, streams and
 * files, derives local file names from download URLs, deletes directory trees, and extracts zip
 * archives. Extraction makes two passes over the archive. The first pass creates each entry's
 * parent directory. The second writes each non-directory entry, wrapping it in a decrypting stream
 * when the feature flag and the path tests allow. Both passes check that an entry's canonical path
 * stays under the base directory before touching the disk. The text loaders chain decypt into
 * covertStreamToString, so a file goes through decryption before it is decoded as UTF-8.
 */
package com.norlelor.video.player.feature.interact.model;

import android.text.TextUtils;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.hdmap.util.ExceptionLogger;
import com.norlelor.video.player.hdmap.util.FeatureFlag;
import com.norlelor.video.player.utils.AssetUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class InteractFileUtils {
    private static final int AVAILABLE_STORAGE_MIN_SIZE = 10485760;
    private static final int BUFFER_SIZE = 32768;
    private static final int CONNECTION_TIMEOUT = 10000;
    /**
     * Prefix for every log line and error report written by this class.
     */
    private static final String TAG = "interact/model/InteractFileUtils@";

    /**
     * Reads the stream to its end in 2048-byte chunks and decodes the collected bytes only once,
     * at the end. Because of this, a multibyte UTF-8 character split across two chunks still
     * decodes correctly. Returns null on IOException. Only the internal buffer is closed, so the
     * caller still owns is.
     */
    public static String covertStreamToString(InputStream is) {
        ByteArrayOutputStream ous = new ByteArrayOutputStream();
        byte[] buffer = new byte[2048];
        try {
            while (true) {
                int offset = is.read(buffer);
                if (offset == -1) {
                    return ous.toString("UTF-8");
                }
                ous.write(buffer, 0, offset);
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "PlayerInteractVideoDataLoader->fetchJsonContent >>> " + e.getMessage());
            return null;
        } finally {
            AssetUtils.closeQuietly(ous);
        }
    }

    /**
     * Builds a DES key from the default-charset bytes of key. DESKeySpec uses the first 8 bytes
     * and rejects shorter input, and that failure is logged and turned into null.
     * Cipher.getInstance("DES") takes the provider's default mode and padding, so data must be
     * decrypted under the same provider defaults it was encrypted with.
     */
    public static byte[] decrypt(byte[] src, String key) {
        try {
            SecureRandom random = new SecureRandom();
            DESKeySpec desKey = new DESKeySpec(key.getBytes());
            SecretKey securekey = SecretKeyFactory.getInstance("DES").generateSecret(desKey);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, securekey, random);
            // Fails when src was not encrypted with the same key or its length does not fit the
            // cipher's blocks; the catch then returns null rather than throwing.
            return cipher.doFinal(src);
        } catch (Throwable e) {
            ExceptionLogger.logError(TAG, new RuntimeException(e));
            return null;
        }
    }

    /**
     * Returns a CipherInputStream that decrypts lazily as it is read, so corrupt data only
     * surfaces at read time. If key or cipher setup fails, it returns null, and callers pass that
     * null on.
     */
    public static InputStream decypt(InputStream inStream) {
        try {
            SecureRandom sr = new SecureRandom();
            byte[] rawKeyData = "".getBytes();
            DESKeySpec dks = new DESKeySpec(rawKeyData);
            SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key, sr);
            return new CipherInputStream(inStream, cipher);
        } catch (Exception e) {
            ExceptionLogger.logError(TAG, e);
            return null;
        }
    }

    /**
     * Deletes depth-first: files first, then subdirectories by recursion, then the directory
     * itself, because File.delete removes only empty directories. A null, missing or non-directory
     * argument does nothing. Delete results are ignored.
     */
    public static void deleteDirWithFile(File dir) {
        if (dir != null && dir.exists() && dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                if (file.isFile()) {
                    LogUtils.d(TAG, "deleteDirWihtFile,absolutePath=" + file.getAbsolutePath() + ",name=" + file.getName());
                    file.delete();
                } else if (file.isDirectory()) {
                    deleteDirWithFile(file);
                }
            }
            dir.delete();
        }
    }

    /**
     * Mirror of decrypt(byte[], String), with the same key rules and null-on-failure behaviour.
     */
    public static byte[] encrypt(byte[] srcData, String key) {
        try {
            SecureRandom random = new SecureRandom();
            DESKeySpec desKey = new DESKeySpec(key.getBytes());
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(desKey);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, random);
            return cipher.doFinal(srcData);
        } catch (Throwable e) {
            ExceptionLogger.logError(TAG, new RuntimeException(e));
            return null;
        }
    }

    public static String generateFileName(String downloadUrl) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return null;
        }
        int splitIndex = downloadUrl.lastIndexOf("/");
        if (splitIndex < 1) {
            return null;
        }
        return downloadUrl.substring(splitIndex + 1);
    }

    /**
     * Cuts at the last '.', so "pack.v2.zip" becomes "pack.v2". A name with no '.' makes
     * substring(0, -1) throw StringIndexOutOfBoundsException.
     */
    public static String getFileNameWithNoExt(String name) {
        return name.substring(0, name.lastIndexOf("."));
    }

    /**
     * Plain concatenation, so localSaveDir must already end with a separator: "/data/dir/" plus
     * "b.zip" gives "/data/dir/b.zip". A URL that yields no name produces a path ending in "null".
     */
    public static String getInteractZipWholeFileName(String localSaveDir, String url) {
        return localSaveDir + generateFileName(url);
    }

    /**
     * Decrypts and decodes the stream; neither the given stream nor the wrapping cipher stream is
     * closed here.
     */
    public static String loadFromInputStream(InputStream inputStream) {
        return covertStreamToString(decypt(inputStream));
    }

    /**
     * Any failure while opening, decrypting or reading is logged and returned as null.
     */
    public static String loadFromLocalDesFile(String inFilePath) {
        try {
            return covertStreamToString(decypt(new FileInputStream(new File(inFilePath))));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "没有找到文件,filename=" + inFilePath);
            return null;
        }
    }

    /**
     * The String overloads wrap their paths in File and delegate to unpack(File, File, String).
     */
    public static void unpack(String zipFileName, String outDirPath) {
        unpack(new File(zipFileName), outDirPath);
    }

    public static void unpack(String zipFileName, String outDirPath, String extra) {
        unpack(new File(zipFileName), new File(outDirPath), extra);
    }

    /**
     * A null outDir makes entries extract beside the zip file, in its parent directory.
     */
    public static void unpack(File zipFile, String extra) {
        unpack(zipFile, null, extra);
    }

    public static void unpack(File zipFile, File outDir) {
        unpack(zipFile, outDir, "");
    }

    /**
     * Errors are always logged. When the feature flag is off, they are swallowed. When it is on,
     * they are rethrown, except an IOException whose message mentions IllegalBlockSizeException,
     * which is only logged.
     */
    public static void unpack(File zipFile, File outDir, String extra) {
        InputStream is = null;
        InputStream in = null;
        ZipFile zipFile1 = null;
        ZipFile zipFile2 = null;
        try {
            // Directories are created only when outDir is given. Without it, the zip's parent
            // directory is assumed to exist.
            if (outDir != null && !outDir.exists()) {
                outDir.mkdirs();
            }
            LogUtils.d(TAG, "unpack,namezip : " + zipFile.getName());
            zipFile1 = new ZipFile(zipFile.getPath());
            // first pass: create the parent directories of all entries
            Enumeration entries1 = zipFile1.entries();
            while (entries1.hasMoreElements()) {
                ZipEntry entry1 = (ZipEntry) entries1.nextElement();
                LogUtils.d(TAG, "unpack,name : " + entry1.getName());
                String filePath1;
                String baseDirPath1;
                if (outDir == null) {
                    baseDirPath1 = zipFile.getParentFile().getPath();
                } else {
                    baseDirPath1 = outDir.getPath();
                }
                filePath1 = baseDirPath1 + File.separator + entry1.getName();
                // Runs before mkdirs, so an entry such as "../x" aborts the whole unpack before
                // any directory is created outside the base.
                checkInsideDir(baseDirPath1, filePath1, entry1.getName());
                LogUtils.d(TAG, "unpack,filePath=" + filePath1);
                File parentFile = new File(filePath1).getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                parentFile.isDirectory();
            }
            // second pass: extract the files, decrypting them when required
            zipFile2 = new ZipFile(zipFile.getPath());
            // Second enumeration, over a separately opened ZipFile, for the write pass.
            Enumeration<?> entries = zipFile2.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                is = zipFile1.getInputStream(entry);
                String filePath;
                String baseDirPath;
                if (outDir == null) {
                    baseDirPath = zipFile.getParentFile().getPath();
                } else {
                    baseDirPath = outDir.getPath();
                }
                filePath = baseDirPath + File.separator + entry.getName();
                // Checked again because this pass opens the output file for writing.
                checkInsideDir(baseDirPath, filePath, entry.getName());
                File file = new File(filePath);
                // Entries that already exist as directories are skipped, since the first pass
                // handled directory creation.
                if (!file.isDirectory()) {
                    // Decrypts only when the flag is enabled, the path contains neither "MACOSX"
                    // nor "DS_Store", and the immediate parent directory's name does not contain
                    // "res". Otherwise the bytes are copied as stored.
                    if (FeatureFlag.isEnabled() && !file.getAbsolutePath().contains("MACOSX") && !file.getAbsolutePath().contains("DS_Store") && !file.getParentFile().getName().contains("res") && (file.getName().contains(".json") || file.getName().contains(""))) {
                        in = decypt(is);
                    } else {
                        in = is;
                    }
                    // Overwrites any existing file at filePath.
                    FileOutputStream fos = new FileOutputStream(filePath);
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int len = in.read(buffer);
                        if (len == -1) {
                            break;
                        }
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                    fos.close();
                }
            }
            LogUtils.d(TAG, "unpack,success!");
        } catch (Exception e) {
            ExceptionLogger.logError(TAG, e);
            if (FeatureFlag.isEnabled()) {
                if (!(e instanceof IOException) || !e.getMessage().contains("IllegalBlockSizeException")) {
                    throw new RuntimeException(e);
                }
                LogUtils.d(TAG, "\u53d1\u751f IllegalBlockSizeException \u9519\u8bef \uff01");
            }
        } finally {
            // Only the streams from the last entry are closed here. Closing a ZipFile also closes
            // every stream it handed out, which covers the earlier entries.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    ExceptionLogger.logError(TAG, e);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    ExceptionLogger.logError(TAG, e);
                }
            }
            if (zipFile1 != null) {
                try {
                    zipFile1.close();
                } catch (Exception e) {
                    ExceptionLogger.logError(TAG, e);
                }
            }
            if (zipFile2 != null) {
                try {
                    zipFile2.close();
                } catch (Exception e) {
                    ExceptionLogger.logError(TAG, e);
                }
            }
        }
    }

    /**
     * Canonicalizes both paths so that ".." segments and symbolic links are resolved first. The
     * target must equal the base or start with the base plus a separator; appending the separator
     * stops "/out" from accepting "/out2/x". For example, base "/data/out" with entry "../evil"
     * resolves to "/data/evil" and throws IOException.
     */
    private static void checkInsideDir(String baseDirPath, String filePath, String entryName) throws IOException {
        String basePath = new File(baseDirPath).getCanonicalPath();
        String targetPath = new File(filePath).getCanonicalPath();
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
            throw new IOException("zip entry outside of target directory: " + entryName);
        }
    }

    /**
     * Streams srcStr through a decrypting CipherOutputStream into destStr. Errors are logged, not
     * thrown, so a partly written destStr can remain after a failure.
     */
    public void decrypt(String srcStr, String destStr, String pwd) {
        CipherOutputStream cos = null;
        OutputStream out = null;
        InputStream in = null;
        try {
            SecureRandom sr = new SecureRandom();
            DESKeySpec dks = new DESKeySpec(pwd.getBytes());
            SecretKey securekey = SecretKeyFactory.getInstance("DES").generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
            in = new FileInputStream(srcStr);
            out = new FileOutputStream(destStr);
            cos = new CipherOutputStream(out, cipher);
            byte[] buffer = new byte[1024];
            while (true) {
                int next = in.read(buffer);
                if (next < 0) {
                    break;
                }
                cos.write(buffer, 0, next);
            }
        } catch (Exception e) {
            ExceptionLogger.logError(TAG, e);
        } finally {
            // cos is closed before out because closing it processes the final block into out; it
            // also closes out, which makes the later close a repeat.
            if (cos != null) {
                try {
                    cos.close();
                } catch (IOException e) {
                    ExceptionLogger.logError(TAG, e);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    ExceptionLogger.logError(TAG, e);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    ExceptionLogger.logError(TAG, e);
                }
            }
        }
    }
}
