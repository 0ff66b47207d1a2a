/*
 * Reads a text asset from the application's assets into a single string, and parses JSON text into
 * a fastjson object that keeps field order. Both methods catch every exception, print the stack
 * trace and return null instead of throwing.
 */
package com.norlelor.video.lib.share.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetJsonUtils {
    public static JSONObject parseJsonObject(String dataStr) {
        JSONObject result = null;
        try {
            // Feature.OrderedField makes the parsed object keep its keys in the order they appear
            // in the text.
            result = JSON.parseObject(dataStr, Feature.OrderedField);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String readAssetText(String assetFileName) {
        String result = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(AppRuntimeEnv.get().getApplicationContext().getAssets().open(assetFileName)));
            String line = null;
            StringBuffer sb = new StringBuffer();
            // Lines are joined with nothing between them, so the line breaks are lost: "a\nb"
            // becomes "ab".
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            result = sb.toString();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both success and failure, so the asset stream is closed even when reading
            // throws.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
