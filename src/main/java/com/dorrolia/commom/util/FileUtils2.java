/*
 * Static helpers that delete a file by path, read a whole file into a byte array, parse text into
 * an org.json object and turn a null string into an empty one. The methods share no state and can
 * be called in any order. Failures are reported by returning null instead of throwing.
 */
package com.dorrolia.commom.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUtils2 {

    /**
     * 删除文件
     */
    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        // Deletion is attempted only for an existing path, and the boolean from delete is ignored,
        // so a failed delete goes unnoticed.
        if (file.exists()) {
            file.delete();
        }
    }


    /**
     * 读取文件内容，返回字节数组
     *
     * @param filePath 文件路径
     * @return 文件内容，文件不存在时返回 null
     */
    public static byte[] readFileBytes(String filePath) {
        File file = new File(filePath);

        if (!file.exists()) {
            return null;
        }

        // The buffer is sized from the file length at this moment, so an empty file yields a
        // zero-length array rather than null.
        byte[] bytes = new byte[(int) file.length()];
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // A single read call fills the buffer; on an I/O error null is returned.
            fis.read(bytes);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // fis stays null when opening fails, hence the guard; a failure to close is only
            // printed and does not change the returned value.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bytes;
    }


    /**
     * 解析字符串为json对象
     *
     * @param json json字符串
     * @return 解析失败时返回 null
     */
    public static JSONObject parseJsonObject(String json) {
        try {
            // Any JSONException is turned into null, so callers only need a null check.
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }


    public static String nullToEmpty(String val) {
        return val == null ? "" : val;
    }
}
