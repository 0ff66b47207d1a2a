package com.seccenter;

import android.content.Context;
import android.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the vendor security-center SDK (com.seccenter), which shares the account state
 * with other apps of the device. Here the data is written to the given file as it is, and the
 * token "encryption" is a plain Base64 wrapping (the vendor's cipher is not available).
 */
public class Utils {
    public static void saveData(Context context, String path, String data) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String encryptData(Context context, String data) {
        return data == null ? null : Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
