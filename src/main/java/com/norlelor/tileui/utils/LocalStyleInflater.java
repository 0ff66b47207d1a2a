/*
 * Loads style definitions from the app's assets. getModleFromAssert opens an asset and parses it
 * with fastjson into the requested type, and inflate turns the resulting ItemStyle into a Style
 * through Style.transform and parseIfNeed. Each reader logs and swallows failures, returning an
 * empty or null result instead of throwing.
 */
package com.norlelor.tileui.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.norlelor.tileui.style.Style;
import com.norlelor.tileui.style.model.ItemStyle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

public class LocalStyleInflater {
    public static final String TAG = "TileUi/LocalStyleInflater";

    /**
     * Lines are appended without separators, so line breaks are dropped from the result. On any
     * failure the builder holds whatever was read before it, possibly nothing. The reader uses the
     * platform default charset, not the UTF-8 used by getModleFromAssert.
     */
    public static StringBuilder getJsonFromAssert(Context context, String jsonPath) {
        StringBuilder result = new StringBuilder();
        InputStreamReader is = null;

        try {
            is = new InputStreamReader(context.getAssets().open(jsonPath));
            BufferedReader bf = new BufferedReader(is);


            String content = null;
            while ((content = bf.readLine()) != null) {
                result.append(content);
            }

        } catch (Exception e) {
            TLog.e(TAG, "getJsonFromAssert error, jsonPath=" + jsonPath, e);
        } finally {
            if (is != null) {
                try {
                    // Closing the outer reader also closes the asset stream it wraps.
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    public static <T> T getModleFromAssert(Context context, String jsonPath, Type type) {
        InputStream is = null;
        T object = null;

        try {
            Config.startTrace();
            is = context.getAssets().open(jsonPath);
            // The parsed result is cast to T without a check, so a type that does not match the
            // caller's variable fails with a ClassCastException at the call site, not inside this
            // try.
            object = JSON.parseObject(is,
                    Charset.forName("UTF-8"), type);
            if (Config.isTrackPerformance()) {
                Config.endTrace("getModleFromAssert: parse item style");
            }
        }
        catch (Exception e) {
            TLog.e(TAG, "getModleFromAssert error, jsonPath=" + jsonPath, e);
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return object;
    }

    //去掉后缀名
    public static String getStyleNameByPath(String localJsonPath) {
        String styleName = "";
        try {
            // For "styles/card.json" the last slash is at 6, so the name starts at 7 and ends
            // before the dot at 11, giving "card". A path with no dot, or whose last dot comes
            // before its last slash, makes substring throw, and the method returns "".
            int path = localJsonPath.lastIndexOf("/");
            if (path < 0) {
                path = 0;
            } else {
                path += 1;
            }
            styleName = localJsonPath.substring(path, localJsonPath.lastIndexOf("."));
        } catch (Exception e) {
            TLog.e(TAG, "getStyleNameByJsonPath: exception localJsonPath=" + localJsonPath, e);
        }
        return styleName;
    }

    public static Style inflate(Context context, String stylePath) {
        ItemStyle itemStyle = getModleFromAssert(context, stylePath, ItemStyle.class);
        if (itemStyle == null) {
            TLog.e(TAG, "inflate: stylePath=" + stylePath + " read fail");
            return null;
        }
        if(TLog.showDebugLog){
            TLog.d(TAG, "json path = " + stylePath + " , item style = " + itemStyle);
        }
        Style style = Style.transform(itemStyle);
        // Returns null both when the asset cannot be read or parsed and when parseIfNeed reports
        // false, so callers cannot tell the two cases apart from the result.
        return style.parseIfNeed() ? style : null;
    }
}
