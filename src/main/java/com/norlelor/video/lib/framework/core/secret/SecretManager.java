/*
 * Loads a list of SecretModel entries from assets/secret.json once, in the constructor of a lazily
 * created singleton, and answers typed lookups by key. On test builds, or for entries marked
 * release, a lookup returns the value saved in a private SharedPreferences file named "secret" if
 * that value is in the entry's allowed list, and the entry's default otherwise. Outside test
 * builds, entries not marked release are dropped when loading, so key lookups never find them.
 * setProp writes the values that later lookups read, and unknown keys get the SecretModel fallback
 * constants.
 */
package com.norlelor.video.lib.framework.core.secret;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SecretManager {
    private final static String TAG = "QSecret/SecretManager";
    private final static String ASSET_FILE = "secret.json";
    private List<SecretModel> models = new ArrayList<>();
    /**
     * Read once in initialize; it decides both which models are kept after loading and whether
     * saved values are consulted.
     */
    private boolean apkTest = false;
    private SharedPreferences prefs = null;
    private static volatile SecretManager instance;

    public static SecretManager getInstance() {
        // Double-checked locking on a volatile field.
        if (instance == null) {
            synchronized (SecretManager.class) {
                if (instance == null) {
                    instance = new SecretManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始配置从资源文件 assets/secret.json 读取
     */
    private SecretManager() {
        initialize();
    }

    /**
     * Deletes through the iterator, so entries can be removed while walking the list without a
     * ConcurrentModificationException.
     */
    private void removeNonRelease() {
        for (Iterator<SecretModel> it = models.iterator(); it.hasNext(); ) {
            SecretModel model = it.next();
            if (!model.isRelease()) {
                it.remove();
            }
        }
    }


    /**
     * Linear scan that returns the first model whose key matches, so with duplicate keys the later
     * entries are never found; no match, including a null key, returns null.
     */
    private SecretModel findModel(String key) {
        for (SecretModel m : models) {
            if (m.getKey().equals(key)) {
                return m;
            }
        }
        return null;
    }

    private void initialize() {
        apkTest = AppRuntimeEnv.get().isApkTest();
        LogUtils.i(TAG, "initialize: mApkTest is ", apkTest);
        prefs = AppRuntimeEnv.get().getApplicationContext().getSharedPreferences("secret", Context.MODE_PRIVATE);
        // 配置文件在assets下面
        models = JSON.parseArray(readAssetFile(AppRuntimeEnv.get().getApplicationContext(), ASSET_FILE), SecretModel.class);
        // 非测试包清理那些非release类型的内容
        if (!apkTest) {
            removeNonRelease();
        }
    }



    /**
     * Reads the asset as UTF-8 and joins its lines with no separator; JSON parsing tolerates this
     * because line breaks between tokens are only whitespace. On an IOException it returns the
     * text read so far, which may be empty.
     */
    private String readAssetFile(Context context, String filename) {
        StringBuilder builder = new StringBuilder();
        InputStream is = null;
        BufferedReader reader = null;
        try {
            is = context.getAssets().open(filename);
            reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

    public int getPropInt(String key) {
        return getPropInt(findModel(key));
    }

    public boolean getPropOnOff(String key) {
        SecretModel m = findModel(key);
        return m != null && getPropOnOff(m);
    }

    public String getPropString(String key) {
        return getPropString(findModel(key));
    }

    public List<SecretModel> getProperties() {
        return models;
    }

    public String readProp(String key) {
        if (prefs != null) {
            // Returns an empty string for a key that was never set, which getPropString then
            // handles like any value that is not in the allowed list.
            return prefs.getString(key, "");
        }
        return "";
    }

    public void setProp(String key, String value) {
        if (prefs != null) {
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a readProp right after this already sees the new value.
            prefs.edit().putString(key, value).apply();
        }
    }

    public int getPropInt(SecretModel m) {
        if (m == null) {
            return SecretModel.TYPE_INT_DEFAULT_VALUE;
        }
        if (apkTest || m.isRelease()) {
            // Goes through getPropString, so a saved value outside the allowed list is replaced by
            // the default before parsing; e.g. allowed ["1","2"], saved "5" and default "1" give
            // 1.
            int value = StringUtils.parse(getPropString(m), SecretModel.TYPE_INT_DEFAULT_VALUE);
            return value;
        }
        return StringUtils.parse(m.getDefaultValue(), SecretModel.TYPE_INT_DEFAULT_VALUE);
    }

    public boolean getPropOnOff(SecretModel m) {
        if (m == null) {
            return SecretModel.TYPE_BOOLEAN_DEFAULT_VALUE;
        }

        if (apkTest || m.isRelease()) {
            // The switch is on only when the stored value equals the first allowed value. Nothing
            // stored gives the default, and an empty value list throws.
            String ret = readProp(m.getKey()).trim();
            if (StringUtils.isEmpty(ret)) {
                return Boolean.parseBoolean(m.getDefaultValue());
            }
            return m.getValue().get(0).equals(ret);
        } else {
            return Boolean.parseBoolean(m.getDefaultValue());
        }
    }

    // 测试包或release项优先取本地设置的值，不在可选值中时走默认值
    public String getPropString(SecretModel m) {
        if (m == null) {
            return SecretModel.TYPE_STRING_DEFAULT_VALUE;
        }
        if (apkTest || m.isRelease()) {
            String ret = readProp(m.getKey());
            // Example: allowed ["hd","sd"] with default "sd"; a saved "hd" returns "hd", while
            // nothing saved reads as "" and returns "sd".
            if (!m.getValue().contains(ret)) {
                ret = m.getDefaultValue();
            }
            return ret;
        }
        return m.getDefaultValue();
    }

}
