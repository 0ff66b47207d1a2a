/*
 * Stores the clean level, the clean switch and the filter entries as key-value pairs in one
 * Properties file, clean.ini. The file lives in a config directory that defaults to qcache/config
 * under external storage. initConfig must run first, because it creates the directory and the file
 * and allocates the shared Properties object. Until it runs, every read returns its default and
 * every write is dropped. Each read reloads the file into that shared object, and each write
 * reloads it before rewriting the whole file, so keys from different setters end up together in
 * the same file.
 */
package com.norlelor.hcdndownloader.cleanassistant.utility;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 配置对象，用于记录配置到INI文件的用户配置
 */
public class Config {
    private final static String CLEAN_LEVEL_CONFIG = "cleanLevel";
    private final static String CLEAN_SWITCH_CONFIG = "cleanSwitch";
    private final static String DEFAULT_CONFIG_RELATIVE__PATH = "qcache/config";
    /**
     * setConfigPath can set this before initConfig, and initConfig keeps it if the directory
     * exists.
     */
    private static File mConfigDir;
    private static File mConfigFile;
    private static Properties mProperties;

    //单例，保证整个App使用此Config
    private static class SingletonHolder {
        private final static Config sInstance = new Config();
    }

    private Config() {
    }

    public static final Config getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Loading into the shared object merges the file into keys already held in memory. The result
     * is null when the key is absent, the file is missing or reading fails.
     */
    private String getProperties(String key) {
        String value = null;
        if (mConfigFile == null || !mConfigFile.exists())
            return value;

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(mConfigFile);
            mProperties.load(fis);
            value = mProperties.getProperty(key);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    private void setProperties(String key, String value) {
        if (mConfigFile == null || !mConfigFile.exists())
            return;
        // This load must come before the FileOutputStream below, which empties the file when it
        // opens. Otherwise keys written by other setters would be lost, because store writes only
        // what is in memory.
        getProperties(key);
        OutputStream fos = null;
        try {
            fos = new FileOutputStream(mConfigFile);
            mProperties.setProperty(key, value);
            mProperties.store(fos, null);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void setProperties(HashMap<String, String> info) {
        if (mConfigFile == null || !mConfigFile.exists())
            return;
        // Loading with an empty key only refreshes the in-memory set, and the returned value is
        // ignored. Map keys and values must be non-null, because Properties rejects null.
        getProperties("");

        OutputStream fos = null;
        try {
            fos = new FileOutputStream(mConfigFile);
            for (Map.Entry<String, String> entry : info.entrySet())
                mProperties.setProperty(entry.getKey(), entry.getValue());
            mProperties.store(fos, null);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取清理等级
     * @return   返回清理等级
     */
    public int getCleanLevel() {
        String key = CLEAN_LEVEL_CONFIG;
        String value = getInstance().getProperties(key);
        if (value != null) {
            try {
                // A stored value that is not an integer, such as "high", logs the parse error and
                // falls through to the default 3. A missing key also returns 3.
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // 默认清理等级
        return 3;
    }

    /**
     * 获取清理开关
     * @return   返回清理开关
     */
    public int getCleanSwitch() {
        String key = CLEAN_SWITCH_CONFIG;
        String value = getInstance().getProperties(key);
        if (value != null) {
            try {
                // Parses the same way as getCleanLevel, but the default is 1.
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // 默认清理开关
        return 1;
    }

    /**
     * 初始化配置信息
     */
    public void initConfig() {
        // qcache/config under external storage is used only when no existing directory was set. A
        // missing file is created empty. If creation fails, mConfigFile points at a missing file
        // and reads and writes stay disabled.
        if (mConfigDir == null || !mConfigDir.exists()) {
            File dir = Environment.getExternalStorageDirectory();
            if (dir != null) {
                mConfigDir = new File(dir, DEFAULT_CONFIG_RELATIVE__PATH);
                if (mConfigDir != null && !mConfigDir.exists())
                    mConfigDir.mkdirs();
            }
        }
        if (mConfigDir != null && mConfigDir.exists()) {
            mConfigFile = new File(mConfigDir, "clean.ini");
            if (mConfigFile != null && !mConfigFile.exists()) {
                try {
                    mConfigFile.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // A fresh Properties on each call drops any keys held from earlier loads.
        mProperties = new Properties();
    }

    /**
     * 设置清理等级
     * @param value   清理等级
     */
    public void setCleanLevel(String value) {
        String key = CLEAN_LEVEL_CONFIG;
        // The value is stored as given, with no check. getCleanLevel falls back to 3 if it cannot
        // be parsed.
        getInstance().setProperties(key, value);
    }

    /**
     * 设置定时清理开关
     * @param value   清理开关
     */
    public void setCleanSwitch(String value) {
        String key = CLEAN_SWITCH_CONFIG;
        getInstance().setProperties(key, value);
    }

    /**
     * 设置配置路径
     * @param path   配置文件路径
     */
    public void setConfigPath(String path) {
        // The new path applies to the file only at the next initConfig, since mConfigFile is built
        // there.
        if (path != null && !path.isEmpty()) {
            mConfigDir = new File(path);
            if (mConfigDir != null && !mConfigDir.exists())
                mConfigDir.mkdirs();
        }
    }

    /**
     * 获取过滤信息
     * @return 返回过滤列表
     */
    public HashMap<String, Boolean> getFilterInfo() {
        return null;
    }

    /**
     * 设置过滤信息，仅在策略中使用
     * @param info 过滤列表
     */
    public void setFilterInfo(HashMap<String, String> info) {
        // Each entry becomes its own top-level key in clean.ini, next to cleanLevel and
        // cleanSwitch. An entry whose key equals one of those two overwrites it.
        setProperties(info);
    }
}
