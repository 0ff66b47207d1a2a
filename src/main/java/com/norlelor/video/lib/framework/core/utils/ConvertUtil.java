/*
 * Reads a whole stream as UTF-8 text into one string, joining lines with no separator, so line
 * breaks are dropped.
 */
package com.norlelor.video.lib.framework.core.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ConvertUtil {
    public static String getStringFromInputStream(InputStream is) {
        StringBuffer buffer = new StringBuffer();
        BufferedReader br = null;
        try {
            //UTF-8解析汉字
            br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line = null;

            while ((line = br.readLine()) != null) {
                buffer.append(line);
            }
        } catch (Exception ex) {
            // A read error is logged and the text read so far is returned. An empty stream yields
            // an empty string.
            Log.i("ConvertUtil", ex.getMessage());
        } finally {
            try {
                br.close();
            } catch (Exception ex) {
                Log.i("ConvertUtil", ex.getMessage());
            }
        }
        return buffer.toString();
    }
}
