/*
 * Keeps a copy of a bundled PEM certificate asset in the app's private files directory and checks
 * that the copy still matches the asset. installCert copies the asset through a temporary file
 * that is then renamed into place. isCertValid compares MD5 hashes of the copy and the asset,
 * getCertPath returns the copy's path only when that check passes, and deleteCert removes the
 * copy. Every method gets its Context from TVApiConfig, and isCertValid, deleteCert and
 * installCert are synchronized on the class, so these three never run at the same time as one
 * another.
 */
package com.norlelor.tvapi.crypto;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.SystemClock;

import com.norlelor.tvapi.log.ApiLogger;
import com.norlelor.tvapi.tv3.TVApiConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

/**
 * 内部证书专用工具类
 * 提供证书初始化，校验等功能
 */
public final class CertUtils2 {

    /**
     * This name serves both as the asset to read and as the file name of the installed copy in the
     * files directory.
     */
    private static final String CERT_ASSET_NAME = "cacert_b.pem";
    
    /**
     * The copy is written under this name first, so a half-written file never sits under the final
     * name.
     */
    private static final String CERT_TMP_NAME = "cacert_tmp.pem";

    /**
     * 校验证书MD5，确定assets中证书文件和本地证书文件一致
     * @return true 为有效，否则为false
     */
    public synchronized static boolean isCertValid() {
        Context context = TVApiConfig.get().getContext();
        if (null == context) {
            return false;
        }

        String path = context.getFilesDir().getAbsolutePath();
        InputStream is = null;
        String rightHe = "";
        String invalidHe = "";
        // If no installed copy exists, the method returns false without opening the asset.
        File file = new File(path + "/" + CERT_ASSET_NAME);
        
        if (file.exists()) {
            try {
                is = new FileInputStream(file);
                // md5Hex closes the stream it reads, which is why the same variable can be reused
                // for the asset stream on the next line.
                invalidHe = md5Hex(is);
                is = context.getAssets().open(CERT_ASSET_NAME);
                rightHe = md5Hex(is);
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }

        // md5Hex returns null when reading or hashing fails, so a null on either side counts as
        // invalid rather than as a match.
        if (invalidHe != null && rightHe != null && invalidHe.equals(rightHe)) {
            return true;
        }
        return false;
    }

    /**
     * 删除证书文件
     * @return 路径为空或文件不存在时返回false，否则为true
     */
    public synchronized static boolean deleteCert() {
        Context context = TVApiConfig.get().getContext();
        if (null == context) {
            return false;
        }
        String path = context.getFilesDir().getAbsolutePath() + "/" + CERT_ASSET_NAME;
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        // true means only that the file existed; the boolean returned by delete() is not checked.
        if (file.exists()) {
            file.delete();
            return true;
        }
        return false;
    }

    /**
     * 把asset证书文件拷贝到本地跟目录 /data/data/${应用包名}/files/
     * @return true 为拷贝成功，否则为false
     */
    public synchronized static boolean installCert() {
        // elapsedRealtime is monotonic, so the logged cost is not affected by wall-clock changes.
        long start = SystemClock.elapsedRealtime();
        Context context = TVApiConfig.get().getContext();
        // assetExists looks only at the root of the assets, so the certificate must sit there and
        // not in a subfolder.
        if (null == context || !assetExists(CERT_ASSET_NAME, context)) {
            ApiLogger.warn("CertUtils", "Context is null or asset file does not exist");
            return false;
        }
        String path = context.getFilesDir().getAbsolutePath();
        boolean ret = copyAsset(context, CERT_ASSET_NAME, path + "/" + CERT_ASSET_NAME, path + "/" + CERT_TMP_NAME);
        
        long cost = SystemClock.elapsedRealtime() - start;
        ApiLogger.debug("CertUtils", "copy cert file costs " + cost + "ms");
        
        if (ret) {
            return true;
        } else {
            // After a failed copy, any file left under the final name is removed, so getCertPath
            // returns "" instead of the path of an old copy. A temporary file left behind by a
            // failed rename is not removed here.
            deleteCert();
            return false;
        }
    }

    /**
     * 获取本地跟目录下存放的有效cert文件路径，如果无效返回空字符串
     * @return cert文件在本地跟目录path， 否则""
     */
    public static String getCertPath() {
        // Each call hashes both the installed file and the asset again, so every path lookup costs
        // two full reads.
        if (isCertValid()) {
            return TVApiConfig.get().getContext().getFilesDir().getAbsolutePath() + "/" + CERT_ASSET_NAME;
        } else {
            return "";
        }
    }

    /**
     * Streams srcFile from the assets into tempFile and then renames it to dstFile. Returns false
     * when the asset cannot be read, the temp file cannot be written, or the rename fails.
     */
    private static boolean copyAsset(Context context, String srcFile, String dstFile, String tempFile) {
        // delete if exist
        File tmp = new File(tempFile);
        // Removes a temporary file left by an earlier interrupted copy, so the new copy starts
        // from an empty file.
        if (tmp.exists()) {
            tmp.delete();
        }

        AssetManager am = context.getAssets();
        InputStream inputStream = null;
        OutputStream outStream = null;
        try {
            inputStream = am.open(srcFile);
            new File(tempFile).createNewFile();
            outStream = new FileOutputStream(tempFile);
            int len = 0;
            byte[] buffer = new byte[1024];
            // The copy runs in 1 KB chunks until read returns -1 at the end of the asset.
            while ((len = inputStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            // The streams are closed before the rename so the data is flushed to disk. The finally
            // block closes them again, and any error from that second close is ignored.
            inputStream.close();
            outStream.flush();
            outStream.close();

            // rename the temp file to the destination
            File temp = new File(tempFile);
            if (temp.exists()) {
                File newFile = new File(dstFile);
                // If the rename fails, false is returned and the temporary file stays on disk.
                if (!temp.renameTo(newFile)) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            ApiLogger.error("CertUtils", "CopyAssets" + e.getMessage());
            return false;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
            }
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
            }
        }
    }

    // 判断asset里面是否存在文件
    private static boolean assetExists(String assetName, Context context) {
        List<String> files;
        try {
            // list("") returns only the names at the top level of the assets, so an exact-name
            // match here finds root files only.
            files = Arrays.asList(context.getResources().getAssets().list(""));
            return files.contains(assetName);
        } catch (IOException e) {
            ApiLogger.error("CertUtils", "FileExistInAssets" + e.getMessage());
            return false;
        }
    }

    /**
     * Reads the stream in 1 KB chunks until read returns -1; a read of 0 bytes is simply skipped.
     * Any exception leaves the result null. The stream is always closed, so the caller must not
     * use it afterwards.
     */
    private static String md5Hex(InputStream file) {
        String ret = null;
        try {
            byte[] buffer = new byte[1024];
            int len = 0;
            MessageDigest digest = MessageDigest.getInstance("MD5");

            do {
                len = file.read(buffer);
                if (len > 0) {
                    digest.update(buffer, 0, len);
                }
            } while (len != -1);

            byte[] bytes = digest.digest();
            ret = toHex(bytes);
        } catch (Exception e) {
        } finally {
            try {
                if (file != null) {
                    file.close();
                }
            } catch (Exception e2) {
            }
        }
        return ret;
    }

    private static String toHex(byte bytes[]) {
        String ret = "";
        for (int i = 0; i < bytes.length; i++) {
            // Adding 0x100 forces exactly three hex digits, and dropping the first one keeps a
            // leading zero. For example, byte 0x0A gives 10 + 256 = 266, which is "10a", and that
            // becomes "0a".
            ret += Integer.toString((bytes[i] & 0xFF) + 0x100, 16).substring(1);
        }
        return ret.toLowerCase();
    }
}
